/*
 * Describes a file to deploy by its type and its location in the deploy directory, maps each type
 * to the install directory it belongs in, and handles versioned backups and the activation of a
 * pending agentres jar. The static paths (install, library, system profile, dashboard, temp) are
 * shared by all instances and must be set through the static setters before getPath, getBackupPath
 * or the agentres methods rely on them. A pending agentres jar carries the pending_ prefix.
 * updatePendingAgentResFile first takes a file lock in the library directory, then
 * activatePendingAgentRes gives the jar its real name.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.sdk.osgi.Platform;
import com.dynatrace.diagnostics.util.modern.FileTools;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileBase {

	private static Logger logger = Logger.getLogger(FileBase.class.getName());

	/**
	 * Starts with a separator, so getBackupPath yields a folder named backup directly under the
	 * install path.
	 */
	private final static String backupDirName = File.separator + "backup";
	private final static String agentResJarName = "agentres.jar";
	private final static String pendingPrefix = "pending_";
	private final static String resourcesDirName = "resources";
	private final static String agentResLockName = "agentres.lock";
	/**
	 * With a 500 ms delay, 20 retries after the first tryLock give roughly ten seconds of waiting
	 * before giving up.
	 */
	private final static int maxLockAttempts = 20;
	private final static int lockRetryDelayMillis = 500;
	
	public enum FileType {
		coreBundle, systemPlugin, userPlugin, sensorPack, systemProfile, dashboard, agentRes, 
		resource, eueDatabase, geoInfoDatabase, licenseFile, session, @Deprecated fixpackKnowledgeSensor;

		/**
		 * Returns null for a null installPath, and also for session and resource, which fall to
		 * the default branch. systemPlugin ignores the argument and resolves from the platform
		 * root. systemProfile and dashboard return the static paths, which are null until their
		 * setters run.
		 */
		public File getPath(File installPath) {
			if (installPath == null) {
				return null;
			}
			switch (this) {
			case coreBundle:
				return new File(installPath, "plugins");
			case systemPlugin:
				return Discovery.getSystemPluginsPath(Platform.getRootDirectory());
			case userPlugin:
				return Discovery.getUserPluginsPath(installPath);
			case sensorPack:
				return Discovery.getSensorPluginsPath(installPath);
			case systemProfile:
				return systemProfilePath;
			case dashboard:
				return dashboardPath;
			case agentRes:
				return new File(installPath, "lib");
			case eueDatabase:
				// Uses the static install path rather than the argument, so eueDatabase and
				// geoInfoDatabase both resolve to the same resources folder whatever installPath
				// is passed.
				return new File(Discovery.getRootPluginsPath(FileBase.installPath), "resources");
			case geoInfoDatabase:
				return new File(Discovery.getRootPluginsPath(FileBase.installPath), "resources");
			case licenseFile:
				return new File(installPath, "conf");
			case fixpackKnowledgeSensor :
					// The deprecated type can still be constructed and counts as a bundle, but
					// asking for its path always throws.
					throw new IllegalArgumentException(String.format("The file type '%s' is no longer supported", this.fixpackKnowledgeSensor));
			default:
				return null;
			}
		}
		
		/**
		 * Every constant has a label, so the default branch is reached only if a constant is added
		 * without one.
		 */
		public String toDisplayString() {
			switch (this) {			
			case coreBundle:
				return "Core Bundle";
			case systemPlugin:
				return "System Plugin";
			case userPlugin:
				return "User Plugin";
			case sensorPack:
				return "Sensor Pack";
			case systemProfile:
				return "System Profile";
			case dashboard:
				return "Dashboard";
			case agentRes:
				return "Library";
			case eueDatabase:
				return "EUE Database";
			case geoInfoDatabase:
				return "GeoInfo Database";
			case licenseFile:
				return "License File";
			case fixpackKnowledgeSensor:
				return "Fixpack Sensor Pack";
			case session : 
				return "Stored Session";
			case resource : 
				return "Any Resource";
			default:
				return "Unknown Type";
			}			
		}
	};

	/**
	 * Never null; the constructor rejects a null type, and the is* checks call equals on it.
	 */
	protected final FileType type;
	protected File file; // file in deploy dir
	/**
	 * Set only through the three-argument constructor or by subclasses; null means no target
	 * directory was given.
	 */
	protected File targetDir; // optional target dir

	public FileBase(FileType type, File deployPath) {
		if (type == null)
			throw new IllegalArgumentException();

		this.type = type;
		this.file = deployPath;
	}
	
	public FileBase(FileType type, File deployPath, File targetDir) {
		this(type, deployPath);
		this.targetDir = targetDir;
	}

	public FileType getType() {
		return type;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}
	
	/**
	 * Delegates to FileTools with true; unlike getName, this is not the raw last path element.
	 */
	public String getNameBody() {
		return FileTools.getFileName(file, true);
	}
	
	public File getTargetDir() {
		return targetDir;
	}

	public boolean isCoreBundle() {
		return type.equals(FileType.coreBundle);
	}

	public boolean isSystemPluginBundle() {
		return type.equals(FileType.systemPlugin);
	}

	public boolean isAgentRes() {
		return type.equals(FileType.agentRes);
	}

	/**
	 * Both database types count here, so a geoInfoDatabase file also reports true.
	 */
	public boolean isEUEDatabase() {
		return type.equals(FileType.eueDatabase) || type.equals(FileType.geoInfoDatabase);
	}


	public boolean isLicenseFile() {
		return type.equals(FileType.licenseFile);
	}

	public boolean isBundle() {
		return isBundle(type);
	}

	public boolean isStoredSession() {
		return type.equals(FileType.session);
	}

	public boolean isSensorPack() {
		return type.equals(FileType.sensorPack);
	}

	public boolean isUserPlugin() {
		return type.equals(FileType.userPlugin);
	}

	/**
	 * An EnumSet, so contains is a bit test; it includes the deprecated fixpack type, for which
	 * isBundle is true.
	 */
	private final static Collection<FileType> bundleTypes = EnumSet.of(FileType.coreBundle, FileType.systemPlugin,
			FileType.userPlugin, FileType.fixpackKnowledgeSensor);

	public static boolean isBundle(FileType type) {
		return bundleTypes.contains(type);
	}

	
	/**
	 * Return a backup directory for the passed directory, creating it if needed
	 * @param fileOrDir directory to back up
	 * @return backupPath file handle or null in case the directory does not exist or is not located below the install path
	 * @throws IOException if failed to create backup path
	 */
	public static File getBackupPath(File fileOrDir, Version version, boolean create) throws IOException {
		// Works only on an existing directory; a plain file or a missing path gives null, not an
		// exception. backup passes the file's parent for this reason.
		if ((fileOrDir == null) || !fileOrDir.exists() || !fileOrDir.isDirectory()) {
			return null;
		}
		// Made absolute first so the prefix comparison against the absolute install path is
		// meaningful.
		if (!fileOrDir.isAbsolute()) {
			fileOrDir = fileOrDir.getAbsoluteFile();
		}
		String targetPath = fileOrDir.getAbsolutePath();
		String installPath = FileBase.installPath.getAbsolutePath();

		if (!targetPath.startsWith(installPath)) {
			return null;
		}
		// Keeps the leading separator: for install path /opt/app and target /opt/app/lib,
		// relativePathName is /lib, so the backup lands at /opt/app/backup/<version>/lib.
		String relativePathName = targetPath.substring(installPath.length());

		File backupPath = new File(installPath + File.separator + backupDirName + File.separator + version + File.separator + relativePathName);
		// Creates the whole chain of missing parents. A failed mkdirs raises IOException rather
		// than returning null, so callers see access problems.
		if (!backupPath.exists() && !backupPath.mkdirs()) {
			throw new IOException("Failed to create backup directory '" + backupPath + "', please check access rights. Exists: " + backupPath.exists()); 
		}
		return backupPath;
	}

	/**
	 * Does nothing for a null or missing file. Directories are copied recursively into the same
	 * versioned backup tree, replacing any earlier backup of that name.
	 */
	public static void backup(File file, Version version) throws IOException {
		if ((file == null) || !file.exists()) {
			return;
		}

		// If the parent lies outside the install path, backupPath is null and the File below
		// resolves relative to the working directory.
		File backupPath = getBackupPath(file.getParentFile(), version, true);

		File backupFile = new File(backupPath, file.getName());
		
		if (backupFile.exists()) {
			logger.info("Backup file '" + backupFile + "' already exists, overwriting backup file.");
		}

		if (file.isFile()) {
			FileTools.copy(file, backupFile);
		} else if (file.isDirectory()) {
			FileTools.copyDirectory(file, backupFile);
		}
		return;
	}
	
	/**
	 * For agentres.jar this yields pending_agentres.jar; activatePendingAgentRes strips the same
	 * prefix back off.
	 */
	public static String getPendingAgentResName(String actualName) {
		return pendingPrefix + actualName;
	}
	
	/**
	 * Returns the File-Object of the "pending_..." Agentres.jar if it exists, null otherwise.
	 */
	public static File getPendingAgentRes() {
		if (libraryPath == null) {
			return null;
		}
		
		// The filter narrows the listing to jars; the loop below still checks both prefix and
		// suffix.
		FilenameFilter jarFilter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		};
		
		File[] libs = libraryPath.listFiles(jarFilter);
		// listFiles returns null when libraryPath is not a readable directory.
		if (libs == null) {
			return null;
		}
		
		// Returns the first match in listing order, which the file system does not guarantee, so
		// with several pending jars only one is found per call.
		for (File f : libs) {
			if (f.getName().startsWith(FileBase.pendingPrefix) && f.getName().endsWith(".jar")) {
				return f;
			}
		}
		
		return null;

	}
	
	/**
	 * Finds the pending agentres jar file and activates it under its name without the pending prefix,
	 * unless a file with that name already exists, in which case the pending file is deleted.
	 */
	private static void activatePendingAgentRes() {
		
		File pending = FileBase.getPendingAgentRes();
		if (pending == null || !pending.exists() || !pending.isFile()) {
			// nothing to do - no pending agentres was found
			return;
		}
		
		// For pending_agentres.jar the new name is agentres.jar, placed in the same directory.
		String newName = pending.getName().substring(FileBase.pendingPrefix.length());
		
		File target = new File(pending.getParent(), newName);
		
		// An existing target wins: the pending copy is discarded rather than replacing the active
		// file.
		if (target.exists()) {
			// nothing to do - the agentres file is already activated.
			pending.delete();
			return;
		}
		
		logger.info("Completing Plugin/Patch Installation: Activating new file '" + newName + "'");

		// renameTo can fail, for example across file systems or when the target is held open. The
		// copy-then-delete fallback leaves the pending file in place if the copy throws.
		if (!pending.renameTo(new File(pending.getParentFile(), newName))) {
			// try copying it and deleting the original; in case copying fails, we're out of luck
			try {
				FileTools.copy(pending, new File(pending.getParent(), newName));
				pending.delete();
			} catch (IOException e) {
				logger.severe("Failed to activate the new agentres.jar file '" + pending + "'.");
			}
		}
	}

	/**
	 * Returns a File-Object that points to the agentres.jar file
	 */
	private static File getAgentResFile() {	
		// Depends on libraryPath; if it was never set, the File is resolved relative to the
		// working directory.
		return new File(FileBase.libraryPath, FileBase.agentResJarName);
	}
	
	/**
	 * Activates a pending agentres jar file while holding a lock on the agentres lock file.
	 * @param parallelRun whether other instances may have been started in parallel (only affects the warning text)
	 */
	public static void updatePendingAgentResFile(boolean parallelRun) {
		FileChannel channel = null;
		FileLock lock = null;
		RandomAccessFile lockFileAccess = null;
		File targetFile = FileBase.getAgentResFile();
		// The lock file sits next to agentres.jar, so every process using the same library
		// directory contends on the same lock.
		File lockFile = new File(targetFile.getParent(), FileBase.agentResLockName);
		
		if (!targetFile.getParentFile().exists()) {
			// nothing to do - the whole lib dir does not exist
			return;
		}
		
		try {
			// Mode rw creates the lock file if it is missing; this can throw FileNotFoundException
			// when the directory is not writable.
			lockFileAccess = new RandomAccessFile(lockFile, "rw");
			channel = lockFileAccess.getChannel();
		
			// try to lock the file or sleep a little bit while
			lock = channel.tryLock();
			int sleepCount = maxLockAttempts;
			// sleepCount drops only after a completed sleep, so an interrupted sleep does not use
			// up an attempt.
			while ((sleepCount > 0) && (lock == null)) {
				try {
					Thread.sleep(lockRetryDelayMillis);
					sleepCount--;
					lock = channel.tryLock();
				} catch (InterruptedException e) {
					// swallow
				}
			}
			
			// Activation happens only while this process holds the lock; otherwise the pending jar
			// is left for a later run.
			if (lock != null) {
				activatePendingAgentRes();
			} else {
				if (parallelRun) {
					logger.warning("Unable to acquire file lock for agentres.jar updating. If other instances have been started in parallel, this warning can be ignored.");
				} else {
					logger.warning("Unable to acquire file lock for agentres.jar updating. Please manually delete file '" + FileBase.agentResLockName + "'.");
				} 
			}
		} catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, "Unable to acquire file lock for agentres.jar updating.", e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Unable to acquire file lock for agentres.jar updating.", e);
		} catch (OverlappingFileLockException e) {
			// tryLock throws this when this JVM already holds an overlapping lock on the file.
			// Clearing lock keeps the finally block from releasing it or deleting the lock file.
			lock = null;
		}	
		finally {
			// The lock file is deleted only after this call held and released the lock, so a file
			// locked by another process is left alone.
			boolean doDelete = false;
			try {
				if (lock != null) {
					lock.release();
					doDelete = true;
				}
				if (channel != null) {
					channel.close();
				}
				if (lockFileAccess != null) {
					lockFileAccess.close();
				}
			} catch (IOException e) {
				// ignore this exception 
			} finally {
				// Deletion runs in an inner finally so it still happens if closing the channel or
				// the file throws.
				if (doDelete) {
					lockFile.delete();
				}
			}
		}
	}

	@Override
	public String toString() {
		return getName() + "[" + getType().toDisplayString() + "]";
	}
	
	protected static File systemProfilePath;
	
	protected static File libraryPath;
	
	protected static File dashboardPath;
	
	protected static File tempPath;
	
	/**
	 * Base for getBackupPath and for the eueDatabase and geoInfoDatabase paths; setInstallPath
	 * asserts it is non-null, which is checked only when assertions are enabled.
	 */
	protected static File installPath;
	
	public static void setSystemProfilePath(File systemProfilePath) {
		FileBase.systemProfilePath = systemProfilePath;
	}

	public static void setLibraryPath(File libraryPath) {
		FileBase.libraryPath = libraryPath;
	}
	
	public static void setDashboardPath(File dashboardPath) {
		FileBase.dashboardPath = dashboardPath;
	}
	
	public static void setTempPath(File tempPath) {
		assert tempPath != null;
		FileBase.tempPath = tempPath;
	}
	
	public static void setInstallPath(File installPath) {
		assert installPath != null;
		FileBase.installPath = installPath;
	}

	public static File getTempPath() {
		return tempPath;
	}
}
