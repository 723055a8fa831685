/*
 * Topology source giving a collector's name and host as strings.
 */
package com.dynatrace.diagnostics.pdk;

public interface CollectorSource extends Source {

	String getName();
	String getHost();
}
