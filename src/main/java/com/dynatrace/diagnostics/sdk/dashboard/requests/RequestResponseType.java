package com.dynatrace.diagnostics.sdk.dashboard.requests;

/** type of a portlet request and its response */
public enum RequestResponseType {
	Internal,
	Interactive,
	Custom
}
