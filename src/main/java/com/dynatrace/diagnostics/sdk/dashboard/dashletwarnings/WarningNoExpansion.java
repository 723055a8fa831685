/*
 * Low-severity dashlet warning that a record limit was reached, with the limit shown in its
 * message; it is built only from a portlet config.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningNoExpansion extends AbstractDashletWarning {
	/**
	 * Merged into the message unchanged; for example, 500 yields a text stating a limit of 500.
	 */
	private int recordLimit;

	public WarningNoExpansion(final PortletConfig<?> portletConfig, int recordLimit) {
		// The opened-itself flag is always false.
		super(portletConfig, false);
		this.recordLimit = recordLimit;
	}

	@Override
	public String getMessage() {
		return TextUtils.merge(Messages.WarningNoExpansion_RECORD_LIMIT_REACHED, recordLimit);
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.no_expansion;
	}

	@Override
	public Severity getSeverity() {
		return Severity.low;
	}
}
