// Stand-in for the host's API.
package com.elvevik.api.entity;

public class ObjectNotFoundException extends RuntimeException {

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
