package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.datamodel.AbstractDataModel;

/**
 * Data Provider which is used for Null-Portlets.
 */
public class NullDataProvider extends AbstractDataProvider<DataModelConfig, AbstractDataModel<Object>> {

	/**
	 * Constructor, accepts the configuration it belongs to.
	 * 
	 * @param config
	 *            the configuration this DataProvider is bound to
	 */
	public NullDataProvider(PortletConfig<DataModelConfig> config) {
		// No data model is attached, so this provider never supplies data for its portlet.
		super(config, null);
	}
}
