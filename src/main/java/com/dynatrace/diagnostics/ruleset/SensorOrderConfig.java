/*
 * Holds one sensor's key together with its current and default order, and persists them as the
 * memento attributes "id", "order" and "defaultorder". The fields are set only by the constructor
 * or by restoreState; the class has no setters. restoreState overwrites all three fields, so a
 * missing attribute yields a null key or an Integer.MIN_VALUE order rather than leaving the
 * earlier value in place.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

public class SensorOrderConfig implements StatefulObjectInterface {
	private static final String MEMENTO_ATTRIBUTE_ID = "id";
	private static final String MEMENTO_ATTRIBUTE_ORDER = "order";
	private static final String MEMENTO_ATTRIBUTE_DEFAULT_ORDER = "defaultorder";
	private static final String MEMENTO_TYPE_ID = "sensor";

	private String key;
	private int order;
	private int defaultOrder;

	public SensorOrderConfig() {
	}

	/**
	 * The values are stored as given, and nothing checks the key or the order range.
	 */
	public SensorOrderConfig(String key, int order, int defaultOrder) {
		this.key = key;
		this.order = order;
		this.defaultOrder = defaultOrder;
	}

	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		memento.putString(MEMENTO_ATTRIBUTE_ID, key);
		memento.putInteger(MEMENTO_ATTRIBUTE_ORDER, order);
		memento.putInteger(MEMENTO_ATTRIBUTE_DEFAULT_ORDER,
			defaultOrder);
	}

	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache)
		throws IllegalArgumentException {
		key = memento.getString(MEMENTO_ATTRIBUTE_ID, null);
		order = memento.getInteger(MEMENTO_ATTRIBUTE_ORDER,
			Integer.MIN_VALUE);
		defaultOrder = memento.getInteger(MEMENTO_ATTRIBUTE_DEFAULT_ORDER,
			Integer.MIN_VALUE);
	}

	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @return the defaultOrder
	 */
	public int getDefaultOrder() {
		return defaultOrder;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
}
