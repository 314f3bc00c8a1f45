// Stand-in for the host's API.
package com.elvevik.api.avatar;

import com.elvevik.api.user.User;

import java.util.Optional;

public record AvatarRequest(Optional<User> user, Optional<String> username, Optional<String> email) {
}
