/*
 * Lists the filter kinds, default and complex.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

public enum FilterType {

	DEFAULT,
	
	COMPLEX,
	
}
