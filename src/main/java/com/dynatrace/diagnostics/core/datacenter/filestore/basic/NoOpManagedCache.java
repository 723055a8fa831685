package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * {@link ManagedCache} implementation that always returns <code>null</code> for {@link #get(Object)} and does nothing
 * for {@link #put(Object, Object)}, {@link #clear()}. Always returns <code>0</code> for {@link #getHits()} and
 * {@link #getMisses()} which makes this class very useful, if the cache actually should be turned off without changing
 * any other class using the cache.
 */
public class NoOpManagedCache<K, V> implements ManagedCache<K, V> {

	@Override
	public V get(K key) {
		return null;
	}

	@Override
	public void put(K key, V value) {
		//nothing to do
	}

	@Override
	public int getMisses() {
		return 0;
	}

	@Override
	public int getHits() {
		return 0;
	}

	@Override
	public void clear() {
		// nothing to do
	}

	/**
	 * Creates a fresh instance on every call.
	 */
	static public <K, V> ManagedCache<K, V> create() {
		return new NoOpManagedCache<K, V>();
	}
}
