// Stand-in for the host's API.
package com.elvevik.api.entity;

public enum ObjectType {
	SINGLETON, COLLECTION
}
