package com.dynatrace.diagnostics.global;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.osgi.framework.Version;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractChildModificationAwareEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Base of plug-in type and instance configs: the plug-in key, the bundle it comes from and its
 * property configs (in the order they were added).
 *
 * @param <P> the kind of property config
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class PluginConfig<P extends PluginPropertyConfig> extends AbstractChildModificationAwareEditableConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * These names are used both in change events and as memento keys. Renaming one stops saved
	 * mementos from restoring that field.
	 */
	private static final String KEY_KEY = "key";
	private static final String KEY_SOURCE_BUNDLE_NAME = "sourcebundlename";
	private static final String KEY_BUNDLE_VERSION = "bundleversion";
	private static final String PROPERTY_PLUGIN_PROPERTY_CONFIG = "pluginpropertyconfig";

	/**
	 * The kinds of plug-in configs; the ordinal goes over the wire.
	 */
	public enum PluginConfigType {
		PluginTypeConfig, PluginInstanceConfig, RuleActionConfig;

		public static PluginConfigType fromOrd(int ord) {
			PluginConfigType[] values = values();
			if (ord < 0 || ord >= values.length) {
				throw new IllegalArgumentException("unknown plugin config type " + ord);
			}
			return values[ord];
		}
	}

	/** Set while the config is written to a plugin xml, which leaves out runtime fields. */
	@IgnoredBySerializers("ANY")
	protected boolean toXml;

	private String key;
	private String sourceBundleName;
	/**
	 * Never null: the setter maps null to emptyVersion, and saveState calls toString on it.
	 */
	private Version bundleVersion = Version.emptyVersion;
	private List<P> pluginPropertyConfigs = new ArrayList<P>();

	public abstract PluginConfigType getPluginConfigType();

	public void setToXml(boolean toXml) {
		this.toXml = toXml;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		String oldValue = this.key;
		this.key = key;
		firePropertyChange(KEY_KEY, oldValue, key);
	}

	public String getSourceBundleName() {
		return sourceBundleName;
	}

	public void setSourceBundleName(String sourceBundleName) {
		String oldValue = this.sourceBundleName;
		this.sourceBundleName = sourceBundleName;
		firePropertyChange(KEY_SOURCE_BUNDLE_NAME, oldValue, sourceBundleName);
	}

	public Version getBundleVersion() {
		return bundleVersion;
	}

	public void setBundleVersion(Version bundleVersion) {
		Version oldValue = this.bundleVersion;
		// A null version is stored as emptyVersion, and listeners are told the stored value, not
		// the null.
		this.bundleVersion = bundleVersion == null ? Version.emptyVersion : bundleVersion;
		firePropertyChange(KEY_BUNDLE_VERSION, oldValue, this.bundleVersion);
	}

	/**
	 * @return the property configs themselves (not a copy)
	 */
	public Collection<P> getPluginPropertyConfigs() {
		return pluginPropertyConfigs;
	}

	public void addPluginPropertyConfig(P config) {
		pluginPropertyConfigs.add(config);
		// The null old value marks an addition; updatePluginPropertyConfig passes the replaced
		// config instead.
		firePropertyChange(PROPERTY_PLUGIN_PROPERTY_CONFIG, null, config);
	}

	/**
	 * @return the property config with the given key, or null
	 */
	public P getPluginPropertyConfig(String key) {
		for (P config : pluginPropertyConfigs) {
			// Configs with a null key never match, so a null key finds nothing; if keys repeat,
			// the first one added wins.
			if (config.getKey() != null && config.getKey().equals(key)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Replaces the property config with the same key by the given one, in place.
	 */
	public void updatePluginPropertyConfig(P config) {
		for (int i = 0; i < pluginPropertyConfigs.size(); i++) {
			P old = pluginPropertyConfigs.get(i);
			// When no config has that key, nothing is added and no event fires.
			if (old.getKey() != null && old.getKey().equals(config.getKey())) {
				pluginPropertyConfigs.set(i, config);
				firePropertyChange(PROPERTY_PLUGIN_PROPERTY_CONFIG, old, config);
				return;
			}
		}
	}

	public void clearPluginPropertyConfigs() {
		List<P> old = pluginPropertyConfigs;
		// A new list rather than clear(), so the list sent to listeners as the old value still
		// holds the removed configs.
		pluginPropertyConfigs = new ArrayList<P>();
		firePropertyChange(PROPERTY_PLUGIN_PROPERTY_CONFIG, old, pluginPropertyConfigs);
	}

	/**
	 * Configs of the same kind are equal when their plug-in keys are.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The class must match exactly, so a type config and an instance config with the same key
		// are not equal; bundle and property configs are not compared.
		return obj != null && getClass() == obj.getClass() && Objects.equals(key, ((PluginConfig<?>) obj).key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// Only key, bundle name and version are written here.
		memento.putString(KEY_KEY, key);
		memento.putString(KEY_SOURCE_BUNDLE_NAME, sourceBundleName);
		memento.putString(KEY_BUNDLE_VERSION, bundleVersion.toString());
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		key = memento.getString(KEY_KEY, key);
		sourceBundleName = memento.getString(KEY_SOURCE_BUNDLE_NAME, sourceBundleName);
		// A missing entry falls back to the current version, which is "0.0.0" for emptyVersion, so
		// parseVersion always gets a parsable string.
		bundleVersion = Version.parseVersion(memento.getString(KEY_BUNDLE_VERSION, bundleVersion.toString()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public PluginConfig<P> clone() {
		PluginConfig<P> clone = (PluginConfig<P>) super.clone();
		// Gives the clone its own list of cloned property configs, so that editing either config
		// does not reach the other.
		clone.pluginPropertyConfigs = new ArrayList<P>(pluginPropertyConfigs.size());
		for (P config : pluginPropertyConfigs) {
			clone.pluginPropertyConfigs.add((P) config.clone());
		}
		return clone;
	}
}
