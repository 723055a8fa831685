/*
 * Keeps SensorOrderConfig entries in a concurrent map keyed by sensor key, and calls registered
 * listeners when certain updates happen. Entries come from addSensorOrderConfig, from Sensors
 * through addOrderConfig4Sensor(s), or from restoring a memento, which replaces the whole map.
 * saveState writes the entries sorted by order and then by key. addSensorOrderConfig and restoring
 * never notify; addOrderConfig4Sensor notifies only when it replaces an existing key;
 * addOrderConfig4Sensors and removeSensorOrderConfig always notify.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorOrderConfigurations extends AbstractEditableConfig {

	public interface SensorOrderConfigListener extends EventListener {
		public void configChanged();
	}

	public static final String MEMENTO_TYPE_ID = "sensororders";
	public static final String CONFIG_FILE_NAME = "sensororders.xml";

	private final ConcurrentMap<String, SensorOrderConfig> configs = new ConcurrentHashMap<String, SensorOrderConfig>();
	/**
	 * Copy-on-write lets notifyListeners iterate a snapshot while other threads add listeners.
	 */
	private final List<SensorOrderConfigListener> listeners = new CopyOnWriteArrayList<SensorOrderConfigListener>();

	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		final List<SensorOrderConfig> list = new ArrayList<SensorOrderConfig>(configs.values());
		Collections.sort(list, new Comparator<SensorOrderConfig>() {
			@Override
			public int compare(SensorOrderConfig p0,
				SensorOrderConfig p1) {
				// Equal orders fall back to key order, giving a fixed output order. For example,
				// entries with orders 5, 2 and 2 and keys "c", "b", "a" are written as a(2), b(2),
				// c(5).
				if (p0.getOrder() == p1.getOrder()) {
					return p0.getKey().compareTo(p1.getKey());
				}
				return p0.getOrder() - p1.getOrder();
			}
		});
		for (SensorOrderConfig sensor : list) {
			cache.addMementoChild(memento, sensor);
		}
	}

	public void addSensorOrderConfig(SensorOrderConfig config) {
		// An entry with an existing key replaces the old one; a null key throws
		// NullPointerException because ConcurrentHashMap accepts no null keys.
		configs.put(config.getKey(), config);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {

		final MementoInterface[] childs = memento.getChildren();
		// Clearing first drops entries that are absent from the memento. A child restored without
		// an "id" attribute has a null key, which the put rejects with NullPointerException.
		configs.clear();

		for (MementoInterface child : childs) {
			SensorOrderConfig item = objectCache.restoreObjectState(child, new SensorOrderConfig());
			configs.put(item.getKey(), item);
		}
	}

	public String getConfigFileName() {
		return CONFIG_FILE_NAME;
	}

	public SensorOrderConfig getSensorOrderConfig(String key) {
		return configs.get(key);
	}

	public void addSensorOrderConfigListener(SensorOrderConfigListener listener) {
		listeners.add(listener);
	}

	public void addOrderConfig4Sensor(Sensor sensor) {
		// The check runs before the put, so notification happens only when an existing entry is
		// replaced, not when a new key is added.
		boolean change = configs.containsKey(sensor.getKey());
		configs.put(sensor.getKey(), new SensorOrderConfig(sensor.getKey(),
			sensor.getOrder(), sensor.getDefaultorder()));

		if (change) {
			notifyListeners();
		}
	}

	public void addOrderConfig4Sensors(Collection<Sensor> newSensors) {
		boolean change = false;
		for (Sensor sensor : newSensors) {

			if (!change && configs.containsKey(sensor.getKey())) {
				change = true;
			}

			configs.put(sensor.getKey(), new SensorOrderConfig(sensor.getKey(),
				sensor.getOrder(), sensor.getDefaultorder()));
		}
		// Runs once after the whole batch, even for an empty collection and whether or not any key
		// already existed.
		notifyListeners();
	}

	private void notifyListeners() {
		for (SensorOrderConfigListener listener : listeners) {
			// An exception thrown by a listener propagates and skips the listeners after it.
			listener.configChanged();
		}
	}

	public Collection<SensorOrderConfig> getSensorOrderConfigs() {
		// Returns a copy, so callers may modify it without touching the map.
		return new ArrayList<SensorOrderConfig>(configs.values());
	}

	public void removeSensorOrderConfig(String key) {
		configs.remove(key);
		// Listeners are notified even when the key was not present.
		notifyListeners();
	}

	@Override
	protected SensorOrderConfigurations createInstanceForCopy() {
		return new SensorOrderConfigurations();
	}
}
