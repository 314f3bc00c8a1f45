// Stand-in for the host's API.
package com.elvevik.api.entity;

public enum ObjectScope {
	GLOBAL
}
