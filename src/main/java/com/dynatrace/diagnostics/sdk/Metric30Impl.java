/*
 * Plain value holder for a Metric: name, description, group and unit are fixed at construction and
 * returned unchanged by the getters. It defines no equals or hashCode, so two instances with the
 * same values compare by identity.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Metric;

/**
 * Implementation class for the {@link Metric} interface.
 */
public class Metric30Impl implements Metric {

	private final String name;
	private final String description;
	private final String group;
	private final String unit;

	public Metric30Impl(String name, String description, String group, String unit) {
		this.name = name;
		this.description = description;
		this.group = group;
		this.unit = unit;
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
	public String getGroup() {
		return group;
	}

	@Override
	public String getUnit() {
		return unit;
	}
}
