// Stand-in for the host's API.
package com.elvevik.api.permissions;

import com.elvevik.api.user.User;

public interface PermissionService {

	User getCurrentUser();

	UncheckedCloseable systemContext();

	interface UncheckedCloseable extends AutoCloseable {

		@Override
		void close();
	}
}
