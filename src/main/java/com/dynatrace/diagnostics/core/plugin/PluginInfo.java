/*
 * Tracks one plugin: its key, its file, the file's last-modified time and length, and a change
 * status (add, update, delete or no change). It also holds the plugin instance, the init result
 * and descriptive settings such as name, severity, category and sample interval. The key is fixed
 * at construction, either as the file's absolute path or as a string the caller supplies.
 * Everything else can be changed through setters. update replaces the two file values and the
 * status together.
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.sdk.NoConfigPluginInterface10;

import java.io.File;

/**
 * This class keeps track of changes on loaded plugins.
 * Plugins can be added, deleted or modified
 *
 */
public class PluginInfo {
	
	public static enum PluginCategory {
		notification,
		task
	}
	
	/**
	 * Codes kept in status; neither the constructors nor setStatus check that a value is one of
	 * these four.
	 */
	public static final int ADD = 0;
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int NOCHANGE = 3;
	
	private File file;
	private long lastModified;
	private long length;
	private int status;
	private String pluginClassName;
	private NoConfigPluginInterface10 plugin;
	private boolean initSuccess;
	private int sampleInterval;
	/**
	 * Set once; for file-based plugins it is the absolute path at construction, so a later setFile
	 * leaves the key unchanged.
	 */
	private final String key;
	private boolean active;
	private String severity;
	private String pluginName;
	private String pluginDescription;
	/**
	 * Stays notification until setPluginCategory is called.
	 */
	private PluginCategory pluginCategory = PluginCategory.notification;
	private boolean compatibilityMode;
	
	public PluginInfo(File file, long lastModified, long length, int status, int sampleInterval) {
		super();
		// file must be non-null here, since its absolute path is read to form the key.
		this.key = file.getAbsolutePath();
		this.file = file;
		this.lastModified = lastModified;
		this.length = length;
		this.status = status;
		this.sampleInterval = sampleInterval;
	}
	
	public PluginInfo(String key, long lastModified, long length, int status, int sampleInterval) {
		super();
		this.key = key;
		// Key-based plugins start without a file, so getFile returns null until setFile is called.
		this.file = null;
		this.lastModified = lastModified;
		this.length = length;
		this.status = status;
		this.sampleInterval = sampleInterval;
	}
	
	/**
	 * Sets the three change-tracking values in one call; the key, file and plugin instance are
	 * left alone.
	 */
	public void update(long lastModified, long length, int status) {
		this.lastModified = lastModified;
		this.length = length;
		this.status = status;
	}
	
	public File getFile() {
		return file;
	}
	public long getLastModified() {
		return lastModified;
	}
	public long getLength() {
		return length;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Merges all information in this object into a one-line string
	 * @return merged information of this object as a string
	 */
	public String toStringExt() {
		StringBuilder sb = new StringBuilder();
		// A null file prints as "null" instead of throwing, so this works for key-based plugins
		// too.
		sb.append("active: " + this.isActive() + " " +
				"file: " + (file == null ? "null" : file.getName()) + "; " +
				"lastModified: " + this.getLastModified() + "; " +
				"length: " + this.getLength() + "; " +
				"status: " + this.getStatus() + "; " +
				"className: " + this.getPluginClassName() + "; " +
				"initSuccess: " + this.isInitSuccess() + "; " +
				"sampleInterval: " + this.getSampleInterval());
		return sb.toString();
	}

	@Override
	public String toString() {
		// The short form needs both a plugin instance and a file, so key-based or not yet loaded
		// plugins get the full toStringExt line.
		if (this.plugin != null && this.file != null) {
			return this.plugin.getClass().getSimpleName() + " [" + this.file.getAbsolutePath() + "]";
		}
		return this.toStringExt();
	}

	public String getPluginClassName() {
		return pluginClassName;
	}

	public void setPluginClassName(String pluginClassName) {
		this.pluginClassName = pluginClassName;
	}

	public NoConfigPluginInterface10 getPlugin() {
		return plugin;
	}

	public void setPlugin(NoConfigPluginInterface10 plugin) {
		this.plugin = plugin;
	}

	public boolean isInitSuccess() {
		return initSuccess;
	}

	public void setInitSuccess(boolean initSuccess) {
		this.initSuccess = initSuccess;
	}

	public int getSampleInterval() {
		return sampleInterval;
	}

	public void setSampleInterval(int sampleInterval) {
		this.sampleInterval = sampleInterval;
	}

	public String getKey() {
		return key;
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getPluginDescription() {
		return pluginDescription;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginDescription(String pluginDescription) {
		this.pluginDescription = pluginDescription;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public PluginCategory getPluginCategory() {
		return this.pluginCategory;
	}
	
	public void setPluginCategory(PluginCategory pluginCategory) {
		this.pluginCategory = pluginCategory;
	}

	public boolean isCompatibilityMode() {
		return compatibilityMode;
	}

	public void setCompatibilityMode(boolean compatibilityMode) {
		this.compatibilityMode = compatibilityMode;
	}
}
