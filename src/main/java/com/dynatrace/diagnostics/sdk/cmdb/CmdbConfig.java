package com.dynatrace.diagnostics.sdk.cmdb;

/**
 * Attributes that steer how CMDB objects are saved and restored; they are put into the memento or
 * stateful object cache under their class.
 */
public final class CmdbConfig {

	/**
	 * Only holds nested types; the private constructor keeps it from being instantiated.
	 */
	private CmdbConfig() {
	}

	/**
	 * Resolves the keys that CMDB mementos hold to the references of the current CMDB.
	 */
	public interface CmdbKeyResolverInterface {

		CmdbSiteReference resolveSiteReference(String key);

		CmdbHostgroupReference resolveHostgroupReference(String key);

		CmdbServiceReference resolveServiceReference(String key);
	}

	/**
	 * While present, references are saved without their runtime ids (e.g. for export).
	 */
	public static final class SkipCmdbRuntimeIdPersistence {
	}
}
