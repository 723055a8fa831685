package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * Key-value cache that also counts hits and misses and can be cleared.
 */
public interface ManagedCache<K, V> {

	public V get(K key);
	
	public void put(K key, V value);

	public int getMisses();
	public int getHits();
	public void clear();

}
