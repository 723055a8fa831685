/*
 * Installation change command that removes one update by deleting its folder, which the
 * FixpackCenter resolves from the update type and version. It reports a failed result if the
 * folder survives and needs no restart.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Removes an update from the installation by deleting its folder.
 */
class DeleteUpdateCommand extends AbstractInstallationChangeCommand {

	DeleteUpdateCommand(String updateVersion, UpdateType updateType) {
		super(updateVersion, InstallationChangeCommand.ChangeType.DELETE, updateType);
	}

	@Override
	public UpdateResult executeCommand(String instancePath, FixpackCenter fixpackCenter) {
		File updateFolder = fixpackCenter.getUpdateFolder(getUpdateType(), getUpdateVersion());
		// deleteQuietly swallows errors, so success is judged by whether the folder still exists
		// afterwards; a folder that never existed counts as deleted.
		FileUtils.deleteQuietly(updateFolder);
		if (updateFolder.exists()) {
			return GenericUpdateResult.createUpdateFailedResult(instancePath, "Could not delete {0} {1}", getUpdateType().toLowerCase(), //$NON-NLS-1$
					getUpdateVersion());
		}
		return createResult(instancePath);
	}

	@Override
	boolean isRestartRequired() {
		return false;
	}

	@Override
	public String toString() {
		return "DeleteUpdateCommand [" + getUpdateType() + " " + getUpdateVersion() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
