package com.dynatrace.diagnostics.bootstrap;

import java.io.File;

/**
 * An update installed in a folder of this installation.
 */
public interface LocalUpdateInfo extends UpdateInfo {

	/**
	 * Where the update's files lie in this installation.
	 */
	File getDirectory();
}
