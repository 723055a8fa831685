package com.dynatrace.diagnostics.util.modern;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells how a field takes part in storing its object, e.g. that it is left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persistence {

	enum Mode {
		exclude
	}

	/**
	 * There is no default, so every use must name a mode.
	 */
	Mode mode();
}
