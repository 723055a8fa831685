/*
 * Installs one update version from a list of files. executeCommand rebuilds .dtdelta agentres
 * deltas from a base agentres, then unpacks .pack.gz files into .jar files, and collects the
 * results. It then moves them into the directory of the update that the fixpack center registers.
 * The first failing file stops the run and the update folder is deleted. setAgentResProvider has
 * to be called before execution whenever any file is a delta.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackResourceType;
import com.dynatrace.diagnostics.bootstrap.LocalUpdateInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.global.FileCopyDescriptor;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoAdapter;
import com.dynatrace.diagnostics.sdk.file.Unpacker;
import com.dynatrace.diagnostics.sdk.file.delta.DeltaFile;
import com.dynatrace.diagnostics.sdk.file.delta.DeltaFileAdopter;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.sdk.ui.utils.BilingualMessage;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This command is used to install an update with a list of files.
 */
public class InstallUpdateCommand<T extends UpdateFileProvider> extends AbstractInstallationChangeCommand implements InstallCommand<T> {

	private static final Logger logger = Logger.getLogger(InstallUpdateCommand.class.getName());
	private static final DebugLogger debugLogger = FixpackDebugLogger.createFixpackDebugLoggerFor(logger);

	/**
	 * Headroom for the disk-space estimate: for example, 40 MB of update files need 100 MB.
	 */
	private static final double sizeMultiplier = 2.5;

	/**
	 * Files are installed in the order they were added.
	 */
	private final List<T> files = new ArrayList<>();
	/**
	 * Only needed for delta files; when unset, decoding a delta throws IllegalStateException,
	 * which installFile turns into a failed result.
	 */
	private AgentResourceProvider agentResProvider;
	/**
	 * Assigned at the start of executeCommand and read by completeInstallation, so installation
	 * only works through executeCommand.
	 */
	private FixpackCenter fixpackCenter;
	/** The update files as installed (decoded, unpacked), which the update folder receives. */
	private final List<File> installedFiles = new ArrayList<>();

	/**
	 * Creates a new install command for the given update version and update type.
	 * 
	 * @param updateVersion
	 *            the version of the update to be installed
	 * @param updateType
	 *            the type of update to be installed
	 */
	InstallUpdateCommand(String updateVersion, UpdateType updateType) {
		super(updateVersion, InstallationChangeCommand.ChangeType.INSTALL, updateType);
	}

	public void addFile(T file) {
		files.add(Objects.requireNonNull(file, "Update file must not be null"));
	}

	@Override
	public Collection<T> getInstallationFiles() {
		// A read-only view; new files go through addFile, which rejects null.
		return Collections.unmodifiableList(files);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("updateType", getUpdateType()).append("changeType", getChangeType())
				.append("updateVersion", getUpdateVersion()).append("installationFiles", files).build();
	}

