package com.dynatrace.diagnostics.sdk.strobe;

import com.dynatrace.diagnostics.pdk.Status;

import java.util.Map;

/**
 * Runs a server plugin with the given configuration.
 */
public interface ServerPluginExecutorService {
	Status runPlugin(Map<String, String> config);
}
