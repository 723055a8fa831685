/*
 * Annotation with two required string elements, a display name and a description.
 */
package com.dynatrace.diagnostics.global;

public @interface Localization {

	public abstract String displayName();

	public abstract String description();

}
