// Stand-in for the host's API.
package com.elvevik.api.repository;

import java.io.Serializable;
import java.util.UUID;

public abstract class SingletonUUIDEntity implements Serializable {

	private String uuid = UUID.randomUUID().toString();

	public String getUuid() {
		return uuid;
	}

	public abstract String getResourceKey();
}
