// The stand-in host program.
package com.elvevik.host;

import com.elvevik.api.role.Role;
import com.elvevik.api.role.RoleService;
import com.elvevik.api.user.User;

import java.util.HashSet;
import java.util.Set;

public class HostRoleService implements RoleService {

	private final Role administration = new Role();
	final Set<String> administrators = new HashSet<>();

	@Override
	public Role getAdministrationRole() {
		return administration;
	}

	@Override
	public void assignRole(Role role, User user) {
		administrators.add(user.getUuid());
	}

	@Override
	public void unassignRole(Role role, User user) {
		administrators.remove(user.getUuid());
	}
}
