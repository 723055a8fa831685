/*
 * Checks that DeltaFileAdopter rebuilds a target jar from a base jar and a delta zip whose entries
 * carry an action in a DeltaMetaInfoField. The first apply uses a wrong expected MD5, fails, and
 * leaves no target file. Its message reveals the real MD5, which a second delta then carries, so
 * the rebuild succeeds. The rebuilt jar must keep unchanged entries, replace changed ones, add new
 * ones, drop removed ones and leave out the delta's property file.
 */
package com.dynatrace.diagnostics.sdk.file.delta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.bootstrap.FixpackResourceType;
import com.dynatrace.diagnostics.sdk.file.delta.DeltaFile.DeltaFileDesc;
import com.dynatrace.diagnostics.sdk.file.delta.DeltaMetaInfoField.DtDeltaEntryType;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeltaFileAdopterTest {

	/**
	 * JUnit creates a fresh temporary directory for each test, and the helpers write into it.
	 */
	@TempDir
	Path dir;

	@Test
	void rebuildsTargetFromBaseAndDelta() throws IOException {
		// The base jar has three entries: one to keep, one to change and one to drop.
		File base = dir.resolve("agentres-1.jar").toFile();
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(base)) {
			write(out, "keep.txt", "kept", null);
			write(out, "change.txt", "old", null);
			write(out, "drop.txt", "dropped", null);
		}
		File targetDir = dir.resolve("out").toFile();
		targetDir.mkdirs();

		// The expected MD5 "0" cannot match the rebuilt file, so applyDelta throws. The check
		// after it shows no target jar is left behind.
		IOException mismatch = assertThrows(IOException.class,
			() -> DeltaFileAdopter.applyDelta(base, writeDelta("0"), targetDir));
		assertFalse(new File(targetDir, "agentres-2.jar").exists());
		// Captures the word characters after "gave MD5 " in the failure message, which are the
		// real checksum of the rebuilt content.
		Matcher md5 = Pattern.compile("gave MD5 (\\w+) ").matcher(mismatch.getMessage());
		assertTrue(md5.find());

		// Reusing the real checksum from the failed attempt makes the same rebuild pass the check.
		File target = DeltaFileAdopter.applyDelta(base, writeDelta(md5.group(1)), targetDir);
		assertEquals(new File(targetDir, "agentres-2.jar"), target);
		try (ZipFile zip = new ZipFile(target)) {
			assertEquals("kept", read(zip, "keep.txt"));
			assertEquals("new", read(zip, "change.txt"));
			assertEquals("added", read(zip, "add.txt"));
			assertNull(zip.getEntry("drop.txt"));
			assertNull(zip.getEntry(DeltaFile.DELTA_PROPERTY_FILE));
		}
	}

	/**
	 * Writes the delta zip. Its first entry is the property file from the DeltaFile description,
	 * tagged as meta info. The entries after it are tagged as changed, removed and added. Each
	 * call overwrites the same delta file.
	 */
	private File writeDelta(String md5) throws IOException {
		File delta = dir.resolve("agentres-2" + DeltaFile.DELTA_FILE_EXTENSION).toFile();
		DeltaFile description = new DeltaFile(new DeltaFileDesc("agentres", FixpackResourceType.AGENTRES,
			Version.parseVersion("6.5.0.1000"), Version.parseVersion("6.5.1.1100"), "agentres-2.jar", md5), delta);
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(delta)) {
			// ISO-8859-1 maps each byte to exactly one char, and write encodes back with the same
			// charset, so the property bytes stay unchanged.
			write(out, DeltaFile.DELTA_PROPERTY_FILE, new String(description.getProperties(), StandardCharsets.ISO_8859_1),
				DtDeltaEntryType.DELTA_META_INFO);
			write(out, "change.txt", "new", DtDeltaEntryType.APPLY_DELTA);
			write(out, "drop.txt", "", DtDeltaEntryType.REMOVE);
			write(out, "add.txt", "added", DtDeltaEntryType.ADD);
		}
		return delta;
	}

	private static void write(ZipArchiveOutputStream out, String name, String content, DtDeltaEntryType action) throws IOException {
		ZipArchiveEntry entry = new ZipArchiveEntry(name);
		// A fixed entry time keeps the archive content independent of when the test runs. This
		// matters because the MD5 from the first attempt must hold for the second.
		entry.setTime(0L);
		// Only delta entries get the action extra field. Base entries are written with a null
		// action.
		if (action != null) {
			DeltaMetaInfoField field = new DeltaMetaInfoField();
			field.setDeltaEntryType(action);
			entry.addExtraField(field);
		}
		out.putArchiveEntry(entry);
		out.write(content.getBytes(StandardCharsets.ISO_8859_1));
		out.closeArchiveEntry();
	}

	private static String read(ZipFile zip, String name) throws IOException {
		return IOUtils.toString(zip.getInputStream(zip.getEntry(name)), StandardCharsets.ISO_8859_1);
	}
}
