// Stand-in for the host's API.
package com.elvevik.api.role;

import com.elvevik.api.user.User;

public interface RoleService {

	Role getAdministrationRole();

	void assignRole(Role role, User user);

	void unassignRole(Role role, User user);
}
