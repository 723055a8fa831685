package com.dynatrace.diagnostics.sdk.types;

/**
 * <p>This type defines the basic datatypes of BUDDY</p>
 */
public enum ItemType {
	/**
	 * Encapsulates metrics and test results
	 */
	MEASURE,

	/**
	 * Encapsulates incidents
	 */
	INCIDENT,

	/**
	 * Encapsulates monitoring
	 */
	MONITOR,
	
	/**
	 * encapsulates incident system profiles
	 */
	INCIDENT_SYSTEMPROFILE,
	
    /**
     * Encapsulates business transaction measures 
     */
    BUSINESS_TRANSACTION,
    
    
    /**
     * No Javadoc; the meaning is defined by the code that uses it.
     */
    APPLICATION
}
