package com.dynatrace.diagnostics.sdk.dashboard.layout;

/**
 * Defines all possible relation types.
 * 
 */
public enum RelationType {
	/**
	 * These are the four sides along which one element can relate to another.
	 */
	LEFT,
	RIGHT,
	TOP,
	BOTTOM;
}
