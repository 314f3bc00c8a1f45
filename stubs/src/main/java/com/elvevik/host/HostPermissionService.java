// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.permissions.PermissionService;
import com.elvevik.api.user.User;

public class HostPermissionService implements PermissionService {

	User current;

	@Override
	public User getCurrentUser() {
		return current;
	}

	@Override
	public UncheckedCloseable systemContext() {
		var was = current;
		current = null;
		return () -> current = was;
	}
}
