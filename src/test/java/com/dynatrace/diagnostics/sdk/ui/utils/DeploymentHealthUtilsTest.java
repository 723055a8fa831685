/*
 * Checks that DeploymentHealthUtils.openDashboard posts an OpenInternalDashboardRequest through
 * the data provider's request delegator. The test catches the posted request with a proxy. It then
 * inspects the request's dashboard name, data source, timeframe filter and the initializer that
 * fills in the new DashboardConfig.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.NullDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.ServerReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.OpenInternalDashboardRequest;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeploymentHealthUtilsTest {

	@Test
	void opensTheNamedHealthDashboardOnTheStoredSession() {
		ServerReference server = ServerReference.createFromName("localhost:2021"); //$NON-NLS-1$
		StoredSessionReference session = new StoredSessionReference("easyTravel_2026"); //$NON-NLS-1$
		NullDataProvider provider = new NullDataProvider(null);
		// the dashboard's request channel records what is posted
		final List<Object> posted = new ArrayList<Object>();
		// The proxy adds the first argument of every call on the interface to posted and returns
		// the boolean from List.add, so whichever delegator method is used, its argument is
		// recorded.
		provider.setPortletRequestDelegator((PortletRequestPostInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PortletRequestPostInterface.class }, (proxy, method, args) -> posted.add(args[0])));

		DeploymentHealthUtils.openDashboard("Measure Health", "Measure Health", server, session, provider); //$NON-NLS-1$ //$NON-NLS-2$

		// Only the first posted object is inspected; if something of another type were posted
		// first, the cast would fail.
		OpenInternalDashboardRequest request = (OpenInternalDashboardRequest) posted.get(0);
		assertEquals("Measure Health", request.getDashboardName()); //$NON-NLS-1$
		assertSame(server, request.getDataSource().getSourceReference());
		assertSame(session, request.getDataSource().getSessionReference());
		// a stored session is looked at as a whole, not over the last 72 hours
		assertTrue(((TimeframeFilterCriterion) request.getFilterCriteria()[0]).getTimeframe() instanceof DiagnoseTimeframe);

		DashboardConfig opened = new DashboardConfig();
		// The initializer is run against a fresh DashboardConfig to see what the opened dashboard
		// gets: the name "Measure Health" and a description merged from the session alias and the
		// server alias.
		request.getDashboardConfigInitializer().initialize(opened);
		assertEquals("Measure Health", opened.getName()); //$NON-NLS-1$
		assertEquals(TextUtils.formatTextWithAdditionalInfo(session.getAlias(), server.getAlias()), opened.getDescription());
	}
}
