// Stand-in for the host's API.
package com.elvevik.api.user;

public interface UserService {
}
