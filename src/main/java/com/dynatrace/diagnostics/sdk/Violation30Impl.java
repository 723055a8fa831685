/*
 * Records one threshold violation as the violated measure, the threshold it broke and the values
 * that triggered it. The measure and threshold are required, and a null trigger collection becomes
 * an empty set, so getTriggerValues never returns null.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Measure;
import com.dynatrace.diagnostics.pdk.Threshold;
import com.dynatrace.diagnostics.pdk.Violation;

import java.util.Collection;
import java.util.Collections;

/**
 * Implementation class for the {@link Violation} interface.
 */
public class Violation30Impl implements Violation {

	private final Measure violatedMeasure;
	private final Threshold violatedThreshold;
	private final Collection<TriggerValue> triggerValues;

	public Violation30Impl(Measure violatedMeasure, Collection<TriggerValue> triggerValues, Threshold violatedThreshold) {
		super();
		if (violatedMeasure == null) {
			throw new IllegalArgumentException("violatedMeasure must not be null");
		}
		if (violatedThreshold == null) {
			throw new IllegalArgumentException("violatedThreshold must not be null");
		}
		// An immutable empty set lets callers iterate without a null check.
		if (triggerValues == null) {
			this.triggerValues = Collections.emptySet();
		}
		else {
			// The collection is stored as given, without a copy, so later changes by the caller
			// show through getTriggerValues.
			this.triggerValues = triggerValues;
		}
		this.violatedMeasure = violatedMeasure;
		this.violatedThreshold = violatedThreshold;
	}

	@Override
	public Measure getViolatedMeasure() {
		return violatedMeasure;
	}

	@Override
	public Threshold getViolatedThreshold() {
		return violatedThreshold;
	}
	
	@Override
	public Collection<TriggerValue> getTriggerValues() {
		return triggerValues;
	}

	@Override
	public String toString() {
		// The trigger values are left out of the text; only the measure and threshold appear.
		return "Violation30Impl{"
				+ "violatedMeasure=" + violatedMeasure
				+ ", violatedThreshold=" + violatedThreshold
				+ '}';
	}
}
