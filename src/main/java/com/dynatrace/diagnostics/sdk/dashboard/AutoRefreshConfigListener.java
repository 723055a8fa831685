/*
 * Turns property change events from an AutoRefreshConfig into three typed callbacks for unit,
 * refresh time and enabled state, which subclasses override; the default bodies do nothing.
 * setAutoRefreshConfig moves the one shared internal listener from the old config to the new one.
 * When a config is attached, it also compares the new config's values with the values remembered
 * from the previously attached config and fires callbacks only for values that differ.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Used to easily listen to auto refresh config changes.
 */
public class AutoRefreshConfigListener {

	private AutoRefreshConfig config;

	/**
	 * Dispatches on the property names "unit", "time" and "enabled", casting the new value to the
	 * matching type; events with any other name are ignored.
	 */
	private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			final String propertyName = evt.getPropertyName();
			if ("unit".equals(propertyName)) {
				final RefreshUnit newUnit = (RefreshUnit) evt.getNewValue();
				unitChanged(newUnit);
			} else if ("time".equals(propertyName)) {
				final Integer newValue = (Integer) evt.getNewValue();
				refreshTimeChanged(newValue);
			} else if ("enabled".equals(propertyName)) {
				final Boolean newValue = (Boolean) evt.getNewValue();
				enableStateChanged(newValue);
			}
		}
	};
	/**
	 * These are written only in setAutoRefreshConfig, never by propertyChange. They stay null
	 * until the first non-null config is attached, so that first attach fires no callbacks.
	 */
	private Boolean lastEnabled;
	private RefreshUnit lastUnit;
	private Integer lastRefreshTime;

	/**
	 * Called when the unit changes.
	 * 
	 * 
	 * @param newUnit
	 *            the new unit.
	 */
	public void unitChanged(RefreshUnit newUnit) {

	}

	/**
	 * called when the refresh time changed.
	 * 
	 * @param newValue
	 *            the new refresh time.
	 */
	public void refreshTimeChanged(Integer newValue) {

	}

	/**
	 * 
	 * called when the enabledState changed
	 * 
	 * @param newEnabled
	 *            the enable state.
	 */
	public void enableStateChanged(Boolean newEnabled) {

	}

	/**
	 * The field is swapped before the listener moves. Passing null only detaches the listener and
	 * keeps the remembered values. For example, if the previous config had enabled=true and
	 * time=5, and the new one has enabled=true, the same unit and time=10, only
	 * refreshTimeChanged(10) fires.
	 */
	final void setAutoRefreshConfig(AutoRefreshConfig config) {
		AutoRefreshConfig oldConfig = this.config;
		this.config = config;

		if (oldConfig != null) {
			oldConfig.removePropertyChangeListener(propertyChangeListener);
		}
		if (config != null) {
			config.addPropertyChangeListener(propertyChangeListener);

			Boolean newEnabled = config.isEnabled();
			if (lastEnabled != null && !newEnabled.equals(lastEnabled)) {
				enableStateChanged(newEnabled);
			}
			RefreshUnit newUnit = config.getUnit();
			if (lastUnit != null && !newUnit.equals(lastUnit)) {
				unitChanged(newUnit);
			}
			Integer newRefreshTime = config.getRefreshTime();
			if (lastRefreshTime != null && !newRefreshTime.equals(lastRefreshTime)) {
				refreshTimeChanged(newRefreshTime);
			}
			lastEnabled = newEnabled;
			lastRefreshTime = newRefreshTime;
			lastUnit = newUnit;
		}

	}

	/**
	 * Returns the currently attached config, or null if none is attached.
	 */
	protected AutoRefreshConfig getAutoRefreshConfig() {
		return config;
	}

}
