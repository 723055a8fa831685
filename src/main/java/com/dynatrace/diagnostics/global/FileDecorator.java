/*
 * Wraps a local file together with metadata about the original file it stands for: its path, size,
 * and creation and modification times, with UNKNOWN (-1) where a value is not known. Files whose
 * original path ends in .clog or .zip count as compressed, and getUncompressedFile unzips them on
 * demand into a cached temp file. Temp files come from a shared TemporaryFileManager and are
 * returned in finalize unless the nocleanup system property is set; ownsTmpFile decides whether
 * the main file is returned too. Equality and hashing rest on the original path, loosened by a
 * normalized form for paths containing '!'.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.FileTools;
import com.dynatrace.diagnostics.util.modern.TemporaryFileManager;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;

/**
 * Class decorating a compressed or temp file on disk.
 * Provides access to the original file name and path,
 * creation and modification time and length.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class FileDecorator implements Cloneable {

	private static final Logger logger = Logger.getLogger(FileDecorator.class.getName());

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static String STR_FILE_NOT_FOUND = "dtfilenotfound";
	
	public final static long UNKNOWN = -1;
	
	/**
	 * Shared sentinel with no file and STR_FILE_NOT_FOUND as its path; fromFile returns this same
	 * instance for every missing file.
	 */
	public final static FileDecorator FILE_NOT_FOUND = new FileDecorator(null, STR_FILE_NOT_FOUND);
	
	private static final String noCleanupPropertyName = "com.dynatrace.filedecorators.nocleanup";
	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	private static final boolean noCleanup = Boolean.getBoolean(noCleanupPropertyName);
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private File file = null;
	private String originalPath = STR_FILE_NOT_FOUND;
	private String normalizedPath;
	private long timeCreated = UNKNOWN; // time file was placed on disk
	private long timeLastModified = UNKNOWN; // timeLastModified of original file
	private long length = UNKNOWN;
	
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private transient boolean ownsTmpFile = false;
	// This transient field is excluded from every serializer
	@ExcludeFromSerializer("ANY")
	private transient File uncompressedFile;
	
	/**
	 * Replaceable through setTempFileManager. Decorators created before the swap still release
	 * their files through whichever manager is current when they are finalized.
	 */
	private static TemporaryFileManager temporaryFileManager = new TemporaryFileManager(new File(System.getProperty("java.io.tmpdir"), "fileDecorators"));
	
	public static void setTempFileManager(TemporaryFileManager fileManager) {
		temporaryFileManager = fileManager;
	}

	
	public FileDecorator() {
	}

	public FileDecorator(File file, String originalPath) {
		setFile(file);
		setOriginalPath(originalPath);
	}

	public static TemporaryFileManager getTemporaryFileManager() {
		return temporaryFileManager;
	}
	
	@Override 
	protected void finalize() throws Throwable {
		// With nocleanup set, temp files are never handed back, so they stay on disk.
		if (noCleanup) {
			return;
		}
		if (ownsTmpFile && file != null) {
			temporaryFileManager.endUsingTmpFile(file);
		}
		if (uncompressedFile != null) {
			temporaryFileManager.endUsingTmpFile(uncompressedFile);
		}
		super.finalize();
	}

	/**
	 * A missing file yields FILE_NOT_FOUND. With keepFile false only metadata is kept, so
	 * isCompressed is false and getUncompressedFile returns null. timeCreated is left UNKNOWN.
	 */
	public static FileDecorator fromFile(File file, boolean keepFile) {
		if (!file.exists())
			return FILE_NOT_FOUND;
		FileDecorator result = new FileDecorator();
		result.setOriginalPath(FileTools.getCanonicalAbsoluteFile(file).getPath());
		result.setTimeLastModified(file.lastModified());
		result.setLength(file.length());
		if (keepFile) {
			result.setFile(file);
		}
		return result;
	}

	public File getFile() {
		return file;
	}
	
	/**
	 * Decided by the original path's extension, not the local file; without a local file nothing
	 * counts as compressed.
	 */
	public boolean isCompressed() {		
		if (this.file == null) {
			return false;
		} else if (this.originalPath != null) {
			return originalPath.endsWith(".clog") || originalPath.endsWith(".zip");
		} else {
			return false;
		}
	}

	public File getUncompressedFile() {
		if (file == null || !file.exists() || originalPath == null) {
			return null;
		} else if (uncompressedFile == null) {
			// An uncompressed file is returned directly and not cached, so it is never released as
			// an unzipped copy.
			if (!isCompressed()) {
				return file;
			} 
			try {
				ZipFile zipFile = new ZipFile(file);
				// The temp file is named after the original base name. On IOException the cache
				// stays null, so this call returns null and the next call tries again.
				uncompressedFile = FileTools.unzipToTempFile(zipFile, this.toString(), temporaryFileManager);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Failed to uncompress file: '" + file.getAbsolutePath()+"'", e);
			}
		}
		return uncompressedFile;
	}

	/**
	 * Leaves ownsTmpFile unchanged, so replacing an owned temp file this way makes finalize
	 * release the new file instead.
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/*
	 * Careful! the ownsTmpFile flag determines whether the file associated with this FileDecorator is released via the temporary file manager in its finalize() method!
	 */
	public void setFile(File file, boolean ownsTmpFile) {
		this.file = file;
		this.ownsTmpFile = ownsTmpFile;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	/**
	 * Turns an archive-entry form into a plain path: /logs/a.zip!x.log gives /logs/x.log, and
	 * a.zip!x.log with no directory gives x.log. A '!' at index 0 is left as is, and null becomes
	 * the empty string.
	 */
	private String normalizeOriginalPath(String orig) {
		String norm = "";
		if (orig != null) {
			File o = new File(orig);
			norm = o.getPath();
			int propsPos = norm.indexOf('!');
			if (propsPos > 0) {
				String file = norm.substring(propsPos + 1);
				String path = norm.substring(0, propsPos);
				int dirPos = path.lastIndexOf(File.separatorChar);
				if (dirPos > 0) {
					path = path.substring(0, dirPos);
					norm = path + File.separator + file;
				} else {
					norm = file;
				}
			}
		}
		return norm;
	}
	/**
	 * Both fields are updated together so equals and hashCode stay consistent.
	 */
	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
		this.normalizedPath = normalizeOriginalPath(originalPath);
	}

	public long getTimeLastModified() {
		return timeLastModified;
	}

	public void setTimeLastModified(long timeLastModified) {
		this.timeLastModified = timeLastModified;
	}

	public long getTimeCreated() {
		return timeCreated;
	}

	public void setTimeCreated(long timeCreated) {
		this.timeCreated = timeCreated;
	}

	/**
	 * return time the file was created on disk, formatted
	 * @return time created as string
	 */
	public String getFormattedTimeCreated() {
		if (timeCreated == UNKNOWN)
			return "";
		return dateFormat.format(new Date(timeCreated));
	}

	public String getFormattedTimeLastModified() {
		if (timeLastModified == UNKNOWN)
			return "";
		return dateFormat.format(new Date(timeLastModified));
	}


	public long getLength() {
		return length;
	}

	/**
	 * Whole units by integer division: 0 gives 0 KB, 1 to 1023 bytes round up to 1 KB, 1536 gives
	 * 1 KB, and 5,767,168 gives 5 MB.
	 */
	public String getFormattedLength() {
		if (length == UNKNOWN)
			return "";
		if (length == 0)
			return "0 KB";
		if (length < 1024)
			return "1 KB";
		if (length < 1024 * 1024) // 1MB
			return (length / 1024) + " KB";
		if (length < 1024 * 1024 * 1024) // 1GB
			return (length / (1024 * 1024)) + " MB";
		return (length / (1024 * 1024 * 1024)) + " GB";
	}

	public void setLength(long length) {
		this.length = length;
	}

	@Override
	public String toString() {
		return FilenameUtils.getName(originalPath);
	}
	
	/**
	 * Uses only normalizedPath; two decorators that are equal by original path always share it, so
	 * equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((normalizedPath == null) ? 0 : normalizedPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileDecorator other = (FileDecorator) obj;
		// differing original paths are still equal if their normalized paths match
		if (originalPath == null) {
			if (other.originalPath != null)
				return false;
		} else if (!originalPath.equals(other.originalPath)) {
			if (normalizedPath == null) {
				if (other.normalizedPath != null)
					return false;
			} else if (!normalizedPath.equals(other.normalizedPath)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public FileDecorator clone() {
		try {
			FileDecorator clone = (FileDecorator) super.clone();
			clone.ownsTmpFile = false;
			clone.uncompressedFile = null;
			return clone;
		} catch (CloneNotSupportedException e) {
			// can never happen
			throw new Error(e);
		}
	}
	
	/**
	 * Updates file properties and file contents. Copies the remote file to a local temp file
	 * if it is a different file with a different length.
	 * 
	 * @param remoteFile decorator to take the properties and contents from
	 * @throws java.io.IOException if copying fails
	 */
	public void update(FileDecorator remoteFile) throws IOException {
		if (remoteFile == null) {
			return;
		}

		// creates new local temp file if remoteFile.file is set but the local file is not
		if (remoteFile.file == null) {
			file = null;
		} else {
			if (file == null) {
				file = temporaryFileManager.startUsingTmpFile(remoteFile.toString(), ".tmp");
				this.ownsTmpFile = true;
			}
			// Copies only when the files differ and their lengths differ, so a local file of the
			// same length is kept without copying.
			if (!file.equals(remoteFile.file) && file.length() != remoteFile.file.length()) {
				FileTools.copy(remoteFile.file, file);
			}
		}
		setOriginalPath(remoteFile.getOriginalPath());
		setLength(remoteFile.getLength());
		setTimeCreated(remoteFile.getTimeCreated());
		setTimeLastModified(remoteFile.getTimeLastModified());

		// The cached unzipped copy may no longer match the new contents, so it is released and
		// rebuilt on the next getUncompressedFile call.
		if (uncompressedFile != null) {
			temporaryFileManager.endUsingTmpFile(uncompressedFile);
			uncompressedFile = null;
		}
	}
}
