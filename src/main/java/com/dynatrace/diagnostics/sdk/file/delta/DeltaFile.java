/*
 * Describes one delta archive: a zip file whose dtdelta.properties entry names a bundle, a
 * resource type, the base and target versions it converts between, and the resulting file's name
 * and MD5. parseDeltaFile opens the zip, reads that entry into a DeltaFileDesc and pairs it with
 * the file. The archive is closed again before the object is returned, so a DeltaFile holds only
 * the path and the parsed description. isDeltaFor lets a caller pick the archive that fits a
 * bundle and version step, and getProperties turns the description back into properties text.
 */
package com.dynatrace.diagnostics.sdk.file.delta;

import com.dynatrace.diagnostics.bootstrap.FixpackResourceType;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Objects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class DeltaFile {
	public static final String DELTA_FILE_EXTENSION = ".dtdelta";
	/**
	 * Entry that readDeltaFile looks up by this exact name. The six key constants below are both
	 * read by createFromProperties and written by toProperties, so changing a key changes reading
	 * and writing alike.
	 */
	public static final String DELTA_PROPERTY_FILE = "dtdelta.properties";
	public final static String BUNDLE_NAME = "bundleName";
	public final static String RESOURCE_TYPE = "resourceType";
	public final static String BASE_VERSION = "baseVersion";
	public final static String TARGET_VERSION = "targetVersion";
	public final static String TARGET_FILE_NAME = "targetFileName";
	public final static String TARGET_MD5 = "md5TargetFile";

	private final File deltaFile;
	private final DeltaFileDesc desc;

	public DeltaFile(DeltaFileDesc desc, File deltaFile) {
		this.desc = desc;
		this.deltaFile = deltaFile;
	}

	/**
	 * Matches only on bundle name, resource type, base version and target version; the target file
	 * name and MD5 play no part. Names and versions go through null-safe Objects.equal, so a null
	 * on both sides counts as a match, while the resource type is compared by identity.
	 */
	public boolean isDeltaFor(String bundleName, FixpackResourceType resourceType, Version baseVersion, Version targetVersion) {
		if (!Objects.equal(this.desc.bundleName, bundleName)) {
			return false;
		}
		if (this.desc.resourceType != resourceType) {
			return false;
		}
		if (!Objects.equal(this.desc.baseVersion, baseVersion)) {
			return false;
		}
		if (!Objects.equal(this.desc.targetVersion, targetVersion)) {
			return false;
		}
		return true;
	}

	public File getDeltaFile() {
		return deltaFile;
	}

	/**
	 * The finally block closes the zip even when reading fails. The returned DeltaFile keeps only
	 * the File, so nothing still refers to the closed ZipFile.
	 */
	public static DeltaFile parseDeltaFile(File f) throws IOException {
		ZipFile zipFile = null;
		try {

			zipFile = new ZipFile(f);
			return readDeltaFile(f, zipFile);

		} finally {
			IOUtils.closeQuietly(zipFile);
		}
	}

	/**
	 * Loads the properties entry into a fresh Properties object and closes only its own stream;
	 * the caller owns and closes the ZipFile.
	 */
	private static DeltaFile readDeltaFile(File f, ZipFile zipFile) throws IOException {
		ZipEntry metaEntry = zipFile.getEntry(DeltaFile.DELTA_PROPERTY_FILE);
		InputStream in = null;
		try {
			in = zipFile.getInputStream(metaEntry);
			Properties props = new Properties();
			props.load(in);
			return new DeltaFile(DeltaFileDesc.createFromProperties(props), f);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Properties.store also writes a timestamp comment line, so two calls on the same object can
	 * return different bytes.
	 */
	public byte[] getProperties() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		desc.toProperties().store(out, null);
		return out.toByteArray();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deltaFile == null) ? 0 : deltaFile.hashCode());
		result = prime * result + ((desc == null) ? 0 : desc.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DeltaFile other = (DeltaFile) obj;
		if (deltaFile == null) {
			if (other.deltaFile != null) return false;
		} else if (!deltaFile.equals(other.deltaFile)) return false;
		if (desc == null) {
			if (other.desc != null) return false;
		} else if (!desc.equals(other.desc)) return false;
		return true;
	}

	/**
	 * Description read from or written to the properties entry; every field is final and is set
	 * only by the constructor.
	 */
	public static class DeltaFileDesc {
		private final String bundleName;
		private final FixpackResourceType resourceType;
		private final Version baseVersion;
		private final Version targetVersion;
		private final String targetFileName;
		private final String md5TargetFile;

		public DeltaFileDesc(String bundleName, FixpackResourceType resourceType, Version baseVersion, Version targetVersion, String targetFileName,
				String md5TargetFile) {
			super();
			this.bundleName = bundleName;
			this.resourceType = resourceType;
			this.baseVersion = baseVersion;
			this.targetVersion = targetVersion;
			this.targetFileName = targetFileName;
			this.md5TargetFile = md5TargetFile;
		}

		/**
		 * Reads each property by its key constant and converts the type with fromResourceId and
		 * both versions with parseVersion. These are the inverses of the getResourceId and
		 * toString calls in toProperties.
		 */
		public static DeltaFileDesc createFromProperties(Properties props) {
			return new DeltaFileDesc(props.getProperty(BUNDLE_NAME), FixpackResourceType.fromResourceId(props.getProperty(RESOURCE_TYPE)),
					Version.parseVersion(props.getProperty(BASE_VERSION)), Version.parseVersion(props.getProperty(TARGET_VERSION)),
					props.getProperty(TARGET_FILE_NAME), props.getProperty(TARGET_MD5));
		}

		/**
		 * Every field must be non-null here: Properties is a Hashtable and rejects null values,
		 * and resourceType and both versions are dereferenced.
		 */
		Properties toProperties() {
			Properties props = new Properties();
			props.put(BUNDLE_NAME, bundleName);
			props.put(RESOURCE_TYPE, resourceType.getResourceId());
			props.put(BASE_VERSION, baseVersion.toString());
			props.put(TARGET_VERSION, targetVersion.toString());
			props.put(TARGET_FILE_NAME, targetFileName);
			props.put(TARGET_MD5, md5TargetFile);
			return props;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((baseVersion == null) ? 0 : baseVersion.hashCode());
			result = prime * result + ((bundleName == null) ? 0 : bundleName.hashCode());
			result = prime * result + ((md5TargetFile == null) ? 0 : md5TargetFile.hashCode());
			result = prime * result + ((resourceType == null) ? 0 : resourceType.hashCode());
			result = prime * result + ((targetFileName == null) ? 0 : targetFileName.hashCode());
			result = prime * result + ((targetVersion == null) ? 0 : targetVersion.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			DeltaFileDesc other = (DeltaFileDesc) obj;
			if (baseVersion == null) {
				if (other.baseVersion != null) return false;
			} else if (!baseVersion.equals(other.baseVersion)) return false;
			if (bundleName == null) {
				if (other.bundleName != null) return false;
			} else if (!bundleName.equals(other.bundleName)) return false;
			if (md5TargetFile == null) {
				if (other.md5TargetFile != null) return false;
			} else if (!md5TargetFile.equals(other.md5TargetFile)) return false;
			// Resource type is compared by identity, as in isDeltaFor; the other five fields use
			// null-safe equals.
			if (resourceType != other.resourceType) return false;
			if (targetFileName == null) {
				if (other.targetFileName != null) return false;
			} else if (!targetFileName.equals(other.targetFileName)) return false;
			if (targetVersion == null) {
				if (other.targetVersion != null) return false;
			} else if (!targetVersion.equals(other.targetVersion)) return false;
			return true;
		}

	}

	/**
	 * These getters read the nested description's private fields directly, which Java allows from
	 * the enclosing class.
	 */
	public Version getBaseVersion() {
		return desc.baseVersion;
	}

	public FixpackResourceType getResourceType() {
		return desc.resourceType;
	}

	public Version getTargetVersion() {
		return desc.targetVersion;
	}

	public String getBundleName() {
		return desc.bundleName;
	}

	public String getMd5OfTargetFile() {
		return desc.md5TargetFile;
	}

	public String getTargetFileName() {
		return desc.targetFileName;
	}

}
