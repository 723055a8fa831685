/*
 * Callbacks told when a portlet starts refreshing and returns to idle.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public interface PortletRefreshListener {

	void notifyRefreshing();

	void notifyIdle();
}
