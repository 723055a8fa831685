/*
 * Holds an immutable set of sensitivity settings: a type plus three durations for minimum incident
 * length, cooldown and minimum non-violated time. The constructor rejects any null argument, so
 * every getter returns a non-null value.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Duration;
import com.dynatrace.diagnostics.pdk.Sensitivity;

public class Sensitivity30Impl implements Sensitivity {

	private final Type type;
	private final Duration minimumIncidentDuration;
	private final Duration cooldownDuration;
	private final Duration minimumNonViolatedDuration;

	/**
	 * Creates a complete instance of a {@link Sensitivity}.
	 * 
	 * @param type
	 * @param minimumIncidentDuration
	 * @param cooldown
	 * @param minimumNonViolatedDuration
	 */
	public Sensitivity30Impl(Type type, Duration minimumIncidentDuration, Duration cooldown,
			Duration minimumNonViolatedDuration) {
		super();
		// Arguments are checked in declaration order, so the exception names the first null
		// argument even when several are null.
		if (type == null) {
			throw new IllegalArgumentException("type must not be null");
		}
		if (minimumIncidentDuration == null) {
			throw new IllegalArgumentException("minimumIncidentDuration must not be null");
		}
		if (cooldown == null) {
			throw new IllegalArgumentException("cooldown must not be null");
		}
		if (minimumNonViolatedDuration == null) {
			throw new IllegalArgumentException("minimumNonViolatedDuration must not be null");
		}

		this.type = type;
		this.minimumIncidentDuration = minimumIncidentDuration;
		// The cooldown parameter is stored as cooldownDuration to match the name of its getter.
		this.cooldownDuration = cooldown;
		this.minimumNonViolatedDuration = minimumNonViolatedDuration;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public Duration getMinimumIncidentDuration() {
		return minimumIncidentDuration;
	}

	@Override
	public Duration getCooldownDuration() {
		return cooldownDuration;
	}

	@Override
	public Duration getMinimumNonViolatedDuration() {
		return minimumNonViolatedDuration;
	}
}
