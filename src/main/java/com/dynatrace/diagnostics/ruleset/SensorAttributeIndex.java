/*
 * Collects a sensor property's attributes as display text under string keys, tagged with a
 * required property type. Typed put overloads convert booleans, numbers, match types and
 * collections to text and all end in put(String, String); callers read the result as a sorted,
 * unmodifiable view.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class SensorAttributeIndex {
	
	/**
	 * A TreeMap keeps keys in natural string order, so getAttributes returns them sorted.
	 */
	private final TreeMap<String, String> attributes = new TreeMap<String, String>();
	private final SensorProperty.SensorPropertyType propertyType;

	public SensorAttributeIndex(SensorProperty.SensorPropertyType sensorPropertyType) {
		if (sensorPropertyType == null) {
			throw new IllegalArgumentException("property type must not be null");
		}
		this.propertyType = sensorPropertyType;
	}

	/**
	 * Returns the text previously stored for the key, or null if there was none.
	 */
	public String put(String key, String value) {
		if (key == null) {
			throw new IllegalArgumentException();
		} else {
			return attributes.put(key, orUndefined(value));
		}
	}
	
	/**
	 * Null, empty or whitespace-only values become the undefined marker; any other value is stored
	 * unstripped.
	 */
	private String orUndefined(String value){
		if (StringUtils.stripToNull(value) == null){
			return Messages.SensorAttributeIndex_UDEFINED_ATTRIBUTE_VALUE;
		} else{
			return value;
		}
	}

	public String put(String key, boolean value) {
		return put(key, booleanToText(value));
	}
	
	public String put(String key, long value) {
		return put(key, TextUtils.formatNumber(value));
	}
	
	public String put(String key, Sensor.MatchType value) {
		return put(key, value == null ? null : value.getDisplayName());
	}
	
	public <T> String put(String key, Collection<T> value){
		return put(key, TextUtils.enumerateSubCollection(value));
	}

	private String booleanToText(boolean b){
		return b ? Messages.SensorAttributeIndex_BOOLEAN_ATTRIBUTE_VALUE_YES : Messages.SensorAttributeIndex_BOOLEAN_ATTRIBUTE_VALUE_NO;
	}
	
	/**
	 * Entries from the other index overwrite equal keys here; its property type is not compared or
	 * copied.
	 */
	public void putAll(SensorAttributeIndex additionalAttributes) {
		if (additionalAttributes != null) {
			attributes.putAll(additionalAttributes.attributes);
		}
	}

	public SortedMap<String, String> getAttributes() {
		return Collections.unmodifiableSortedMap(attributes);
	}
	
	public SensorProperty.SensorPropertyType getSensorPropertyType() {
		return propertyType;	
	}
}
