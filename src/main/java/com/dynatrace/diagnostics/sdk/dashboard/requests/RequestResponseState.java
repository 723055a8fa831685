package com.dynatrace.diagnostics.sdk.dashboard.requests;

/** data state of a portlet response */
public enum RequestResponseState {
	Unknown,
	Complete,
	Incomplete
}
