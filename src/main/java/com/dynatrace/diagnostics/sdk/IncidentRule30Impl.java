/*
 * Implements IncidentRule as a value object. The constructor rejects a missing condition or
 * sensitivity and replaces a null or empty name or description with "-", so no getter returns
 * null.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Condition;
import com.dynatrace.diagnostics.pdk.IncidentRule;
import com.dynatrace.diagnostics.pdk.Sensitivity;

/**
 * Default implementation for {@link IncidentRule} interface.
 */
public class IncidentRule30Impl implements IncidentRule {

	private final Sensitivity sensitivity;
	private final Condition condition;
	private final String name;
	private final String description;

	/**
	 * @param name
	 *            the rule name
	 * @param description
	 *            the rule description
	 * @param condition
	 *            a rule condition
	 * @param sensitivity
	 *            the sensitivity
	 */
	public IncidentRule30Impl(String name, String description, Condition condition, Sensitivity sensitivity) {
		// Both checks run before any field is assigned, so an invalid argument throws
		// IllegalArgumentException and no partial object is built.
		if (sensitivity == null) {
			throw new IllegalArgumentException("sensitivity must not be null");
		}
		if (condition == null) {
			throw new IllegalArgumentException("condition must not be null");
		}
		this.name = valueOrDash(name);
		this.description = valueOrDash(description);
		this.condition = condition;
		this.sensitivity = sensitivity;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Sensitivity getSensitivity() {
		return sensitivity;
	}

	@Override
	public Condition getCondition() {
		return condition;
	}

	/**
	 * Only null and the empty string become "-"; a blank value such as " " is kept as it is.
	 */
	private String valueOrDash(String value) {
		return value == null || value.isEmpty() ? "-" : value;
	}

}
