// Stand-in for the host's API.
package com.elvevik.api.template;

public enum FieldType {
	BOOL, INTEGER, TEXT
}
