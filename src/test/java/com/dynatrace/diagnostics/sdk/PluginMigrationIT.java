/*
 * Covers config migration end to end inside a running Equinox. A bundle carrying the plug-in
 * config, a migrator extension and the migrator class is installed and started. A PluginMigrator
 * and a PluginDispatcher loaded from the SDK bundle then take in the extensions from Discovery and
 * migrate a config. All SDK objects are created and called by reflection, so they come from the
 * framework's class loaders and not from the test's.
 */
package com.dynatrace.diagnostics.sdk;

import static com.dynatrace.diagnostics.sdk.Equinox.call;
import static com.dynatrace.diagnostics.sdk.Equinox.create;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.pdk.Migrator;
import com.dynatrace.diagnostics.pdk.Property;
import com.dynatrace.diagnostics.pdk.PropertyContainer;

import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Installs a plug-in bundle of version 2.0.0 whose migrator turns the seconds of its 1.x configs into milliseconds, and
 * migrates a 1.0.0 config with the plug-in registry that the SDK bundle builds from the running extension registry.
 */
class PluginMigrationIT {

	/**
	 * Serves as the bundle's symbolic name, the config extension id, the instance key and the
	 * source bundle name.
	 */
	private static final String PLUGIN = "com.example.probe";

	@Test
	void thePluginsMigratorMigratesAnOlderInstanceConfig() throws Exception {
		// The migrator extension covers source versions 1.0.0 to 1.9.9 and names SecondsToMillis
		// as its class and the config extension as its config id.
		String pluginXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.2\"?>\n<plugin>\n"
				+ "<extension point=\"" + PluginDispatcher.PLUGINCONFIG_EXT + "\" id=\"" + PLUGIN + "\" name=\"Probe\">"
				+ "<configuration><property key=\"timeout\" label=\"Timeout (ms)\" type=\"long\" default=\"5000\"/></configuration>"
				+ "</extension>\n<extension point=\"" + PluginDispatcher.MIGRATOR_EXT + "\" id=\"" + PLUGIN + ".migrator\" name=\"Probe migrator\">"
				+ "<migration minSourceVersion=\"1.0.0\" maxSourceVersion=\"1.9.9\" classname=\"" + SecondsToMillis.class.getName()
				+ "\" configid=\"" + PLUGIN + "\"/></extension>\n</plugin>\n";
		try (Equinox equinox = new Equinox()) {
			// The bundle is a singleton of version 2.0.0 that imports the pdk package and holds
			// the migrator class, so the framework can load that class from it.
			call(equinox.install("probe-plugin.jar", Map.of("Bundle-SymbolicName", PLUGIN + ";singleton:=true", "Bundle-Version", "2.0.0",
					"Import-Package", "com.dynatrace.diagnostics.pdk"), Map.of("plugin.xml", pluginXml), SecondsToMillis.class), "start");

			Object migrator = create(equinox.sdkClass(PluginMigrator.class.getName()));
			Object dispatcher = create(equinox.sdkClass(PluginDispatcher.class.getName()), migrator);
			// Reads the extensions known to the running Discovery, including the probe bundle's
			// config and migration entries.
			call(dispatcher, "initAllExtensionListeners", call(equinox.sdkClass("com.dynatrace.diagnostics.discovery.Discovery"), "instance"));

			Object version1 = create(equinox.type("org.osgi.framework.Version"), "1.0.0");
			Object instance = create(equinox.sdkClass("com.dynatrace.diagnostics.global.PluginInstanceConfig"));
			call(instance, "setKey", PLUGIN);
			call(instance, "setSourceBundleName", PLUGIN);
			// Version 1.0.0 lies inside the migrator's source range, and the timeout of 5 seconds
			// is stored as a string property.
			call(instance, "setBundleVersion", version1);
			((Collection<Object>) call(instance, "getPluginPropertyConfigs")).add(create(
					equinox.sdkClass("com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig"), "timeout", "long", "5"));

			// true reports that a migration took place; the timeout goes from 5 to 5 * 1000 =
			// 5000, and the config is raised to the plug-in's version 2.0.0.
			assertEquals(true, call(migrator, "migrate", instance));
			assertEquals("5000", call(call(instance, "getPluginPropertyConfig", "timeout"), "getValue"));
			assertEquals("2.0.0", call(instance, "getBundleVersion").toString());
		}
	}

	/** The plug-in's migrator: version 1 took the timeout in seconds. */
	public static final class SecondsToMillis implements Migrator {

		@Override
		public void migrate(PropertyContainer oldProperties, int oldMajorVersion, int oldMinorVersion, int oldMicroVersion, String oldQualifier) {
			Property timeout = oldProperties.getProperty("timeout");
			// Multiplies in long arithmetic; a value that isn't a number makes parseLong throw
			// NumberFormatException.
			timeout.setValue(String.valueOf(Long.parseLong(timeout.getValue()) * 1000));
		}
	}
}
