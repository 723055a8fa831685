/*
 * Compares the fixpacks known locally with those a remote Collector reports, and builds a
 * FixpackChangeRequest of commands that bring the Collector in line. createChangeRequest may first
 * add an upgrade command. It stops if the resulting Collector version and the DC version differ at
 * minor level. Otherwise it walks every local fixpack, adding delete, install, reinstall,
 * activate, state-change and rollout-configuration commands, and finally deletes remote fixpacks
 * that have no local counterpart. The rollout step may extend the install command created earlier
 * in the same loop pass, so it has to run after the installation checks.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.FixpackBundleTarget;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.FixpackResourceType;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@code FixpackChangeRequestCreator} is used for creating {@link FixpackChangeRequest} objects.
 * <p>
 * It compares the fixpacks on the DC and the remote component and creates appropriate fixpack
 * commands in order to synchronize them.
 */
public class FixpackChangeRequestCreator extends AbstractFixpackChangeRequestCreator {

	private static final Logger logger = Logger.getLogger(FixpackChangeRequestCreator.class.getName());
	private static final DebugLogger debugLogger = FixpackDebugLogger.createFixpackDebugLoggerFor(logger);

	/**
	 * Used only in log messages; the constructor rejects null with a NullPointerException.
	 */
	private final String collectorName;
	
	/**
	 * The versions and the fixpack center go to the base class, which hands them back through
	 * getDcVersion, getCollectorVersion and getFixpackCenter.
	 */
	public FixpackChangeRequestCreator(String collectorName, Version dcVersion, Version collectorVersion, FixpackCenter fixpackCenter) {
		super(dcVersion, collectorVersion, fixpackCenter);
		this.collectorName = Objects.requireNonNull(collectorName);
	}

