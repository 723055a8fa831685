package com.dynatrace.diagnostics.util.serializer;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells how a field excluded from serialization gets its value (see {@link ExcludeFromSerializer#initializedBy()}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Initializer {

	/**
	 * @return whether the field is set by its own initializer expression (the same for each instance)
	 */
	boolean isStatic() default false;

	/**
	 * @return the fully qualified class names of the serializers that set the field
	 */
	String[] serializer() default {};
}
