package com.dynatrace.diagnostics.sdk.license;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Snapshot of application exhaustion per system profile: profile name, then application name, then
 * whether using the application exhausts the license.
 */
public class ApplicationUEMExhaustion {

	private final Map<String, Map<String, Boolean>> exhaustions;
	private final boolean hasExhausted;

	public ApplicationUEMExhaustion(Map<String, Map<String, Boolean>> exhaustions) {
		final Map<String, Map<String, Boolean>> exhausted = new HashMap<String, Map<String, Boolean>>();
		boolean hasExhausted = false;
		// Profiles with a null or empty application map are dropped, and each kept inner map is
		// copied and made read-only, so later changes to the caller's maps are not seen.
		for (final Map.Entry<String, Map<String, Boolean>> exhaust : exhaustions.entrySet()) {
			Map<String, Boolean> apps = exhaust.getValue();
			if (apps != null && !apps.isEmpty()) {
				exhausted.put(exhaust.getKey(), Collections.<String, Boolean>unmodifiableMap(new HashMap<String, Boolean>(exhaust.getValue())));
				// Computed once here, so isExhausted can return false early when no application is
				// exhausted.
				hasExhausted = hasExhausted || apps.containsValue(Boolean.TRUE);
			} 
		}
		this.hasExhausted = hasExhausted;
		this.exhaustions = Collections.<String, Map<String, Boolean>>unmodifiableMap(exhausted);
	}
	
	public ApplicationUEMExhaustion() {
		this(Collections.<String, Map<String, Boolean>>emptyMap());
	}

	public boolean isExhausted(String systemProfile, String applicationId) {
		if (hasExhausted) {
			final Map<String,Boolean> appEx = exhaustions.get(systemProfile);
			if (appEx == null) {
				return false;
			} else {
				final Boolean exhausted = appEx.get(applicationId);
				if (exhausted == null) {
					// An application without its own entry falls back to the profile's "Default
					// Application" entry, and is not exhausted when that entry is also missing.
					final Boolean defaultEx = appEx.get("Default Application");
					return defaultEx != null && defaultEx.booleanValue();
				} else {
					return exhausted.booleanValue();
				}
			} 
		} else {
			return false;
		}
	}
	
	/**
	 * Whether using of at least one application in one system profile 
	 * results in exhaustion.
	 * 
	 * @return true, if there is at least one application in one system profile 
	 * that results in exhaustion when used.
	 */
	public boolean hasExhaustedApplications() {
		return hasExhausted;
	}

	/**
	 * Returns system profiles with assigned applications.
	 * + Entry.key: system profile name
	 * + Entry.value: map [application_name, information about whether the application 
	 * would result in usage exhaustion]
	 * @return the entrySet of the exhaustion map
	 */
	public Set<Map.Entry<String, Map<String, Boolean>>> entrySet() {
		return exhaustions.entrySet();
	}
		
	/**
	 * Returns the profiles that are present in only one of the two snapshots, plus those whose
	 * application maps differ. A profile is dropped only when both maps are equal.
	 */
	public Collection<String> getDifferentSystemProfiles(ApplicationUEMExhaustion other) {
		final Set<String> differentSystemProfiles = new HashSet<String>();
		differentSystemProfiles.addAll(exhaustions.keySet());
		differentSystemProfiles.addAll(other.exhaustions.keySet());
		for (final Map.Entry<String, Map<String,Boolean>> appEntry : exhaustions.entrySet()) {
			if (appEntry.getValue().equals(other.exhaustions.get(appEntry.getKey()))) {
				differentSystemProfiles.remove(appEntry.getKey());
			}
		}
		return differentSystemProfiles;
	}

	/**
	 * Exhausted applications in given SystemProfile.
	 *
	 * @return Set of applications with Boolean.TRUE as value
	 */
	public Set<String> getExhaustedApplications(String systemProfile) {
		final Map<String, Boolean> apps = this.exhaustions.get(systemProfile);
		if (apps == null) {
			return Collections.emptySet();
		} else {
			final Set<String> exhausted = new HashSet<String>();
			for (final Map.Entry<String, Boolean> app : apps.entrySet()) {
				// Auto-unboxing throws a NullPointerException if the map holds a null value for an
				// application.
				if (app.getValue()) {
					exhausted.add(app.getKey());
				}
			}
			return exhausted;
		}
	}

}
