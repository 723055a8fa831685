package com.dynatrace.diagnostics.util.serializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field (or every field of a type) that the named serialization factories do not write.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface ExcludeFromSerializer {

	/**
	 * @return the fully qualified class names of the serialization factories that skip the field, or
	 *         {@link IgnoredBySerializers#ANY} for all of them
	 */
	String[] value() default IgnoredBySerializers.ANY;

	/**
	 * @return how the field gets its value in a deserialized object
	 */
	Initializer initializedBy() default @Initializer;

	/**
	 * @return the fully qualified class name of the parent type that initializes the field; empty for any parent
	 */
	String initializedIfParent() default "";

	/**
	 * @return whether the field takes part in comparing a deserialized copy once it has been initialized
	 */
	boolean compareIfInitialized() default true;
}
