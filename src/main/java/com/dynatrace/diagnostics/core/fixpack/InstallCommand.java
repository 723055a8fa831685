package com.dynatrace.diagnostics.core.fixpack;

import java.util.Collection;

/**
 * A command that writes files; the element type ties the command to one kind of file metadata
 * provider.
 */
public interface InstallCommand<T extends UpdateFileProvider> extends InstallationChangeCommand {
	Collection<T> getInstallationFiles();

	/**
	 * Determines the amount of disk space that is required for the install command to be executed successfully
	 * 
	 * @return The disk space required to install all the files
	 */
	long getRequiredDiskSpace();
}
