/*
 * Holds one MBean's name, a description that can be replaced later, and a list of its attributes
 * that callers fill. getName returns the MBean name, so getName and getMBeanName always agree.
 */
package com.dynatrace.diagnostics.global.browse;

import java.util.ArrayList;
import java.util.List;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * A JMX MBean offered for browsing, with its attributes.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetricBrowseJmxMetadata implements MetricBrowseMetadata {

	private final String mbeanName;
	private String description;
	private final List<MetricBrowseAttribute> attributes = new ArrayList<MetricBrowseAttribute>();

	public MetricBrowseJmxMetadata(String mbeanName, String description) {
		this.mbeanName = mbeanName;
		this.description = description;
	}

	public String getMBeanName() {
		return mbeanName;
	}

	@Override
	public String getName() {
		return mbeanName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the live list, not a copy: attributes are added by adding to it, and because the
	 * field is final the list itself is never swapped.
	 */
	public List<MetricBrowseAttribute> getAttributes() {
		return attributes;
	}
}
