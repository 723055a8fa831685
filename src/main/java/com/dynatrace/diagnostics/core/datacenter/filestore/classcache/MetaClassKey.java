package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.cilicium.util.BinaryUtil;
import com.dynatrace.diagnostics.util.modern.WeakCache;
import com.dynatrace.diagnostics.util.modern.WeakCache.Entry;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaClassKey extends MetaClassBrowserKey {
	
	/**
	 * Weak cache that interns keys so equal class keys share one instance while any caller still
	 * holds it; the map is sized for 1000 entries up front.
	 */
	private static final WeakCache<MetaClassKey> cache = new WeakCache<MetaClassKey>(new ConcurrentHashMap<Entry<MetaClassKey, MetaClassKey>, Entry<MetaClassKey, MetaClassKey>>(1000)) {
		
		private int addCount = 0;
		
		@Override
		public MetaClassKey add(MetaClassKey key) {
			// check every 16th lookup
			if (++addCount >> 4 != 0) {
				addCount = 0;
				checkQueue();
			}
			
			Entry<MetaClassKey, MetaClassKey> refKey = new Entry<MetaClassKey, MetaClassKey>(key, queue);
			
			// Lookup goes through the weak entry wrapper, so a hit may already have been cleared
			// by the garbage collector.
			Entry<MetaClassKey, MetaClassKey> refValue = internalMap.get(refKey);
			
			if (refValue != null) {
				MetaClassKey value = refValue.get();
				if (value != null) {
					return value;
				}
			}
			
			// Interning makes equal class names share one string; only keys that become the cached
			// instance pay for it.
			key.className = key.className.intern();
			
			// Key and value are the same weak entry, so the map never keeps the key reachable on
			// its own.
			internalMap.put(refKey, refKey);
			
			return key;
		}
	};
	
	protected final byte[] md5sum;
	
	protected MetaClassKey(String className, byte[] md5sum, byte type) {
		super(className, type);
		this.md5sum = md5sum;
	}
	
	/**
	 * Returns an instance of this class that is guaranteed to be unique w.r.t. other instances.
	 * This isn't a classical singleton implementation, because the cache uses weak references; i.e.
	 * this method will return instances that are not garbage collected yet.
	 * 
	 * @return an instance for used in maps to cache files etc.
	 */
	public static MetaClassKey getInstance(String className, byte[] md5sum, byte type) {
		// The fresh instance is discarded when an equal live instance already exists in the cache.
		return cache.add(new MetaClassKey(className, md5sum, type));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// A plain MetaClassBrowserKey equal by name and type counts as equal, without comparing
		// checksums.
		if (!(obj instanceof MetaClassKey)) {
			return true;
		}
		MetaClassKey mck2 = (MetaClassKey) obj;
		return Arrays.equals(md5sum, mck2.md5sum);
	}
	
	public byte[] getMd5Sum() {
		return md5sum;
	}
	
	public static void clearCache() {
		cache.clear();
	}
	
	@Override
	public String toString() {
		return super.toString() + ", md5=" + BinaryUtil.byteArrayToHexString(md5sum);
	}
	
}
