package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

/**
 * This is an abstract class for a data provider of a {@link DiagnosticsPortletViewer}
 * 
 */
public abstract class DiagnosticsDataProvider<DDMC extends DiagnosticsDataModelConfig, DDM extends DiagnosticsDataModelInterface<?>>
	extends AbstractDataProvider<DDMC, DDM> {

	/**
	 * Constructs a new DiagnosticsDataProvider
	 * 
	 * @param portletConfig
	 *            The portlet configuration which belongs to this data provider
	 */
	public DiagnosticsDataProvider(PortletConfig<DDMC> portletConfig) {
		super(portletConfig);
	}

	/**
	 * Marked for serializer tests only; it leaves the portlet config unset, so the instance is not
	 * ready for normal use.
	 */
	@SerializerTestConstructor
	protected DiagnosticsDataProvider() {
		super();
	}

}
