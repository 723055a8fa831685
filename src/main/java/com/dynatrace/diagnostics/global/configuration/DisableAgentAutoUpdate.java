package com.dynatrace.diagnostics.global.configuration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Class that handles the marker file indicating whether agent auto update may be disabled or not.
 */
public class DisableAgentAutoUpdate {
	
	static final String MARKER_FILE_NAME = ".migrationAgentsNoAutoUpgrade"; //$NON-NLS-1$
	private final Path markerPath;

	/**
	 * @param copyDir the folder containing the marker file
	 */
	public DisableAgentAutoUpdate(File copyDir) {
		// Checked only when assertions are enabled; otherwise a missing folder is accepted and the
		// marker simply reads as absent.
		assert copyDir.isDirectory() : String.format("The folder '%s' does not exist", copyDir.getAbsolutePath()); //$NON-NLS-1$
		this.markerPath = copyDir.toPath().resolve(MARKER_FILE_NAME);
	}

	/**
	 * @return true if the marker file exists and agent auto-update should be disabled, false otherwise
	 */
	public boolean shouldDisableAgentUpdate() {
		// Only the file's presence counts; its contents are never read.
		return Files.exists(markerPath);
	}

	/**
	 * Deletes the marker file if it exists.
	 * 
	 * @throws IOException if the file could not be deleted
	 */
	public void deleteMarkerFile() throws IOException {
		// A missing file is not an error, so calling this twice is harmless.
		Files.deleteIfExists(markerPath);
	}

	/**
	 * @return the absolute path to the marker file, for logging purposes
	 */
	public String getMarkerFileLocation() {
		return markerPath.toAbsolutePath().toString();
	}
}
