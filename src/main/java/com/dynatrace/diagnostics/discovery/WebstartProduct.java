/*
 * Describes one Webstart client build by version and edition, accumulating the platforms and
 * bundle paths that belong to it. Identity rests only on version and edition: equals and hashCode
 * ignore platforms and bundles, and compareTo orders by version and then edition. isRunnable
 * checks that enough platforms are registered, with a stricter count for versions below the 3.5.0
 * release, and that the common platform is among them.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.sdk.autoupdate.platform.Architecture;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Edition;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Platform;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.WindowSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.osgi.framework.Version;

public class WebstartProduct implements Comparable<WebstartProduct> {

	private static final String productName = "Webstart Client";
	private final Version version;
	private final Edition edition;
	private final ArrayList<Platform> platforms;
	private final ArrayList<String> bundleNames;
	/**
	 * The modern Version constant is converted through its string form into an OSGi Version so it
	 * can be compared with this product's version.
	 */
	private static final Version minimumVersion = new Version(com.dynatrace.diagnostics.util.modern.Version.version_3_5_0_release.toString());

	/**
	 * The version string is parsed by the OSGi Version constructor, which throws
	 * IllegalArgumentException on a malformed string.
	 */
	public WebstartProduct(final String version, final Edition edition) {
		this.version = new Version(version);
		this.edition = edition;
		platforms = new ArrayList<Platform>();
		bundleNames = new ArrayList<String>();
	}

	public Version getVersion() {
		return version;
	}

	public Edition getEdition() {
		return edition;
	}

	public Collection<Platform> getPlatforms() {
		// Read-only view over the live list, so it reflects platforms added later.
		return Collections.unmodifiableCollection(platforms);
	}

	public void addPlatform(final OperatingSystem os, final WindowSystem ws, final Architecture arch) {
		addPlatform(new Platform(os, ws, arch));
	}

	public void addPlatform(final Platform platform) {
		platforms.add(platform);
	}

	public void addPlatforms(final Collection<Platform> platforms) {
		this.platforms.addAll(platforms);
	}

	public Collection<String> getBundlenames() {
		// Unlike getPlatforms, this returns the live list, so changes a caller makes to it alter
		// this product.
		return bundleNames;
	}

	public void addBundle(final String bundlePath) {
		bundleNames.add(bundlePath);
	}

	public void addBundles(final Collection<String> bundlePaths) {
		bundleNames.addAll(bundlePaths);
	}

	// A product is runnable if enough platforms are present, including the common platform.
	public boolean isRunnable() {
		int minimumPlatformNumber = 2; //at least two specific platforms should be available
		// Example: version 3.4.0 is below 3.5.0, so the minimum becomes 3; versions 3.5.0 and
		// above need 2.
		if (minimumVersion.compareTo(version) > 0) {
			minimumPlatformNumber++; //versions older than minimumVersion need one more platform
		}
		// Counts list entries, so adding the same platform twice counts it twice.
		if (platforms.size() < minimumPlatformNumber) {
			return false;
		}
		// The common platform counts toward the minimum, so with 2 required, the common platform
		// plus one more is enough.
		return platforms.contains(Platform.getCommonPlatform());
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		final WebstartProduct that = (WebstartProduct) o;

		if (edition != null ? !edition.equals(that.edition) : that.edition != null)
			return false;
		return version != null ? version.equals(that.version) : that.version == null;
	}

	@Override
	public int hashCode() {
		int result = version != null ? version.hashCode() : 0;
		result = 31 * result + (edition != null ? edition.hashCode() : 0);
		return result;
	}

	@Override
	public int compareTo(final WebstartProduct other) {
		// Products with different versions order by version alone; the edition is compared only on
		// a tie.
		int result = version.compareTo(other.getVersion());
		if (result == 0) {
			if (edition == null && other.edition != null) {
				// When versions match, a product without an edition sorts before one that has an
				// edition.
				return Integer.MIN_VALUE;
			}
			result = edition.compareTo(other.edition);
		}
		return result;
	}

	@Override
	public String toString() {
		// Shows only the version, so products differing only in edition print the same text.
		return productName + " " + version;
	}
}
