/*
 * Checked exception that carries only a message text and no cause.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

public class PluginFormatException extends Exception {
	
	private static final long serialVersionUID = -7661922502605607511L;

	public PluginFormatException(String msg) {
		super(msg);
	}

}
