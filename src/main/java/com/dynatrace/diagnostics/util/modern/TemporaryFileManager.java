package com.dynatrace.diagnostics.util.modern;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Hands out temporary files and directories in one directory, and deletes each when its user is done
 * with it.
 */
public class TemporaryFileManager {

	private final File directory;

	public TemporaryFileManager(File directory) {
		this.directory = directory;
	}

	public File startUsingTmpFile() throws IOException {
		return startUsingTmpFile("tmp", ".tmp");
	}

	/** A new empty file whose name starts with the prefix (made fit for a file name). */
	public File startUsingTmpFile(String prefix, String suffix) throws IOException {
		// Created on every call, since the directory may have been removed meanwhile. A file
		// standing in its place makes this throw IOException.
		FileUtils.forceMkdir(directory);
		// The appended "___" gives createTempFile the three-character prefix it requires, even
		// when the given prefix is empty.
		return File.createTempFile(FileTools.replaceInvalidFileNameCharacters(prefix) + "___", suffix, directory);
	}

	public File startUsingTmpDirectory() throws IOException {
		FileUtils.forceMkdir(directory);
		return Files.createTempDirectory(directory.toPath(), "tmp").toFile();
	}

	public void endUsingTmpFile(File file) {
		FileUtils.deleteQuietly(file);
	}

	public void endUsingTmpDirectory(File tmpDirectory) {
		FileUtils.deleteQuietly(tmpDirectory);
	}
}