	/**
	 * Creates a {@link FixpackChangeRequest} based on the local and remote fixpacks. All necessary fixpack installation
	 * and deletion commands are contained in the change request, i.e. if a local fixpack is not installed in the remote
	 * component a corresponding installation command is created. Furthermore, if a remote update does not exists locally
	 * a deletion command is created.
	 * 
	 * @param updateBundleProvider
	 *            The {@link VersionedUpdateBundleProvider} used for creating the upgrade command.
	 * @param bundleState
	 *            The current state of the update bundles.
	 * @param upgradeCommandCreator
	 *            The {@link UpgradeCommandCreator} for creating upgrade change commands.
	 * @param agentResBundles
	 *            The of collection of agentres bundles on the remote component.
	 * @param agentresProvider
	 *            The {@link AgentResourceProvider} for accessing agentres files.
	 * @param areNewUpdatesInstalled
	 *            A flag indicating whether new updates are installed (true) or not (false). If they are not installed
	 *            only changes are synchronized.
	 * @return The {@link FixpackChangeRequest} containing all necessary fixpack commands. If a dummy fixpack center is
	 *         used an empty {@link FixpackChangeRequest} is created.
	 */
	public FixpackChangeRequest createChangeRequest(VersionedUpdateBundleProvider updateBundleProvider,
			UpdateBundleState bundleState, UpgradeCommandCreator upgradeCommandCreator, Collection<AgentResBundle> agentResBundles,
			AgentResourceProvider agentresProvider, boolean areNewUpdatesInstalled) {
		FixpackChangeRequest changeRequest = new FixpackChangeRequest();

		if (getFixpackCenter().isDummy()) {
			logger.warning("A dummy fixpack center is used, no updates will be provided to connected dT component");
			return changeRequest;
		}

		// Starts as the version the Collector reports. It is replaced by the upgrade target when
		// an upgrade command is added, so the minor-version check below compares against the
		// version the Collector will run after the upgrade.
		Version installedVersion = getCollectorVersion();
		
		if (!bundleState.getLocalBundles().isEmpty()) {
			InstallationChangeCommand upgradeCommand = upgradeCommandCreator.createUpgradeCommand(updateBundleProvider,
					bundleState);
			if (upgradeCommand != null) {
				changeRequest.addFixpackCommand(upgradeCommand);
				installedVersion = Version.parseVersion(upgradeCommand.getUpdateVersion());
			}
		}
		
		// Fixpacks are only synchronized when the DC version and the resulting Collector version
		// are equal at Version.Level.minor. For example, DC 7.1.5 against Collector 7.1.9
		// continues, while against 7.0.9 only the upgrade command, if any, is returned.
		if (!isSameMinorVersion(getDcVersion(), installedVersion)) {
			return changeRequest;
		}
		
		// When present, this version acts as a floor: local fixpacks at or below it are skipped.
		Optional<Version> initialOptVersion = bundleState.getOriginallyInstalledVersion();
		// add commands for installing and activating local updates
		for (LocalFixpackInfo localUpdate : bundleState.getLocalFixpacks()) {
			// For example, a Collector originally installed as 7.1.5 ignores a local fixpack
			// 7.1.3, because 7.1.5 is greater than or equal to 7.1.3. VersionAdapter converts the
			// fixpack's version into this Version type for the comparison.
			if (initialOptVersion.isPresent() && initialOptVersion.get().isVersionGreaterOrEqual(VersionAdapter.adaptVersion(localUpdate.getVersion()))) {
				logger.info(String.format(
						"The Collector '%s' was installed with not updatable version '%s', therefore the locally available update '%s' is ignored",
						collectorName, initialOptVersion.get(), localUpdate.getId()));
				continue;
			}
			String updateId = localUpdate.getId();
			// Null when the Collector does not have this fixpack; the rollout-configuration step
			// below also uses it.
			UpdateInfo matchingRemoteUpdate = FixpackUtil.findFixpackById(updateId, bundleState.getRemoteFixpacks());
			// check remote matching fixpack
			if (localUpdate.shouldBeDeleted()) {
				if (matchingRemoteUpdate != null && !matchingRemoteUpdate.shouldBeDeleted()) {
					changeRequest.addFixpackCommand(InstallationChangeCommands.createDeleteCommand(UpdateType.FIXPACK,
							updateId));
				}
			} else if (isNull(matchingRemoteUpdate)) {
				// The continue also skips the rollout-configuration step for this fixpack, so no
				// fallback agentres is sent for an update that is not installed.
				if (!areNewUpdatesInstalled) {
					debugLogger.debugLogFormat(Level.INFO, "The synchronization is done without intallation of new updates - "
							+ "upate '%s' is not installed on Collector '%s'", localUpdate.getId(), collectorName);
					continue;
				}
				
				// create installation commands if required
				changeRequest.addFixpackCommands(createInstallCommands(localUpdate, updateId, agentResBundles));
			} else {
				// A reinstall only happens for active local fixpacks whose Collector bundles are
				// missing remotely or differ by checksum. Only those bundles are resent, and an
				// activate command is queued after them.
				if (localUpdate.isActive() && hasChangedBundles(localUpdate, matchingRemoteUpdate)) {
					// reactivate the update
					changeRequest.addFixpackCommands(createReinstallCommands(localUpdate, updateId, matchingRemoteUpdate,
							agentResBundles));
					changeRequest.addFixpackCommand(InstallationChangeCommands.createActivateFixpackCommand(updateId));
				} else if (hasDifferentActiveState(localUpdate, matchingRemoteUpdate)) {
					// change the active state
					if (localUpdate.isActive() && matchingRemoteUpdate.hasInstallationFailed()) {
						String errorMsg = String
								.format("The update '%s' could not be loaded on Collector '%s' although the update installation is correct. Please contact %s support.",
										localUpdate.getId(), collectorName,
										com.dynatrace.diagnostics.util.compatible.Version.getCompany());
						logger.severe(errorMsg);
					} else {
						logger.info(String.format("Local update '%s' is %s, but the update is %s on Collector '%s'",
								localUpdate.getId(), FixpackUtil.toActiveLabel(localUpdate.isActive()),
								FixpackUtil.toActiveLabel(matchingRemoteUpdate.isActive()), collectorName));
						changeRequest.addFixpackCommand(InstallationChangeCommands.createChangeStateFixpackCommand(
								updateId, localUpdate.isActive()));
					}
				}
			}
			// changed rollout configurations after the installation/activation check in order to avoid installing
			// additional update files
			if (localUpdate.isActive()
					&& localUpdate.getAgentRolloutCfg() != null
					&& (matchingRemoteUpdate == null || !localUpdate.getAgentRolloutCfg().equals(
							((FixpackInfo) matchingRemoteUpdate).getAgentRolloutCfg()))) {
				AgentRolloutCfg agentRolloutCfg = localUpdate.getAgentRolloutCfg();
				changeRequest.addFixpackCommand(new ChangeAgentRolloutCfgCommand(updateId, localUpdate
						.getAgentRolloutCfg()));
				// An incomplete rollout needs the fallback agentres on the Collector. Any install
				// command already queued for this fixpack in this pass is looked up so the
				// fallback file joins it instead of producing a second install command.
				if (!agentRolloutCfg.isRolloutComplete()) {
					@SuppressWarnings("unchecked")
					InstallUpdateCommand<UpdateFileCopyDescriptor> installUpdateCmd = (InstallUpdateCommand<UpdateFileCopyDescriptor>) changeRequest
							.getCommandByIdAndType(updateId, InstallationChangeCommand.ChangeType.INSTALL);
					if (!isAgentResPresent(agentRolloutCfg.getFallbackVersion(), installUpdateCmd, agentResBundles)) {
						AgentResBundle agentResBundle = agentresProvider.getAgentresForVersion(agentRolloutCfg
								.getFallbackVersion());
						// The descriptor's version is parsed from updateId, so the fixpack id must
						// be a parseable version string.
						if (agentResBundle != null) {
							UpdateFileCopyDescriptor fallbackAgentResDescriptor = new UpdateFileCopyDescriptor(
									FileBase.FileType.agentRes, agentResBundle.getFile(), Version.parseVersion(updateId),
									UpdateType.FIXPACK);
							if (installUpdateCmd == null) {
								UpdateFileCopyDescriptor updateFileCopyDescriptor = fallbackAgentResDescriptor;
								InstallationChangeCommand installUpdateCommand = InstallationChangeCommands
										.createFixpackInstallCommand(
												updateId,
												Arrays.<UpdateFileCopyDescriptor> asList(updateFileCopyDescriptor));
								changeRequest.addFixpackCommand(installUpdateCommand);
							} else {
								installUpdateCmd.addFile(fallbackAgentResDescriptor);
							}
						} else {
							// Only a warning is logged; the change request is still returned
							// without the fallback file.
							String errorMsg = String
									.format("Could not find an agentres fallback file for version '%s' of update '%s', "
											+ "this may lead to errors when using controlled agent rollout",
											agentRolloutCfg.getFallbackVersion(), updateId);
							logger.warning(errorMsg);
						}
					}
				}
			}
		}

		// Runs after the loop, over the full local list, so fixpacks skipped above for the
		// originally installed version are not deleted from the Collector.
		addDeleteCommandsForRemoved(bundleState.getLocalFixpacks(), bundleState.getRemoteFixpacks(), changeRequest);

		return changeRequest;
	}

