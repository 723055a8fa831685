/*
 * PMI counter entry for metric browsing, holding name, description, submodule name and a byte type
 * code. The type code picks which statistic item names apply to the counter, and a parent link
 * points back to the containing entry.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetricBrowsePmiCounter implements MetricBrowseMetadata {
	
	/**
	 * These arrays are public and mutable, and getStatisticItems returns them without copying, so
	 * changing a returned array changes it for every counter of that type.
	 */
	public static final String[] COUNT_STATISTIC_ITEMS = new String[]{"count"};
	public static final String[] DOUBLE_STATISTIC_ITEMS = new String[]{"double"};
	public static final String[] TIME_STATISTIC_ITEMS = new String[]{"totalTime", "minTime", "maxTime", "count", "total", "mean", "min", "max", "sumOfSquares"};
	public static final String[] BOUNDED_RANGE_STATISTIC_ITEMS = new String[]{"current", "lowerBound", "upperBound", "highWaterMark", "lowWaterMark", "integral", "mean" };
	public static final String[] AVERAGE_STATISTIC_ITEMS = new String[]{"count", "total", "mean", "min", "max", "sumOfSquares"};
	public static final String[] RANGE_STATISTIC_ITEMS = new String[]{"current", "highWaterMark", "lowWaterMark", "integral", "mean"};

	
	/**
	 * Type codes matched against the byte field in getStatisticItems; only the values 2 to 7 are
	 * recognised.
	 */
	private static final int  COUNT_TYPE = 2;
    private static final int  DOUBLE_TYPE = 3;
    private static final int  TIME_TYPE = 4;
    private static final int  BOUNDED_RANGE_TYPE = 5;
    private static final int  AVERAGE_TYPE = 6;
    private static final int  RANGE_TYPE = 7;

	private String name;
	private String description;
	private String submoduleName;
	/**
	 * Accepted without range checks by the constructor and setType, so an unknown code only fails
	 * when getStatisticItems is called.
	 */
	private byte type;
	
	/**
	 * Excluded from serialization, so the parent link is not carried across by the factory.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private MetricBrowseMetadata parent;
	
	

	
	public MetricBrowsePmiCounter(String name, String description,
			String submoduleName, byte type) {
		super();
		this.name = name;
		this.description = description;
		this.submoduleName = submoduleName;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * For example, type 4 returns the nine time items and type 7 the five range items; any code
	 * outside 2 to 7, such as 0, throws IllegalStateException.
	 */
	public String[] getStatisticItems() {
		switch (type) {
			case COUNT_TYPE:
				return COUNT_STATISTIC_ITEMS;
			case DOUBLE_TYPE:
				return DOUBLE_STATISTIC_ITEMS;
			case TIME_TYPE:
				return TIME_STATISTIC_ITEMS;
			case BOUNDED_RANGE_TYPE:
				return BOUNDED_RANGE_STATISTIC_ITEMS;
			case AVERAGE_TYPE:
				return AVERAGE_STATISTIC_ITEMS;
			case RANGE_TYPE:
				return RANGE_STATISTIC_ITEMS;
		}
		throw new IllegalStateException("unknown type");
	}
	
	public String getDescription() {
		return description;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSubmoduleName() {
		return submoduleName;
	}
	public void setSubmoduleName(String submoduleName) {
		this.submoduleName = submoduleName;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}

	public void setParent(MetricBrowseMetadata parent) {
		this.parent = parent;
	}
	
	public MetricBrowseMetadata getParent() {
		return parent;
	}
}
