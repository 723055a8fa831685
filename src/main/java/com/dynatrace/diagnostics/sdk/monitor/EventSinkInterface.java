/*
 * Declares one callback that takes a remote host name, a plugin process name, numeric results
 * keyed by MonitorMeasureKey, a host and a start time.
 */
package com.dynatrace.diagnostics.sdk.monitor;

import com.dynatrace.diagnostics.sdk.HostImpl;
import com.dynatrace.diagnostics.sdk.MonitorMeasureKey;

import java.util.Map;

public interface EventSinkInterface {

	public void processResult(String remoteHost, String pluginProcessName, Map<MonitorMeasureKey, Number> results, HostImpl host, long startTime);
	
}
