package com.dynatrace.diagnostics.sdk.font;

/**
 * Enum for horizontal alignments.
 * 
 */
public enum Alignment {

	/**
	 * These constants are horizontal text alignments.
	 */
	LEFT,
	CENTER,
	RIGHT;

}
