/*
 * Localized webservice exception carrying a plugin id and a message key, optionally with a cause.
 */
package com.dynatrace.diagnostics.sdk;

public class NotFoundException extends LocalizedWebserviceException {
	
	private static final long serialVersionUID = 1L;

	public NotFoundException(String pluginId, String nlsKey) {
		super(pluginId, nlsKey);
	}
	
	public NotFoundException(Throwable e, String pluginId, String nlsKey) {
		super(e, pluginId, nlsKey);
	}
}
