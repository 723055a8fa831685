package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfgProvider;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The commands that bring the updates of an installation in line with another one, in the order they run.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class FixpackChangeRequest {

	/**
	 * The TreeSet keeps the commands in their natural order, which is also the order in which they
	 * run. Commands that compare as equal are kept only once.
	 */
	private final TreeSet<InstallationChangeCommand> commands = new TreeSet<>();
	private String comment;

	public void addFixpackCommand(InstallationChangeCommand command) {
		// When an equal command is already held, the new one is silently dropped and the first one
		// stays.
		commands.add(command);
	}

	void addFixpackCommands(Collection<InstallationChangeCommand> commands) {
		for (InstallationChangeCommand command : commands) {
			addFixpackCommand(command);
		}
	}

	public Collection<InstallationChangeCommand> getFixpackCommands() {
		// This is a read-only live view, so later additions show through it.
		return Collections.unmodifiableCollection(commands);
	}

	/**
	 * @return the command of the type for the update version, or null
	 */
	public InstallationChangeCommand getCommandByIdAndType(String updateVersion, InstallationChangeCommand.ChangeType type) {
		for (InstallationChangeCommand command : commands) {
			if (command.getChangeType() == type && command.getUpdateVersion().equals(updateVersion)) {
				return command;
			}
		}
		return null;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Runs the commands on the installation, handing them the providers they need.
	 *
	 * @return the result of each command
	 */
	public List<UpdateResult> execute(String instancePath, FixpackCenter fixpackCenter, AgentRolloutCfgProvider rolloutCfgProvider,
			AgentResourceProvider agentResProvider) {
		List<UpdateResult> results = new ArrayList<>(commands.size());
		for (InstallationChangeCommand command : commands) {
			// Only these two command types get providers, and they receive them just before they
			// run.
			if (command instanceof ChangeAgentRolloutCfgCommand) {
				((ChangeAgentRolloutCfgCommand) command).setRolloutCfgProvider(rolloutCfgProvider);
			} else if (command instanceof InstallUpdateCommand) {
				((InstallUpdateCommand<?>) command).setAgentResProvider(agentResProvider);
			}
			// A failing command reports its failure through its result and the loop goes on; only
			// an exception stops the commands that follow.
			results.add(command.executeCommand(instancePath, fixpackCenter));
		}
		return results;
	}

	@Override
	public String toString() {
		return "FixpackChangeRequest " + commands + (comment != null ? " (" + comment + ")" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
