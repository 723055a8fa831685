package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

/**
 * Declares no fields or methods, so it carries no state or behavior.
 */
public class HashableArray {
	
}
