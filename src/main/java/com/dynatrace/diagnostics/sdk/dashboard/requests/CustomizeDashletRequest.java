package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

import java.util.UUID;

public class CustomizeDashletRequest extends InteractivePortletRequest
{
	private String preselectedSetting;

	private PortletConfig<?> portletConfig;

	/**
	 * Both config and viewer may be replaced after construction through their setters.
	 */
	private AbstractPortletViewer<PortletConfig<?>, DataProviderInterface> viewer;

	/**
	 * Arguments are stored as given, with no null check.
	 */
	public CustomizeDashletRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type, PortletConfig<?> portletConfig, AbstractPortletViewer<PortletConfig<?>, DataProviderInterface> viewer)
	{
		super(requestUUID, type);
		this.portletConfig = portletConfig;
		this.viewer = viewer;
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

	/**
	 * Set the viewer of the portlet config that should be shown and modified.
	 */
	public void setViewer(AbstractPortletViewer<PortletConfig<?>, DataProviderInterface> viewer)
	{
		this.viewer = viewer;
	}

	public AbstractPortletViewer<PortletConfig<?>, DataProviderInterface> getViewer()
	{
		return viewer;
	}
}
