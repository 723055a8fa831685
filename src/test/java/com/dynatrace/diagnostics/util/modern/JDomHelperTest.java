/*
 * Loads a small plugin document with JDomHelper and writes its root back, checking that the child
 * element comes out as <extension id="x" />.
 */
package com.dynatrace.diagnostics.util.modern;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

class JDomHelperTest {

	@Test
	void storesALoadedRootElement() throws Exception {
		Element root = JDomHelper.loadDocument(
				new ByteArrayInputStream("<plugin><extension id=\"x\"/></plugin>".getBytes(StandardCharsets.UTF_8)), "plugin",
				"1.0", null, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		JDomHelper.storePluginXMLDocument(out, root, "1.0");

		assertTrue(out.toString("UTF-8").contains("<extension id=\"x\" />"));
	}
}
