/*
 * Matches a stored class index entry against one MetaClassKey. It tests the type, the class-name
 * hash and the MD5 sum before reading the full name, which may need the disk buffer. setKey swaps
 * the key, so one matcher can serve many lookups.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NotInDiskBufferException;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndex1;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

import java.io.IOException;
import java.util.Arrays;

class MetaClassKeyMatcher implements MatchEntryInterface<MetaClassIndex1> {
	private MetaClassKey key;
	/**
	 * Cached hash of key.className, compared with the hash stored in the index entry so most
	 * non-matches are rejected without loading the name.
	 */
	private int classNameHash;
	
	public MetaClassKeyMatcher(MetaClassKey key) {
		this.key = key;
		this.classNameHash = key.className.hashCode();
	}
	
	public void setKey(MetaClassKey key) {
		this.key = key;
		this.classNameHash = key.className.hashCode();
	}
	
	@Override
	public boolean match(MetaClassIndex1 index) throws SerializationException {
		if (key == null) {
			return false;
		}
		if (key.type != index.type) {
			return false;
		}
		if (classNameHash != index.nameHashCode) {
			return false;
		}
		if (!Arrays.equals(key.md5sum, index.md5sum)) {
			return false;
		}
		
		String sourceName;
		try {
			sourceName = index.getClassNameUnchecked();
		} catch (NotInDiskBufferException e) { // can never match if missing from disk buffer
			return false;
		} catch (IOException e) {
			// match may only throw SerializationException, so other I/O failures are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
		
		if (sourceName == null) {
			return key.className == null;
		} else {
			return sourceName.equals(key.className);
		}
	}
}
