// Stand-in for the installation launcher's fixpack center: keeps the updates of an installation in folders below a base directory.
package com.dynatrace.diagnostics.bootstrap;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DirectoryFixpackCenter extends BaseFixpackCenter {

	private final File baseDir;
	private final Version originalVersion;
	private final List<LocalFixpackInfo> fixpacks = new ArrayList<>();
	private LocalFixpackInfo usedFixpack;
	private AgentRolloutCfgProvider agentRolloutCfgProvider;

	public DirectoryFixpackCenter(File baseDir, Version originalVersion) {
		this.baseDir = baseDir;
		this.originalVersion = originalVersion;
	}

	public AgentRolloutCfgProvider getAgentRolloutCfgProvider() {
		return agentRolloutCfgProvider;
	}

	@Override
	public boolean isDummy() {
		return false;
	}

	@Override
	public RolloutManager getRolloutManager() {
		return (type, updateVersion, bundle, agentResBundles) -> bundle.getFile();
	}

	@Override
	public BundleService getBundleService() {
		return new BundleService() {
			@Override
			public boolean isCoreBundle(String symbolicName) {
				return symbolicName.startsWith("com.dynatrace.diagnostics."); //$NON-NLS-1$
			}

			@Override
			public File getBundleFile(String symbolicName, String version) {
				File file = new File(new File(baseDir, "plugins"), symbolicName + "_" + version + ".jar"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return file.exists() ? file : null;
			}
		};
	}

	@Override
	public synchronized Collection<LocalFixpackInfo> getFixpacks() {
		return new ArrayList<>(fixpacks);
	}

	@Override
	public synchronized LocalFixpackInfo getActiveUsedFixpack() {
		return usedFixpack;
	}

	@Override
	public synchronized boolean isFixpackInUse() {
		return usedFixpack != null;
	}

	@Override
	public synchronized boolean isFixpackBundle(String symbolicName, String version) {
		for (LocalFixpackInfo fixpack : fixpacks) {
			for (UpdateBundle bundle : fixpack.getUpdates()) {
				if (bundle.getSymbolicName().equals(symbolicName) && bundle.getVersion().toString().equals(version)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Activates or deactivates the fixpack; the active fixpack of the highest version is the one in use after a restart,
	 * which this stand-in applies at once.
	 */
	@Override
	public synchronized boolean changeFixpackState(String updateVersion, boolean active, String currentVersion) {
		for (int i = 0; i < fixpacks.size(); i++) {
			LocalFixpackInfo fixpack = fixpacks.get(i);
			if (fixpack.getId().equals(updateVersion)) {
				LocalFixpackInfo changed = new LocalFixpackInfo(fixpack.getVersion(), active, fixpack.getDirectory());
				for (UpdateBundle bundle : fixpack.getUpdates()) {
					changed.addUpdateBundle(bundle);
				}
				changed.setAgentResources(new ArrayList<>(fixpack.getAgentResources()));
				changed.setAgentRolloutCfg(fixpack.getAgentRolloutCfg());
				fixpacks.set(i, changed);
				usedFixpack = null;
				for (LocalFixpackInfo candidate : fixpacks) {
					if (candidate.isActive() && (usedFixpack == null || candidate.getVersion().compareTo(usedFixpack.getVersion()) > 0)) {
						usedFixpack = candidate;
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public File getUpdateFolder(UpdateType type, String updateVersion) {
		return new File(new File(baseDir, type.toLowerCase()), "update_" + updateVersion); //$NON-NLS-1$
	}

	@Override
	public synchronized LocalUpdateInfo getOrCreateUpdate(UpdateType type, org.osgi.framework.Version version) {
		for (LocalFixpackInfo fixpack : fixpacks) {
			if (fixpack.getVersion().equals(version)) {
				return fixpack;
			}
		}
		File folder = getUpdateFolder(type, version.toString());
		folder.mkdirs();
		LocalFixpackInfo update = new LocalFixpackInfo(version, false, folder);
		if (type == UpdateType.FIXPACK) {
			fixpacks.add(update);
		}
		return update;
	}

	@Override
	public void setAgentRolloutCfgProvider(AgentRolloutCfgProvider provider) {
		this.agentRolloutCfgProvider = provider;
	}

	@Override
	public Version getOriginalVersion() {
		return originalVersion;
	}

	@Override
	public String getOriginalVersion(String version) {
		return originalVersion.toString();
	}

	@Override
	public File getLogDir() {
		return new File(baseDir, "log"); //$NON-NLS-1$
	}

	@Override
	public File getFixpackFolder() {
		return new File(baseDir, UpdateType.FIXPACK.toLowerCase());
	}
}
