/*
 * Checked I/O error naming a bundle for which no plugin is available.
 */
package com.dynatrace.diagnostics.sdk.communication;

import java.io.IOException;

class UnknownPluginException extends IOException {

	private static final long serialVersionUID = 1L;

	public UnknownPluginException(String bundle) {
		super("no plugin with bundle name " + bundle + " is available");
	}
	
}
