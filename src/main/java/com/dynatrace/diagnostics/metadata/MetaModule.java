/*
 * Holds a module's key and contents, plus class metadata and a source file name that the common
 * serializer skips. Name, hash and version getters read through the key, so they throw
 * NullPointerException if the no-argument constructor was used and no key has been set yet.
 * Equality and hash code also depend only on the key.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Represents the meta information of a module.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaModule {
	/** the key identifying the module. */
	private MetaModuleKey key;
	/** the contents of the module. */
	private byte[] bytes;
	/** the name of the source file if available */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String sourceFileName;
	/** stored meta information of the contained classes */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private MetaClass[] classes;

	public MetaModule() {
		
	}
	
	public MetaModule(MetaModuleKey key, byte[] bytes) {
		this.key = key;
		this.bytes = bytes;
	}
	
	public String getName() {
		return key.getName();
	}

	public byte[] getHash() {
		return key.getHash();
	}
	
	public short getMajorVersion() {
		return key.getMajorVersion();
	}

	public short getMinorVersion() {
		return key.getMinorVersion();
	}

	public short getBuildNumber() {
		return key.getBuildNumber();
	}

	public short getRevisionNumber() {
		return key.getRevisionNumber();
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public MetaModuleKey getKey() {
		return key;
	}

	public void setKey(MetaModuleKey key) {
		this.key = key;
	}

	public MetaClass[] getClasses() {
		return classes;
	}

	public void setClasses(MetaClass[] classes) {
		this.classes = classes;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}
	
	@Override
	public String toString() {
		return key != null ? key.getName() + "-" + key.getMajorVersion() + "." + key.getMinorVersion() + "." + key.getBuildNumber() + "." + key.getRevisionNumber() : null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		
		// Casts without a type check, so a non-MetaModule argument throws ClassCastException;
		// bytes, classes and source name play no part in equality.
		return key.equals(((MetaModule)obj).key);
	}
	
	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
