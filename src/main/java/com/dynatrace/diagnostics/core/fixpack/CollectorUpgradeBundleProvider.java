package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.osgi.framework.Version;

public class CollectorUpgradeBundleProvider extends UpgradeBundleProvider {
	
	private final FixpackCenter fixpackCenter;


	public CollectorUpgradeBundleProvider(VersionedUpdateBundleProvider updateBundleProvider, Version remoteFixpackVersion, Version instanceVersion, UpdateBundleState bundleState,
			FixpackCenter fixpackCenter) {
		super(updateBundleProvider, remoteFixpackVersion, instanceVersion, bundleState);
		this.fixpackCenter = fixpackCenter;
	}

	@Override
	boolean isClientIncompatible() {
		return false;
	}

	/**
	 * Returns null rather than a command when there are no remote core bundles to install.
	 */
	@Override
	public InstallUpdateCommand<UpdateFileCopyDescriptor> createInstallationChangeCommand() {
		// retrieve just core bundles from remote update bundle set
		Collection<BundleDesc> remoteBundles = getRemoteCoreBundles();
		if (remoteBundles.isEmpty()) { // no update needed -> produce no command
			return null;
		}
		List<UpdateFileCopyDescriptor> copyDescriptors = new ArrayList<UpdateFileCopyDescriptor>(remoteBundles.size());
		// Any bundle stored as a directory aborts the whole command, so no partial descriptor list
		// is produced.
		for (BundleDesc bundle : remoteBundles) { // based on these bundle desc collection, create UpdateFileCopyDescriptor collection
			File bundleFile = findBundleFile(bundle);
			if (bundleFile.isFile()) { // directories are not supported
				copyDescriptors.add(new UpdateFileCopyDescriptor(FileBase.FileType.coreBundle, bundleFile, targetVersion, UpdateType.UPGRADE));
			} else {
				throw new UnsupportedOperationException(String.format("Directories are not supporeted yet - cannot add '%s'", bundleFile));
			}
		}
		// create command object itself
		return (InstallUpdateCommand<UpdateFileCopyDescriptor>)InstallationChangeCommands.createInstallCommand(getUpdateType(),
				targetVersion.toString(), copyDescriptors);
	}

	/**
	 * Version of this method which filters the remote bundles by the given {@link UpdateFilter}
	 * before creating the command.
	 * @param updateFilter update filter to apply
	 * @return may be {@code null}, if no bundle is left to perform a change
	 */
	public InstallUpdateCommand<UpdateFileCopyDescriptor> createInstallationChangeCommand(UpdateFilter updateFilter) {
		
		Collection<BundleDesc> remoteBundles = getRemoteCoreBundles();
		// filter remote bundles according to update filter
		remoteBundles = updateFilter.filterUpdateBundles(targetVersion, remoteBundles);

		if (remoteBundles.isEmpty()) { // no update needed -> produce no command
			return null;
		}
	
		List<UpdateFileCopyDescriptor> copyDescriptors = new ArrayList<UpdateFileCopyDescriptor>(remoteBundles.size());
		for (BundleDesc bundle : remoteBundles) { // based on these bundle desc collection, create UpdateFileCopyDescriptor collection
			File bundleFile = findBundleFile(bundle);
			if (bundleFile.isFile()) { // directories are not supported
				copyDescriptors.add(new UpdateFileCopyDescriptor(FileBase.FileType.coreBundle, bundleFile, targetVersion, UpdateType.UPGRADE));
			} else {
				throw new UnsupportedOperationException(String.format("Directories are not supported yet - cannot add '%s'", bundleFile.getAbsolutePath()));
			}
		}
	
		// create command object itself
		return (InstallUpdateCommand<UpdateFileCopyDescriptor>)InstallationChangeCommands.createInstallCommand(getUpdateType(), targetVersion.toString(), copyDescriptors);
	}

	/**
	 * A missing file fails with a message naming the bundle and version instead of a bare
	 * NullPointerException later.
	 */
	private File findBundleFile(BundleDesc bundle) {
		File bundleFile = fixpackCenter.getBundleService().getBundleFile(bundle.getSymbolicName(), bundle.getVersion().toString());
		if (bundleFile == null) {
			throw new NullPointerException(String.format("Cannot find a file for OSGi bundle '%s' with version '%s'", bundle.getSymbolicName(), bundle.getVersion()));
		}
		return bundleFile;
	}
}
