/*
 * Reads a custom manifest header from a host bundle, resolves each listed symbolic name to the
 * highest-versioned installed bundle, and starts any bundle that is not already active or
 * starting. Control runs from startRequiredActiveBundles through getRequiredBundles (header lookup
 * and parsing) and resolveBundles (names to bundles via the host's bundle context), then into
 * startBundle for each result. The only state is the host bundle given at construction, and every
 * lookup is redone on each call. A missing host, header or context, or a header that fails to
 * parse, yields an empty list and therefore a true result.
 */
package com.dynatrace.diagnostics.sdk.osgi;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;

public final class RequireActiveBundleStarter {
	
	public static final String REQUIRE_ACTIVE_BUNDLE_HEADER = "DynaTrace-Require-Active-Bundle";

	private static final Logger logger = Logger.getLogger(RequireActiveBundleStarter.class.getName());

	private final Bundle hostBundle;
	
	public RequireActiveBundleStarter(Bundle hostBundle) {
		this.hostBundle = hostBundle;
	}
	
	/**
	 * Returns true only if every resolved bundle ends up active or starting. Names that matched no
	 * installed bundle arrive as null entries and are skipped, so they do not make the result
	 * false; they were already logged as severe in resolveBundles.
	 */
	public boolean startRequiredActiveBundles() {
		
		boolean result = true;
		for(Bundle requiredBundle : getRequiredBundles()) {
			if (requiredBundle == null)
				continue;
			
			// The non-short-circuit &= makes sure startBundle still runs for the remaining bundles
			// after one fails.
			result &= startBundle(requiredBundle);
		}
		
		return result;
	}

