package com.dynatrace.diagnostics.pdk;

/**
 * The interface specifying a topology element.
 */
public interface Source {
	
	/**
	 * The type of this <code>Source</code>
	 * @return the type of this <code>Source</code>
	 */
	SourceType getSourceType();
}
