package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;

/**
 * A cache for class inheritances objects.
 */
public class ClassInheritanceCache extends DefaultSerializationCache<ClassInheritance> {
	/**
	 * Creates a new instance of the class
	 */
	public ClassInheritanceCache(ReferenceType type) {
		// Uses the parent's default cache type.
		super(type);
	}

	@Override
	public ClassInheritance createNewEntry() {
		return new ClassInheritance();
	}

	@Override
	public CacheElementType getCacheType() {
		return CacheElementType.ClassInheritanceCache;
	}
}
