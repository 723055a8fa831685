/*
 * Represents one monitor measure: its measure, metric and metric group names, a runtime id, an
 * optional configuration and the latest measured value. It is built from a core measure reference
 * or restored from a memento. saveState writes back the names, the runtime id and a configuration
 * child, but not the measurement, which is also excluded from the serializers, so a restored
 * measure starts with no value. Equality and hashing use the config and the three names only.
 * clone gives the copy the result of config.clone(), and createDynamicMeasure relies on this when
 * it derives dynamic measures.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.CoreMeasureInterface;
import com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.pdk.MonitorMeasure;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.logging.Logger;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class MonitorMeasure30Impl extends AbstractStatefulObject implements MonitorMeasure {

	private static final Logger LOG = Logger.getLogger(MonitorMeasure30Impl.class.getName());

	// Type id returned by getMementoTypeId.
	public static final String MEMENTO_TYPE_ID = "monitormeasure"; //$NON-NLS-1$

	// Attribute keys shared by saveState and restoreValidatedState; renaming one stops previously
	// saved mementos from restoring that attribute.
	private static final String MEASURE_NAME_KEY = "measurename"; //$NON-NLS-1$
	private static final String METRIC_NAME_KEY = "metricname"; //$NON-NLS-1$
	private static final String METRIC_GROUP_NAME_KEY = "metricgroupname"; //$NON-NLS-1$
	private static final String RUNTIME_ID_KEY = "runtimeid"; //$NON-NLS-1$

	private String metricName;
	private String measureName;
	private String metricGroupName;
	// Not part of equals or hashCode.
	private int runtimeId;

	// Null means no value: setValue stores a boxed double and resetValue clears it again.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private Number measurement;
	private MonitorMeasureConfig config;

	// Leaves every field null or 0 until restoreValidatedState fills them.
	public MonitorMeasure30Impl() {
		// Default constructor for memento
	}

	public MonitorMeasure30Impl(CoreMeasureReferenceInterface<MonitorMeasureConfig> measureRefIface) {
		this.measureName = measureRefIface.getKeyId();
		this.metricName = measureRefIface.getMetricKeyId();
		this.metricGroupName = measureRefIface.getMetricGroupKeyId();
		this.runtimeId = measureRefIface.getRuntimeId();

		// config stays null when the reference has no data object, and getParameter needs a
		// non-null config.
		CoreMeasureInterface<MonitorMeasureConfig> measureIface = measureRefIface.getDataObjectReadOnly();

		if (measureIface != null) {
			this.config = measureIface.getConfig();
		}

		this.measurement = null;
	}

	// Same result as calling the constructor.
	public static MonitorMeasure30Impl fromCoreMeasure(CoreMeasureReferenceInterface<MonitorMeasureConfig> measureRefIface) {
		return new MonitorMeasure30Impl(measureRefIface);
	}

	@Override
	public String getMeasureName() {
		return this.measureName;
	}

	@Override
	public String getMetricName() {
		return this.metricName;
	}

	@Override
	public String getMetricGroupName() {
		return this.metricGroupName;
	}

	public int getRuntimeId() {
		return this.runtimeId;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public Number getMeasurement() {
		return this.measurement;
	}

	@Override
	public void resetValue() {
		this.measurement = null;
	}

	@Override
	public void setValue(double value) {
		this.measurement = value;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		// Each attribute falls back to the current field value when it is missing from the
		// memento.
		this.measureName = memento.getString(MEASURE_NAME_KEY, this.measureName);
		this.metricName = memento.getString(METRIC_NAME_KEY, this.metricName);
		this.metricGroupName = memento.getString(METRIC_GROUP_NAME_KEY, this.metricGroupName);
		this.runtimeId = memento.getInteger(RUNTIME_ID_KEY, this.runtimeId);

		MementoInterface cfgMemento = memento.getChild("configuration");  //$NON-NLS-1$

		// A configuration child replaces config; without one the existing config is kept.
		if (cfgMemento != null) {
			this.config = objectCache.restoreObjectState(cfgMemento, new MonitorMeasureConfig());
		}
		
		// Forces the config's metric name to match the measure's, whatever the restored
		// configuration held.
		if (this.config != null) {
			this.config.setMetricName(this.metricName);
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cacheIface) {
		memento.putString(MEASURE_NAME_KEY, this.measureName);
		memento.putString(METRIC_NAME_KEY, this.metricName);
		memento.putString(METRIC_GROUP_NAME_KEY, this.metricGroupName);
		memento.putInteger(RUNTIME_ID_KEY, this.runtimeId);

		// Config is written only when present; restoring such a memento then keeps whatever config
		// the object already had.
		if (this.config != null) {
			cacheIface.addMementoChild(memento, this.config);
		}
	}

	@Override
	public String getParameter(String key) {

		// Requires a non-null config; returns null for unknown keys and for items whose value is
		// null.
		MonitorMeasureConfig.ConfigurationItem item = config.getConfigurationItem(key);
		if (item == null) {
			return null;
		}

		String value = item.getValue();

		return value;
	}

	@Override
	public MonitorMeasure30Impl clone() {
		// The superclass clone copies the fields; config is then set to config.clone() so the copy
		// does not hold the original's config reference.
		MonitorMeasure30Impl copy = (MonitorMeasure30Impl) super.clone();

		if (this.config != null) {
			copy.config = this.config.clone();
		}
		return copy;
	}

	public MonitorMeasureConfig getConfig() {
		return config;
	}

	public void setConfig(MonitorMeasureConfig config) {
		this.config = config;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}

	public void setMetricGroupName(String metricGroupName) {
		this.metricGroupName = metricGroupName;
	}

	public void setRuntimeId(int runtimeId) {
		this.runtimeId = runtimeId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same fields as equals, with null counting as 0; runtimeId and measurement are
		// ignored, so two measures that differ only in those hash and compare equal.
		result = prime * result + ((this.config == null) ? 0 : this.config.hashCode());
		result = prime * result + ((this.measureName == null) ? 0 : this.measureName.hashCode());
		result = prime * result + ((this.metricGroupName == null) ? 0 : this.metricGroupName.hashCode());
		result = prime * result + ((this.metricName == null) ? 0 : this.metricName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so a subclass instance never equals a MonitorMeasure30Impl.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MonitorMeasure30Impl other = (MonitorMeasure30Impl) obj;
		if (this.config == null) {
			if (other.config != null) {
				return false;
			}
		} else if (!this.config.equals(other.config)) {
			return false;
		}
		if (this.measureName == null) {
			if (other.measureName != null) {
				return false;
			}
		} else if (!this.measureName.equals(other.measureName)) {
			return false;
		}
		if (this.metricGroupName == null) {
			if (other.metricGroupName != null) {
				return false;
			}
		} else if (!this.metricGroupName.equals(other.metricGroupName)) {
			return false;
		}
		if (this.metricName == null) {
			if (other.metricName != null) {
				return false;
			}
		} else if (!this.metricName.equals(other.metricName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// For example, metric "cpu" in group "host" prints "cpu@host"; null fields print as
		// "null".
		return this.metricName + "@" + this.metricGroupName;
	}
}
