package com.dynatrace.diagnostics.pdk;

/**
 * The server will call the migrate method if an older version of the plugin was previously installed and the 
 * version of the plugin is greater than the old version. This allows for a plugin developer to convert property
 * names, values types from the old to the new plugin scheme.
 */
public interface Migrator {

	/**
	 * Migrates the {@link PropertyContainer} from an old plugin version to a new plugin version.<br/>
	 * 
	 * @param oldProperties the old properties
	 * @param oldMajorVersion a positive number that defines the old major version
	 * @param oldMinorVersion a positive number that defines the old minor version
	 * @param oldMicroVersion a positive number that specifies the old update version
	 * @param oldQualifier a free text field which may be null or empty
	 */
	void migrate(final PropertyContainer oldProperties, int oldMajorVersion, int oldMinorVersion, int oldMicroVersion, String oldQualifier);
	
}
