/*
 * Configuration for a measure fed by a monitor plugin: a schedule id, a metric name, a subscribed
 * flag and a list of key/value configuration items. saveState and restoreState handle only the
 * subscribed flag and the items, each item as an "item" child node. The schedule id and metric
 * name are not part of that memento state. As a RenameListener it follows renames of its schedule
 * so the stored schedule id keeps matching. equals and hashCode use the items, the metric name and
 * the schedule id, but not the subscribed flag.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.core.RenameListener;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This measure is used along with the new monitor plugin framework
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class MonitorMeasureConfig extends MeasureConfig implements RenameListener {

	public static final String MEMENTO_TYPE_ID = "configuration";

	// Child node name, repeated once per item in the memento.
	private static final String ITEM_KEY = "item";
	private static final String SUBSCRIBED_KEY = "subscribed";

	private static final String KEY_KEY = "key";
	private static final String VALUE_KEY = "value";
	private static final String OPTIONAL_KEY = "optional";

	// Key/value pair with an optional flag. equals compares all three fields with null-safe
	// checks, while hashCode uses only key and optional, which still keeps equal items hashing
	// equal.
	@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	public static final class ConfigurationItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String key;
		private String value;
		private boolean optional;

		public ConfigurationItem(String key, String value, boolean optional) {
			this.key = key;
			this.value = value;
			this.optional = optional;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}

			ConfigurationItem other = (ConfigurationItem)obj;

			return (other.key == null ? this.key == null : this.key.equals(other.key))
					&& (other.value == null ? this.value == null : this.value.equals(other.value))
					&& other.optional == this.optional;
		}

		@Override
		public int hashCode() {
			// Value is left out of the hash, so items that differ only in value collide but
			// compare unequal. Example: a null key that is not optional gives 17 + 0 + 1 = 18.
			int result = 17;

			result += this.key == null ? 0 : this.key.hashCode();

			// add one if not optional, add zero otherwise
			result += this.optional ? 0 : 1;

			return result;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getKey() {
			return this.key;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

		public void setOptional(boolean optional) {
			this.optional = optional;
		}

		public boolean isOptional() {
			return this.optional;
		}
	}

	private String monitorScheduleId;

	private String metricName;

	private boolean subscribed = true;

	// restoreState appends to this list, so it must not be null when state is restored.
	private List<ConfigurationItem> configurationItems;

	public MonitorMeasureConfig() {
		this.configurationItems = new ArrayList<ConfigurationItem>(0);
	}

	/**
	 * Returns the configuration items this monitor measure is subscribed to
	 *
	 * @return the configurationItems
	 */
	public List<ConfigurationItem> getConfigurationItems() {
		// Returns the live list, not a copy, so changes made by callers alter this config.
		return this.configurationItems;
	}

	/**
	 * Sets the name and value of the configuration items this monitor plugin is subscribed to
	 *
	 * @param configurationItems
	 *            the new configuration items
	 */
	public void setConfigurationItems(List<ConfigurationItem> configurationItems) {
		this.configurationItems = configurationItems;
	}

	public ConfigurationItem getConfigurationItem(String key) {
		// Linear scan that returns the first item whose key equals the argument, or null if none
		// matches. Every item needs a non-null key, because equals is called on the item's key.
		for (ConfigurationItem item : this.configurationItems) {
			if (item.getKey().equals(key)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		MonitorMeasureConfig other = (MonitorMeasureConfig)obj;
		// List equality depends on order and uses ConfigurationItem.equals, so the same items in
		// another order make two configs unequal.
		if (this.configurationItems == null) {
			if (other.configurationItems != null)
				return false;
		} else if (!this.configurationItems.equals(other.configurationItems))
			return false;

		if (this.metricName == null) {
			if (other.metricName != null)
				return false;
		} else if (!this.metricName.equals(other.metricName))
			return false;

		if (this.monitorScheduleId == null) {
			if (other.monitorScheduleId != null)
				return false;
		} else if (!this.monitorScheduleId.equals(other.monitorScheduleId))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.configurationItems == null) ? 0 : this.configurationItems.hashCode());
		result = prime * result + ((this.metricName == null) ? 0 : this.metricName.hashCode());
		result = prime * result + ((this.monitorScheduleId == null) ? 0 : this.monitorScheduleId.hashCode());
		return result;
	}

	public void setMonitorScheduleId(String monitorScheduleId) {
		this.monitorScheduleId = monitorScheduleId;
	}

	public String getMonitorScheduleId() {
		return this.monitorScheduleId;
	}

	@Override
	public MeasureConfigType getMeasureConfigType() {
		return MeasureConfigType.MonitorMeasureConfig;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {

		// If the flag is missing, the current value is kept, which is true for a new instance.
		this.subscribed = memento.getBoolean(SUBSCRIBED_KEY, this.subscribed);

		// Items are appended to the list already held, so restoring into a config that has items
		// keeps the old ones as well. A missing key or value becomes null, and a missing optional
		// flag becomes false.
		MementoInterface[] children = memento.getChildren(ITEM_KEY);
		if (children != null && children.length > 0) {
			for (MementoInterface mementoInterface : children) {
				this.configurationItems.add(new ConfigurationItem(mementoInterface.getString(KEY_KEY, null), mementoInterface.getString(VALUE_KEY, null), mementoInterface.getBoolean(OPTIONAL_KEY, false)));
			}
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {

		memento.putBoolean(SUBSCRIBED_KEY, this.subscribed);

		// A null or empty list writes no item children, so restoring adds no items.
		if (this.configurationItems != null && !this.configurationItems.isEmpty()) {
			for (ConfigurationItem item : this.configurationItems) {
				MementoInterface node = memento.createChild(ITEM_KEY);

				node.putString(KEY_KEY, item.getKey());
				node.putString(VALUE_KEY, item.getValue());
				node.putBoolean(OPTIONAL_KEY, item.isOptional());
			}
		}

	}

	/** {@inheritDoc} */
	@Override
	public boolean isAgentDependent() {
		return false;
	}

	/**
	 * @param value
	 *            the metricName to set
	 */
	public void setMetricName(String value) {
		this.metricName = value;
	}

	/**
	 * @return the metricName
	 */
	public String getMetricName() {
		return this.metricName;
	}

	/**
	 * Set true if the monitor is subscribed, false if unsubscribed
	 *
	 * @param subscribed
	 */
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * @return true if the monitor is subscribed
	 */
	public boolean isSubscribed() {
		return this.subscribed;
	}

	@Override
	public MonitorMeasureConfig clone() {
		// The list is rebuilt with new ConfigurationItem objects, so editing an item on the clone
		// leaves the original unchanged. A null list stays null in the clone.
		MonitorMeasureConfig clone = (MonitorMeasureConfig)super.clone();

		if (this.configurationItems != null) {
			clone.configurationItems = new ArrayList<ConfigurationItem>(this.configurationItems.size());

			for (ConfigurationItem configurationItem : this.configurationItems) {
				clone.configurationItems.add(new ConfigurationItem(configurationItem.key, configurationItem.value, configurationItem.isOptional()));
			}
		}

		// primitive types and strings will be copied
		return clone;
	}

	@Override
	public void referenceRenamed(ReferenceObjectInterface<?> reference, String previousKeyId) {
		// nothing to do here
	}

	@Override
	public void referenceToBeRenamed(ReferenceObjectInterface<?> reference, String newKeyId) {
		// Acts only when the reference is a TaskScheduleReference wrapping a TaskSchedule;
		// anything else is ignored.
		if (reference == null || reference.getDataObjectReadOnly() == null || !(reference instanceof TaskScheduleReference) || !(reference.getDataObjectReadOnly() instanceof TaskSchedule)) {
			return;
		}

		final TaskSchedule monitorPluginTaskSchedule = (TaskSchedule)reference.getDataObjectReadOnly();

		// Follows only a schedule whose executor id is "MonitorPluginExecutor" and whose current
		// key equals the stored schedule id, and then adopts newKeyId, so referenceRenamed has
		// nothing left to do.
		if ("MonitorPluginExecutor".equals(monitorPluginTaskSchedule.getExecutorId()) && reference.getKeyId().equals(this.monitorScheduleId)) {
			this.monitorScheduleId = newKeyId;
		}
	}

}
