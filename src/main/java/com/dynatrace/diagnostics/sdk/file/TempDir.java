package com.dynatrace.diagnostics.sdk.file;

import com.dynatrace.diagnostics.util.modern.TemporaryFileManager;

import java.io.File;
import java.io.IOException;

/**
 * Is a directory that can be used to place several files in it.
 * Will automatically be deleted when it gets released.
 */
public final class TempDir extends AbstractTempFile {

	TempDir(TemporaryFileManager manager) throws IOException {
		super(manager, manager.startUsingTmpDirectory());
	}

	/**
	 * Creates an empty new file which can be written to.
	 *
	 * The file will be deleted when it gets released.
	 *
	 * @return a new empty file
	 * @throws java.io.IOException if temp folder cannot create file
	 * @param prefix file prefix which must be at least 3 chars long
	 */
	public File newFile(String prefix) throws IOException {
		// Checks that the directory exists so the error names the missing folder instead of
		// failing inside createTempFile.
		if (!getTempFile().exists()) {
			throw new IOException(String.format("The temporary folder '%s' does not exist - maybe it was deleted before", getTempFile().getAbsolutePath()));
		}
		// createTempFile requires a prefix of at least 3 characters.
		return File.createTempFile(prefix, ".tmp", this.getTempFile());
	}

	@Override
	void release() {
		// Releases only while the directory still exists, so repeated deletes do nothing once it
		// is gone.
		if (getTempFile().isDirectory()) {
			getManager().endUsingTmpDirectory(getTempFile());
		}
	}
}
