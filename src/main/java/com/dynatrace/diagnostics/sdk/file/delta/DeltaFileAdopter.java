package com.dynatrace.diagnostics.sdk.file.delta;

import com.dynatrace.diagnostics.sdk.file.delta.DeltaMetaInfoField.DtDeltaEntryType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Rebuilds a target archive from its base archive and a delta archive. Each entry of the delta
 * carries a {@link DeltaMetaInfoField}: APPLY_DELTA replaces the base entry of the same name by the
 * entry of the delta, ADD appends it and REMOVE drops the base entry; DELTA_META_INFO entries
 * (the description) are skipped. All other base entries are kept. Entries are copied unchanged
 * (still compressed), and the target file must have the MD5 the delta names.
 */
public final class DeltaFileAdopter extends DeltaMetaInfoFieldAware {

	private DeltaFileAdopter() {
	}

	/**
	 * @return the target file, in the target directory under the name the delta names
	 * @throws IOException if an archive cannot be read or written, or the result is not the
	 *             expected file (it is deleted then)
	 */
	public static File applyDelta(File baseFile, File deltaFile, File targetDir) throws IOException {
		DeltaFile delta = DeltaFile.parseDeltaFile(deltaFile);
		File target = new File(targetDir, delta.getTargetFileName());
		try (ZipFile base = new ZipFile(baseFile); ZipFile patch = new ZipFile(deltaFile);
				ZipArchiveOutputStream out = new ZipArchiveOutputStream(target)) {
			// Delta entries indexed by name. Entries without the meta field and DELTA_META_INFO
			// entries change nothing.
			Map<String, ZipArchiveEntry> changes = new HashMap<String, ZipArchiveEntry>();
			for (ZipArchiveEntry entry : Collections.list(patch.getEntries())) {
				DtDeltaEntryType action = actionOf(entry);
				if (action != null && action != DtDeltaEntryType.DELTA_META_INFO) {
					changes.put(entry.getName(), entry);
				}
			}
			// Keeps the order of the base entries. APPLY_DELTA swaps an entry in place. Any other
			// action, REMOVE or ADD of an existing name, drops the base entry here.
			for (ZipArchiveEntry entry : Collections.list(base.getEntries())) {
				ZipArchiveEntry change = changes.get(entry.getName());
				if (change == null) {
					copy(base, entry, out);
				} else if (actionOf(change) == DtDeltaEntryType.APPLY_DELTA) {
					copy(patch, change, out);
				}
			}
			// ADD entries go after all base entries, in delta order.
			for (ZipArchiveEntry change : Collections.list(patch.getEntries())) {
				if (actionOf(change) == DtDeltaEntryType.ADD) {
					copy(patch, change, out);
				}
			}
		}
		// Hashes only after the try block has closed out, so the zip central directory is already
		// written.
		String md5;
		try (InputStream in = new FileInputStream(target)) {
			md5 = DigestUtils.md5Hex(in);
		}
		// Case is ignored because md5Hex gives lowercase and the delta may not.
		if (!md5.equalsIgnoreCase(delta.getMd5OfTargetFile())) {
			// Deleted so that no file with the wrong content stays under the target name.
			target.delete();
			throw new IOException(String.format("Applying delta '%s' to '%s' gave MD5 %s instead of %s", deltaFile, baseFile, md5,
				delta.getMd5OfTargetFile()));
		}
		return target;
	}

	private static DtDeltaEntryType actionOf(ZipArchiveEntry entry) {
		// A field with this ID must have been parsed as DeltaMetaInfoField, or the cast fails.
		DeltaMetaInfoField field = (DeltaMetaInfoField) entry.getExtraField(DeltaMetaInfoField.DT_DELTA_META_FIELD_ID);
		return field == null ? null : field.getAction();
	}

	private static void copy(ZipFile from, ZipArchiveEntry entry, ZipArchiveOutputStream out) throws IOException {
		// A copy, so removing the field leaves the source entry unchanged.
		ZipArchiveEntry copy = new ZipArchiveEntry(entry);
		// The target must carry none of the delta's metadata.
		if (copy.getExtraField(DeltaMetaInfoField.DT_DELTA_META_FIELD_ID) != null) {
			copy.removeExtraField(DeltaMetaInfoField.DT_DELTA_META_FIELD_ID);
		}
		// Raw data is copied still compressed, so the stored bytes and CRC stay exactly as in the
		// source.
		try (InputStream raw = from.getRawInputStream(entry)) {
			out.addRawArchiveEntry(copy, raw);
		}
	}
}
