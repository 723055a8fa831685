package com.dynatrace.diagnostics.global;

/**
 * Interface implemented by configuration objects which can be identified by an application name.
 */
public interface ApplicationConfigIdent {

	public String getName();
	
}
