/*
 * Checks how a dashlet request and its response travel through an AbstractDashboardManager.
 * RecordingManager records interactive and dashboard request events, grants every permission and
 * leaves job and cancel handling empty. The test isolates PortletTypeRegistry from installed
 * dashlet types, builds a dashboard with one error portlet, and posts an
 * OpenHostConfigDialogRequest from that portlet. It then sends a denied InteractivePortletResponse
 * back. The portlet must end up with a WarningInsufficientPermission as its last warning.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.WarningInsufficientPermission;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Portlet;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractivePortletResponse;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractiveRequestResponseIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.requests.OpenHostConfigDialogRequest;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.jupiter.api.Test;

class AbstractDashboardManagerTest {

	/** Records what it is asked to handle; marks interactive requests as done. */
	private static final class RecordingManager extends AbstractDashboardManager {
		/**
		 * Events passed to handleInteractiveRequestEvent, in the order they arrive.
		 */
		final List<PortletRequestEvent> interactive = new ArrayList<PortletRequestEvent>();
		/**
		 * Events passed to handleDashboardRequestEvent; the test expects this list to stay empty.
		 */
		final List<DashboardRequestEvent> unhandled = new ArrayList<DashboardRequestEvent>();

		@Override
		protected void handleInteractiveRequestEvent(PortletRequestEvent event) {
			interactive.add(event);
			event.setProcessed(true);
		}

		@Override
		protected void handleInternalRequestEvent(PortletRequestEvent event) {
		}

		@Override
		protected void handleDashboardRequestEvent(DashboardRequestEvent event) {
			unhandled.add(event);
		}

		@Override
		protected boolean isDashboardNameValid(String name) {
			return true;
		}

		@Override
		public void activateDashboard(DashboardInterface dashboard) {
			// Registers this manager as the dashboard's event delegator; the test relies on
			// requests posted by the portlet arriving here.
			activeDashboard = dashboard;
			dashboard.setDashboardEventDelegator(this);
		}

		@Override
		public boolean hasPermission(AbstractSourceReference reference, Permission[] permissions) {
			// Every permission check passes, so the denial below comes only from the response.
			return true;
		}

		@Override
		public boolean hasSystemPermission(AbstractSourceReference reference, SessionReference sessionRef, Permission[] permissions) {
			return true;
		}

		@Override
		public boolean hasAnySystemPermission(AbstractSourceReference reference, SessionReference sessionRef) {
			return true;
		}

		@Override
		public JobDescriptor[] getJobDescriptorForPortlet(PortletConfig<?> portlet) {
			return new JobDescriptor[0];
		}

		@Override
		public JobDescriptor removeJobDescriptorForPortlet(PortletConfig<?> portlet, PortletRequestInterface request) {
			return null;
		}

		@Override
		public JobDescriptor[] removeAllJobDescriptorsForPortlet(PortletConfig<?> portlet) {
			return new JobDescriptor[0];
		}

		@Override
		public void cancelAllRequests(PortletConfig<?> portlet) {
		}

		@Override
		public void cancelRequest(PortletConfig<?> portlet, PortletRequestInterface request) {
		}
	}

	@Test
	void dashletRequestsReachTheManagerAndResponsesGoBackToTheDashlet() {
		// Every method of this proxy returns an empty IConfigurationElement array, so it acts as
		// an extension point with no elements. The registry is pointed at it before any dashboard
		// is built.
		IExtensionPoint noDashlets = (IExtensionPoint) Proxy.newProxyInstance(IExtensionPoint.class.getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IConfigurationElement[0]);
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> noDashlets);
		PortletTypeRegistry.getInstance().setPortletTypesToIgnore();
		DashboardConfig config = new DashboardConfig();
		// The error portlet, built from an empty memento, is the only dashlet, so it is the one at
		// index 0 below.
		config.addPortletConfig(new ErrorPortletConfig(new GenericMemento(PortletConfig.MEMENTO_TYPE_ID)));
		RecordingManager manager = new RecordingManager();
		DashboardInterface dashboard = manager.createAndActivateDashboard(config);
		Portlet portlet = (Portlet) dashboard.getPortlets()[0];

		// The post must reach handleInteractiveRequestEvent exactly once, with the manager as
		// response handler and the portlet as source, and must never reach
		// handleDashboardRequestEvent.
		portlet.postRequest(new OpenHostConfigDialogRequest(portlet.getId(), "web1"));
		assertEquals(1, manager.interactive.size());
		PortletRequestEvent event = manager.interactive.get(0);
		assertSame(manager, event.getPortletResponseHandler());
		assertEquals(portlet.getId(), event.getSourceId());
		assertTrue(manager.unhandled.isEmpty());

		InteractivePortletResponse denied = new InteractivePortletResponse(portlet.getId(), InteractiveRequestResponseIdentifier.OpenHostConfigDialog);
		// The response is denied with a permission error instead of carrying data.
		denied.deny(new PermissionDeniedException("ann", "guests", Permission.WebServiceAccess));
		assertTrue(manager.canHandlePortletResponse(event, denied));
		// Handling the denied response for the original event turns the denial into a
		// WarningInsufficientPermission on the portlet's data provider.
		assertTrue(manager.handlePortletResponse(event, denied));
		assertTrue(portlet.getDataProvider().getLastWarning() instanceof WarningInsufficientPermission);
	}
}
