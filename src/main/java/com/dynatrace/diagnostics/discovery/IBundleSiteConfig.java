/*
 * Describes one site's bundle set: its site entry, bundles added with their relative paths,
 * excluded bundles, a timestamp and a membership test.
 */
package com.dynatrace.diagnostics.discovery;

import java.util.Collection;

import org.eclipse.update.configurator.IPlatformConfiguration;
import org.osgi.framework.Bundle;

public interface IBundleSiteConfig {

	IPlatformConfiguration.ISiteEntry getSite();

	Iterable<String> getExclusions();

	Collection<Bundle> getBundles();

	void addBundle(Bundle bundle, String relativeBundlePath);

	void addExclusion(Bundle b);

	long getTimestamp();

	boolean containsBundle(Bundle bundle);
}
