package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.global.PluginTypeConfigSetChangedListener;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Edition;

import java.net.URL;
import java.util.Collection;

/**
 * Provides Webstart resources by version or group and edition, and notifies listeners when plugin
 * type configurations change.
 */
public interface WebstartResourceBase extends PluginTypeConfigSetChangedListener {

	String getLatestVersion(Edition edition);

	/**
	 * The first argument may be either a concrete version or a group name.
	 */
	URL getResource(String versionOrGroup, Edition edition, String resourceName);

	Collection<URL> getResources(String versionOrGroup, Edition edition, String resourceName);

	Collection<URL> getResources(String versionOrGroup, Edition edition, String resourceName, String platform);

	void addPluginTypeConfigSetChangedListener(PluginTypeConfigSetChangedListener listener);

	void removePluginTypeConfigSetChangedListener(PluginTypeConfigSetChangedListener listener);

	/**
	 * Gets the matching version for the given edition.
	 *
	 * @param edition the edition
	 * @return the matching version
	 */
	String getMatchingVersion(Edition edition);
	boolean hasMatchingProduct(Edition... editions);

	/**
	 * Returns the matching versions for the given edition.
	 * @param edition the edition
	 * @return the matching versions
	 */
	Collection<String> getMatchingVersions(Edition edition);
}
