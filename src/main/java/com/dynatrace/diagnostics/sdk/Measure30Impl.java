/*
 * Implements the pdk Measure interface as a holder that keeps every constructor argument and
 * returns it from a getter. Two getters deviate from that. getSplittings returns a new list, which
 * is empty when the stored collection is null or empty. getApplication returns "-" in place of a
 * null or empty application. toString shows only the metric, the source and the name.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Measure;
import com.dynatrace.diagnostics.pdk.Metric;
import com.dynatrace.diagnostics.pdk.Source;
import com.dynatrace.diagnostics.pdk.Threshold;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Measure30Impl implements Measure {

	private final String name;
	private final String description;
	private final String configurationSummary;
	private final String unit;
	private final Metric metric;
	private final Source source;
	private final Threshold upperSevere;
	private final Threshold upperWarning;
	private final Threshold lowerWarning;
	private final Threshold lowerSevere;
	private final String application;
	/**
	 * Kept as the reference the caller passed, so later changes to that collection appear in later
	 * getSplittings results.
	 */
	private final Collection<String> splittings;
	private final String businessTransaction;
	
	
	public Measure30Impl(String name, String description, String configurationSummary,
			String unit, Metric metric, Source source, Threshold upperSevere,
			Threshold upperWarning, Threshold lowerWarning, Threshold lowerSevere,
			String application, Collection<String> splittings, String businessTransaction) {
		this.name = name;
		this.description = description;
		this.configurationSummary = configurationSummary;
		this.unit = unit;
		this.metric = metric;
		this.source = source;
		this.upperSevere = upperSevere;
		this.upperWarning = upperWarning;
		this.lowerWarning = lowerWarning;
		this.lowerSevere = lowerSevere;
		this.application = application;
		this.splittings = splittings;
		this.businessTransaction = businessTransaction;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getConfigurationSummary() {
		return configurationSummary;
	}

	public String getUnit() {
		return unit;
	}

	public Metric getMetric() {
		return metric;
	}

	public Source getSource() {
		return source;
	}
	
	public Threshold getUpperSevere() {
		return upperSevere;
	}

	public Threshold getUpperWarning() {
		return upperWarning;
	}

	public Threshold getLowerWarning() {
		return lowerWarning;
	}

	public Threshold getLowerSevere() {
		return lowerSevere;
	}

	/**
	 * Each call builds a fresh ArrayList, so a caller can modify the result without touching this
	 * measure. A null collection yields an empty list, never null.
	 */
	public List<String> getSplittings() {
		if (splittings != null && splittings.isEmpty() == false) {
			return new ArrayList<String>(splittings);
		} else
			return new ArrayList<String>(0);
	}

	@Override
	public String getBusinessTransaction() {
		// Unlike getApplication, this returns the stored value as it is, including null or empty.
		return businessTransaction;
	}

	@Override
	public String getApplication() {
		return valueOrDash(application);
	}
	
	/**
	 * Both null and "" map to "-"; any other value, even whitespace only, is returned unchanged.
	 */
	private String valueOrDash(String value) {
		if (value == null || value.isEmpty()) {
			return "-";
		} else
			return value;
	}

	@Override
	public String toString() {
		return "Measure30Impl{" +
				"metric=" + metric +
				", source=" + source +
				", name='" + name + '\'' +
				'}';
	}
}
