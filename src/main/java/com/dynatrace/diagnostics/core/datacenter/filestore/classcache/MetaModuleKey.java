/*
 * Value key for a module: a name, a hash byte array and four short version parts, with setters for
 * the serializer and a copy constructor. equals and hashCode compare the hash by content, so two
 * keys built from separate arrays with the same bytes match and share a hash code.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;
import java.util.Objects;

/**
 * Identifies a module (an assembly) by its name, hash and version; equal keys denote the same module.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaModuleKey {

	private String name;
	private byte[] hash;
	private short majorVersion;
	private short minorVersion;
	private short buildNumber;
	private short revisionNumber;

	public MetaModuleKey() {
	}

	public MetaModuleKey(MetaModuleKey key) {
		this.name = key.name;
		// The hash array is shared, not copied, so changing its bytes later changes both keys and
		// their hash codes.
		this.hash = key.hash;
		this.majorVersion = key.majorVersion;
		this.minorVersion = key.minorVersion;
		this.buildNumber = key.buildNumber;
		this.revisionNumber = key.revisionNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getHash() {
		return hash;
	}

	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	public short getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(short majorVersion) {
		this.majorVersion = majorVersion;
	}

	public short getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(short minorVersion) {
		this.minorVersion = minorVersion;
	}

	public short getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(short buildNumber) {
		this.buildNumber = buildNumber;
	}

	public short getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(short revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MetaModuleKey)) {
			return false;
		}
		MetaModuleKey other = (MetaModuleKey) obj;
		// instanceof lets a subclass instance equal this key; a null name or a null hash matches
		// only another null.
		return Objects.equals(name, other.name) && Arrays.equals(hash, other.hash) && majorVersion == other.majorVersion
				&& minorVersion == other.minorVersion && buildNumber == other.buildNumber && revisionNumber == other.revisionNumber;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode keeps the hash code consistent with the content comparison in equals; a
		// null array contributes 0.
		return Objects.hash(name, Arrays.hashCode(hash), majorVersion, minorVersion, buildNumber, revisionNumber);
	}

	@Override
	public String toString() {
		return name + " " + majorVersion + "." + minorVersion + "." + buildNumber + "." + revisionNumber; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
