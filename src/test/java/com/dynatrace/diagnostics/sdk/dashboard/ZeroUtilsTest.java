package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardConfigManager;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardStorageConfigInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZeroUtilsTest {

	@Test
	void zeroDashboardIsSavedWithItsOpenedChildDashboards(@TempDir Path dir) {
		IExtensionPoint noDashlets = (IExtensionPoint) Proxy.newProxyInstance(IExtensionPoint.class.getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IConfigurationElement[0]);
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> noDashlets);
		PortletTypeRegistry.getInstance().setPortletTypesToIgnore();
		File dashboards = new File(dir.toFile(), "dashboards");
		ClientUtils.setClientConfigDirectory(dir.toFile());
		ClientUtils.setDashboardConfigManager(new DashboardConfigManager(new DashboardStorageConfigInterface() {
			@Override
			public File getDashboardsDirectory() {
				return dashboards;
			}

			@Override
			public String getDashboardsBundle() {
				return null;
			}
		}, LocalSourceReference.getInstance(), null));

		Dashboard child = new Dashboard(new DashboardConfig());
		ClientUtils.setDashboardManager((DashboardManagerInterface) Proxy.newProxyInstance(DashboardManagerInterface.class.getClassLoader(),
				new Class<?>[] { DashboardManagerInterface.class },
				(proxy, method, args) -> method.getName().equals("getOpenedDashboard") && child.getId().equals(args[0]) ? child : null));
		DashboardConfig main = new DashboardConfig();
		PortletConfig<?> redirecting = new ErrorPortletConfig(new GenericMemento(PortletConfig.MEMENTO_TYPE_ID));
		redirecting.setRedirectDashboardId(child.getId());
		main.addPortletConfig(redirecting);

		ZeroUtils.saveZeroDashboard(new Dashboard(main));

		assertTrue(new File(dir.toFile(), ZeroUtils.FILE).isFile());
		File[] children = new File(dir.toFile(), "appoverview-dashboards").listFiles();
		assertEquals(1, children.length);
		assertEquals(child.getId() + ".config.xml", children[0].getName());
		assertTrue(ZeroUtils.deleteZeroDashboardFile());
	}
}
