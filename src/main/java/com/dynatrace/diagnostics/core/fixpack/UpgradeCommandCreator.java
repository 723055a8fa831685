package com.dynatrace.diagnostics.core.fixpack;

/**
 * Provides a command creating an upgrade update command based on the future desired version of an updates and the local state bundles on the system
 */
public interface UpgradeCommandCreator {
	/**
	 * Creates a new upgrade command based on the systems current state and the target version one wants to have afterwards
	 * 
	 * @param updateBundleProvider
	 *            Access to the desired update bundles
	 * @param local
	 *            Information about the old update bundles currently present on the system
	 * @return An upgrade command ready for execution or {@code null} when no upgrade command is provided
	 */
	InstallationChangeCommand createUpgradeCommand(VersionedUpdateBundleProvider updateBundleProvider,
			UpdateBundleState local);

	/**
	 * An {@link UpgradeCommandCreator} that never provides a collector upgrade command.
	 */
	static final UpgradeCommandCreator NO_AUTO_COLLECTOR_UPGRADE = new UpgradeCommandCreator() {
		@Override
		public InstallationChangeCommand createUpgradeCommand(VersionedUpdateBundleProvider updateBundleProvider,
				UpdateBundleState local) {
			// A null return means no upgrade, so callers must check for null before executing the
			// result.
			return null;
		}
	};
}
