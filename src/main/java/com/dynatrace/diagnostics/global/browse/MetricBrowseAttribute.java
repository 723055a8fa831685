/*
 * Immutable description of one browsable attribute: its name, its description and a primitive
 * flag, all set once in the constructor, with getName and getDescription serving
 * MetricBrowseMetadata.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * An attribute of a JMX MBean offered for browsing; primitive attributes can be measured directly.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetricBrowseAttribute implements MetricBrowseMetadata {

	private final String name;
	private final String description;
	private final boolean primitive;

	public MetricBrowseAttribute(String name, String description, boolean primitive) {
		this.name = name;
		this.description = description;
		this.primitive = primitive;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Fixed at construction with no setter, so a changed flag needs a new instance.
	 */
	public boolean isPrimitive() {
		return primitive;
	}
}
