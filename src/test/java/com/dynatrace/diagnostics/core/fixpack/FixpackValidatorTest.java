/*
 * Validates parsed fixpack installer content against the installed product version and the fixpack
 * in use. A helper parses a minimal installer XML through the SAX content handler. The test checks
 * structure first, then the version, and then the fixpack against a directory-backed center whose
 * active fixpack it later changes.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FixpackValidatorTest {

	@TempDir
	File dir;

	private static FixpackInstallerParserResult parse(String version) throws Exception {
		String xml = "<installercontent><metainfo name=\"Fixpack\" installer_type=\"patch\" base_version=\"6.5.0.0\" version=\"" + version + "\"/>"
				+ "<resource resource=\"com.dynatrace.diagnostics.core_" + version + ".jar\" resource_type=\"coreBundle\">"
				+ "<instance instance=\"collector\"/></resource></installercontent>";
		FixpackInstallerContentHandler handler = new FixpackInstallerContentHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler.getResult();
	}

	@Test
	void installerContentIsCheckedAgainstTheInstalledVersionAndTheFixpackInUse() throws Exception {
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir, new Version(6, 5, 0, 1000));
		// The center is registered as the shared instance, in addition to being passed explicitly
		// to validateFixPack.
		BaseFixpackCenter.setInstance(center);

		FixpackInstallerParserResult newer = parse("6.5.1.2000");
		FixpackValidator.validateInstallerParseResult(newer);
		assertEquals("collector", newer.getResources().get(0).getInstances()[0].name());
		FixpackValidator.validateFixPackVersion(newer);
		FixpackValidator.validateFixPack(newer, center);

		// A fixpack whose version equals the installed 6.5.0.1000 fails the version check.
		assertThrows(FixpackInstallerContentValidatorException.class, () -> FixpackValidator.validateFixPackVersion(parse("6.5.0.1000")));

		// Once 6.5.1.2000 exists and is active, validating the same fixpack again is rejected.
		center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 1, "2000"));
		center.changeFixpackState("6.5.1.2000", true, Version.current.toString());
		assertThrows(FixpackInstallerContentValidatorException.class, () -> FixpackValidator.validateFixPack(newer, center));
	}
}
