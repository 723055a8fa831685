package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * 
 * Interactive request to get dashboard to launch a web page for the user.
 * 
 */
public class LaunchBrowserRequest extends InteractiveSessionBasedRequest
{
	/**
	 * Optional; null unless setConfigName was called.
	 */
	private String configName;

	/**
	 * Creates a new instance.
	 * @param portletId the unique Dashlet id (UUID).
	 * @param responseIdentifier the identifier for the response matching this request.
	 */
	public LaunchBrowserRequest(UUID portletId, InteractiveRequestResponseIdentifier responseIdentifier)
	{
		super(portletId, responseIdentifier);
	}

	/**
	 * Sets the configName of the request.
	 * @param configName the configName to set.
	 */
	public void setConfigName(String configName) {
		this.configName = configName;
	}
	
	/**
	 * Gets the configName of the request.
	 * @return the configName to set. Can be <code>null</code>.
	 */
	public String getConfigName() {
		return configName;
	}
	
}
