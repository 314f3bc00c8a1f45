// Stand-in for the host's API.
package com.elvevik.api.auth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AuthenticationConfig {

	String resourceKey();

	String iconGroup();

	String icon();
}
