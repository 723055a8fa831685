package com.dynatrace.diagnostics.bootstrap;

import org.osgi.framework.Version;

import java.util.Collection;

/**
 * An update (fixpack or upgrade) of an installation: its version, bundles and state.
 */
public interface UpdateInfo {

	/**
	 * @return the id of the update, its version as text
	 */
	String getId();

	Version getVersion();

	/**
	 * Active is not the same as used; see FixpackInfo.isUsed.
	 */
	boolean isActive();

	/**
	 * Bundles only; getAllUpdateResources adds the agent resources.
	 */
	Collection<UpdateBundle> getUpdates();

	Collection<AgentResBundle> getAgentResources();

	/**
	 * @return the bundles and the agent resources
	 */
	Collection<UpdateBundle> getAllUpdateResources();

	Collection<UpdateBundle> getUpdateBundlesForTarget(FixpackBundleTarget target);

	boolean hasInstallationFailed();

	boolean shouldBeDeleted();
}
