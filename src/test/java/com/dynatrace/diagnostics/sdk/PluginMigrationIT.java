package com.dynatrace.diagnostics.sdk;

import static com.dynatrace.diagnostics.sdk.Equinox.call;
import static com.dynatrace.diagnostics.sdk.Equinox.create;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.pdk.Migrator;
import com.dynatrace.diagnostics.pdk.Property;
import com.dynatrace.diagnostics.pdk.PropertyContainer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;

/**
 * Installs a plug-in bundle of version 2.0.0 whose migrator turns the seconds of its 1.x configs into milliseconds, and
 * migrates a 1.0.0 config with the plug-in registry that the SDK bundle builds from the running extension registry.
 */
class PluginMigrationIT {

	private static final String PLUGIN = "com.example.probe";

	@Test
	void thePluginsMigratorMigratesAnOlderInstanceConfig() throws Exception {
		Path jar = Paths.get("target", "probe-plugin.jar").toAbsolutePath();
		writePlugin(jar);
		try (Equinox equinox = new Equinox()) {
			call(call(equinox.context, "installBundle", jar.toUri().toString()), "start");

			Object migrator = create(equinox.sdkClass(PluginMigrator.class.getName()));
			Object dispatcher = create(equinox.sdkClass(PluginDispatcher.class.getName()), migrator);
			call(dispatcher, "initAllExtensionListeners", call(equinox.sdkClass("com.dynatrace.diagnostics.discovery.Discovery"), "instance"));

			Object version1 = create(equinox.type("org.osgi.framework.Version"), "1.0.0");
			Object instance = create(equinox.sdkClass("com.dynatrace.diagnostics.global.PluginInstanceConfig"));
			call(instance, "setKey", PLUGIN);
			call(instance, "setSourceBundleName", PLUGIN);
			call(instance, "setBundleVersion", version1);
			((Collection<Object>) call(instance, "getPluginPropertyConfigs")).add(create(
					equinox.sdkClass("com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig"), "timeout", "long", "5"));

			assertEquals(true, call(migrator, "migrate", instance));
			assertEquals("5000", call(call(instance, "getPluginPropertyConfig", "timeout"), "getValue"));
			assertEquals("2.0.0", call(instance, "getBundleVersion").toString());
		}
	}

	/** Writes the plug-in: its manifest, its plugin.xml and its migrator. */
	private static void writePlugin(Path jar) throws Exception {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		attributes.putValue("Bundle-SymbolicName", PLUGIN + ";singleton:=true");
		attributes.putValue("Bundle-Version", "2.0.0");
		attributes.putValue("Import-Package", "com.dynatrace.diagnostics.pdk");
		String migratorClass = SecondsToMillis.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			out.putNextEntry(new JarEntry("plugin.xml"));
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.2\"?>\n<plugin>\n"
					+ "<extension point=\"" + PluginDispatcher.PLUGINCONFIG_EXT + "\" id=\"" + PLUGIN + "\" name=\"Probe\">"
					+ "<configuration><property key=\"timeout\" label=\"Timeout (ms)\" type=\"long\" default=\"5000\"/></configuration>"
					+ "</extension>\n<extension point=\"" + PluginDispatcher.MIGRATOR_EXT + "\" id=\"" + PLUGIN + ".migrator\" name=\"Probe migrator\">"
					+ "<migration minSourceVersion=\"1.0.0\" maxSourceVersion=\"1.9.9\" classname=\"" + SecondsToMillis.class.getName()
					+ "\" configid=\"" + PLUGIN + "\"/></extension>\n</plugin>\n").getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new JarEntry(migratorClass));
			out.write(PluginMigrationIT.class.getClassLoader().getResourceAsStream(migratorClass).readAllBytes());
		}
	}

	/** The plug-in's migrator: version 1 took the timeout in seconds. */
	public static final class SecondsToMillis implements Migrator {

		@Override
		public void migrate(PropertyContainer oldProperties, int oldMajorVersion, int oldMinorVersion, int oldMicroVersion, String oldQualifier) {
			Property timeout = oldProperties.getProperty("timeout");
			timeout.setValue(String.valueOf(Long.parseLong(timeout.getValue()) * 1000));
		}
	}
}
