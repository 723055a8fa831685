/*
 * Declares the reporting surface for usage statistics, which UI code calls to record what users
 * do. The post methods report named actions, each step of a configuration dialog's life, chart
 * zooms and refreshes, cockpit refreshes, big-button presses and dashlet activation. Others send
 * snapshots of agent, application, host, process, infrastructure and visit figures, each passed as
 * plain counts and strings. addContext links a portlet type to a widget, and getContext reads a
 * string back for that widget. isSendUsageData lets callers ask whether collected data is sent at
 * all.
 */
package com.dynatrace.diagnostics.sdk.ui.usagestat;

import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceDetails;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.bigbutton.BigButton;
import com.dynatrace.diagnostics.sdk.ui.dialogs.ConfigurationDialog;

import org.eclipse.swt.widgets.Widget;

public interface UsageStatisticsInterface {

	/**
	 * Reports a named action from a named source; the second overload also carries an arbitrary
	 * value with a forceSend flag in place of alwaysExtended.
	 */
	public void postActionEvent(String source, String action, boolean alwaysExtended);

	public void postActionEvent(String source, String action, boolean forceSend, Object value);

	/**
	 * The five dialog events share one generic shape, so any ConfigurationDialog subclass can be
	 * passed without a cast; together they cover open, OK, apply, cancel and close.
	 */
	public <T extends ConfigurationDialog> void postConfigDialogOKEvent(T dialog);

	public <T extends ConfigurationDialog> void postConfigDialogCloseEvent(T dialog);

	public <T extends ConfigurationDialog> void postConfigDialogOpenEvent(T dialog);

	public <T extends ConfigurationDialog> void postConfigDialogCancelEvent(T dialog);

	public <T extends ConfigurationDialog> void postConfigDialogApplyEvent(T dialog);

	public void postChartRefreshEvent(StatCounter counter, String type, String viewMode);

	/**
	 * Takes the cockpit mode flag, dashlet counts split by kind (all, web, visible, image, SQL)
	 * and the source of the data being shown.
	 */
	public void postCockpitRefreshEvent(boolean cockpitMode,
			int dashlets, int webDashlets, int visibleDashlets, int imgDashlets, int sqlDashlets, AbstractSourceDetails sourceDetails);

	public void postChartZoomInEvent();

	public void postChartZoomOutEvent();

	public void postBigButtonEvent(BigButton button);

	public void postDashletActivateEvent(PortletInterface dashlet);

	public void postAgentInfoEvent(long duration, String monitoredApp, String success, String queryType,
			String manager, String execType, String agentType, int dashletTotal);

	public void postAppOverviewInfoEvent(final int monitoredApp, final int healthy, final int warning,
			final int critical, final int unknown, final int alerts);

	public void postAppDetailInfoEvent(final int rootMonitoredApp, final int monitoredApp,
			final int services, final int transactions, final int problems);

	public void postHostHealthInfoEvent(int hosts, String queryType, String status, String agentState,
			String problems);

	public void postProcessHealthInfoEvent(final TechnologyType technology, final String process,
			final String host, final String status, final String number, final String problems);

	public void postInfraOverviewInfoEvent(final int managers, final int hosts,
			final int processes, final int problems);

	public void postVisitInfoEvent(int eventId, int beaconsFound, int beaconsVisitStored,
			int visitTime, int actionCount, String config);

	/**
	 * Links a portlet type to a widget; getContext takes that same widget as its only key when it
	 * looks the context back up as a string.
	 */
	public void addContext(Widget widget, PortletTypeInterface portlet);

	public String getContext(Widget widget);

	/**
	 * Tests if usage statistics data is sent.
	 * 
	 * @return true if usage statistics data is sent, else false.
	 */
	boolean isSendUsageData();
}
