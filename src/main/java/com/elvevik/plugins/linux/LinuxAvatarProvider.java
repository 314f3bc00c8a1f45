/*
 * Supplies avatars for Linux users who keep a .face file in their home directory. find uses the
 * user attached to the request when there is one, and otherwise looks the user up by username
 * and/or email. A found user becomes an avatar image pointing at /face/{uuid}, which
 * LinuxController serves.
 */
package com.elvevik.plugins.linux;

import com.elvevik.api.avatar.Avatar;
import com.elvevik.api.avatar.AvatarProvider;
import com.elvevik.api.avatar.AvatarRequest;
import com.elvevik.api.db.SearchField;
import com.elvevik.api.ui.Html;
import com.elvevik.api.user.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class LinuxAvatarProvider implements AvatarProvider {

	@Autowired
	private LinuxUserDatabase linuxUserDatabase;
	
	@Override
	public Optional<Avatar> find(AvatarRequest request) {

		if(request.user().isPresent()) {
			
			User usr = request.user().get();
			if(usr instanceof LinuxUser lusr) {
				return Optional.ofNullable(usrToAvatar(lusr));
			} else {
				return Optional.empty();
			}
		} else {
			// Optional.map turns a null from usrToAvatar into an empty result, so a found user
			// without a .face file gives no avatar.
			return findUser(request).map(this::usrToAvatar);
		}
	}

	private Avatar usrToAvatar(LinuxUser usr) {
		Path facePath = Paths.get(usr.getHome()).resolve(".face");
		// The file is checked when the avatar is built, not when it is rendered.
		if(Files.exists(facePath)) {
			return () -> {
				return Html.img("/face/" + usr.getUuid()).addClass("user-avatar-image");
			};
		}
		return null;
	}
	
	private Optional<LinuxUser> findUser(AvatarRequest request) {
		if(request.username().isPresent()) {
			// When both are present, both criteria go into one call.
			if(request.email().isPresent()) {
				return linuxUserDatabase.find(SearchField.eq("username", request.username().get()),
						SearchField.eq("email", request.email().get()));
			}
			return linuxUserDatabase.find(SearchField.eq("username", request.username().get()));
		} else {
			if(request.email().isPresent()) {
				return linuxUserDatabase.find(SearchField.eq("email", request.email().get()));
			}
		}
		
		return Optional.empty();
	}
}