	private boolean startBundle(Bundle requiredBundle) {
		if (requiredBundle == null)
			return false;
		
		if (isBundleActive(requiredBundle)) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, TextUtils.merge("Bundle {0} was already started (bundle in state {1})", requiredBundle.getSymbolicName(), requiredBundle.getState()));
			}
			return true;
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, TextUtils.merge("Trying to start the required active bundle {0} (version: {1}) ...", requiredBundle.getSymbolicName(), requiredBundle.getVersion().toString()));
		}
		
		// Only these two exceptions are turned into a false result; other runtime exceptions
		// thrown by start, such as IllegalStateException, propagate to the caller.
		try {
			requiredBundle.start();
		} catch (BundleException e) {
			logger.log(Level.SEVERE, TextUtils.merge("Starting bundle {0} (version: {1}) failed", requiredBundle.getSymbolicName(), requiredBundle.getVersion().toString()), e);
			return false;
		} catch (IllegalArgumentException e) {
			logger.log(Level.SEVERE, TextUtils.merge("Starting bundle {0} (version: {1}) failed", requiredBundle.getSymbolicName(), requiredBundle.getVersion().toString()), e);
			return false;
		}
		
		// The state is checked again after start, so a bundle left in any state other than ACTIVE
		// or STARTING is reported as a failure.
		if (!isBundleActive(requiredBundle)) {
			logger.log(Level.SEVERE, TextUtils.merge("Required active bundle {0} (version: {1}) was not successfully started (state: {2})", requiredBundle.getSymbolicName(), requiredBundle.getVersion().toString(), requiredBundle.getState()));
			return false;
		}
		
		logger.log(Level.FINE, TextUtils.merge("Required active bundle {0} (version: {1}) was successfully started on demand", requiredBundle.getSymbolicName(), requiredBundle.getVersion().toString()));
		
		return true;
	}

	private boolean isBundleActive(Bundle bundle) {
		// The OSGi state constants are single bits, so this mask tests for either state; for
		// example RESOLVED (0x4) masked with 0x20|0x8 gives 0, meaning not active.
		return (bundle.getState() & (Bundle.ACTIVE | Bundle.STARTING)) != 0;
	}
	
	private Collection<Bundle> getRequiredBundles() {
		if (hostBundle == null)
			return Collections.emptyList();
		
		Dictionary<String, String> manifestHeaders = hostBundle.getHeaders();
		if (manifestHeaders == null)
			return Collections.emptyList();
		
		String value = manifestHeaders.get(REQUIRE_ACTIVE_BUNDLE_HEADER);
		if (value == null)
			return Collections.emptyList();
		
		ManifestElement[] elements = null;
		try {
			// parseHeader splits the value into comma-separated elements; attributes and
			// directives are ignored later, and only their value components are used as symbolic
			// names.
			elements = ManifestElement.parseHeader(REQUIRE_ACTIVE_BUNDLE_HEADER, value);
		} catch (BundleException e) {
			logger.warning(TextUtils.merge("Unable to read manifest header 'On-Demand-Bundle' of bundle {0}", hostBundle.getSymbolicName()));
			return Collections.emptyList();
		}
		
		return resolveBundles(elements);
	}
	
	/**
	 * The names pass through a set, so a name listed twice is resolved and started only once per
	 * call; HashSet order is unspecified, so bundles are not started in header order.
	 */
	private Collection<Bundle> resolveBundles(ManifestElement[] headerElements) {
		Set<String> symbolicNames = collectHeaderValues(headerElements);
		
		Collection<Bundle> bundles = new ArrayList<Bundle>(symbolicNames.size());
		
		for(String symbolicName : symbolicNames) {
			if (symbolicName == null)
				continue;
			
			Bundle bundle = findHighestBundle(symbolicName);
			if (bundle == null) {
				logger.severe(TextUtils.merge("Unable to find installed bundle for symbolic name {0}", symbolicName));
			}
			// The null is still added when nothing matched, and the caller skips it.
			bundles.add(bundle);
		}
		
		return bundles;
	}
	
	private Set<String> collectHeaderValues(ManifestElement[] headerElements) {
			
			if (headerElements == null)
				return Collections.<String> emptySet();

			Set<String> values = new HashSet<String>();
			
			for (ManifestElement element : headerElements) {
				if (element == null)
					continue;
				
				// Value components are the ';'-separated values in front of any attributes, so a
				// header of "a;b, c" yields the three names a, b and c.
				String[] elementValues = element.getValueComponents();
				if (elementValues == null)
					continue;
				
				values.addAll(Arrays.asList(elementValues));
			}
			
			return values;
	}
	
	/**
	 * Scans all installed bundles once per name and keeps the highest version found; returns null
	 * if none has this symbolic name.
	 */
	private Bundle findHighestBundle(String symbolicName) {
		Bundle result = null;
		
		for(Bundle bundle : getBundlesBySymbolicName(symbolicName)) {
			if (bundle == null)
				continue;
			
			if (result == null) {
				result = bundle;
			} else {
				result = getHighestBundle(result, bundle);
			}
		}
		
		return result;
	}
	
	/**
	 * On equal versions bundle2 wins. If both versions are null, null is returned, and
	 * findHighestBundle then takes the next candidate as its new result.
	 */
	protected static Bundle getHighestBundle(Bundle bundle1, Bundle bundle2) {
		if (bundle1 == null || bundle2 == null)
			throw new IllegalArgumentException("Illegal argument");
		
		Version version1 = bundle1.getVersion();
		Version version2 = bundle2.getVersion();
		
		if (version1 == null && version2 == null)
			return null;
		else if (version1 == null)
			return bundle2;
		else if (version2 == null)
			return bundle1;
		else
			return version1.compareTo(version2) > 0 ? bundle1 : bundle2;
	}
	
	private Collection<Bundle> getBundlesBySymbolicName(String symbolicName) {
		if (symbolicName == null)
			return Collections.emptyList();
			
		List<Bundle> bundles = new ArrayList<Bundle>();
		
		for(Bundle bundle : getInstalledBundles()) {
			if (bundle == null)
				continue;
			// Matching is exact and case-sensitive; a bundle whose symbolic name is null never
			// matches.
			if (!symbolicName.equals(bundle.getSymbolicName()))
				continue;
			
			bundles.add(bundle);
		}
		
		return bundles;
	}
	
	/**
	 * OSGi gives a bundle context only while the host is starting, active or stopping, so outside
	 * those states no bundles are found and nothing is started.
	 */
	private Collection<Bundle> getInstalledBundles() {
		if (hostBundle == null)
			return Collections.emptyList();
		
		BundleContext bundleContext = hostBundle.getBundleContext();
		if (bundleContext == null)
			return Collections.emptyList();
		
		Bundle[] bundles = bundleContext.getBundles();
		if (bundles == null)
			return Collections.emptyList();
		
		return Arrays.asList(bundles);
	}
	
}
