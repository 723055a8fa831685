package com.dynatrace.diagnostics.pdk;

/**
 * The interface which specifies a server topology element.
 */
public interface ServerSource extends Source {
	
	/**
	 * Returns the server's name.
	 * @return the server's name.
	 */
	String getName();

}
