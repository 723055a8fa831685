package com.dynatrace.diagnostics.sdk.nexus.common;

/**
 * Called each time a master's shift event is built, so costly data should be cached.
 */
public interface DatasetProvider<Dataset>
{
	/**
	 * Callback method to allow for lazy loading by the nexus system:
	 * As the managed object has to provide this method, it should take care of
	 * returning a possibly cached instance of a complex set of data.
	 */
	public Dataset getDataset();
}
