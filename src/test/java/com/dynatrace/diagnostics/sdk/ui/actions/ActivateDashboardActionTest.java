/*
 * Checks that shift-clicking a dashboard link action posts exactly one activate request, and that
 * the request asks for a copy of the linked dashboard. The test gives a data provider a dashboard
 * holding a single dashlet. It replaces the extension registry and the provider's request channel
 * with dynamic proxies, then fires the action and inspects the recorded arguments.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.NullDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeRegistry;
import com.dynatrace.diagnostics.sdk.dashboard.ServerReference;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.ActivateDashboardRequest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class ActivateDashboardActionTest {

	@Test
	void shiftClickPostsARequestForACopyOfTheLinkedDashboard() {
		ServerReference server = ServerReference.createFromName("localhost:2021"); //$NON-NLS-1$
		DashboardConfig dashboard = new DashboardConfig(server, "ann"); //$NON-NLS-1$
		dashboard.setUseLocationAsSource(true);
		// no dashlet types are installed: the dashlet is the error placeholder
		IExtensionPoint noDashlets = (IExtensionPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IConfigurationElement[0]);
		// Every registry lookup returns the proxy extension point, and each method on that proxy
		// returns an empty element array, so no dashlet type contributions are found.
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> noDashlets);
		ErrorPortletConfig dashlet = new ErrorPortletConfig();
		dashboard.addPortletConfig(dashlet);
		NullDataProvider provider = new NullDataProvider(dashlet);
		// the dashboard's request channel records what the dashlet posts
		final List<Object[]> posted = new ArrayList<Object[]>();
		// Each call on the proxy stores its argument array; the assertions read argument 0 as the
		// request and argument 1 as the description text.
		provider.setPortletRequestDelegator((PortletRequestPostInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PortletRequestPostInterface.class }, (proxy, method, args) -> posted.add(args)));
		DashboardLink link = new DashboardLink("Transaction Flow", "localhost:2021"); //$NON-NLS-1$ //$NON-NLS-2$
		ActivateDashboardAction action = new ActivateDashboardAction(link, provider);

		Event click = new Event();
		// Shift in the event's state mask is what the action turns into a copy request, as
		// isCreateCopy confirms below.
		click.stateMask = SWT.SHIFT;
		action.runWithEvent(click);

		assertEquals(1, posted.size());
		ActivateDashboardRequest request = (ActivateDashboardRequest) posted.get(0)[0];
		assertSame(link, request.getLink());
		assertTrue(request.isCreateCopy());
		// The fallback is the location built from the same server reference the dashboard was
		// created with.
		assertEquals(DashboardLocation.createFromServerReference(server), request.getFallbackLocation());
		assertEquals(action.getToolTipText(), posted.get(0)[1]);
	}
}
