// Stand-in for the host's API.
package com.elvevik.api.template;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectDefinition {

	String resourceKey();

	String bundle() default "";

	ObjectType type();

	ObjectScope scope() default ObjectScope.GLOBAL;

	boolean creatable() default true;

	boolean deletable() default true;

	boolean updatable() default true;
}
