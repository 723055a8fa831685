package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

import java.util.UUID;

public class EditDashletFilterRequest extends InteractivePortletRequest
{
	/**
	 * Null means no particular setting is preselected.
	 */
	private String preselectedSetting;

	private PortletConfig<?> portletConfig;

	/**
	 * The config is stored as given and can be swapped later through setPortletConfig.
	 */
	public EditDashletFilterRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type, PortletConfig<?> portletConfig)
	{
		super(requestUUID, type);
		this.portletConfig = portletConfig;
	}


	/**
	 * Set this if the user should be able to select a special portlet config topic.
	 *
	 * @param preselectedSetting
	 */
	public void setPreselectedSetting(String preselectedSetting)
	{
		this.preselectedSetting = preselectedSetting;
	}

	public String getPreselectedSetting()
	{
		return preselectedSetting;
	}

	/**
	 * Set the config that should be shown and modified.
	 *
	 * @param portletConfig
	 */
	public void setPortletConfig(PortletConfig<?> portletConfig)
	{
		this.portletConfig = portletConfig;
	}

	public PortletConfig<?> getPortletConfig()
	{
		return portletConfig;
	}
}
