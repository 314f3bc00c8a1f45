// Stand-in for the host's API.
package com.elvevik.api.user;

public enum UserDatabaseCapabilities {
	LOGON, MODIFY_PASSWORD
}
