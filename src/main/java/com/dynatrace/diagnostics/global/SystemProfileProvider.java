/*
 * Looks up a system profile configuration by its name.
 */
package com.dynatrace.diagnostics.global;

public interface SystemProfileProvider {
	
	public CoreApplicationConfig<?> getSystemProfile(String name);

}
