package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * Hands out available cache and takes requested amounts back.
 */
public interface CacheSizeManager {

	public int getAvailableCache();
	public void giveBack(int cacheRequest);

}
