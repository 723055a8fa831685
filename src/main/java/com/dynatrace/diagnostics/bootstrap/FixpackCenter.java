package com.dynatrace.diagnostics.bootstrap;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.util.Collection;

/**
 * Manages the updates installed in an installation: their folders, which fixpack is active and which one runs.
 */
public interface FixpackCenter {

	/**
	 * Picks the file that agents of the update are rolled out from.
	 */
	interface RolloutManager {
		File getRolloutFileFor(UpdateType type, String updateVersion, UpdateBundle bundle, Collection<AgentResBundle> agentResBundles);
	}

	/**
	 * Knows the bundles of the installation.
	 */
	interface BundleService {
		boolean isCoreBundle(String symbolicName);

		/**
		 * @return the file of the installed bundle, or null
		 */
		File getBundleFile(String symbolicName, String version);
	}

	/**
	 * @return whether this center manages no real installation
	 */
	boolean isDummy();

	RolloutManager getRolloutManager();

	BundleService getBundleService();

	Collection<LocalFixpackInfo> getFixpacks();

	/**
	 * @return the fixpack the installation runs on, or null
	 */
	LocalFixpackInfo getActiveUsedFixpack();

	/**
	 * The dummy center always answers false here.
	 */
	boolean isFixpackInUse();

	boolean isFixpackBundle(String symbolicName, String version);

	/**
	 * Activates or deactivates the fixpack of the version.
	 *
	 * @return whether the state was changed
	 */
	boolean changeFixpackState(String updateVersion, boolean active, String currentVersion);

	/**
	 * Null in the dummy center, so callers must handle a missing folder.
	 */
	File getUpdateFolder(UpdateType type, String updateVersion);

	/**
	 * Takes the OSGi Version, unlike getOriginalVersion, which uses the util Version.
	 */
	LocalUpdateInfo getOrCreateUpdate(UpdateType type, org.osgi.framework.Version version);

	void setAgentRolloutCfgProvider(AgentRolloutCfgProvider provider);

	/**
	 * @return the version installed before any fixpack
	 */
	Version getOriginalVersion();

	/**
	 * @return the version installed before any fixpack that the given running version stems from
	 */
	String getOriginalVersion(String version);

	/**
	 * Null in the dummy center.
	 */
	File getLogDir();

	File getFixpackFolder();
}
