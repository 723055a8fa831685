/*
 * Describes copying one portlet config to a dashboard in one of three ways: to a new dashboard, to
 * one the user selects, or to a given dashboard that is activated. Requests can only be made
 * through the static factories, and the callback travels with the request to whoever handles it.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

public class CopyToDashboardRequest extends InteractivePortletRequest{
	private final Type _type;
	private final PortletConfig<?> _portletConfig;
	private DashboardLink _dlLink;
	private PortletConfigCallback _callback;

	public interface PortletConfigCallback
	{
		public void callback(PortletConfig<?> config);
	}
	
	public enum Type
	{
		NEW_DASHBORD,
		SELECT_DASHBOARD,
		ACTIVATE_DASHBOARD;
	}
	
	private CopyToDashboardRequest(Type type,  PortletConfig<?> c, PortletConfigCallback callback)
	{
		
		// The portlet config's id doubles as the request id, so c must not be null.
		super(c.getId(), InteractiveRequestResponseIdentifier.CopyToDashboard);
		_type = type;
		_portletConfig = c;
		_callback = callback;
	}
	
	public static CopyToDashboardRequest createNewDashboardRequest(PortletConfig<?> c, PortletConfigCallback callback)
	{
		return new CopyToDashboardRequest(Type.NEW_DASHBORD, c, callback);
	}
	
	public static CopyToDashboardRequest createSelectDashboardRequest(PortletConfig<?> c, PortletConfigCallback callback)
	{
		return new CopyToDashboardRequest(Type.SELECT_DASHBOARD, c, callback);
	}
	
	/**
	 * Only this factory sets the dashboard link; for requests built by the other two factories,
	 * getDashboardLink returns null.
	 */
	public static CopyToDashboardRequest createActivateDashboardRequest(PortletConfig<?> c, PortletConfigCallback callback, DashboardLink link)
	{

		CopyToDashboardRequest request = new CopyToDashboardRequest(Type.ACTIVATE_DASHBOARD, c, callback);
		request._dlLink = link;
		return request;
	}
	
	public Type getType()
	{
		return _type;
	}
	
	public PortletConfig<?> getPortletConfig()
	{
		return _portletConfig;
	}
	
	public DashboardLink getDashboardLink()
	{
		return _dlLink;
	}
	
	public PortletConfigCallback getCallback()
	{
		return _callback;
	}
}
