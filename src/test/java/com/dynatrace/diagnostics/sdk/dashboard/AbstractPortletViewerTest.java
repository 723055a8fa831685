/*
 * Builds one error dashlet on a dashboard that has no dashlet types from extensions, creates its
 * viewer in a shell, and checks how the warning bar and the error bar above the content take
 * turns. The extension registry, usage statistics and theme are static settings: they are set
 * before the viewer is created and reset in finally. The viewer controller runs each runnable at
 * once, so the bars are updated before the next assertion. A data-provider warning shows the
 * warning bar, an error hides it behind the error bar, and clearing the error with null brings the
 * warning back.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.WarningUnreachableSource;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.ErrorComponent;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.WarningComponent;
import com.dynatrace.diagnostics.sdk.ui.theme.DefaultTheme;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class AbstractPortletViewerTest {

	/**
	 * Searches only the direct children of the parent and returns the first instance of the type,
	 * so the bars must be direct children of the shell; if none is found, the test fails with an
	 * AssertionError.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	void warningsOfTheDataProviderAndErrorsShowAsBarsAboveTheContent() throws Exception {
		// An extension point that answers every call with an empty element array, so the registry
		// gets no dashlet types from extensions.
		IExtensionPoint noDashlets = (IExtensionPoint) Proxy.newProxyInstance(IExtensionPoint.class.getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IConfigurationElement[0]);
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> noDashlets);
		PortletTypeRegistry.getInstance().setPortletTypesToIgnore();
		// the application overview dashboard: its dashlets have no edit actions, which the client's action service adds
		DashboardConfig config = new DashboardConfig();
		config.setTypeZero();
		config.addPortletConfig(new ErrorPortletConfig(new GenericMemento(PortletConfig.MEMENTO_TYPE_ID)));
		// The dashboard builds one portlet from the single config, so index 0 is the error
		// dashlet.
		PortletInterface portlet = new Dashboard(config).getPortlets()[0];
		Shell shell = new Shell(Display.getDefault());
		// the client hands in its usage statistics and theme
		ClientUtils.setUsageStatistics((UsageStatisticsInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UsageStatisticsInterface.class }, (proxy, method, args) -> null));
		AbstractPortletViewer.setDefaultTheme(new DefaultTheme());
		try {
			// Runs each runnable synchronously on the calling thread, whatever the async flag
			// says, so every bar update has finished before the following assertion.
			AbstractPortletViewer<?, ?> viewer = portlet.getConfig().getType().createViewer(portlet, new ViewerControllerAdapter() {
				@Override
				public void runInDisplayThread(Runnable runnable, boolean async) {
					runnable.run();
				}
			});
			assertTrue(viewer instanceof ErrorPortletViewer);
			viewer.initialize(shell);
			WarningComponent warningBar = find(shell, WarningComponent.class);
			ErrorComponent errorBar = find(shell, ErrorComponent.class);
			assertFalse(warningBar.getVisible());

			// The client is marked running before the warning is raised; the flag is static, so
			// finally sets it back to false.
			ClientUtils.setRunning(true);
			WarningUnreachableSource unreachable = new WarningUnreachableSource(portlet.getConfig(), false);
			portlet.getDataProvider().setLastWarningAndFirePropertyChangeEvent(unreachable);
			assertTrue(warningBar.getVisible());
			assertEquals(unreachable.getMessage(), warningBar.getText());

			// An error takes over: the error bar shows a generic text starting with An error
			// occurred, and the warning bar hides although the warning is still set.
			viewer.handleError(new IllegalStateException("broken"));
			assertTrue(errorBar.getVisible());
			assertTrue(errorBar.getText().startsWith("An error occurred"));
			assertFalse(warningBar.getVisible());

			// Null clears the error, and the warning, which is still set, shows again.
			viewer.handleError(null);
			assertFalse(errorBar.getVisible());
			assertTrue(warningBar.getVisible());
		} finally {
			ClientUtils.setRunning(false);
			ClientUtils.setUsageStatistics(null);
			AbstractPortletViewer.setDefaultTheme(null);
			shell.dispose();
		}
	}
}
