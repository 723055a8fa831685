package com.dynatrace.diagnostics.util.modern;

/**
 * Makes {@link StringCache}s.
 */
public final class StringCacheFactory {

	/** One cache for the whole process. */
	public static final StringCache GLOBAL_CACHE = createSynchronizedStringCache();

	private StringCacheFactory() {
	}

	/** A cache that threads may share; it keeps only strings that are used elsewhere. */
	public static StringCache createSynchronizedStringCache() {
		// Each call returns a new cache; equal strings share an instance only within one cache.
		return new WeakHashMapStringCache();
	}
}
