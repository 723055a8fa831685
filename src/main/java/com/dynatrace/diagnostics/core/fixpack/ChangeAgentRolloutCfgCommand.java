/*
 * Installation change command that writes a new agent rollout configuration into the directory of
 * a fixpack update. The configuration is fixed at construction, while the provider that stores it
 * must be injected through setRolloutCfgProvider before executeCommand runs, otherwise execution
 * throws NullPointerException. No restart is required, and the result is success only when the
 * provider reports that it stored the configuration.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfgProvider;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.LocalUpdateInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;

public class ChangeAgentRolloutCfgCommand extends AbstractInstallationChangeCommand {

	private AgentRolloutCfg agentRolloutCfg;

	/**
	 * May be {@code null} until it is set via {@link #setRolloutCfgProvider(AgentRolloutCfgProvider)}
	 */
	private AgentRolloutCfgProvider rolloutCfgProvider;

	ChangeAgentRolloutCfgCommand(String updateVersion, AgentRolloutCfg agentRolloutCfg) {
		super(updateVersion, InstallationChangeCommand.ChangeType.CHANGE_AGENTROLLOUT_CFG, UpdateType.FIXPACK);
		// Rejecting null here lets the failure path call toString on the configuration.
		this.agentRolloutCfg = Objects.requireNonNull(agentRolloutCfg);
	}

	public AgentRolloutCfg getAgentRolloutCfg() {
		return agentRolloutCfg;
	}

	@Override
	public String toString() {
		return "ChangeAgentRolloutCfgCommand [agentRolloutCfg=" + agentRolloutCfg + ", getChangeType()="
				+ getChangeType() + ", getUpdateVersion()=" + getUpdateVersion() + ", getUpdateType()="
				+ getUpdateType() + "]";
	}

	@Override
	public boolean isRestartRequired() {
		return false;
	}

	@Override
	public UpdateResult executeCommand(String instancePath, FixpackCenter fixpackCenter) {
		Objects.requireNonNull(rolloutCfgProvider, "To perform this command, the agent rollout provider must be set");
		// Fetches or creates the local fixpack update for the update version, converted to OSGi
		// form; its directory is where the configuration is written. The same version string is
		// parsed again below as a Version for the provider.
		LocalUpdateInfo localUpdateInfo = fixpackCenter.getOrCreateUpdate(UpdateType.FIXPACK,
				VersionAdapter.parseVersion(getUpdateVersion()).toOsgiVersion());

		// Set the new AgentRolloutCfg in the fixpack folder
		boolean agentRolloutCfgSet = rolloutCfgProvider.setAgentRolloutCfg(Version.parseVersion(getUpdateVersion()),
				agentRolloutCfg, localUpdateInfo.getDirectory());

		// -> success if the above call succeeded
		return agentRolloutCfgSet ? createResult(instancePath)
				: GenericUpdateResult.createUpdateFailedResult(instancePath,
						TextUtils.merge(
								InstallationChangeCommandMessages.ChangeAgentRolloutCfgCommand_FAILED_TO_APPLY_ROLLOUT_CFG,
								agentRolloutCfg.toString()));
	}

	/**
	 * Package-private injection point; must run before executeCommand.
	 */
	void setRolloutCfgProvider(AgentRolloutCfgProvider rolloutCfgProvider) {
		this.rolloutCfgProvider = rolloutCfgProvider;
	}
}
