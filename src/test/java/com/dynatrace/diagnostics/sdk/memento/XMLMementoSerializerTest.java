/*
 * Checks XMLMementoSerializer round trips and version handling. A saved config with a child
 * description must come back from an XML file equal and unescaped. A file without a version must
 * take the caller's default, and a file written with a version newer than the current one must be
 * rejected.
 */
package com.dynatrace.diagnostics.sdk.memento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dynatrace.diagnostics.sdk.sotw.SotwCategoryConfig;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLMementoSerializerTest {

	@TempDir
	Path dir;

	@Test
	void configSurvivesXmlFileRoundTrip() throws Exception {
		File file = dir.resolve("config.xml").toFile();
		// The description holds "&" and "<" to check that markup characters are escaped on write
		// and restored on read.
		MementoInterface saved = MementoBuilder.saveState(new SotwCategoryConfig("Retail", 3000));
		saved.createChild("note").setDescription("first & <second>");
		new XMLMementoSerializer().serialize(file, "dynatrace", new Date(), saved);

		// The version argument is only a default for files without one. This file was written with
		// the current version, so that is what comes back.
		MementoInterface[] read = new XMLMementoSerializer().deserialize(file, "dynatrace", Version.version_3_0_0_release);
		assertEquals(1, read.length);
		assertEquals(Version.current, read[0].getVersion());
		assertEquals("first & <second>", read[0].getChild("note").getDescription());
		SotwCategoryConfig restored = new SotwCategoryConfig();
		StatefulObjectBuilder.restoreState(read[0], restored);
		// Equality after restoring shows every saved field of the config survived the file round
		// trip.
		assertEquals(new SotwCategoryConfig("Retail", 3000), restored);
	}

	@Test
	void versionComesFromFileOrDefaultAndNewerFilesAreRejected() throws Exception {
		// The inline XML has no version information, so the deserialized memento takes the default
		// passed in.
		String xml = "<dynatrace><property key=\"k\" type=\"string\"><item/></property></dynatrace>";
		MementoInterface memento = new XMLMementoSerializer().deserialize(
			new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "dynatrace", Version.version_6_0_0_release)[0];
		assertEquals(Version.version_6_0_0_release, memento.getVersion());
		assertEquals("k", memento.getString("key", null));
		assertEquals(1, memento.getChildren("item").length);

		File newer = dir.resolve("newer.xml").toFile();
		new XMLMementoSerializer().serialize(newer, "dynatrace", null, new Version(99, 0, 0, 0), new GenericMemento("x"));
		assertThrows(MementoVersionMismatchException.class,
			() -> new XMLMementoSerializer().deserialize(newer, "dynatrace", Version.version_3_0_0_release));
	}
}
