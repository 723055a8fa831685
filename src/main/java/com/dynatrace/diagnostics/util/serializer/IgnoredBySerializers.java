package com.dynatrace.diagnostics.util.serializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field (or type) that the named serialization factories neither write nor restore.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface IgnoredBySerializers {

	/** Stands for every serialization factory. */
	String ANY = "ANY";

	/**
	 * @return the fully qualified class names of the serialization factories, or {@link #ANY}
	 */
	String[] value() default ANY;
}
