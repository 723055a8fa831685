/*
 * Static helpers for comparing fixpacks: lookups by bundle identity, by fixpack id or by version,
 * plus filtering of bundles by instance. haveMatchingBundles and hasUpdateBundles go through
 * getBundlesForInstance, which keeps only the bundles that target the given plugin instance. When
 * the ignoreFixpackPluginXml debug flag is set, it keeps every bundle instead. haveMatchingBundles
 * combines that filter with findMatchingBundle to decide whether two fixpacks ship identical
 * bundles.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackBundleTarget;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateInfo;
import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.BooleanUtils;

/**
 * This class is just a central place for all static fixpack logic.
 */
public final class FixpackUtil {
	
	/**
	 * Defaults to false; its value is read through getValue on every filtering call rather than
	 * captured once.
	 */
	private final static DebugFlag ignoreFixpackPluginFlag = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.ignoreFixpackPluginXml", false); //$NON-NLS-1$
	
	private static final Logger logger = Logger.getLogger(FixpackUtil.class.getName());

	/**
	 * Returns the first bundle with an equal symbolic name and version, or null when none matches;
	 * checksums are not compared here.
	 */
	static UpdateBundle findMatchingBundle(UpdateBundle toBeMatched, Collection<UpdateBundle> bundles) {
		for (UpdateBundle bundle : bundles) {
			if (toBeMatched.getSymbolicName().equals(bundle.getSymbolicName())
					&& toBeMatched.getVersion().equals(bundle.getVersion())) {
				return bundle;
			}
		}
		return null;
	}


	static FixpackInfo findFixpackById(final String id, final Iterable<? extends FixpackInfo> fixpacks) {
		for (FixpackInfo fixpack : fixpacks) {
			// The id is the receiver of equals, so fixpacks whose id is null simply do not match.
			if (id.equals(fixpack.getId())) {
				return fixpack;
			}
		}
		return null;
	}


	/**
	 * Checks if fixpack1 has the same bundles as fixpack2 for a given instance type.
	 * <p>
	 * Bundles are matched by symbolic name and version and must have equal checksums.
	 */
	static boolean haveMatchingBundles(final FixpackInfo fixpack1, final FixpackInfo fixpack2, final PluginBundle.PluginInstance instance) {
		final Collection<UpdateBundle> bundles1 = getBundlesForInstance(fixpack1, instance);
		// Only fixpack1 is filtered by instance, while fixpack2 contributes all its bundles; if
		// fixpack1 has three bundles and two of them target the instance, fixpack2 must have
		// exactly two bundles, both matching.
		final Collection<UpdateBundle> bundles2 = fixpack2.getAllUpdateResources();
		// The count check lets the loop below look only one way, from fixpack1's bundles into
		// fixpack2's.
		if (bundles1.size() != bundles2.size()) return false;

		for (UpdateBundle b1 : bundles1) {
			UpdateBundle b2 = findMatchingBundle(b1, bundles2);
			if (b2 == null) {
				logger.warning(String.format("The bundle '%s' is missing on the '%s' side", b1.getSymbolicName(), instance.name()));
				return false;
			}
			if (!b1.getChecksum().equals(b2.getChecksum())) {
				logger.warning(String.format("The checksum of the bundle '%s' does not match", b1.getSymbolicName()));
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if the given fixpack info contains bundle updates for the given instance type.
	 */
	static boolean hasUpdateBundles(final FixpackInfo fixpack, final PluginBundle.PluginInstance instance) {
		return !getBundlesForInstance(fixpack, instance).isEmpty();
	}

	static Collection<UpdateBundle> getBundlesForInstance(final UpdateInfo fixpack, final PluginBundle.PluginInstance instance) {
		return filterBundlesForInstance(fixpack, instance, ignoreFixpackPluginFlag.getValue());
	}

	static Collection<UpdateBundle> filterBundlesForInstance(final UpdateInfo fixpack, final PluginBundle.PluginInstance instance,
			final boolean ignoreBundleTarget) {
		if (ignoreBundleTarget) {
			// Both branches return a fresh list, so callers may change it without touching the
			// fixpack.
			return new ArrayList<>(fixpack.getAllUpdateResources());
		} else {
			final List<UpdateBundle> bundles = new ArrayList<>();
			// The plugin instance is mapped to a bundle target through its enum constant name.
			FixpackBundleTarget instanceType = FixpackBundleTarget.fromString(instance.name());
			for (final UpdateBundle updateBundle : fixpack.getAllUpdateResources()) {
				if (updateBundle.hasTarget(instanceType)) {
					bundles.add(updateBundle);
				}
			}
			return bundles;
		}
	}

	static String toActiveLabel(final boolean active) {
		return BooleanUtils.toString(active, "active", "inactive"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isFixpackInFixpacks(Collection<FixpackInfo> installedFixpacks, Version fixpackVersion) {
		if (fixpackVersion == null) {
			return false;
		}
		for (FixpackInfo fixpackInfo : installedFixpacks) {
			// Each installed version is passed through VersionAdapter.adaptVersion before
			// comparing; an empty collection yields false.
			if (fixpackVersion.equals(VersionAdapter.adaptVersion(fixpackInfo.getVersion()))) {
				return true;
			}
		}
		return false;
	}
	
}
