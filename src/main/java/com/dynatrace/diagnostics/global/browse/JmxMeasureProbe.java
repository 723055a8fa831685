/*
 * Describes which JMX attribute to read for a measure. It names the object by domain and property
 * keys, lists keys to exclude, and carries an aggregation code and a path expression, all
 * serialized by the named factory.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class JmxMeasureProbe extends MeasureProbe {
	
	private String domain;
	/**
	 * Neither the map nor the list has a setter; callers fill the live objects returned by the
	 * getters, so both start out empty rather than null.
	 */
	private Map<String,String> propertyKeys = new HashMap<String, String>();
	private List<String> excludeKeys = new ArrayList<String>();
	private String attributeName;
	/**
	 * Stored and returned as given; nothing in this class checks or interprets the code.
	 */
	private byte aggregationType;
	/**
	 * Plain field with no validation here; it stays null until setPathExpression is called.
	 */
	private String pathExpression;
	

	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public Map<String,String> getPropertyKeys() {
		return propertyKeys;
	}
	public List<String> getExcludeKeys() {
		return excludeKeys;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public byte getAggregationType() {
		return aggregationType;
	}
	public void setAggregationType(byte aggregationType) {
		this.aggregationType = aggregationType;
	}
	public String getPathExpression() {
		return pathExpression;
	}
	public void setPathExpression(String pathExpression) {
		this.pathExpression = pathExpression;
	}
}
