/*
 * Holds a MetaClass together with its bytecode offset, module index offset and last access time,
 * all set once by the constructor.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.metadata.MetaClass;

public class MetaClassStorageItem {
	
	private long lastAccessTimestamp = -1;
	private int moduleIndexOffset;
	private long bytecodeOffset;
	private MetaClass metaClass;
	
	public MetaClassStorageItem(MetaClass metaClass, long bytecodeOffset, int moduleIndexOffset, long lastAccessTimestamp) {
		this.metaClass = metaClass;
		this.bytecodeOffset = bytecodeOffset;
		this.moduleIndexOffset = moduleIndexOffset;
		this.lastAccessTimestamp = lastAccessTimestamp;
	}
	
	public long getLastAccessTimestamp() {
		return lastAccessTimestamp;
	}
	
	public MetaClass getMetaClass() {
		return metaClass;
	}
	
	public long getBytecodeOffset() {
		return bytecodeOffset;
	}
	
	public int getModuleIndexOffset() {
		return moduleIndexOffset;
	}
	
	/**
	 * Equality and hash use only metaClass, so two items for the same class with different offsets
	 * or timestamps are equal; metaClass must be non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MetaClassStorageItem)) {
			return false;
		}
		
		return metaClass.equals(((MetaClassStorageItem) obj).metaClass);
	}
	
	@Override
	public int hashCode() {
		return metaClass.hashCode();
	}
	
}
