// Stand-in for the OneAgent common debug property API (not served by any registry): how the host program supplies debug properties.
package com.dynatrace.oneagent.common.debugproperty.api;

/**
 * Each property is read by its key; the range forms bound the value, the unit scales it.
 */
public interface DebugPropertyAdapter {

	boolean isFeature(String propertyName);

	StringDebugProperty getProperty(String key, String defaultValue);

	BooleanDebugProperty getProperty(String key, boolean defaultValue);

	IntDebugProperty getProperty(String key, int defaultValue);

	IntDebugProperty getProperty(String key, int defaultValue, int minValue, int maxValue);

	IntDebugProperty getProperty(String key, int defaultValue, int minValue, int maxValue, int unit);

	LongDebugProperty getProperty(String key, long defaultValue);

	LongDebugProperty getProperty(String key, long defaultValue, long minValue, long maxValue);

	LongDebugProperty getProperty(String key, long defaultValue, long minValue, long maxValue, int unit);

	DoubleDebugProperty getProperty(String key, double defaultValue);

	DoubleDebugProperty getProperty(String key, double defaultValue, double minValue, double maxValue);

	DoubleDebugProperty getProperty(String key, double defaultValue, double minValue, double maxValue, int unit);
}
