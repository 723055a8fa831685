package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Base for the system info source. It adds helpers that collect fixpack logs and agent rollout
 * configs.
 */
public abstract class SysInfoCenter implements SysInfoProvider {

	private static final Logger LOGGER = Logger.getLogger(SysInfoCenter.class.getName());
	
	/**
	 * Return the currently connected live components for the given session.
	 * 
	 * @param sesRef
	 * @return
	 */
	public abstract List<ComponentRecord> getLiveConnectedComponents(SessionReference sesRef);

	/**
	 * Retrieve all available (by id and type) virtual file references of the given agent or collector.
	 * 
	 * @param component
	 * @param fileType
	 * @return
	 */
	public abstract Collection<FileReference> getAvailableFiles(ComponentKey component, VirtualFileType fileType);

	/**
	 * Retrieve the file referenced by the url in the given virtual file reference.
	 * 
	 * @param fileRef
	 * @param informListener
	 * @return
	 */
	public abstract FileReference getFileContents(FileReference fileRef, ProgressInfoInterface informListener);

	/**
	 * Get temporary file folder. Folder must exist already at this moment.
	 * 
	 * @return
	 * @throws IOException
	 */
	protected abstract File getTemporaryFolder() throws IOException;

	/**
	 * Return absolute path to folder where fixpack logs are stored, or null if there is none.
	 * 
	 * @return
	 */
	protected String getFixpackLogsPath() {
		// Null when the fixpack center reports no log directory.
		File logDir = BaseFixpackCenter.getInstance().getLogDir();
		return logDir == null ? null : logDir.getAbsolutePath();
	}

	/**
	 * Return relative path to server side migration log.
	 * 
	 * @return
	 */
	protected String getMigrationLogsPath() {
		// The path is relative, so it resolves against the process working directory.
		return "../log/migration";
	}

	/**
	 * Return copies of agent rollout config files, that are present in the fixpack update folders.
	 * Each file is copied to temporary folder and renamed, so its name starts from fixpack folder name.
	 * 
	 * @return
	 */
	protected Collection<File> getAgentRolloutConfigFiles() {
		// Only "update_*" subfolders are searched, and only for agentrolloutcfg.xml. Files that
		// fail to copy are skipped silently after logging, so the result may be shorter than the
		// number of folders found.
		List<File> result = new ArrayList<File>();
		File fixpackFolder = BaseFixpackCenter.getInstance().getFixpackFolder();
		if (fixpackFolder != null) {
			File[] updateFolders = fixpackFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("update_");
				}
			});
			// listFiles returns null on an I/O error or when the path is not a directory.
			if (updateFolders != null) {
				for (File updateFolder : updateFolders) {
					File agentrolloutcfgFile = new File(updateFolder, "agentrolloutcfg.xml");
					if (agentrolloutcfgFile.exists()) {
						File fixpackFile = copyToTemporaryFolder(agentrolloutcfgFile);
						if (fixpackFile != null) {
							result.add(fixpackFile);
						}
					}
				}
			}
		}
		return result;
	}

	private File copyToTemporaryFolder(File source) {
		try {
			String folderName = source.getParentFile().getName();
			String fileName = source.getName();
			// The folder name is prefixed so that configs from different update folders do not
			// overwrite each other, for example "update_3_agentrolloutcfg.xml".
			String targetFileName = folderName + "_" + fileName;
			File tmpDir = getTemporaryFolder();
			File target = new File(tmpDir, targetFileName);
			FileUtils.copyFile(source, target);
			return target;
		} catch (IOException e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Error creating temporary fixpack config file", e);
			}
		}
		return null;
	}

}
