/*
 * Holds the measures a monitor plugin sees during one run, looks them up by metric group and
 * metric name, and derives per-property dynamic copies on request. setMeasures replaces the
 * reference list and drops every dynamic copy, so a dynamic measure handed out earlier is no
 * longer tracked afterwards. createDynamicMeasure keeps one clone per reference runtime id and
 * property map in dynamicMeasures, so repeated calls with equal inputs return the same instance.
 * applyHostServiceSpecificConfigs fills only empty working plugin properties, and only with
 * host-specific values the type config validates.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pdk.MonitorEnvironment;
import com.dynatrace.diagnostics.pdk.MonitorMeasure;
import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.util.modern.MiniMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorEnvironment30Impl extends PluginEnvironment30Impl implements MonitorEnvironment {

	/**
	 * Reference measures in insertion order; getMeasures and internalGetMeasures return this list
	 * itself, so a caller that modifies it changes what getMonitorMeasures finds.
	 */
	private final List<MonitorMeasure30Impl> measures = new ArrayList<>();
	/**
	 * Dynamic clones keyed by reference runtime id plus property map; setMeasures empties it
	 * together with measures.
	 */
	private final Map<MonitorMeasureKey, MonitorMeasure30Impl> dynamicMeasures = new HashMap<>();

	public MonitorEnvironment30Impl(PluginEnvironment.Host host, PluginInstanceConfig pluginInstanceConfig, PluginTypeConfig pluginTypeConfig, boolean inTryRun, TaskFeedbackInterface taskFeedback) {
		super(host, pluginInstanceConfig, pluginTypeConfig, inTryRun, taskFeedback);
	}

	public List<MonitorMeasure30Impl> getMeasures() {
		return this.measures;
	}

	public Map<MonitorMeasureKey, MonitorMeasure30Impl> getDynamicMeasures() {
		return this.dynamicMeasures;
	}

	public Collection<MonitorMeasure30Impl> internalGetMeasures() {
		return measures;
	}

	/**
	 * Replaces all the metrics with the values from the given collection.
	 * <p>
	 * If the parameter is null, there are no reference metrics at the end.
	 *
	 * @param newMetrics reference metrics, or {@code null} for empty metrics collection
	 */
	public void setMeasures(Collection<MonitorMeasure30Impl> newMetrics) {
		measures.clear();
		dynamicMeasures.clear();

		if (newMetrics != null) {
			measures.addAll(newMetrics);
		}
	}

	/**
	 * measureConfigs must be non-null. An entry is applied only if its value is non-empty, its key
	 * exists in both typeConfig and the working config, and the type's checkValue accepts it; a
	 * non-empty working value is never overwritten. Example: key "port" with value "8080" sets an
	 * empty working "port" to "8080", while a working value "9090" stays.
	 */
	public void applyHostServiceSpecificConfigs(List<PluginPropertyInstanceConfig> measureConfigs, PluginTypeConfig typeConfig) {
		// without a working plugin config there is nothing the values could be applied to
		if (workingPluginConfig == null) {
			return;
		}

		for (PluginPropertyInstanceConfig mConfig : measureConfigs) {
            String mValue = mConfig.getValue();

            if (mValue == null || mValue.isEmpty()) {
                continue;
            }

            String measureConfigId = mConfig.getKey();

            if(typeConfig.getPluginPropertyConfig(measureConfigId) == null) {
                continue;
            }

            if(workingPluginConfig.getPluginPropertyConfig(measureConfigId) == null) {
                continue;				
            }

            if(typeConfig.getPluginPropertyConfig(measureConfigId).checkValue(mValue))	{
                PluginPropertyInstanceConfig pluginPropertyConfig = workingPluginConfig.getPluginPropertyConfig(measureConfigId);

                // only an empty property takes the host specific value
                if (pluginPropertyConfig.getValue() == null || pluginPropertyConfig.getValue().isEmpty()) {
                    pluginPropertyConfig.setValue(mValue);
                }
            }
		}
	}

	@Override
	public Collection<MonitorMeasure> getMonitorMeasures(String metricGroupId, String metricId) {
		// Null or empty ids yield null, not an empty collection.
		if (metricGroupId == null || metricId == null || metricGroupId.length() == 0 || metricId.length() == 0) {
			return null;
		}

		Collection<MonitorMeasure> metrics = new ArrayList<>();

		for (MonitorMeasure30Impl measureRef : measures) {
			// A measure with a null group name matches any requested group, so ("g1", "cpu")
			// returns measures named cpu whose group is g1 or null.
			if ((measureRef.getMetricGroupName() == null || metricGroupId.equals(measureRef.getMetricGroupName())) && metricId.equals(measureRef.getMetricName())) {
				metrics.add(measureRef);
			}
		}

		return metrics;
	}

	@Override
	public Collection<MonitorMeasure> getMonitorMeasures() {
		// A new list, so callers can change it without touching measures.
		return new ArrayList<MonitorMeasure>(measures);
	}

	public MonitorMeasure createDynamicMeasure(MonitorMeasure measureReference, Map<String, String> dynamicProperties) {

		if (dynamicProperties == null) {
			throw new IllegalArgumentException("dynamicProperties must not be null");
		}

		// Copied into a fresh HashMap, so later changes to the caller's map do not alter the
		// stored key.
		HashMap<String, Object> propertiesMap = new HashMap<>(dynamicProperties);
		// measureReference must be a MonitorMeasure30Impl, otherwise this cast throws
		// ClassCastException.
		return getOrCreateDynamicMeasure((MonitorMeasure30Impl) measureReference, propertiesMap);
	}

	@Override
	public MonitorMeasure createDynamicMeasure(MonitorMeasure measureReference, String propertyName, String propertyValue) {

		if (propertyName == null || propertyValue == null) {
			throw new IllegalArgumentException("neither dynamicKey nor dynamicValue must not be null");
		}

		Map<String, Object> propertiesMap = new MiniMap();
		propertiesMap.put(propertyName, propertyValue);
		return getOrCreateDynamicMeasure((MonitorMeasure30Impl) measureReference, propertiesMap);
	}

	private MonitorMeasure getOrCreateDynamicMeasure(MonitorMeasure30Impl monitorMeasure, Map<String, Object> properties) {

		if (monitorMeasure == null) {
			throw new IllegalArgumentException("monitorMeasure must not be null");
		}

		// The key combines runtime id and properties, so one reference measure used with different
		// property values gets a separate clone for each.
		MonitorMeasureKey key = new MonitorMeasureKey(monitorMeasure.getRuntimeId(), properties);

		MonitorMeasure30Impl inMap = dynamicMeasures.get(key);

		if (inMap == null) {
			inMap = monitorMeasure.clone();
			// The new clone starts with value -1 rather than the reference's current value.
			inMap.setValue(-1D);
			dynamicMeasures.put(key, inMap);
		}

		return inMap;
	}
}
