/*
 * Checks that a dashlet whose type id matches no registered type gets an error placeholder viewer
 * that displays that id. The test first points the portlet type registry at an extension point
 * with no dashlets. It then restores a dashlet config from a hand-built memento carrying an
 * unknown type id and wraps it in a dashboard. Finally it creates the viewer inside an SWT shell
 * and searches the widget tree for the id text.
 */
package com.dynatrace.diagnostics.sdk.dashboard.error;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeRegistry;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerAdapter;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ErrorPortletViewerTest {

	/**
	 * Depth-first search of the widget tree that returns true as soon as any Label's text contains
	 * the substring. Composites recurse into their children, and any other control yields false.
	 */
	private static boolean showsText(Control control, String text) {
		if (control instanceof Label && ((Label) control).getText().contains(text)) {
			return true;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (showsText(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void unknownDashletIsShownAsErrorPlaceholder() throws Exception {
		// The dynamic proxy answers every call with an empty configuration element array, so it
		// only fits methods returning that array type.
		IExtensionPoint noDashlets = (IExtensionPoint) Proxy.newProxyInstance(IExtensionPoint.class.getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IConfigurationElement[0]);
		// The registry is emptied before any config is built, so the type id used below cannot
		// match a registered type.
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> noDashlets);
		PortletTypeRegistry.getInstance().setPortletTypesToIgnore();
		MementoInterface unknown = new GenericMemento(PortletConfig.MEMENTO_TYPE_ID);
		unknown.putString("id", UUID.randomUUID().toString());
		unknown.putString(PortletConfig.PROPERTY_TYPE_ID, "com.example.UnknownDashlet");
		DashboardConfig config = new DashboardConfig();
		config.addPortletConfig(PortletConfig.restoreInstance(unknown));
		// Index 0 is the only portlet, because exactly one config was added.
		PortletInterface portlet = new Dashboard(config).getPortlets()[0];

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			// initialize creates the viewer's widgets under the shell, so it must run before
			// showsText searches that tree.
			AbstractPortletViewer<?, ?> viewer = portlet.getConfig().getType().createViewer(portlet, new ViewerControllerAdapter());
			viewer.initialize(shell);
			assertTrue(viewer instanceof ErrorPortletViewer);
			assertTrue(showsText(shell, "com.example.UnknownDashlet"));
		} finally {
			// Disposing in finally releases the shell and its child widgets even when an assertion
			// fails.
			shell.dispose();
		}
	}
}
