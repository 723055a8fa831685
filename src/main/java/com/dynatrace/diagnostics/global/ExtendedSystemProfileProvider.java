package com.dynatrace.diagnostics.global;

import java.util.Collection;

/** Extends the {@link SystemProfileProvider} with access to all system profiles */
public interface ExtendedSystemProfileProvider<T extends CoreApplicationConfig<?>> extends SystemProfileProvider {

	/** Returns a collection of all {@link CoreApplicationConfig} objects */
	public Collection<T> getSystemProfiles();
	
}
