/*
 * Classifies archives with BundleValidator and reads their installation content and plugin
 * descriptions. A helper writes a jar with an OSGi manifest and, optionally, a plugin.xml. The
 * tests cover a resource pack, a plain bundle, a non-archive file and a plugin description. They
 * also check that metainfo in a later extension is not read as part of an earlier one.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BundleValidatorTest {

	/**
	 * A new directory for each test keeps the jars of different tests apart.
	 */
	@TempDir
	File dir;

	/**
	 * Writes name.jar with manifest version 2 headers, using the name as both bundle name and
	 * symbolic name, at version 6.5.1.2000. A null plugin.xml leaves the jar with no entries
	 * besides the manifest.
	 */
	private File jar(String name, String pluginXml) throws Exception {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		attributes.putValue("Bundle-Name", name);
		attributes.putValue("Bundle-SymbolicName", name);
		attributes.putValue("Bundle-Version", "6.5.1.2000");
		File file = new File(dir, name + ".jar");
		// The manifest is given to the stream's constructor, which writes it before any other
		// entry.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
			if (pluginXml != null) {
				out.putNextEntry(new JarEntry("plugin.xml"));
				out.write(pluginXml.getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	@Test
	void archivesAreClassifiedByManifestAndInstallerContent() throws Exception {
		BundleValidator validator = new BundleValidator();
		// Installer content with installer_type resourcepack and one dashboard resource for the
		// server instance.
		File resourcePack = jar("com.example.pack", "<plugin><extension point=\"com.dynatrace.diagnostics.InstallerContent\">"
				+ "<metainfo name=\"Pack\" installer_type=\"resourcepack\"/>"
				+ "<resource resource=\"dashboards/a.xml\" resource_type=\"dashboard\"><instance instance=\"server\"/></resource>"
				+ "</extension></plugin>");
		assertEquals(BundleValidator.BundleType.resourcePack, validator.validateBundle(resourcePack));
		InstallationContent content = validator.getInstallationContent(resourcePack);
		assertEquals("Pack", content.getName());
		// The resource path comes back with the platform separator, so the expected value is built
		// with File.separator.
		assertEquals("dashboards" + File.separator + "a.xml", content.getResources().iterator().next().getFile().getPath());

		// A valid manifest with no plugin.xml is classified as a plain bundle.
		assertEquals(BundleValidator.BundleType.plainBundle, validator.validateBundle(jar("com.example.plain", null)));
		File notAJar = new File(dir, "broken.jar");
		// Three bytes are not a zip archive, so the validator reports an invalid bundle.
		Files.write(notAJar.toPath(), new byte[] { 1, 2, 3 });
		assertEquals(BundleValidator.BundleType.invalidBundle, validator.validateBundle(notAJar));
	}

	@Test
	void systemPluginDescriptionWithItsDescriptionIsValid() throws Exception {
		// The description element supplies text, provider and author, along with metainfo, a
		// minimum product version of 6.5 and one bundle for the server instance.
		File plugin = jar("com.example.plugin", "<plugin><extension point=\"com.dynatrace.diagnostics.PluginDescription\" id=\"d\">"
				+ "<metainfo pluginname=\"Example\" plugintype=\"plugin\"/>"
				+ "<description descriptive_text=\"An example\" provider=\"Example Inc.\" author=\"Jane\"/>"
				+ "<min_required_product_version major=\"6\" minor=\"5\"/>"
				+ "<bundle bundle_name=\"com.example.plugin\"><instance instance=\"server\"/></bundle>"
				+ "</extension></plugin>");
		PluginDesc description = new BundleValidator().getSystemPluginDescription(plugin);
		assertEquals("Example", description.getPluginName());
		// With all these elements present, the parsed description counts as valid.
		assertEquals(true, description.isValid());
	}

	@Test
	void metainfoOfALaterExtensionIsNotReadAsPartOfAnEarlierOne() throws Exception {
		// Another extension with its own metainfo follows the first; its plugin name Other must
		// not replace the first one's.
		String other = "<extension point=\"com.example.other\" id=\"o\"><metainfo pluginname=\"Other\"/></extension>";
		BundleValidator validator = new BundleValidator();
		File plugin = jar("com.example.plugin", "<plugin><extension point=\"com.dynatrace.diagnostics.PluginDescription\" id=\"d\">"
				+ "<metainfo pluginname=\"Example\" plugintype=\"plugin\"/>"
				+ "<min_required_product_version major=\"6\" minor=\"5\"/>"
				+ "</extension>" + other + "</plugin>");
		// The name stays Example, so the second extension's metainfo does not overwrite the first.
		assertEquals("Example", validator.getSystemPluginDescription(plugin).getPluginName());
		// The same trailing extension after installer content must not change the classification
		// as a resource pack.
		File resourcePack = jar("com.example.pack", "<plugin><extension point=\"com.dynatrace.diagnostics.InstallerContent\">"
				+ "<metainfo name=\"Pack\" installer_type=\"resourcepack\"/>"
				+ "</extension>" + other + "</plugin>");
		assertEquals(BundleValidator.BundleType.resourcePack, validator.validateBundle(resourcePack));
	}
}
