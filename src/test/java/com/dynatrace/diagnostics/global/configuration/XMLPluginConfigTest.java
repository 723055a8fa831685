/*
 * Writes a plugin config with a host and a password property into a JDOM "plugins" element and
 * reads it back. The written password must differ from the plain text while the value read back
 * equals it. A duplicated property element added between write and read is dropped, so the plugin
 * still has two properties.
 */
package com.dynatrace.diagnostics.global.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;

class XMLPluginConfigTest {

	/**
	 * Builds a property from key, type and value, with null as the second constructor argument.
	 */
	private static PluginPropertyTypeConfig property(String key, String type, String value) {
		PluginPropertyTypeConfig property = new PluginPropertyTypeConfig(key, null);
		property.setType(type);
		property.setValue(value);
		return property;
	}

	@Test
	void pluginsAndTheirPropertiesSurviveWriteAndRead() {
		PluginTypeConfig mail = new PluginTypeConfig();
		mail.setKey("com.example.mail");
		mail.setName("Mail");
		mail.setActive(false);
		mail.addPluginPropertyConfig(property("host", "string", "smtp.local"));
		// The "password" type is the case whose written value must not be the plain text.
		mail.addPluginPropertyConfig(property("password", "password", "s3cret"));

		Element plugins = new Element("plugins");
		new XMLPluginConfig().write(plugins, Arrays.asList(mail));
		Element written = (Element) plugins.getChildren("plugin").get(0);
		// Index 1 relies on properties being written in the order they were added, host first.
		Element passwordElement = (Element) written.getChildren("property").get(1);
		assertNotEquals("s3cret", passwordElement.getAttributeValue("value"));

		// a second property with the same key is dropped when reading
		written.addContent((Element) ((Element) written.getChildren("property").get(0)).clone());

		// A new XMLPluginConfig does the reading, so nothing carries over from the instance that
		// wrote.
		List<PluginTypeConfig> read = new XMLPluginConfig().read(plugins);
		assertEquals(1, read.size());
		PluginTypeConfig restored = read.get(0);
		assertEquals("com.example.mail", restored.getKey());
		assertEquals("Mail", restored.getName());
		assertFalse(restored.isActive());
		assertEquals(2, restored.getPluginPropertyConfigs().size());
		assertEquals("smtp.local", restored.getPluginPropertyConfig("host").getValue().toString());
		assertEquals("s3cret", restored.getPluginPropertyConfig("password").getValue().toString());
	}
}
