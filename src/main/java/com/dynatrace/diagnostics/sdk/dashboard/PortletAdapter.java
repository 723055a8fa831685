/*
 * Supplies a portlet in which every method does nothing: each void method has an empty body, each
 * object-returning method returns null and requiresRefresh returns false. Subclasses can override
 * only the methods they need and inherit these defaults for the rest.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.internal.AnalyzerJobResult;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.NexusAdapter;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.Map;
import java.util.UUID;

/** No-op implementation of {@link PortletInterface}. */
public class PortletAdapter implements PortletInterface {

	/**
	 * Both refreshData overloads ignore the trigger and any request, so no refresh work happens
	 * unless a subclass overrides them.
	 */
	@Override
	public void refreshData(RefreshEvent.RefreshEventTrigger trigger) {
	}

	@Override
	public void refreshData(RefreshEvent.RefreshEventTrigger trigger, PortletRequestInterface portletRequest) {
	}

	@Override
	public void notifyResponseReceived(PortletResponseInterface response) {
	}

	@Override
	public void setSuppressAutoRefresh(boolean suppressAutoRefresh) {
	}

	/**
	 * Component and identity getters return null here, so a caller using an instance that does not
	 * override them gets null back.
	 */
	@Override
	public AbstractPortletReporter getReporter() {
		return null;
	}

	@Override
	public PortletConfig<?> getConfig() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public ImageReference getIcon() {
		return null;
	}

	@Override
	public UUID getId() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Reports that no refresh event requires a refresh, matching generatePortletRefreshEvent,
	 * which produces no event.
	 */
	@Override
	public boolean requiresRefresh(RefreshEvent refreshEvent) {
		return false;
	}

	@Override
	public PortletRequestEvent generatePortletRefreshEvent(RefreshEvent refreshEvent) {
		return null;
	}

	@Override
	public DataProviderInterface getDataProvider() {
		return null;
	}

	@Override
	public DashboardInterface getDashboard() {
		return null;
	}

	/**
	 * The setters discard their arguments, so a later getDashboard, getName, getDescription or
	 * getIcon still returns null.
	 */
	@Override
	public void setDashboard(DashboardInterface dashboard) {
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public void setIcon(ImageReference icon) {
	}

	@Override
	public void setName(String name) {
	}

	@Override
	public NexusAdapter getNexusAdapter() {
		return null;
	}

	@Override
	public Map<String, ?> getInitialParametersMap() {
		return null;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Neither getAndSet method stores the given result; each returns null, so a following call
	 * also sees null rather than the value passed before.
	 */
	@Override
	public AnalyzerJobResult getAndSetLastUnhandledMasterAnalyzerJobResult(AnalyzerJobResult lastMasterAnalyzerJobResult) {
		return null;
	}

	@Override
	public AnalyzerJobResult getAndSetLastUnhandledDetailsAnalyzerJobResult(AnalyzerJobResult lastDetailsAnalyzerJobResult) {
		return null;
	}
}
