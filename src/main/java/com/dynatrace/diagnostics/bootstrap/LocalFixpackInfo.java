package com.dynatrace.diagnostics.bootstrap;

import org.osgi.framework.Version;

import java.io.File;

/**
 * A fixpack installed in a folder of this installation.
 */
public class LocalFixpackInfo extends RemoteFixpackInfo implements LocalUpdateInfo {

	/**
	 * The id still comes from the version alone, not from this folder.
	 */
	private final File directory;

	public LocalFixpackInfo(Version version, boolean active, File directory) {
		super(version, active);
		this.directory = directory;
	}

	@Override
	public File getDirectory() {
		return directory;
	}
}
