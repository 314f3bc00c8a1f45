// Stand-in for the host's API.
package com.elvevik.api.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectField {

	FieldType type();

	String defaultValue() default "";

	String view() default "";

	String meta() default "";

	FieldRenderer renderer() default FieldRenderer.COLLECTION;

	boolean readOnly() default false;
}
