/*
 * Base for temporary resource handles, pairing a File with the TemporaryFileManager that created
 * it. close delegates to delete, which runs the subclass's release while holding the object's
 * lock, so try-with-resources and explicit delete both end in release.
 */
package com.dynatrace.diagnostics.sdk.file;

import com.dynatrace.diagnostics.util.modern.TemporaryFileManager;

import java.io.File;
import java.io.IOException;

abstract class AbstractTempFile implements TempFile {

	private final File tempFile;
	private final TemporaryFileManager manager;

	AbstractTempFile(TemporaryFileManager manager, File tempFile) {
		this.manager = manager;
		this.tempFile = tempFile;
	}

	@Override
	public File getTempFile() {
		return tempFile;
	}

	TemporaryFileManager getManager() {
		return manager;
	}

	@Override
	public final void close() throws IOException {
		delete();
	}

	@Override
	public final synchronized void delete() {
		release();
	}

	abstract void release();

}
