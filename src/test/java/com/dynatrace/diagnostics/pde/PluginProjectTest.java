/*
 * Builds plugin projects in temporary directories from a plugin.xml and a bundle manifest and
 * checks PluginProject end to end. Loading reads the config extension and the required bundles;
 * generatePluginTypeConfig turns the extension into a PluginTypeConfig; saving and reloading keeps
 * the properties; a project with sources compiles and packs its classes, descriptor and manifest
 * into a jar. Each test writes the two descriptor files first, then constructs the project and
 * calls load before anything else.
 */
package com.dynatrace.diagnostics.pde;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginProjectTest {

	/**
	 * One config extension with two properties: a string "host" defaulting to localhost and a list
	 * "mode" with the items fast and slow, in that order.
	 */
	private static final String PLUGIN_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plugin>\n"
			+ " <extension point=\"com.dynatrace.diagnostics.pdk.pluginconfig\" id=\"com.example.config\" name=\"Example\">\n"
			+ "  <information><category value=\"Tests\"/><description value=\"An example\"/></information>\n"
			+ "  <configuration>\n"
			+ "   <property key=\"host\" label=\"Host\" type=\"string\" default=\"localhost\" description=\"the host\"/>\n"
			+ "   <property key=\"mode\" label=\"Mode\" type=\"list\" default=\"fast\"><list><item value=\"fast\"/><item value=\"slow\"/></list></property>\n"
			+ "  </configuration>\n"
			+ " </extension>\n</plugin>\n";

	/**
	 * The manifest requires one bundle; its symbolic name carries a singleton directive after the
	 * semicolon.
	 */
	private static final String MANIFEST = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-Name: Example\n"
			+ "Bundle-SymbolicName: com.example;singleton:=true\nBundle-Version: 1.2.3\nRequire-Bundle: com.dynatrace.diagnostics.sdk\n";

	@Test
	void configOnlyProjectLoadsItsPropertiesAndKeepsItsRequiredBundles(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("plugin.xml"), PLUGIN_XML.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(dir.resolve("META-INF"));
		Files.write(dir.resolve("META-INF/MANIFEST.MF"), MANIFEST.getBytes(StandardCharsets.UTF_8));

		// The constructor only takes the directory; load reads plugin.xml and the manifest from
		// it.
		PluginProject project = new PluginProject(dir.toFile());
		project.load();

		assertEquals(PluginProject.Status.LOADED, project.getStatus());
		// The descriptor has no metric group extension, so this is not a metric group project.
		assertFalse(project.isMetricGroupProject());
		assertEquals(1, project.getPluginManifest().getRequiredBundles().size());
		// The config key is the extension id and the category comes from the information element's
		// category value.
		PluginTypeConfig config = project.generatePluginTypeConfig(null);
		assertEquals("com.example.config", config.getKey());
		assertEquals("Tests", config.getCategory());
		assertEquals(2, config.getPluginPropertyConfigs().size());
		PluginPropertyTypeConfig host = config.getPluginPropertyConfig("host");
		assertEquals("localhost", host.getDefaultValue().toString());
	}

	@Test
	void savedPropertiesAreReadBackFromTheWrittenPluginXml(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("plugin.xml"), PLUGIN_XML.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(dir.resolve("META-INF"));
		Files.write(dir.resolve("META-INF/MANIFEST.MF"), MANIFEST.getBytes(StandardCharsets.UTF_8));
		PluginProject project = new PluginProject(dir.toFile());
		project.load();
		PluginTypeConfig config = project.generatePluginTypeConfig(null);

		// Writes the generated properties back into the project before save; a fresh project
		// loaded from the same directory then sees the same property count.
		project.updatePluginProperties(config);
		project.save();
		PluginProject reloaded = new PluginProject(dir.toFile());
		reloaded.load();

		File pluginXml = dir.resolve("plugin.xml").toFile();
		assertTrue(pluginXml.isFile());
		assertEquals(config.getPluginPropertyConfigs().size(), reloaded.generatePluginTypeConfig(null).getPluginPropertyConfigs().size());
		// The item at index 1 of the restored list type is "slow", so the item order survives the
		// write.
		assertEquals("slow", ((com.dynatrace.diagnostics.sdk.types.ListType) reloaded.generatePluginTypeConfig(null)
				.getPluginPropertyConfig("mode").getValueType()).getItems().get(1));
	}

	@Test
	void projectWithSourcesCompilesAndJarsItsClassesAndDescriptors(@TempDir Path dir) throws Exception {
		// Adds a task extension whose plugin element refers to the config id and names a class
		// that the source directory supplies.
		String xml = PLUGIN_XML.replace("</plugin>", " <extension point=\"com.dynatrace.diagnostics.pdk.task\" id=\"com.example.task\" name=\"Example task\">\n"
				+ "  <plugin configid=\"com.example.config\" class=\"com.example.ExampleTask\"/>\n </extension>\n</plugin>");
		Files.write(dir.resolve("plugin.xml"), xml.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(dir.resolve("META-INF"));
		Files.write(dir.resolve("META-INF/MANIFEST.MF"), MANIFEST.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(dir.resolve("src/com/example"));
		Files.write(dir.resolve("src/com/example/ExampleTask.java"),
				"package com.example;\npublic class ExampleTask {\n}\n".getBytes(StandardCharsets.UTF_8));
		PluginProject project = new PluginProject(dir.toFile());
		project.load();

		// compile returns true here; its output goes to a throwaway writer.
		assertTrue(project.compile(new java.io.StringWriter(), null, null));
		File jar = dir.resolve("example.jar").toFile();
		project.jar(jar);

		// The jar holds the compiled class, the descriptor and the manifest; the symbolic name is
		// split at the semicolon to drop the singleton directive.
		try (java.util.jar.JarFile jarFile = new java.util.jar.JarFile(jar)) {
			assertTrue(jarFile.getEntry("com/example/ExampleTask.class") != null);
			assertTrue(jarFile.getEntry("plugin.xml") != null);
			assertEquals("com.example", jarFile.getManifest().getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0]);
		}
		// After compile and jar the project reports COMPILED.
		assertEquals(PluginProject.Status.COMPILED, project.getStatus());
	}
}
