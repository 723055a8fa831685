package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;

/**
 * Callback that runs one action against a ClientServerSyncCache and returns its result.
 */
public interface ClientServerSyncCacheCallaback<T> {
	/**
	 * Runs an action using the given {@link ClientServerSyncCache}.
	 * 
	 * @param clientServerSyncCache
	 *            the cache to use
	 * @return the result of the action
	 */
	public T runUsingClientServerSyncCache(ClientServerSyncCache clientServerSyncCache);
}