	/**
	 * Returns true when the Collector already holds a non-minified agentres of the required
	 * version. A minified one lacks native resources and does not count, so the search falls
	 * through to the pending install command. There, the version parsed from each agentres file is
	 * compared with the required one. With no match, or no install command, the result is false.
	 */
	private boolean isAgentResPresent(Version requiredRemoteVersion,
			InstallUpdateCommand<UpdateFileCopyDescriptor> installUpdateCmd, Collection<AgentResBundle> agentResBundles) {
		AgentResBundle agentResBundle = findAgentResBundle(agentResBundles, requiredRemoteVersion);
		if (agentResBundle != null) {
			if (!agentResBundle.isMinified()) {
				debugLogger.debugLogFormat(Level.INFO, "Collector '%s' has already agentres '%s'", collectorName,
						requiredRemoteVersion);
				return true;
			} else {
				logger.log(Level.INFO, String.format("Collector '%s' has already an agentres with version '%s', but it is "
						+ "minified. The complete agentres (i.e., including native resources) need to be sent.", 
						collectorName, requiredRemoteVersion));
				// do nothing in order to check also the install update command as well
			}
		}
		
		if (installUpdateCmd == null) {
			return false;
		}
		
		for (UpdateFileCopyDescriptor updateFileCopyDescriptor : installUpdateCmd.getInstallationFiles()) {
			if (updateFileCopyDescriptor.isAgentRes()
					&& getAgentResVersion(updateFileCopyDescriptor).equals(requiredRemoteVersion)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The required version is converted once through its string form. The first bundle with an
	 * equal OSGi version is returned, and null when none matches or the collection is empty.
	 */
	private AgentResBundle findAgentResBundle(Collection<AgentResBundle> agentresBundles, Version requiredRemoteVersion) {
		org.osgi.framework.Version osgiVersion = toOsgiVersion(requiredRemoteVersion);
		for (AgentResBundle agentResBundle : agentresBundles) {
			if (agentResBundle.getVersion().equals(osgiVersion)) {
				return agentResBundle;
			}
		}
		return null;
	}

	/**
	 * Reads the version from the agentres file path. On a parse failure it logs a warning, trips
	 * an assertion when assertions are enabled, and otherwise returns
	 * Version.version_2_0_0_release instead of throwing.
	 */
	private Version getAgentResVersion(UpdateFileCopyDescriptor copyDescriptor) {
		try {
			AgentResBundle agentresBundle = AgentResBundle.createFromAgentresPath(copyDescriptor.getFile().toPath());
			return VersionAdapter.adaptVersion(agentresBundle.getVersion());
		} catch (Exception e) {
			String errorMsg = String.format("Failed to parse version of agentres '%s'",
					copyDescriptor.getFile().getAbsolutePath());
			logger.log(Level.WARNING, errorMsg, e);
			assert false : errorMsg;
			return Version.version_2_0_0_release;
		}
	}

	/**
	 * Relies on the textual form being accepted by the OSGi parser, which throws
	 * IllegalArgumentException otherwise.
	 */
	private static org.osgi.framework.Version toOsgiVersion(Version version) {
		return org.osgi.framework.Version.parseVersion(version.toString());
	}

	boolean hasDifferentActiveState(UpdateInfo localUpdate, UpdateInfo matchingRemoteUpdate) {
		return localUpdate.isActive() != matchingRemoteUpdate.isActive();
	}

	/**
	 * New installs take their files from the rollout manager (useLocalFile false) and are
	 * versioned by the local fixpack's version. The bundle descriptors, however, are parsed from
	 * the fixpack id.
	 */
	private Collection<InstallationChangeCommand> createInstallCommands(LocalFixpackInfo localUpdate, String updateId, Collection<AgentResBundle> agentResBundles) {
		if (!isInstalledOnCollector(localUpdate)) {
			return Collections.emptyList();
		}

		logger.info(String.format("The update '%s' is not installed on Collector '%s', installation necessary", updateId, collectorName));
		Collection<UpdateBundle> bundles2Install = FixpackUtil.getBundlesForInstance(localUpdate, PluginBundle.PluginInstance.collector);
		Iterable<UpdateFileCopyDescriptor> copyDescriptors = createBundleDescriptors(localUpdate.getId(), bundles2Install, agentResBundles, false);

		List<InstallationChangeCommand> commands = new ArrayList<>();
		commands.add(InstallationChangeCommands.createFixpackInstallCommand(localUpdate.getVersion().toString(),
				copyDescriptors));
		
		// isInstalledOnCollector already requires the local fixpack to be active, so the activate
		// command is added whenever the list is not empty.
		if (localUpdate.isActive()) {
			commands.add(InstallationChangeCommands.createActivateFixpackCommand(updateId));
		}

		return commands;
	}

	private boolean hasChangedBundles(UpdateInfo localUpdate, UpdateInfo matchingRemoteUpdate) {
		return !findChangedBundles(localUpdate, matchingRemoteUpdate).isEmpty();
	}

	/**
	 * Only the changed bundles are resent, read directly from the local bundle files (useLocalFile
	 * true). Activation is left to the caller.
	 */
	private Collection<InstallationChangeCommand> createReinstallCommands(LocalFixpackInfo localUpdate, String updateId,
			UpdateInfo matchingRemoteUpdate, Collection<AgentResBundle> agentResBundles) {
		if (!isInstalledOnCollector(localUpdate)) {
			return Collections.emptyList();
		}

		logger.warning(String.format("The update '%s' is not correctly installed on Collector '%s', a reinstallation is necessary", updateId, collectorName));
		Collection<UpdateBundle> bundles2Install = findChangedBundles(localUpdate, matchingRemoteUpdate);
		Iterable<UpdateFileCopyDescriptor> copyDescriptors = createBundleDescriptors(localUpdate.getId(), bundles2Install, agentResBundles, true);

		InstallationChangeCommand installCommand = InstallationChangeCommands.createFixpackInstallCommand(localUpdate.getVersion().toString(),
				copyDescriptors);
		return Collections.singleton(installCommand);
	}

	/**
	 * Targets fixpacks that the Collector has, has not marked for deletion, and that have no local
	 * entry at all.
	 */
	private void addDeleteCommandsForRemoved(Iterable<LocalFixpackInfo> localFixpacks,
			Iterable<FixpackInfo> remoteFixpacks, FixpackChangeRequest changeRequest) {
		for (UpdateInfo remoteUpdate : remoteFixpacks) {
			String updateId = remoteUpdate.getId();
			FixpackInfo localUpdate = FixpackUtil.findFixpackById(updateId, localFixpacks);

			if (!remoteUpdate.shouldBeDeleted() && localUpdate == null) {
				addCommandIfNotNull(changeRequest,
						InstallationChangeCommands.createDeleteCommand(UpdateType.FIXPACK, updateId));
			}
		}
	}

	/**
	 * Guards against createDeleteCommand returning null.
	 */
	private void addCommandIfNotNull(FixpackChangeRequest changeRequest, InstallationChangeCommand deleteCommand) {
		if (deleteCommand != null) {
			changeRequest.addFixpackCommand(deleteCommand);
		}
	}

	boolean isSameMinorVersion(Version first, Version second) {
		return first.equals(second, Version.Level.minor);
	}

	/**
	 * Maps each bundle to a copy descriptor by resource type. Any type other than AGENTRES or
	 * CORE_BUNDLE throws IllegalArgumentException, which aborts createChangeRequest as a whole. An
	 * empty bundle collection yields an empty descriptor list.
	 */
	private Iterable<UpdateFileCopyDescriptor> createBundleDescriptors(String fixpackVersion,
			Collection<UpdateBundle> bundles2Install, Collection<AgentResBundle> agentResBundles, boolean useLocalFile) {
		Collection<UpdateFileCopyDescriptor> copyDescriptors = new ArrayList<>();

		for (UpdateBundle bundle : bundles2Install) {
			FixpackResourceType resourceType = bundle.getResourceType();
			File file;
			if (useLocalFile) {
				file = bundle.getFile();
			} else {
				file = getRolloutFile(fixpackVersion, bundle, agentResBundles);
			}
			switch (resourceType) {
			case AGENTRES:
				copyDescriptors.add(createAgentResDescriptor(file, fixpackVersion));
				break;
			case CORE_BUNDLE:
				copyDescriptors.add(createCoreBundleDescriptor(file, fixpackVersion));
				break;
			default:
				throw new IllegalArgumentException(String.format("The resource type '%s' of fixpack bundle '%s' is not supported", resourceType, bundle));
			}
		}

		return copyDescriptors;
	}

	/**
	 * The rollout manager chooses the file to send; the Collector's agentres bundles are passed
	 * along to it.
	 */
	private File getRolloutFile(String fixpackVersion, UpdateBundle bundle, Collection<AgentResBundle> agentResBundles) {
		return getFixpackCenter().getRolloutManager().getRolloutFileFor(UpdateType.FIXPACK, fixpackVersion, bundle, agentResBundles);
	}

	UpdateFileCopyDescriptor createCoreBundleDescriptor(File collectorFile, String fixpackVersion) {
		return createDescriptor(FileBase.FileType.coreBundle, collectorFile, fixpackVersion);
	}

	UpdateFileCopyDescriptor createAgentResDescriptor(File agentResFile, String fixpackVersion) {
		return createDescriptor(FileBase.FileType.agentRes, agentResFile, fixpackVersion);
	}

	private UpdateFileCopyDescriptor createDescriptor(FileBase.FileType fileType, File file, String fixpackVersion) {
		return new UpdateFileCopyDescriptor(fileType, file, Version.parseVersion(fixpackVersion), UpdateType.FIXPACK);
	}

	/**
	 * True only when the local fixpack is active, its installation has not failed, and at least
	 * one of its bundles targets the Collector. Otherwise the install and reinstall commands come
	 * back empty.
	 */
	private boolean isInstalledOnCollector(LocalFixpackInfo localUpdate) {
		return localUpdate.isActive() && !localUpdate.hasInstallationFailed() && hasCollectorBundles(localUpdate);
	}

	private boolean hasCollectorBundles(LocalFixpackInfo localUpdate) {
		Collection<UpdateBundle> updateBundlesForTarget = localUpdate.getUpdateBundlesForTarget(FixpackBundleTarget.COLLECTOR);
		return !updateBundlesForTarget.isEmpty();
	}

	@SuppressWarnings("null")
	private Collection<UpdateBundle> findChangedBundles(UpdateInfo localUpdate, UpdateInfo matchingRemoteUpdate) {
		Collection<UpdateBundle> collectorBundles = FixpackUtil.getBundlesForInstance(localUpdate, PluginBundle.PluginInstance.collector);
		Collection<UpdateBundle> remoteResources = matchingRemoteUpdate.getAllUpdateResources();

		List<UpdateBundle> changedBundles = new ArrayList<>();
		for (UpdateBundle localBundle : collectorBundles) {
			UpdateBundle remoteBundle = FixpackUtil.findMatchingBundle(localBundle, remoteResources);

			if (remoteBundle != null) {
				if (!localBundle.getChecksum().equals(remoteBundle.getChecksum())) {
					logger.warning(String.format(
							"The checksum of the bundle '%s' does not match. It is locally '%s' but '%s' on the Collector '%s'.", localBundle.getSymbolicName(), localBundle.getChecksum(),
							remoteBundle.getChecksum(), collectorName));
					changedBundles.add(localBundle);
				}
			} else {
				logger.warning(String.format("The update bundle '%s' is missing on Collector '%s'", localBundle.getSymbolicName(),
						collectorName));
				changedBundles.add(localBundle);
			}
		}

		return changedBundles;
	}

	/**
	 * Used above to test for a fixpack the Collector lacks.
	 */
	static boolean isNull(Object object) {
		return object == null;
	}

}
