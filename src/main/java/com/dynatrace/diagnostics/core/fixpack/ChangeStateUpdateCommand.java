package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.logging.Logger;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Command object which changes the state of an update package.
 */
public class ChangeStateUpdateCommand extends AbstractInstallationChangeCommand implements ChangeStateCommand {

	private static final Logger LOGGER = Logger.getLogger(ChangeStateUpdateCommand.class.getName());

	private final boolean updateIgnored;
	private final boolean changeForced;

	/**
	 * ignoreUpdate true means the fixpack is deactivated; false means it is activated.
	 */
	ChangeStateUpdateCommand(String updateVersion, boolean ignoreUpdate, boolean changeForced, UpdateType updateType) {
		super(updateVersion, InstallationChangeCommand.ChangeType.CHANGE_STATE, updateType);
		updateIgnored = ignoreUpdate;
		this.changeForced = changeForced;
	}

	@Override
	public boolean shouldUpdateBeIgnored() {
		return updateIgnored;
	}

	@Override
	public UpdateResult executeCommand(String instancePath, FixpackCenter fixpackCenter) {
		boolean forceFixpackState = fixpackCenter.changeFixpackState(getUpdateVersion(), shouldActivateFixpack(),
				Version.current.toString());
		logChangeResult(forceFixpackState);

		// A changed state alone is not success: the outcome also depends on which fixpack is
		// actually in use afterwards.
		if (forceFixpackState) { // Account for active packages
			boolean usedFixpack = isUsedFixpack(fixpackCenter.getActiveUsedFixpack());
			// If the util ignored an update and this version is in use -> success
			// If the util activated an update and this version is not used -> success
			// Otherwise failure
			return GenericUpdateResult.createSuccessfulUpdateResult(instancePath,
					updateIgnored ? usedFixpack : !usedFixpack);
		}

		// fixpack state was not changed -> only error case is left
		return shouldActivateFixpack()
				? GenericUpdateResult.createUpdateFailedResult(instancePath,
						InstallationChangeCommandMessages.ChangeStateUpdateCommand_FAILED_TO_ACTIVATE_UPDATE,
						getUpdateType().toLowerCase(), getUpdateVersion())
				: GenericUpdateResult.createUpdateFailedResult(instancePath,
						InstallationChangeCommandMessages.ChangeStateUpdateCommand_FAILED_TO_DEACTIVATE_UPDATE,
						getUpdateType().toLowerCase(), getUpdateVersion());
	}

	/**
	 * With no active fixpack, this version counts as not in use.
	 */
	private boolean isUsedFixpack(LocalFixpackInfo localFixpackInfo) {
		if (localFixpackInfo == null) {
			return false;
		}

		return localFixpackInfo.getId().equals(getUpdateVersion());
	}

	private void logChangeResult(boolean success) {
		if (success) {
			LOGGER.info(String.format("Successfully %s fixpack '%s'", shouldActivateFixpack() ? "enabled" : "disabled",
					getUpdateVersion()));
		} else {
			LOGGER.warning(String.format("Failed to %s fixpack '%s'", shouldActivateFixpack() ? "enable" : "disable",
					getUpdateVersion()));
		}
	}

	/**
	 * Returns true, if the fixpack should be activated
	 * 
	 * @return {@code true} if the fixpack should be activated, {@code false} otherwise
	 */
	public boolean shouldActivateFixpack() {
		return !updateIgnored;
	}

	@Override
	public boolean isChangeForced() {
		return changeForced;
	}

	/**
	 * Uses the same three values as equals; 1231 and 1237 match Boolean.hashCode for true and
	 * false. The update type is ignored by both.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (changeForced ? 1231 : 1237); // one of the ways to calculate boolean hash as in Boolean.hashcode()
		result = prime * result + (updateIgnored ? 1231 : 1237);
		result = prime * result + getUpdateVersion().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		ChangeStateUpdateCommand other = (ChangeStateUpdateCommand) obj;
		if (changeForced != other.changeForced) {
			return false;
		}

		if (updateIgnored != other.updateIgnored) {
			return false;
		}

		if (!getUpdateVersion().equals(other.getUpdateVersion())) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("updateType", getUpdateType())
				.append("changeType", getChangeType())
				.append("updateVersion", getUpdateVersion())
				.append("changeCommand", shouldActivateFixpack() ? "activate" : "deactivate")
				.append("forceStateChange", changeForced).build();
	}

	/**
	 * A fixpack state change only takes effect after a restart.
	 */
	@Override
	public boolean isRestartRequired() {
		return true;
	}
}
