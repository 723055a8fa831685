package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameter of a plug-in schedule: which plug-in configuration runs, and whether it is only a try run.
 */
public abstract class AbstractPluginScheduleConfig implements Serializable, Cloneable, StatefulObjectInterface {

	private static final long serialVersionUID = 1L;

	private static final String tryRunKeyName = "tryrun"; //$NON-NLS-1$

	private boolean tryRun;

	public boolean isTryRun() {
		return tryRun;
	}

	public void setTryRun(boolean tryRun) {
		this.tryRun = tryRun;
	}

	/**
	 * @return the plug-in configuration that the schedule runs
	 */
	public abstract PluginInstanceConfig getPluginConfig();

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// A null memento or one of another type is rejected before any field changes, so no
		// partial restore happens.
		if (memento == null || !getMementoTypeId().equals(memento.getType())) {
			throw new IllegalArgumentException("Unexpected memento type. Expected: " + getMementoTypeId() //$NON-NLS-1$
					+ " Actual: " + (memento == null ? null : memento.getType())); //$NON-NLS-1$
		}
		restoreValidatedState(memento, cache);
	}

	public void restoreValidatedState(MementoInterface source, StatefulObjectCacheInterface cache) {
		// A missing key keeps the current value.
		this.tryRun = source.getBoolean(tryRunKeyName, this.tryRun);
	}

	@Override
	public void saveState(MementoInterface destination, MementoCacheInterface cache) {
		destination.putBoolean(tryRunKeyName, this.tryRun);
	}

	/**
	 * @return the plug-in and role of the configuration, for the details of the task
	 */
	public Map<String, String> getTaskDetails() {
		PluginInstanceConfig config = getPluginConfig();
		if (config == null) {
			// Returns null rather than an empty map when there is no configuration.
			return null;
		}
		Map<String, String> details = new HashMap<>();
		details.put("plugin", config.getKey()); //$NON-NLS-1$
		details.put("role", config.getRoleKey()); //$NON-NLS-1$
		return details;
	}

	@Override
	public AbstractPluginScheduleConfig clone() {
		try {
			// This is a shallow copy; subclasses replace their mutable fields with copies.
			return (AbstractPluginScheduleConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
