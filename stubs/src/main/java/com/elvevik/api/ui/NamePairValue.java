// Stand-in for the host's API.
package com.elvevik.api.ui;

public class NamePairValue {

	private final String name;
	private final String value;

	public NamePairValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
