/*
 * Holds one plugin's description as an editable config that can be saved to and restored from a
 * memento: key, name, display name, classname, type, source bundle and version, and whether a
 * profile or an agent is required. The setters for key, name, type and classname report each
 * change through firePropertyChange with the old and new value, while the other setters only
 * assign. Identity rests on the key alone, since equals and hashCode ignore every other field.
 * saveState writes the fields under fixed string keys, restoreValidatedState reads them back, and
 * the toXml flag narrows what saveState writes.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractChildModificationAwareEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.osgi.framework.Version;

/** The PluginRole is the representation of a plugin, which includes its key, name, type and classname */
@SerializedBy(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class PluginRole extends AbstractChildModificationAwareEditableConfig {

	public static final String MEMENTO_TYPE_ID = "pluginrole";

	// Public, unlike the other memento keys, and also the property name that setKey passes to
	// firePropertyChange.
	public static final String PROPERTY_KEY = "key";
	private static final String NAME_KEY = "name";
	private static final String DISPLAY_NAME_KEY = "displayname";
	private static final String CLASSNAME_KEY = "classname";
	private static final String PLUGIN_TYPE_KEY = "plugintype";
	private static final String SOURCE_BUNDLE_NAME_KEY = "sourcebundlename";
	private static final String BUNDLE_VERSION_KEY = "bundleversion";
	private static final String REQUIRE_PROFILE_KEY = "requireprofile";
	private static final String REQUIRE_AGENT_KEY = "requireagent";
	private static final String EXTENSION_LOADED_KEY = "extensionloaded";

	// Volatile so a value set on one thread is seen by readers on other threads; the common
	// serializer skips it, but saveState still writes it unless toXml is set.
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private volatile boolean extensionLoaded;

	private String key;

	private String name;
	private String displayName;
	private String classname;

	private int type;

	private String sourceBundleName;

	// Starts as the OSGi empty version so that saveState can call toString on it when no version
	// was ever set.
	private Version bundleVersion = Version.emptyVersion;

	// A new role requires a profile but not an agent; restoreValidatedState keeps these defaults
	// when the memento has no entry for them.
	private boolean requiresProfile = true;

	private boolean requiresAgent = false;

	/**
	 * When set, saveState leaves out the name, display name, classname
	 * and extension loaded flag.
	 */
	@IgnoredBySerializers("ANY")
	private boolean toXml;

	public PluginRole() {}

	public String getKey() {
		return this.key;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(NAME_KEY, oldName, this.name);
	}

	public String getDisplayName() {
		// Falls back to the plain name when no display name was set, so hasDisplayName is the way
		// to tell whether one exists.
		return (displayName == null) ? name : displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int iType) {
		int oldType = this.type;
		this.type = iType;
		firePropertyChange(PLUGIN_TYPE_KEY, oldType, this.type);
	}

	public String getClassname() {
		return this.classname;
	}

	public void setKey(final String key) {
		String oldKey = this.key;
		this.key = key;
		firePropertyChange(PROPERTY_KEY, oldKey, this.key);
	}

	public void setClassname(String classname) {
		String oldClassname = this.classname;
		this.classname = classname;
		firePropertyChange(CLASSNAME_KEY, oldClassname, this.classname);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;

		PluginRole other = (PluginRole)obj;
		// Two roles are equal when both keys are null or the keys are equal strings; the
		// exact-class check above means a subclass instance never equals a plain PluginRole.
		if ((key == null) && (other.key != null))
			return false;
		if ((key == null) && (other.key == null))
			return true;
		return key.equals(other.key);

	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null key hashes to 0, otherwise the key's own hash is used.
		return (key == null) ? 0 : key.hashCode();
	}

	@Override
	protected void restoreValidatedState(final MementoInterface mi, final StatefulObjectCacheInterface soci) {
		// Each read passes the current field value as the default, so an entry missing from the
		// memento leaves that field unchanged.
		this.key = mi.getString(PROPERTY_KEY, this.key);
		this.name = mi.getString(NAME_KEY, this.name);
		this.displayName = mi.getString(DISPLAY_NAME_KEY, this.displayName);
		this.classname = mi.getString(CLASSNAME_KEY, this.classname);
		this.type = mi.getInteger(PLUGIN_TYPE_KEY, this.type);
		sourceBundleName = mi.getString(SOURCE_BUNDLE_NAME_KEY, sourceBundleName);
		extensionLoaded = mi.getBoolean(EXTENSION_LOADED_KEY, extensionLoaded);
		// The version is read as text, defaulting to the current version's text (0.0.0 for the
		// empty version), and parsed back; OSGi's parseVersion throws IllegalArgumentException on
		// malformed text.
		bundleVersion = Version.parseVersion(mi.getString(BUNDLE_VERSION_KEY, bundleVersion.toString()));
		requiresAgent = mi.getBoolean(REQUIRE_AGENT_KEY, requiresAgent);
		requiresProfile = mi.getBoolean(REQUIRE_PROFILE_KEY, requiresProfile);
	}

	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		mi.putString(PROPERTY_KEY, key);
		mi.putInteger(PLUGIN_TYPE_KEY, type);
		mi.putString(SOURCE_BUNDLE_NAME_KEY, sourceBundleName);
		mi.putString(BUNDLE_VERSION_KEY, bundleVersion.toString());
		mi.putBoolean(REQUIRE_AGENT_KEY, requiresAgent);
		mi.putBoolean(REQUIRE_PROFILE_KEY, requiresProfile);
		// The six fields above are written in every case and the four below only when toXml is
		// false, so restoring from a toXml memento keeps whatever those four fields already held.
		if (!toXml) {
			mi.putString(NAME_KEY, name);
			mi.putString(DISPLAY_NAME_KEY, displayName);
			mi.putString(CLASSNAME_KEY, classname);
			mi.putBoolean(EXTENSION_LOADED_KEY, extensionLoaded);
		}
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	@Override
	public void restoreState(final MementoInterface mi) {
		StatefulObjectBuilder.restoreState(mi, this);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public void setSourceBundleName(String sourceBundleName) {
		this.sourceBundleName = sourceBundleName;
	}

	public String getSourceBundleName() {
		return sourceBundleName;
	}

	public void setBundleVersion(Version bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	public Version getBundleVersion() {
		return bundleVersion;
	}

	public void setExtensionLoaded(boolean extensionLoaded) {
		this.extensionLoaded = extensionLoaded;
	}

	public boolean isExtensionLoaded() {
		return extensionLoaded;
	}

	public void setToXml(boolean toXml) {
		this.toXml = toXml;
	}

	public boolean isToXml() {
		return this.toXml;
	}

	public boolean isRequiresProfile() {
		return requiresProfile;
	}

	public void setRequiresProfile(boolean requiresProfile) {
		this.requiresProfile = requiresProfile;
	}

	public boolean isRequiresAgent() {
		return requiresAgent;
	}

	public void setRequiresAgent(boolean requiresAgent) {
		this.requiresAgent = requiresAgent;
	}
}
