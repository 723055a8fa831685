/*
 * Extends the task schedule parameter with a master monitor key, a list of host configurations and
 * a list of try-run measures. The state goes through a memento: saveState writes the inherited
 * flag and plug-in configuration through super, then the key as a string and each host and measure
 * as a child memento. restoreValidatedState reads them back in the same order through the cache.
 * clone copies the hosts deeply but gives the copy a new list holding the same measure objects.
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.sdk.MonitorMeasure30Impl;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The parameter of a scheduled monitor plug-in: its configuration, the hosts it monitors (each with its own
 * properties), the monitor that owns the measures and, for a try run, the measures to fill.
 */
@SerializedBy({
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class MonitorPluginScheduleConfig extends TaskPluginScheduleConfig {

	private static final long serialVersionUID = 1L;
	// Returned by getMementoTypeId, so restoreState rejects any memento whose type is not this
	// value.
	public static final String MEMENTO_TYPE_ID = "monitor"; //$NON-NLS-1$

	private static final String masterKeyName = "mastermonitorkey"; //$NON-NLS-1$

	private String masterMonitorKeyId;
	// Never initialized here, so it stays null until set or until a restore finds at least one
	// host child.
	private List<HostServiceSpecificConfig> hosts;
	// Starts as an empty list, so saveState and clone can iterate it unless a null list is passed
	// to the setter.
	private List<MonitorMeasure30Impl> tryRunMeasures = new ArrayList<>();

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public String getMasterMonitorKeyId() {
		return masterMonitorKeyId;
	}

	public void setMasterMonitorKeyId(String masterMonitorKeyId) {
		this.masterMonitorKeyId = masterMonitorKeyId;
	}

	// Returns the stored list itself, not a copy, and may return null.
	public Collection<HostServiceSpecificConfig> getHosts() {
		return hosts;
	}

	public void setHosts(List<HostServiceSpecificConfig> hosts) {
		this.hosts = hosts;
	}

	public List<MonitorMeasure30Impl> getTryRunMeasures() {
		return tryRunMeasures;
	}

	/**
	 * Sets the try run measures that a serializer read.
	 */
	public void setTryRunMeasuresSerializer(List<MonitorMeasure30Impl> tryRunMeasures) {
		// Replaces the list reference rather than copying the entries, so the caller's list and
		// this object share them.
		this.tryRunMeasures = tryRunMeasures;
	}

	@Override
	public void restoreValidatedState(MementoInterface source, StatefulObjectCacheInterface cache) {
		// The super call restores the try-run flag and the plug-in configuration before the
		// monitor fields.
		super.restoreValidatedState(source, cache);
		this.masterMonitorKeyId = source.getString(masterKeyName, this.masterMonitorKeyId);
		// A fresh HostServiceSpecificConfig is built only to ask for its memento type id, which
		// has to equal the id each host wrote as its child name in saveState.
		MementoInterface[] hostMementos = source.getChildren(new HostServiceSpecificConfig().getMementoTypeId());
		// Hosts are replaced only when at least one host child exists; with none, the current
		// hosts (possibly null) stay as they are.
		if (hostMementos != null && hostMementos.length > 0) {
			this.hosts = new ArrayList<>(hostMementos.length);
			for (MementoInterface hostMemento : hostMementos) {
				this.hosts.add(cache.restoreObjectState(hostMemento, new HostServiceSpecificConfig()));
			}
		}
		MementoInterface[] measureMementos = source.getChildren(MonitorMeasure30Impl.MEMENTO_TYPE_ID);
		if (measureMementos != null) {
			for (MementoInterface measureMemento : measureMementos) {
				// Restored measures are appended to the current list, so entries already in it
				// stay in front of them.
				this.tryRunMeasures.add(cache.restoreObjectState(measureMemento, new MonitorMeasure30Impl()));
			}
		}
	}

	@Override
	public void saveState(MementoInterface destination, MementoCacheInterface cache) {
		super.saveState(destination, cache);
		// Written even when the key is null; a restore then reads whatever the memento returns for
		// it, with the current value as the default.
		destination.putString(masterKeyName, this.masterMonitorKeyId);
		if (this.hosts != null) {
			for (HostServiceSpecificConfig host : this.hosts) {
				host.saveState(destination.createChild(host.getMementoTypeId()), cache);
			}
		}
		// Measures are saved under their own type id, while the restore looks them up by
		// MonitorMeasure30Impl.MEMENTO_TYPE_ID, so these must match for a round trip.
		for (MonitorMeasure30Impl measure : this.tryRunMeasures) {
			measure.saveState(destination.createChild(measure.getMementoTypeId()), cache);
		}
	}

	@Override
	public MonitorPluginScheduleConfig clone() {
		// super.clone already gives the copy its own plug-in configuration.
		MonitorPluginScheduleConfig config = (MonitorPluginScheduleConfig) super.clone();
		if (this.hosts != null) {
			// Each host is cloned, so changes to the copy's hosts do not reach this object.
			config.hosts = new ArrayList<>(this.hosts.size());
			for (HostServiceSpecificConfig host : this.hosts) {
				config.hosts.add(host.clone());
			}
		}
		// A new list over the same measure objects: adding or removing entries is independent, but
		// changing a measure shows in both.
		config.tryRunMeasures = new ArrayList<>(this.tryRunMeasures);
		return config;
	}
}
