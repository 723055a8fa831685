package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Portlet factory for custom portlets.
 */
public interface PortletFactoryInterface {

	/**
	 * Creates the default portlet config
	 * 
	 * @see com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface#createPortletConfig()
	 * @return the default portlet config
	 */
	PortletConfig<?> createDefaultConfig();

	/**
	 * Creates the data provider
	 * 
	 * @return the data provider for the portlet
	 * @see com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface#createDataProvider(PortletConfig)
	 */
	DataProviderInterface createDataProvider();

}
