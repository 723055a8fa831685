package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.UpdateType;

public final class InstallationChangeCommands {
	private InstallationChangeCommands() {
	}

	/**
	 * Creates a new install command for given updates that are provided by {@code updates}
	 * 
	 * @param type
	 *            The UpdateType of the update bundle
	 * @param version
	 *            The version of the installed collector
	 * @param updates
	 *            The update bundles
	 * @return The install command
	 */
	public static <T extends UpdateFileProvider> InstallationChangeCommand createInstallCommand(UpdateType type,
			String version, Iterable<T> updates) {
		// An empty iterable still yields a command, just with no files attached.
		InstallUpdateCommand<T> cmd = new InstallUpdateCommand<T>(version, type);
		for (T info : updates) {
			cmd.addFile(info);
		}

		return cmd;
	}

	/**
	 * Creates a FIXPACK_CHANGE_STATE command
	 */
	public static InstallationChangeCommand createChangeStateCommand(UpdateType type, String version, boolean active,
			boolean restart) {
		// Passing active=true yields false for the second (ignore) constructor argument.
		return new ChangeStateUpdateCommand(version, !active, restart, type);
	}

	/**
	 * Creates a FIXPACK_INSTALL command out of an iterable object of type {@link UpdateFileProvider}.
	 */
	public static <T extends UpdateFileProvider> InstallationChangeCommand createFixpackInstallCommand(String version,
			Iterable<T> updates) {
		return createInstallCommand(UpdateType.FIXPACK, version, updates);
	}

	/***
	 * Creates a FIXPACK_ACTIVATE command.
	 */
	public static InstallationChangeCommand createActivateFixpackCommand(String versionId) {
		// Same arguments as a change state command with active=true.
		return new ChangeStateUpdateCommand(versionId, false, false, UpdateType.FIXPACK);
	}

	/**
	 * Creates a FIXPACK_CHANGE_STATE command.
	 */
	public static InstallationChangeCommand createChangeStateFixpackCommand(String versionId, boolean active) {
		// The active flag is negated before it is passed on, so active=true passes false.
		return new ChangeStateUpdateCommand(versionId, !active, false, UpdateType.FIXPACK);
	}

	/**
	 * Creates a FIXPACK_CHANGE_STATE command, that also forces the change immediately.
	 */
	public static InstallationChangeCommand createChangeStateFixpackCommand(String versionId, boolean active,
			boolean forceImmediately) {
		return new ChangeStateUpdateCommand(versionId, !active, forceImmediately, UpdateType.FIXPACK);
	}

	/**
	 * Creates a delete {@link InstallationChangeCommand} of the given type that does not take any update bundles.
	 */
	public static InstallationChangeCommand createDeleteCommand(UpdateType type, String version) {
		return new DeleteUpdateCommand(version, type);
	}

	/**
	 * Create a {@link InstallationChangeCommand} of the type 'change agent rollout cfg'
	 * 
	 * @param version
	 *            The version of the installation package
	 * @param rollout
	 *            The new agent rollout configuration
	 */
	public static InstallationChangeCommand createChangeAgentRolloutCfgCommand(String version, AgentRolloutCfg rollout) {
		return new ChangeAgentRolloutCfgCommand(version, rollout);
	}
}
