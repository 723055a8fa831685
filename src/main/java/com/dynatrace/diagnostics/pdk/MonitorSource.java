/*
 * Topology source that identifies a monitor by a name string.
 */
package com.dynatrace.diagnostics.pdk;

public interface MonitorSource extends Source {

	String getName();
}
