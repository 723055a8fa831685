/*
 * Holds the JavaScript agent settings: a raw pipe-separated option string, a set of enabled module
 * keys, the set of modules offered for injection, and the version of that module set. saveState
 * writes the option string and, when any modules are available, a modules child with one entry per
 * module; each entry's active flag comes from isJSAgentModuleEnabled. restoreValidatedState reads
 * these back, first rewriting option strings from mementos older than 6.5.0, then rebuilding the
 * enabled keys and adding the restored modules. The static migrate and downgrade convert between a
 * flat legacy option string and this object, mapping the dojo, jQuery and ICEfaces flags to module
 * keys and back.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.uem.JsAgentModule;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Logger;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class JSAgentOptions extends AbstractEditableConfig {

	private static final Logger LOGGER = Logger.getLogger(JSAgentOptions.class.getName());
	/** Memento unique ID. */
	public final static String MEMENTO_TYPE_ID = "jsagentoption";

	// Legacy option names. In migrate, an entry that starts with one of these and contains "true"
	// in any case enables the matching module. downgrade writes the enabled module back as
	// "name=true".
	private static final String DOJO_XHR_PARAM = "dojo.xhr";
	private static final String ICEFACES_AJAX_PARAM = "icefaces.ajax";
	private static final String JQUERY_AJAX_PARAM = "jquery.ajax";

	// migrate rewrites entries with this prefix; they are not turned into modules.
	private static final String TP_PREFIX = "tp=";
	// isJSAgentModuleEnabled reports the bandwidth module as enabled when this text appears
	// anywhere in the option string.
	private static final String BANDWIDTH_PREFIX = "bandwidth=";
	private static final String MD_PREFIX = "md=";

	// Memento keys shared by saveState and restoreValidatedState. FA_ALREADY_MIGRATED_KEY is only
	// read; when it is present, the pre-6.5.0 option rewrite is skipped.
	private static final String AGENT_OPTION_KEY = "agentoption";
	private static final String MODULES_KEY = "modules";
	private static final String MODULE_KEY = "module";
	private static final String VERSION_KEY = "version";
	private static final String KEY_KEY = "key";
	private static final String HINT_KEY = "hint";
	private static final String TYPE_KEY = "type";
	private static final String DESCRIPTION_KEY = "description";
	private static final String ACTIVE_KEY = "active";
	private static final String FEATURE_HASH_KEY = "featurehash";
	private static final String FA_ALREADY_MIGRATED_KEY = "fa-already-migrated";

	// Fallback descriptions by module key, used only when a restored module entry has an empty
	// description. A key missing from this table becomes its own description.
	private static final Hashtable<String, String> MODULE_NAMES = new Hashtable<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			put("com.dynatrace.diagnostics.knowledgesensor.js.activex", "Active X Object Detection");
			put("com.dynatrace.diagnostics.knowledgesensor.js.angular", "AngularJS (*)");
			put("com.dynatrace.diagnostics.knowledgesensor.js.dojo", "Dojo (*)");
			put("com.dynatrace.diagnostics.knowledgesensor.js.errorhandler", "JavaScript Errors");
			put("com.dynatrace.diagnostics.knowledgesensor.js.extjs", "ExtJS (*)");
			put("com.dynatrace.diagnostics.knowledgesensor.js.genericxhr", "Basic XHR Detection");
			put("com.dynatrace.diagnostics.knowledgesensor.js.icefaces", "ICEfaces");
			put("com.dynatrace.diagnostics.knowledgesensor.js.jquery", "jQuery (*)");
			put("com.dynatrace.diagnostics.knowledgesensor.js.mootools", "MooTools (*)");
			put("com.dynatrace.diagnostics.knowledgesensor.js.perceivedrendertime", "Perceived Render Time");
			put("com.dynatrace.diagnostics.knowledgesensor.js.prototype", "Prototype (*)");
			put("com.dynatrace.diagnostics.knowledgesensor.js.streaming", "Streaming");
			put("com.dynatrace.diagnostics.knowledgesensor.js.timeout", "Timed Action Support");
			put("com.dynatrace.diagnostics.knowledgesensor.js.websockets", "Websockets");
			put("com.dynatrace.diagnostics.knowledgesensor.js.windchill", "Windchill");
			put("com.dynatrace.diagnostics.knowledgesensor.js.gomezpageid", "Gomez page and group IDs");
		}
	};

	// Pipe-separated entries, usually key=value, such as "tp=...|lab=1". The no-arg constructor
	// starts it as "".
	private String agentOption;

	// Null until set or restored. saveState writes null as an empty string, which
	// restoreValidatedState reads back as 6.2.0.
	private Version moduleVersion;

	// Kept apart from availableModules, so a key can be enabled with no matching available module.
	// Only restoreValidatedState, the enable and disable methods and disableAllJsAgentModules
	// change it.
	private Set<String> enabledModuleKeys = new HashSet<String>();

	// Module descriptors that saveState writes out. It is a HashSet, so duplicates are decided by
	// JsAgentModule's own equals.
	private Set<JsAgentModule> availableModules = new HashSet<JsAgentModule>();

	public JSAgentOptions() {
		this("");
	}

	/**
	 * @param agentOption the jsAgentOption to set
	 */
	public JSAgentOptions(final String agentOption) {
		this.agentOption = agentOption;
	}

	/**
	 * @return the jsAgentOption
	 */
	public String getAgentOption() {
		return agentOption;
	}

	/**
	 * @param agentOption the jsAgentOption to set
	 */
	public void setAgentOption(final String agentOption) {
		this.agentOption = agentOption;
	}

	/**
	 * 
	 * @return the jsAgentModules
	 */
	public String[] getEnabledJSAgentModules() {

		if (enabledModuleKeys.isEmpty()) {
			return new String[0];
		}

		// Returns a fresh array, so callers cannot change the set through it. The order follows
		// HashSet iteration and is not stable.
		String[] result = new String[enabledModuleKeys.size()];
		return enabledModuleKeys.toArray(result);
	}

	/**
	 * Returns all injectable JavaScript Agent Modules.
	 */
	public JsAgentModule[] getAvailableJSAgentModules() {
		if (availableModules.isEmpty()) {
			return new JsAgentModule[0];
		}

		JsAgentModule[] result = new JsAgentModule[availableModules.size()];
		return availableModules.toArray(result);
	}

	/**
	 * Sets available JavaScript Agent Modules
	 * 
	 * @param collection
	 */
	public void setAvailableJSAgentModules(Collection<JsAgentModule> collection) {
		// Empties and refills the existing set instead of replacing it, so the field never becomes
		// null.
		availableModules.clear();
		availableModules.addAll(collection);
	}

	/**
	 * Sets available JavaScript Agent Modules.
	 * 
	 * @param collection
	 */
	public void setAvailableJSAgentModules(JsAgentModule[] collection) {
		availableModules.clear();
		for (JsAgentModule module : collection) {
			availableModules.add(module);
		}
	}

	/**
	 * Checks whether the supplied module key
	 * is configured to be injected into a web application;
	 * 
	 * @param moduleKey
	 * @return true if module with moduleKey is found
	 */
	public boolean isJSAgentModuleEnabled(final String moduleKey) {
		// Two keys are not looked up in the set. The core module is always enabled. The bandwidth
		// module depends only on the option string, so "md=1|bandwidth=2" gives true, and enabling
		// the bandwidth key through enableJSAgentModule changes nothing here.
		if ("com.dynatrace.diagnostics.knowledgesensor.js.core".equals(moduleKey)) {
			return true;
		} else if ("com.dynatrace.diagnostics.knowledgesensor.js.bandwidth".equals(moduleKey)) {
			return agentOption != null && agentOption.contains(BANDWIDTH_PREFIX);
		}
		return enabledModuleKeys.contains(moduleKey);
	}

	/**
	 * Toggles the state of the given JS module.
	 * 
	 * @param moduleKey
	 * @param state
	 */
	public void setJSAgentModuleState(String moduleKey, boolean state) {
		// A convenience switch over enableJSAgentModule and disableJSAgentModule.
		if (state) {
			enableJSAgentModule(moduleKey);
		} else {
			disableJSAgentModule(moduleKey);
		}
	}

	/**
	 * @param moduleVersion the moduleVersion to set
	 */
	public void setModuleVersion(Version moduleVersion) {
		this.moduleVersion = moduleVersion;
	}

	/**
	 * @return the moduleVersion
	 */
	public Version getModuleVersion() {
		return moduleVersion;
	}

	/**
	 * Adds the module to the available modules.
	 * 
	 * @param module
	 */
	public void addJSAgentModule(JsAgentModule module) {
		availableModules.add(module);
	}

	/**
	 * Removes the module from the available modules.
	 * 
	 * @param module
	 */
	public void removeJSAgentModule(JsAgentModule module) {
		availableModules.remove(module);
	}

	/**
	 * Marks the module with the given key as enabled.
	 * 
	 * @param moduleKey
	 */
	public void enableJSAgentModule(String moduleKey) {
		// Adding a key that is already enabled changes nothing, because the set ignores
		// duplicates.
		enabledModuleKeys.add(moduleKey);
	}

	/**
	 * Marks the module with the given key as disabled.
	 * 
	 * @param moduleKey
	 */
	public void disableJSAgentModule(String moduleKey) {
		enabledModuleKeys.remove(moduleKey);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		// The option string is always written, even when no modules exist.
		memento.putString(AGENT_OPTION_KEY, agentOption);

		// The modules section is only added if any modules are available.
		if (availableModules.size() > 0) {
			MementoInterface modulesMemento = new GenericMemento(MODULES_KEY);
			// Writes an empty version when none is set. On restore that becomes 6.2.0.
			String value = "";
			if (moduleVersion != null) {
				value = moduleVersion.toString();
			}
			modulesMemento.putString(VERSION_KEY, value);

			for (JsAgentModule module : availableModules) {
				MementoInterface moduleMemento = new GenericMemento(MODULE_KEY);
				moduleMemento.putString(KEY_KEY, module.getKey());
				// The active flag goes through isJSAgentModuleEnabled, so core is always saved as
				// active and bandwidth follows the option string rather than the set.
				moduleMemento.putBoolean(ACTIVE_KEY, isJSAgentModuleEnabled(module.getKey()));
				moduleMemento.putString(DESCRIPTION_KEY, module.getDescription());
				// The feature hash is a single char, saved as a one-character string. On restore
				// the first character is taken, or '_' if the string is empty.
				moduleMemento.putString(FEATURE_HASH_KEY, String.valueOf(module.getFeatureHashCode()));
				moduleMemento.putString(HINT_KEY, module.getHint());
				moduleMemento.putString(TYPE_KEY, module.getJsSensorType());

				modulesMemento.addChild(moduleMemento);
			}

			memento.addChild(modulesMemento);
		}
	}

	@Override
	protected void restoreValidatedState(final MementoInterface memento, final StatefulObjectCacheInterface cache) {
		// If the memento has no option entry, the current value is kept.
		agentOption = memento.getString(AGENT_OPTION_KEY, agentOption);

		// Migrate FA 
		if (memento.getVersion().isVersionLess(Version.version_6_5_0_release) == true && memento.getString(FA_ALREADY_MIGRATED_KEY, null) == null) {
			String newAgentOption = agentOption;
			String[] parts = agentOption.split("\\|");
			boolean hasFAsetting = false;
			boolean hasChanges = false;
			for (int i = 0; i < parts.length; i++) {
				// An entry without '=' uses the whole trimmed entry as its key.
				int pos = parts[i].indexOf("=");
				if (pos < 0) {
					pos = parts[i].length();
				}
				String key = parts[i].substring(0, pos).trim();
				if (key.equals("fa")) {
					hasChanges = true;
					hasFAsetting = true;
					// Nulling a slot marks it as dropped; the rebuild below skips it.
					parts[i] = null;
				} else if (key.equals("lab")) {
					hasChanges = true;
					parts[i] = null;
				}
			}
			// Rejoins the kept entries with '|'. When nothing was dropped, the original string
			// stays as it is.
			if (hasChanges) {
				newAgentOption = "";
				boolean first = true;
				for (int i = 0; i < parts.length; i++) {
					if (parts[i] != null) {
						if (first) {
							newAgentOption = parts[i];
							first = false;
						} else {
							newAgentOption += "|" + parts[i];
						}
					}
				}
			}
			if (!hasFAsetting) {
				if (newAgentOption.trim().isEmpty()) {
					newAgentOption = "lab=1";
				} else {
					newAgentOption += "|lab=1";
				}
			}
			agentOption = newAgentOption;
		}
		
		// Cleared so that only the active flags in this memento decide what is enabled. This also
		// runs when the memento has no modules child, which leaves nothing enabled.
		enabledModuleKeys.clear();

		MementoInterface modulesMemento = memento.getChild(MODULES_KEY);
		if (modulesMemento != null) {
			String version = modulesMemento.getString(VERSION_KEY, "");

			// An empty stored version means 6.2.0; any other value is parsed.
			moduleVersion = version.isEmpty() ? Version.version_6_2_0_release : Version.parseVersion(version);

			for (MementoInterface moduleMemento : modulesMemento.getChildren()) {
				String moduleKey = moduleMemento.getString(KEY_KEY, "");
				// A module entry without an active flag counts as enabled.
				boolean active = moduleMemento.getBoolean(ACTIVE_KEY, true);
				String description = moduleMemento.getString(DESCRIPTION_KEY, "");
				String featureHashCode = moduleMemento.getString(FEATURE_HASH_KEY, "");
				String hint = moduleMemento.getString(HINT_KEY, "");
				String type = moduleMemento.getString(TYPE_KEY, "");

				// Only non-empty keys marked active are enabled.
				if (moduleKey != null && !moduleKey.equals("") && !enabledModuleKeys.contains(moduleKey) && active) {
					enabledModuleKeys.add(moduleKey);
				}
				if (description == null || description.equals("")) {
					String defaultValue = MODULE_NAMES.get(moduleKey);
					if (defaultValue == null) {
						defaultValue = moduleKey;
					}
					description = defaultValue;
				}

				// Each restored entry becomes a new descriptor, whether or not its key was
				// enabled.
				JsAgentModule module = new JsAgentModule();

				module.setDescription(description);
				module.setKey(moduleKey);
				module.setFeatureHashCode(featureHashCode.isEmpty() ? '_' : featureHashCode.charAt(0));
				module.setHint(hint);
				module.setJsSensorType(type);
				availableModules.add(module);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal objects hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((agentOption == null) ? 0 : agentOption.hashCode());
		result = prime * result + ((availableModules == null) ? 0 : availableModules.hashCode());
		result = prime * result + ((moduleVersion == null) ? 0 : moduleVersion.hashCode());
		result = prime * result + ((enabledModuleKeys == null) ? 0 : enabledModuleKeys.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Needs the exact same class, so an instance of a subclass is never equal to an instance
		// of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		JSAgentOptions other = (JSAgentOptions) obj;
		if (agentOption == null) {
			if (other.agentOption != null) {
				return false;
			}
		} else if (!agentOption.equals(other.agentOption)) {
			return false;
		}
		if (availableModules == null) {
			if (other.availableModules != null)
				return false;
		} else if (!availableModules.equals(other.availableModules)) {
			return false;
		}
		if (moduleVersion == null) {
			if (other.moduleVersion != null)
				return false;
		} else if (!moduleVersion.equals(other.moduleVersion)) {
			return false;
		}
		if (enabledModuleKeys == null) {
			if (other.enabledModuleKeys != null)
				return false;
		} else if (!enabledModuleKeys.equals(other.enabledModuleKeys)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "JSAgentOptions [agentOption=" + agentOption + ", enabledJSAgentModules=" + enabledModuleKeys + ", availableJSAgentModule=" + availableModules + "]";
	}

	@Override
	public JSAgentOptions clone() {
		// super.clone gives a shallow copy. Both sets are then replaced by new sets, so adding or
		// removing entries on the clone leaves the original as it was. The JsAgentModule objects
		// inside are still shared.
		JSAgentOptions cln = (JSAgentOptions) super.clone();
		cln.agentOption = agentOption; // string is immutable
		cln.enabledModuleKeys = new HashSet<String>(enabledModuleKeys);
		// The version is rebuilt by parsing its string form, so the clone gets its own Version
		// object.
		cln.moduleVersion = moduleVersion != null ? Version.parseVersion(moduleVersion.toString()) : null; // use string since we don't have a deep clone
		cln.availableModules = new HashSet<JsAgentModule>(availableModules);
		return cln;
	}

	// Builds options from a legacy string. Dojo, ICEfaces and jQuery flags that contain "true"
	// become enabled module keys and are left out of the new string. tp entries get their fourth
	// field forced to 1, and every other entry is copied. For example,
	// "dojo.xhr=true|tp=500,3,1,0,x" enables dojo and leaves "tp=500,3,1,1,x".
	public static JSAgentOptions migrate(String jsAgentOption) {
		JSAgentOptions result = new JSAgentOptions();
		if(jsAgentOption != null && !jsAgentOption.isEmpty()) {
			String[] parts = jsAgentOption.split("\\|");
			StringBuilder newOption = new StringBuilder(jsAgentOption.length());
			for (int i = 0; i < parts.length; i++) {
				// A flag such as "dojo.xhr=false" fails this test and falls through to the last
				// branch, which keeps it unchanged in the option string.
				if (parts[i].startsWith(DOJO_XHR_PARAM) && parts[i].toLowerCase().contains("true")) {
					result.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.dojo");
				} else if (parts[i].startsWith(ICEFACES_AJAX_PARAM) && parts[i].toLowerCase().contains("true")) {
					result.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.icefaces");
				} else if (parts[i].startsWith(JQUERY_AJAX_PARAM) && parts[i].toLowerCase().contains("true")) {
					result.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.jquery");
				} else if (parts[i].startsWith(TP_PREFIX)) {
					// Expects at least three comma-separated fields after "tp=". A fifth field is
					// kept and any fields after it are dropped.
					String tp = parts[i].substring(TP_PREFIX.length());
					String[] tpParts = tp.split("\\,");
					StringBuilder newTp = new StringBuilder();
					newTp.append(TP_PREFIX);
					newTp.append(tpParts[0]);
					newTp.append(",");
					newTp.append(tpParts[1]);
					newTp.append(",");
					newTp.append(tpParts[2]);
					newTp.append(",");
					newTp.append('1');
					if (tpParts.length > 4) {
						newTp.append(",");
						newTp.append(tpParts[4]);
					}
					// A separator is added only after the first kept entry, so no leading '|'
					// appears.
					if (newOption.length() > 0) {
						newOption.append("|");
					}
					newOption.append(newTp.toString());
				} else {
					if (newOption.length() > 0) {
						newOption.append("|");
					}
					newOption.append(parts[i]);
				}
			}
			// If every entry became a module, the option string stays "" from the no-arg
			// constructor.
			if (newOption.length() > 0) {
				result.setAgentOption(newOption.toString());
			}
		}

		return result;
	}

	// Turns options back into one legacy string: the option string followed by "name=true" for
	// each enabled dojo, jQuery or ICEfaces key. A null argument gives "".
	public static String downgrade(JSAgentOptions jsClientConfig) {

		if (jsClientConfig == null) {
			return "";
		}

		StringBuilder result = new StringBuilder();
		String agentOption = jsClientConfig.getAgentOption();
		if (agentOption != null && !agentOption.isEmpty()) {
			result.append(agentOption);
		}

		// Keys come from getEnabledJSAgentModules, so the order of the appended flags follows
		// HashSet iteration.
		for (String key : jsClientConfig.getEnabledJSAgentModules()) {
			if (result.length() > 0) {
				result.append("|");
			}
			if (key.equals("com.dynatrace.diagnostics.knowledgesensor.js.dojo")) {
				result.append(DOJO_XHR_PARAM).append("=").append("true");
			} else if (key.equals("com.dynatrace.diagnostics.knowledgesensor.js.jquery")) {
				result.append(JQUERY_AJAX_PARAM).append("=").append("true");
			} else if (key.equals("com.dynatrace.diagnostics.knowledgesensor.js.icefaces")) {
				result.append(ICEFACES_AJAX_PARAM).append("=").append("true");
			}
		}

		return result.toString();
	}

	// Clears only the enabled keys. The available modules and the option string stay as they are,
	// so bandwidth and core can still report as enabled.
	public void disableAllJsAgentModules() {
		enabledModuleKeys.clear();
	}
}
