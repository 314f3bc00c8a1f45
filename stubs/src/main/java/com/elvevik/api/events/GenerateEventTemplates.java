// Stand-in for the host's API.
package com.elvevik.api.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface GenerateEventTemplates {
}