	@SuppressWarnings("unused")
	@Override
	public UpdateResult executeCommand(String dynatraceComponentName, FixpackCenter fixpackCenter) {
		// An empty command succeeds without touching the fixpack center, leaving fixpackCenter
		// unset.
		if (files.isEmpty()) {
			return GenericUpdateResult.createSuccessfulUpdateResult(dynatraceComponentName, false);
		}

		this.fixpackCenter = fixpackCenter;
		// Resolved before installing, and used only to remove the folder when installation fails.
		final File updateFolder = fixpackCenter.getUpdateFolder(getUpdateType(), getUpdateVersion());
		final String updateVersion = getUpdateVersion();
		final String updateTypeLabel = getUpdateType().toLowerCase();
		UpdateResult updateResult = installAll(dynatraceComponentName);

		if (updateResult.isSuccess()) {
			logger.info(String.format("Successfully installed bundles of %s '%s'", updateTypeLabel, updateVersion));
		} else {
			FileUtils.deleteQuietly(updateFolder);
		}

		return updateResult;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private UpdateResult installAll(String dynatraceComponentName) {
		// The raw cast assumes every element is a FileCopyDescriptor; any other provider type
		// fails with a ClassCastException at the loop variable.
		for (FileCopyDescriptor copyDescriptor : (Collection<FileCopyDescriptor>) (Collection) getInstallationFiles()) {
			UpdateResult updateResult = installFile(dynatraceComponentName, copyDescriptor);
			// A non-null result is a failure: the remaining files are not processed and
			// completeInstallation is skipped.
			if (updateResult != null) {
				return updateResult;
			}
		}

		return completeInstallation(dynatraceComponentName);
	}

	/**
	 * Makes the update known to the fixpack center and moves the installed files into its folder.
	 */
	private UpdateResult completeInstallation(String dynatraceComponentName) {
		// The version string is parsed with the OSGi parser. Files replace same-named ones in the
		// update directory. The first failed move returns a failed result, leaving any files
		// already moved in place.
		LocalUpdateInfo update = fixpackCenter.getOrCreateUpdate(getUpdateType(), org.osgi.framework.Version.parseVersion(getUpdateVersion()));
		for (File installedFile : installedFiles) {
			try {
				Files.move(installedFile.toPath(), new File(update.getDirectory(), installedFile.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				return GenericUpdateResult.createUpdateFailedResult(dynatraceComponentName, "Cannot move {0} into {1}", installedFile, //$NON-NLS-1$
						update.getDirectory());
			}
		}
		return createResult(dynatraceComponentName);
	}

	private UpdateResult installFile(String dynatraceComponentName, FileCopyDescriptor copyDescriptor) {
		File updateFile = copyDescriptor.getFile();
		// Delta decoding runs before pack200 unpacking. Any exception from either step becomes a
		// failed result saying the file cannot be extracted.
		if (updateFile.exists()) {
			try {
				installedFiles.add(unpackPackFile(applyDeltaFile(updateFile)));
				debugLogger.debugLogFormat(Level.INFO, "Installation of update file '%s' was succesful", updateFile.getAbsolutePath());
			} catch (Exception e) {
				return GenericUpdateResult.createUpdateFailedResult(dynatraceComponentName,
						BilingualMessage.newBilingualMessage(
								InstallationChangeCommandMessages.InstallUpdateCommand_UPDATE_FILE_CANNOT_BE_EXTRACTED,
								updateFile));
			}
		} else {
			BilingualMessage message = BilingualMessage.newBilingualMessage(
					InstallationChangeCommandMessages.InstallUpdateCommand_UPDATE_FILE_CANNOT_BE_FOUND_INSTALLATION_FAILED,
					copyDescriptor.getName(), getUpdateType().toLowerCase(),
					getUpdateVersion());
			logger.warning(message.getEnglishMessage());
			return GenericUpdateResult.createUpdateFailedResult(dynatraceComponentName,
					message);
		}

		// Null tells installAll that this file succeeded.
		return null;
	}

	private File applyDeltaFile(File updateFile) throws IOException {
		// Files without the .dtdelta suffix pass through unchanged.
		if (!updateFile.getName().endsWith(".dtdelta")) {
			return updateFile;
		}

		debugLogger.debugLogFormat(Level.INFO, "Detected delta file '%s' - starting to decode it", updateFile.getAbsolutePath());
		if (agentResProvider == null) {
			throw new IllegalStateException(String.format(
					"The agent resource provider is not set - cannot decode delta file '%s'",
					updateFile.getAbsolutePath()));
		}
		
		DeltaFile deltaFile = DeltaFile.parseDeltaFile(updateFile);
		// Only agentres deltas can be rebuilt, since the base file comes from the agent resource
		// provider.
		if (deltaFile.getResourceType() != FixpackResourceType.AGENTRES) {
			throw new IllegalStateException(String.format("Only the resource type '%s' is supported, but type was '%s'",
					FixpackResourceType.AGENTRES.name(), deltaFile.getResourceType().name()));
		}
		
		Version baseVersion = deltaFile.getBaseVersion();
		AgentResBundle baseAgentresBundle = agentResProvider.getAgentresForVersion(VersionAdapter
				.adaptVersion(baseVersion));
		// Without the base agentres of the delta's base version, the target file cannot be
		// rebuilt, so an IOException is thrown.
		if (baseAgentresBundle == null) {
			throw new IOException(String.format(
					"Cannot find base file '%s' with version '%s' for delta file '%s' with target version '%s'",
					deltaFile.getBundleName(), baseVersion, updateFile.getAbsolutePath(), deltaFile.getTargetVersion()));
		}

		// create the full agentres file next to the delta file
		File agentres = DeltaFileAdopter.applyDelta(baseAgentresBundle.getFile(), updateFile, updateFile.getParentFile());
		// The delta is removed once decoded, so only the rebuilt agentres is collected for
		// installation.
		FileUtils.deleteQuietly(updateFile);
		return agentres;
	}

	private File unpackPackFile(File updateFile) throws InterruptedIOException, IOException {
		if (!updateFile.getName().endsWith(".pack.gz")) {
			return updateFile;
		}
		
		// Unpacks into the folder of the packed file.
		Unpacker.unpack200(updateFile, new ProgressInfoAdapter(), updateFile.getParentFile());

		FileUtils.deleteQuietly(updateFile);
		// The expected output name drops the suffix, so "x.pack.gz" becomes "x.jar" in the same
		// folder.
		return new File(updateFile.getParentFile(), StringUtils.removeEnd(updateFile.getName(), ".pack.gz") + ".jar");
	}

	@Override
	public boolean isRestartRequired() {
		return false;
	}

	void setAgentResProvider(AgentResourceProvider agentResProvider) {
		this.agentResProvider = agentResProvider;
	}

	@SuppressWarnings("boxing")
	@Override
	public long getRequiredDiskSpace() {
		long sumFileSize = 0l;
		// Only FileCopyDescriptor files count toward the size; a BundleDesc trips an assertion and
		// adds nothing. File.length returns 0 for a file that does not exist.
		for (UpdateFileProvider updateFileProvider : files) {
			if (updateFileProvider instanceof FileCopyDescriptor) {				
				sumFileSize += ((FileCopyDescriptor) updateFileProvider).getFile().length();
			} else if (updateFileProvider instanceof BundleDesc) {
				assert false : "Calculating the size of a BundleDesc object is not supported";
			}
		}

		// For example, files of 10 MB and 30 MB give 40 MB times 2.5, which is 100 MB. The cast
		// truncates any fraction.
		return (long) (sumFileSize * sizeMultiplier);
	}
}
