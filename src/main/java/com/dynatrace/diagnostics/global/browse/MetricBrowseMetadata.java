/*
 * Shared view of a browse entry, implemented by the perfmon counter and PMI counter and module
 * types.
 */
package com.dynatrace.diagnostics.global.browse;

public interface MetricBrowseMetadata {
	String getName();
	String getDescription();
}
