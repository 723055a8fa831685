package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Preconditions;

import java.util.Objects;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Utility class to find out what type of rollout feature is supported by an agent.
 * We use the following terms:
 * <ul>
 *	<li>bootstrap version: one part of the agent installation</li>
 *  <li>agent version: the agent's version which is reported by the agent</li>
 * </ul>
 */
public class AgentRollouts {

	// Minimum version supporting the CONTROLLED rollout feature
	public static final Version MIN_CONTROLLED_ROLLOUT_VERSION = Version.version_6_0_0_release;

	// Minimum version supporting disabled automatic updates
	public static final Version MIN_DISABLED_AUTOMATIC_ROLLOUT_VERSION = Version.version_6_3_0_release;

	/**
	 * Precondition: the agent must be bootstrapped, otherwise IllegalArgumentException is thrown.
	 * The bootstrap version, not the reported agent version, decides support here.
	 */
	public static boolean isBootstrapAgentSupportingDisabledUpdates(AgentInfo info) {
		Preconditions.checkArgument(isBootstrappedAgent(info), "The agent %s is not bootstrapped",
				new Object[] { info.getInstanceName() });

		return getBootstrapVersion(info).isVersionGreaterOrEqual(MIN_DISABLED_AUTOMATIC_ROLLOUT_VERSION);
	}

	public static boolean isSupportingDisabledUpdates(Version agentVersion) {
		return agentVersion.isVersionGreaterOrEqual(MIN_DISABLED_AUTOMATIC_ROLLOUT_VERSION);
	}

	public static boolean isSupportingControlledRollout(Version agentVersion) {
		return agentVersion.isVersionGreaterOrEqual(MIN_CONTROLLED_ROLLOUT_VERSION);
	}

	/**
	 * Throws NullPointerException with a message naming the agent when the "agent.bootstrap"
	 * property is absent, instead of passing null to the parser.
	 */
	public static Version getBootstrapVersion(AgentInfo info) {
		String bootstrapVersionInfo = Objects.requireNonNull(info.getProperties().getProperty("agent.bootstrap"),
				String.format("Cannot find the property '%s' for agent '%s'", "agent.bootstrap",
						info.getInstanceName()));

		return Version.parseVersion(bootstrapVersionInfo);
	}

	/**
	 * isBootstrapped may yield null; isTrue maps null to false, so unknown agents count as not
	 * bootstrapped.
	 */
	public static boolean isBootstrappedAgent(AgentInfo info) {
		return BooleanUtils.isTrue(info.isBootstrapped());
	}
}
