package com.dynatrace.diagnostics.util.serializer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the values a serialized field may hold.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Value {

	/**
	 * @return the fixed number of elements of an array field; -1 if not fixed
	 */
	int elementCount() default -1;

	/**
	 * @return the number of low bits of a flag field that carry flags; -1 if all
	 */
	int flagValidBitCount() default -1;

	/**
	 * @return the least value of a numeric field
	 */
	long numericLowerBound() default Long.MIN_VALUE;

	/**
	 * @return the greatest value of a numeric field
	 */
	long numericUpperBound() default Long.MAX_VALUE;

	/**
	 * @return whether a string field holds a host name
	 */
	boolean isHostName() default false;

	/**
	 * @return whether a string field holds a relative directory (path)
	 */
	boolean isRelativeDirectory() default false;
}
