package com.dynatrace.diagnostics.sdk.file;

import com.dynatrace.diagnostics.global.FileDecorator;
import com.dynatrace.diagnostics.util.modern.TemporaryFileManager;

import java.io.IOException;

/**
 * Entry point for handling temporary resources.
 *
 * It encapsulates creation of temporary files or directories.
 * These resources will be deleted when releasing (see {@link TempFile} or {@link TempDir}).
 */
public final class TempFiles {

	/**
	 * A single manager, fetched when the class loads, is shared by all temp files and directories.
	 */
	private static TemporaryFileManager MANAGER = FileDecorator.getTemporaryFileManager();

	public static TempDir newTempDir() throws IOException {
		return new TempDir(MANAGER);
	}

	public static TempFile newTempFile() throws IOException {
		return new TempFileImpl(MANAGER);
	}

	private TempFiles() {};
}
