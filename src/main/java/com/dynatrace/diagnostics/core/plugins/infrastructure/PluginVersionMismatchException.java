/*
 * Checked exception with no message, cause or fields beyond its serial version.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

public class PluginVersionMismatchException extends Exception {
	private static final long serialVersionUID = 4914187080233117771L;
}
