/*
 * Stores a dashboard holding a placeholder for an unknown dashlet, reads it back from disk and
 * deletes it, all through one manager rooted in a temporary directory. Before any test runs, the
 * registry is emptied so the restored dashlet becomes an ErrorPortletConfig. The test checks the
 * file name and XML content after storing. After loading, it checks that the name, the report
 * title and the placeholder's original memento all survived.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.LocalSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeRegistry;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DashboardConfigManagerTest {

	/**
	 * The registry is a shared singleton, so this setup runs once for the class and stays in
	 * effect for every test in it.
	 */
	@BeforeAll
	static void registryWithoutExtensions() {
		final IExtensionPoint noDashlets = (IExtensionPoint) Proxy.newProxyInstance(IExtensionPoint.class.getClassLoader(),
				new Class<?>[] { IExtensionPoint.class }, (proxy, method, args) -> new IConfigurationElement[0]);
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, point) -> noDashlets);
		PortletTypeRegistry.getInstance().setPortletTypesToIgnore();
	}

	@Test
	void dashboardsAreStoredAndLoadedWithUnknownDashletsKeptUnchanged(@TempDir Path dir) throws Exception {
		// Storage config whose dashboards directory is the test's temporary directory and whose
		// bundle is null.
		DashboardConfigManager manager = new DashboardConfigManager(new DashboardStorageConfigInterface() {
			@Override
			public File getDashboardsDirectory() {
				return dir.toFile();
			}

			@Override
			public String getDashboardsBundle() {
				return null;
			}
		}, LocalSourceReference.getInstance(), null);

		MementoInterface unknown = new GenericMemento(PortletConfig.MEMENTO_TYPE_ID);
		unknown.putString("id", UUID.randomUUID().toString());
		unknown.putString(PortletConfig.PROPERTY_TYPE_ID, "com.example.UnknownDashlet");
		unknown.putString("name", "Old chart");
		// A type id with no registered type makes restoreInstance return an ErrorPortletConfig
		// rather than a typed config.
		PortletConfig<?> placeholder = PortletConfig.restoreInstance(unknown);
		assertTrue(placeholder instanceof ErrorPortletConfig);

		DashboardConfig config = new DashboardConfig();
		config.addPortletConfig(placeholder);
		config.getReportConfig().setReportTitle("Weekly");
		assertTrue(manager.storeDashboardConfiguration(config, "Sales"));
		// A successful store clears the dirty flag of the saved config.
		assertFalse(config.isDirty());

		// The file name is the name passed to store plus ".dashboard.xml", so "Sales" gives
		// Sales.dashboard.xml.
		File file = new File(dir.toFile(), "Sales.dashboard.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The XML is passed as the failure message, so a failed check prints the whole stored
		// file.
		assertTrue(xml.contains("<dashboardconfig ") && xml.contains("com.example.UnknownDashlet"), xml);

		DashboardConfig loaded = manager.loadDashboardConfigurationFromFile(file, true);
		// The config itself never had a name set, so "Sales" here comes from the store call.
		assertEquals("Sales", loaded.getName());
		assertEquals("Weekly", loaded.getReportConfig().getReportTitle());
		assertEquals(1, loaded.getPortletConfigs().size());
		PortletConfig<?> loadedPlaceholder = loaded.getPortletConfigs().iterator().next();
		assertEquals("Old chart", loadedPlaceholder.getName());
		// The placeholder keeps the dashlet's original memento, so the unknown type id is written
		// back unchanged and not lost on save.
		assertEquals("com.example.UnknownDashlet",
				((ErrorPortletConfig) loadedPlaceholder).getOriginalState().getString(PortletConfig.PROPERTY_TYPE_ID, null));
		// Exactly one dashboard file exists in the directory, so exactly one configuration is
		// listed.
		assertEquals(1, manager.getAvailableDashboardConfigurations().size());

		// Deletion takes the plain dashboard name without the file suffix.
		assertTrue(manager.deleteDashboardFilesByNames(java.util.Collections.singletonList("Sales")));
		assertFalse(file.exists());
	}
}
