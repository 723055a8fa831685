package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;

/**
 * Descriptor for copied files. Contains source, type, optional target and version
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class FileCopyDescriptor extends FileBase {

	private String targetFileName;
	private Version version;
	
	public FileCopyDescriptor(FileType type, File deployPath) {
		super(type, deployPath);
	}

	public FileCopyDescriptor(FileType type, File deployPath, File targetDir) {
		super(type, deployPath, targetDir);
	}

	public FileCopyDescriptor(FileType type, File deployPath, Version version) {
		super(type, deployPath);
		this.version = version;
	}
	
	
	/**
	 * Constructor with target directory and target file name; does not initialize version
	 * @param deployPath source file
	 * @param targetDir target directory
	 * @param targetFileName target file name
	 */
	public FileCopyDescriptor(FileType type, File deployPath, File targetDir, String targetFileName) {
		// Sets targetDir directly, which gives the same result as the three-argument super
		// constructor.
		super(type, deployPath);
		this.targetDir = targetDir;
		this.targetFileName = targetFileName;
	}
	
	
	/**
	 * @return the target file name, if set
	 */
	public String getTargetFileName() {
		return targetFileName;
	}

	/**
	 * Set version if not done in constructor
	 * @param version
	 */
	public void setVersion(Version version) {
		this.version = version;
	}
	
	
	/**
	 * Return version of copied file or object
	 * @return version if set
	 */
	public Version getVersion() {
		return version;
	}

	/**
	 * Leaves out targetDir, although equals compares it. That is still consistent, since objects
	 * that are equal also share every hashed field.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getType().hashCode();
		result = prime * result + ((getFile() == null) ? 0 : getFile().hashCode());
		result = prime * result + ((targetFileName == null) ? 0 : targetFileName.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses exact class equality, so a subclass instance never equals a FileCopyDescriptor.
		if (getClass() != obj.getClass())
			return false;
		FileCopyDescriptor other = (FileCopyDescriptor) obj;
		if (!getType().equals(other.getType()))
			return false;
		if (getFile() == null) {
			if (other.getFile() != null)
				return false;
		} else if (!getFile().equals(other.getFile()))
			return false;
		if (targetDir == null) {
			if (other.targetDir != null)
				return false;
		} else if (!targetDir.equals(other.targetDir))
			return false;
		if (targetFileName == null) {
			if (other.targetFileName != null)
				return false;
		} else if (!targetFileName.equals(other.targetFileName))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
	}

}
