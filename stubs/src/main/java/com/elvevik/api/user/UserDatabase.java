// Stand-in for the host's API.
package com.elvevik.api.user;

import com.elvevik.api.template.ObjectTemplate;

import java.util.Date;
import java.util.Set;

public interface UserDatabase {

	User findUser(String username);

	Set<UserDatabaseCapabilities> getCapabilities();

	Class<? extends User> getUserClass();

	ObjectTemplate getUserTemplate();

	boolean hasPassword(User user);

	void registerLogin(User user);

	void setPassword(User user, char[] password, boolean passwordChangeRequired);

	boolean verifyPassword(User user, char[] password);

	Integer weight();

	void enableUser(User user);

	void disableUser(User user);

	boolean canChangePassword(User currentUser);

	Date getPasswordExpiry(User user);
}
