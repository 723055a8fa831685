/*
 * Dashlet warning whose message reports a count of ignored path read errors, given at
 * construction.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public class WarningPathReadErrors extends AbstractDashletWarning {

	/**
	 * Merged into the message as is; for example, 3 yields the ignored-warning text with 3.
	 */
	final int ignoredCount;

	public WarningPathReadErrors(PortletConfig<?> portletConfig, boolean wasOpenedItself,int ignoredCount) {
		super(portletConfig, wasOpenedItself);
		this.ignoredCount = ignoredCount;
	}

	@Override
	public String getMessage() {
		return TextUtils.merge(Messages.WarningPathReadErrors_IGNORED_WARNING,ignoredCount);
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.path_read_errors;
	}

}
