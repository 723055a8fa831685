/*
 * An IOException whose getLocalizedMessage returns the separately supplied localized text instead
 * of the plain message passed to super.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.io.IOException;

public class DiskQuotaExceededException extends IOException {
	private static final long serialVersionUID = 1L;
	private final String localizedString;

	public DiskQuotaExceededException(final String message, final String localizedString) {
		super(message);
		this.localizedString = localizedString;
	}

	@Override
	public String getLocalizedMessage() {
		return localizedString;
	}
}
