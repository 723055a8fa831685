package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plugin environment that reads configuration values from its working plugin instance config,
 * aligned with the corresponding plugin type config.
 */
@SuppressWarnings("deprecation")
public class PluginEnvironment30Impl implements com.dynatrace.diagnostics.pdk.PluginEnvironment {

	protected static final Logger log = Logger.getLogger(PluginEnvironment30Impl.class.getName());

	protected PluginInstanceConfig workingPluginConfig;
	private Host host;
	private volatile boolean stopped;
	private boolean tryRun;
	private boolean updatePassed;
	private TaskFeedbackInterface feedback; 

	public PluginEnvironment30Impl(Host host, PluginInstanceConfig pluginConfig, PluginTypeConfig typeConfig, boolean tryRun, TaskFeedbackInterface feedback) {
		this.host = host;
		initialize(pluginConfig, typeConfig, tryRun, feedback);
	}

	/**
	 * Aligns the property configs of the working config with the given type config.
	 */
	public void updateConfig(PluginTypeConfig typeConfig) {
		// Records whether alignment succeeded; isUpdatePassed() reports the result of the latest
		// call.
		this.updatePassed = this.workingPluginConfig.alignPropertyConfgsWithCorrespondingType(typeConfig);
	}

	/**
	 * Replaces the working config and host and aligns the config with the given type config.
	 */
	public void updateConfig(PluginInstanceConfig pluginConfig, PluginTypeConfig typeConfig, Host host) {
		// The new config has to be in place before alignment, because alignment works on
		// workingPluginConfig.
		this.workingPluginConfig = pluginConfig;
		this.updatePassed = this.workingPluginConfig.alignPropertyConfgsWithCorrespondingType(typeConfig);
		this.host = host;
	}

	/**
	 * Stores the config before aligning it, since updateConfig(typeConfig) reads
	 * workingPluginConfig.
	 */
	private void initialize(PluginInstanceConfig pluginConfig, PluginTypeConfig typeConfig, boolean tryRun, TaskFeedbackInterface feedback) {
		this.workingPluginConfig = pluginConfig;
		updateConfig(typeConfig);
		this.tryRun = tryRun;
		this.feedback = feedback;
		this.stopped = false;
	}

	/**
	 * @return workingPluginConfig's property configs
	 */
	public Collection<PluginPropertyInstanceConfig> internalGetPropertyConfigs() {
		return this.workingPluginConfig.getPluginPropertyConfigs();
	}

	public void setStopped(boolean value) {
		this.stopped = value;
	}

	public Boolean getConfigBoolean(String key) {
		return (Boolean) getConfigValue(key, "boolean");
	}

	public Date getConfigDate(String key) {
		return (Date) getConfigValue(key, "date");
	}

	public Double getConfigDouble(String key) {
		return (Double) getConfigValue(key, "double");
	}

	public File getConfigFile(String key) {
		return (File) getConfigValue(key, "file");
	}

	public Long getConfigLong(String key) {
		return (Long) getConfigValue(key, "long");
	}

	/**
	 * A key stored with type "string" is tried first, then one with type "list". Both come back as
	 * the raw text.
	 */
	public String getConfigString(String key) {
		String val = (String) getConfigValue(key, "string");
		if (null == val) {
			val = (String) getConfigValue(key, "list");
		}
		return val;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host theHost) {
		host = theHost;
	}

	public String getConfigPassword(String key) {
		return (String) getConfigValue(key, "password");
	}

	public boolean isStopped() {
		return this.stopped;
	}

	public boolean isTryRun() {
		return this.tryRun;
	}

	public URL getConfigUrl(String key) {
		return (URL) getConfigValue(key, "url");
	}

	/**
	 * Only the first property whose key matches is used. A matching key with a different type
	 * gives null rather than a ClassCastException in the typed getters. A key with no match also
	 * gives null.
	 */
	private Object getConfigValue(String key, String type) {
		for (PluginPropertyInstanceConfig propertyConfig : workingPluginConfig.getPluginPropertyConfigs()) {
			if (propertyConfig.getKey().equals(key)) {
				// source type differs from the requested one -> use the source default value
				if (null != propertyConfig.getSourceTypeId() && false == propertyConfig.getSourceTypeId().equals(type)) {
					return convertValue(propertyConfig.getSourceDefaultValue(), type);
				} else if (propertyConfig.getTypeId().equals(type)) {
					return convertValue(propertyConfig.getValue(), type);
				}
				// Type unknown or differs from requested one -> return null instead of crash because of class cast exceptions
				else if (propertyConfig.getTypeId().equals("undefined")) {
					/*
					 * In case of undefined Type which might be caused by unsuccessful migration
					 * no value is provided to plugin extensions.
					 */
					return null;
				} else {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Conversion failures are logged and turn into null; no exception reaches the caller. An
	 * unknown type name also gives null.
	 */
	private Object convertValue(String rawValue, String type) {
		Object returnValue = null;

		try {
			if ("boolean".equals(type)) {
				// Boolean.parseBoolean never fails: null or any text other than "true" (case
				// ignored) gives false.
				returnValue = Boolean.parseBoolean(rawValue);
			} else if ("long".equals(type)) {
				// Empty or null text gives null instead of a NumberFormatException.
				returnValue = ((null == rawValue) || rawValue.isEmpty()) ? null : Long.parseLong(rawValue);
			} else if ("double".equals(type)) {
				returnValue = ((null == rawValue) || rawValue.isEmpty()) ? null : Double.parseDouble(rawValue);
			} else if ("file".equals(type)) {
				// "file" values are never converted, so getConfigFile always returns null.
				if (log.isLoggable(Level.WARNING)) {
					log.log(Level.WARNING, "File config type not yet supported!");
				}
			} else if ("date".equals(type)) {
				// The raw value is read as epoch milliseconds, e.g. "0" gives
				// 1970-01-01T00:00:00Z. Null or empty text fails and gives null.
				returnValue = new Date(Long.parseLong(rawValue));
			} else if ("url".equals(type)) {
				returnValue = new URL(rawValue);
			} else if ("string".equals(type) || "password".equals(type) || "list".equals(type)) {
				returnValue = rawValue;
			}
		} catch (Exception e) {
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "Error converting value " + rawValue + " to type " + type, e);
			}
		}

		return returnValue;
	}

	
	public boolean isUpdatePassed() {
		return this.updatePassed;
	}
	
	public TaskFeedbackInterface getFeedback() {
		return this.feedback; 
	}
}
