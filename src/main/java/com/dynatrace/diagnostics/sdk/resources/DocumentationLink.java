package com.dynatrace.diagnostics.sdk.resources;

/**
 * Pages of the documentation that the client links to; a ClientURLProviderInterface turns them into URLs.
 */
public enum DocumentationLink {
	/**
	 * Each constant needs a URL from the ClientURLProviderInterface that resolves it.
	 */
	PUREPATH_NG_GETTING_STARTED, DASHBOARDS_PROGRESS_VISUALIZATION
}
