package com.dynatrace.diagnostics.sdk.autoupdate;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.WebstartResourceBase;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Version;

/**
 * Provides caching capability for single bundle files.
 */
public class ClientServerSyncCache {
	/** class logger */
	private static final Logger logger = Logger.getLogger(ClientServerSyncCache.class.getName());
	
	/**
	 * Stays null until the first access and is reset by clear; each non-null state holds one full
	 * read of the resource base.
	 */
	private AutoUpdateSyncModel syncModel = null;
	private AutoUpdateReader reader = null;
	
	/**
	 * Creates a new client server synchronization cache.
	 * @param base web start resource base
	 */
	public ClientServerSyncCache(WebstartResourceBase base) {
		reader = new AutoUpdateReader(base);
	}

	/**
	 * Tells the cache to clear itself. On the next access, the cache is reloaded from the original web start resource base.
	 */
	public void clear() {
		if (syncModel != null) {
			logger.log(Level.FINE, "Clear Client Synchronization Cache");
			// Only drops the reference; the reload happens lazily on the next getBundleUrl or
			// getIterable call.
			syncModel = null;
		}

	}

	/**
	 * Tells whether the cache was filled with the remote data.
	 * @return {@code true} if the cache was initialized, {@code false} otherwise
	 */
	private boolean isCached() {
		return (syncModel != null);
	}

	/**
	 * Ensures that the cache contains the synchronization data for web start clients.
	 * @return {@code true} if the synchronization data for web start clients is available, {@code false} otherwise
	 */
	private boolean ensureLoaded() {
		// A failed read leaves syncModel null, so every later call tries to read again.
		if (this.isCached()) {
			return true;
		}
		if (reader == null) {
			logger.log(Level.WARNING, "Unable to read Client Synchronization Cache");
			return false;
		}
		
		logger.log(Level.INFO, "Updating Client Synchronization Cache");
		// No synchronization is used, so concurrent first calls may each read the resource base.
		syncModel = reader.read();
		
		return isCached();
	}

	/**
	 * Gets the bundle url for a specific bundle
	 * @param bundleDesc descriptor for the bundle to find the resource url for
	 * @return {@code java.net.URL} of an existing bundle or {@code null} if the bundle was not found
	 */
	public URL getBundleUrl(BundleDesc bundleDesc) {
		if (this.ensureLoaded()) {
			return syncModel.getBundleLocation(bundleDesc);
		}
		return null;
	}

	/**
	 * Returns an iterable over all entries that should be in the same synchronization.
	 * @param platform platform to get the synchronization from
	 * @param minVersion version to get the synchronization for
	 * @return iterable for a synchronization or {@code null} if the cache could not be loaded
	 */
	public Iterable<BundleDesc> getIterable(ClientPlatform platform, Version minVersion) {
		// The version is used as an exact key, not a lower bound. A version with no entries gives
		// an empty iterable, not null.
		if (this.ensureLoaded()) {
			return syncModel.getIterable(platform, minVersion);
		}
		return null;
	}
}
