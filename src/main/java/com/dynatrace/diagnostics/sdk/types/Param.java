package com.dynatrace.diagnostics.sdk.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This class represents a parameter. 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Param{
    // Sentinel for order(); real positions are expected to be non-negative.
    public static final int NO_ORDER = -1;
	String label();
	// Whether the GUI should mask this parameter's value.
	boolean scrambled();
	String description();
	
	/**
	 * an order attribute for ordering parameters for the gui; the value
	 * NO_ORDER (-1) marks a parameter without a specific order
	 * 
	 * @return the order position of the parameter
	 */
	int order();
}
