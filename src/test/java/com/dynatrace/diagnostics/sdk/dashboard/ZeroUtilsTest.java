/*
 * Checks how the zero dashboard is saved and restored together with the child dashboards its
 * dashlets redirect to. Each test points the client configuration directory and a dashboard config
 * manager at a JUnit temporary directory. It also replaces the dashboard manager with a proxy that
 * returns child dashboards by id. Saving writes the zero dashboard file and one file for each
 * redirected child under appoverview-dashboards. Restoring drops a dashlet whose child file is
 * gone.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardConfigManager;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardStorageConfigInterface;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZeroUtilsTest {

	/** Keeps the client configuration in the directory, with the given dashlet types. */
	private static void useClientConfigDirectory(Path dir, IConfigurationElement... dashletTypes) {
		IExtensionPoint dashlets = (IExtensionPoint) Proxy.newProxyInstance(IExtensionPoint.class.getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> dashletTypes);
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> dashlets);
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
	}

	@Test
	void zeroDashboardIsSavedWithItsOpenedChildDashboards(@TempDir Path dir) {
		useClientConfigDirectory(dir);
		Dashboard child = new Dashboard(new DashboardConfig());
		// The manager proxy knows one child only: getOpenedDashboard with the child's id returns
		// it, and every other call returns null.
		ClientUtils.setDashboardManager((DashboardManagerInterface) Proxy.newProxyInstance(DashboardManagerInterface.class.getClassLoader(),
				new Class<?>[] { DashboardManagerInterface.class },
				(proxy, method, args) -> method.getName().equals("getOpenedDashboard") && child.getId().equals(args[0]) ? child : null));
		DashboardConfig main = new DashboardConfig();
		PortletConfig<?> redirecting = new ErrorPortletConfig(new GenericMemento(PortletConfig.MEMENTO_TYPE_ID));
		redirecting.setRedirectDashboardId(child.getId());
		main.addPortletConfig(redirecting);

		// Saving follows the dashlet's redirect to the child and writes it as the child id plus
		// .config.xml, next to the zero dashboard file.
		ZeroUtils.saveZeroDashboard(new Dashboard(main));

		assertTrue(new File(dir.toFile(), ZeroUtils.FILE).isFile());
		File[] children = new File(dir.toFile(), "appoverview-dashboards").listFiles();
		assertEquals(1, children.length);
		assertEquals(child.getId() + ".config.xml", children[0].getName());
		// Also removes the file, and checks that the delete reports success for a file that
		// exists.
		assertTrue(ZeroUtils.deleteZeroDashboardFile());
	}

	@Test
	void restoreDropsTheDashletWhoseChildDashboardFileIsMissing(@TempDir Path dir) throws Exception {
		// A dashlet type whose id is the one getInitialZeroConfPortletId returns, with no children
		// and a contributor bundle name.
		Map<String, Object> entryScreen = new HashMap<>();
		entryScreen.put("id", ZeroUtils.getInitialZeroConfPortletId());
		entryScreen.put("name", "Start");
		entryScreen.put("portletConfig", ErrorPortletConfig.class.getName());
		entryScreen.put("getChildren", new IConfigurationElement[0]);
		entryScreen.put("getContributor", PortletTypeRegistryTest.proxy(IContributor.class, Collections.<String, Object>singletonMap("getName", "test.bundle")));
		useClientConfigDirectory(dir, PortletTypeRegistryTest.proxy(IConfigurationElement.class, entryScreen));
		PortletTypeInterface type = PortletTypeRegistry.getInstance().getPortletType(ZeroUtils.getInitialZeroConfPortletId());
		Dashboard main = new Dashboard(new DashboardConfig());
		PortletFolder folder = new PortletFolder();
		main.getConfig().getLayout().addFolder(folder);
		// The main dashboard gets three dashlets of that type: one added directly without a
		// redirect, then two whose configs redirect to new child dashboards.
		main.addPortlet(type, folder, null, null);
		Map<UUID, Dashboard> children = new HashMap<>();
		for (int i = 0; i < 2; i++) {
			Dashboard child = new Dashboard(new DashboardConfig());
			children.put(child.getId(), child);
			PortletConfig<?> redirecting = type.createPortletConfig();
			redirecting.setRedirectDashboardId(child.getId());
			main.addPortlet(redirecting, folder, null);
		}
		// getOpenedDashboards answers an empty array instead of null, and getOpenedDashboard looks
		// the children up by id in the map.
		ClientUtils.setDashboardManager((DashboardManagerInterface) Proxy.newProxyInstance(DashboardManagerInterface.class.getClassLoader(),
				new Class<?>[] { DashboardManagerInterface.class }, (proxy, method, args) -> method.getName().equals("getOpenedDashboards")
						? new DashboardInterface[0] : method.getName().equals("getOpenedDashboard") ? children.get(args[0]) : null));
		ZeroUtils.saveZeroDashboard(main);
		// the first redirecting dashlet loses its child, so the restore still has one to walk after it
		UUID lost = main.getConfig().getPortletConfigs().stream().map(PortletConfig::getRedirectDashboardId).filter(Objects::nonNull).findFirst().get();
		// Deleting the saved file of that child makes it missing at restore; the assertion also
		// shows that the file existed.
		assertTrue(new File(dir.toFile(), "appoverview-dashboards/" + lost + ".config.xml").delete());

		// Of the three dashlets, only the one whose child file is missing is dropped: the plain
		// dashlet and the second redirecting one remain, hence 2.
		DashboardInterface restored = ZeroUtils.restoreZeroDashboard(null, null, null);

		assertEquals(2, restored.getPortlets().length);
		assertTrue(restored.getConfig().getPortletConfigs().stream().noneMatch(pc -> lost.equals(pc.getRedirectDashboardId())));
	}
}
