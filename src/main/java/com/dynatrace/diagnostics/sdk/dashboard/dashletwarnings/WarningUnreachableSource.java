package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * Warning shown when the data source of a dashlet, or its compare source, cannot be reached.
 */
public class WarningUnreachableSource extends AbstractDashletWarning {

	/**
	 * Source, session and alias are passed as null because the message reads the alias from the
	 * portlet config or source reference instead.
	 */
	public WarningUnreachableSource(PortletConfig<?> config, boolean compareSource) {
		super(null,// sourceRef :: not used for this type of warning
				null,// sessionRef :: not used for this type of warning
				null,// alias :: not used for this type of warning
				config, compareSource);
	}

	@Override
	public String getMessage() {
		// The compare case reads the alias from the config's compare source reference, the normal
		// case from this warning's source reference.
		if (isCompareSource()) {
			return TextUtils.merge(Messages.COMPARE_DATA_SOURCE_UNREACHABLE, getPortletConfig()
					.getCompareSourceReference().getAlias());
		} else {
			return TextUtils.merge(Messages.DATA_SOURCE_UNREACHABLE, getSourceReference().getAlias());
		}

	}

	@Override
	public WarningType getWarningType() {
		return WarningType.source_unreachable;
	}

}
