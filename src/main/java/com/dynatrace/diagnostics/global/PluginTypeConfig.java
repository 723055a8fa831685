package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.types.ListType;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Version;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class PluginTypeConfig extends PluginConfig<PluginPropertyTypeConfig> {

	/**
	 * The class LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(PluginTypeConfig.class.getName());

	private static final long serialVersionUID = 1L;

	/** The Constant PLUGIN_TYPE_CONFIG_MEMENTO_TYPE_ID. */
	public static final String PLUGIN_TYPE_CONFIG_MEMENTO_TYPE_ID = "plugintypeconfig";
	
	/**
	 * Operating system value for plugins common to all platforms.
	 */
	public static final String OS_COMMON = "common";
	
	
	private static final String NAME_KEY = "name";
	private static final String ACTIVE_KEY = "active";
	private static final String DISPLAY_NAME_KEY = "displayname";
	private static final String DESCRIPTION_KEY = "description";
	private static final String CATEGORY_KEY = "category";
	private static final String EDITION_KEY = "edition";
	private static final String OPERATING_SYSTEM_KEY = "operatingsystem";
	private static final String WINDOW_SYSTEM_KEY = "windowsystem";
	private static final String ARCHITECTURE_KEY = "architecture";
	private static final String SHORT_VERSION_KEY = "shortversion";

	private static final String EXTENSION_LOADED_KEY = "extensionloaded";
	private static final String BUNDLE_VENDOR_KEY = "bundlevendor";
	private static final String LICENSE_KEY = "license";
	private static final String SUPPORT_LEVEL_KEY = "supportlevel";
	
	private static final String LOG_LEVEL_KEY = "loglevel";

	/**
	 * Display name, no ID! 
	 */
	private String name;

	/**
	 * Active flag of the plugin.
	 */
	private boolean active = true;
	
	// Transient, and skipped by the common serializer. persistedBundleVersion below is skipped by
	// both factories and is never written by either.
	@ExcludeFromSerializer(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
	private transient boolean extensionLoaded;

	/**
	 * denotes the version of the originating persisted bundle
	 */
	@ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private Version persistedBundleVersion = Version.emptyVersion;

	/**
	 * the name of the vendor of the plugin bundle
	 */
	private String bundleVendor;

	/**
	 * Category of the plugin
	 */
	private String category;

	/**
	 * free label for plugin  
	 */
	private String displayname;
	
	/**
	 * free description for plugin  
	 */
	private String description;

	/**
	 * edition of the plugin
	 */
	private String edition;
	
	/**
	 * Short version of the plugin
	 */
	private String shortVersion;

	/**
	 * operating system of the plugin
	 */
	private String operatingSystem;

	/**
	 * window system of the plugin
	 */
	private String windowSystem;

	/**
	 * processor architecture of the plugin
	 */
	private String architecture;
	
	/**
	 * license of the plugin
	 */
	private String license;
	
	/**
	 * support level of the plugin
	 */
	private String supportLevel;

	/**
	 * The log level
	 */
	private Level logLevel = Level.INFO;
	
	/**
	 * roles of this plugin
	 */
	private HashSet<PluginRole> pluginRoles = new HashSet<PluginRole>();


	/**
	 * Returns the {@link Version} of the persisted bundle.
	 * @return {@link Version} of the persisted bundle
	 */
	public Version getPersistedBundleVersion() {
		return persistedBundleVersion;
	}

	/**
	 * Sets the bundle version of the persistent plugin.
	 * 
	 * @param persistedBundleVersion {@link Version} of the persisted bundle
	 */
	public void setPersistedBundleVersion(Version persistedBundleVersion) {
		this.persistedBundleVersion = persistedBundleVersion;
	}

	/**
	 * A new instance is created.
	 * All PLuginPropertyTypeConfigs will be added to the PluginInstance
	 * @return the plugin instance config, or null if the role is not a role of this plugin
	 */
	public PluginInstanceConfig createInstanceForRole(PluginRole role) {
		
		// The instance config is filled before the role is checked. When the role is not found it
		// is dropped and null is returned.
		final PluginInstanceConfig pluginInstanceConfig = new PluginInstanceConfig();

		pluginInstanceConfig.setRoleType(role.getType());
		pluginInstanceConfig.setKey(getKey());
		pluginInstanceConfig.setSourceBundleName(getSourceBundleName());
		pluginInstanceConfig.setBundleVersion(getBundleVersion());
		
		boolean isValidRole = false;
		Iterator<PluginRole> iterator = pluginRoles.iterator();
		
		//check if plugin role is referenced through key and type
		while (!isValidRole && iterator.hasNext()) {
			PluginRole pluginRole = iterator.next();
			// A role matches only if both its type and its key are equal. Its key and source
			// bundle name are copied onto the instance config.
			if(pluginRole.getType() == role.getType() && pluginRole.getKey().equals(role.getKey())) {
				isValidRole = true;
				pluginInstanceConfig.setRoleKey(role.getKey());
				pluginInstanceConfig.setRoleSourceBundleName(role.getSourceBundleName());
				
			}
		}
		
		//if role could not be found, config is broken
		if(!isValidRole) return null;
		
		// Every property type config contributes one instance property. A null collection yields
		// an instance without properties.
		Collection<PluginPropertyTypeConfig> pluginPropertyConfigs = this.getPluginPropertyConfigs();
		
		if (null!=pluginPropertyConfigs){
			//for each plugin property config create an instance config
			for (Iterator<PluginPropertyTypeConfig> iter = pluginPropertyConfigs.iterator(); iter.hasNext();) {
				PluginPropertyTypeConfig pluginPropertyTypeConfig = iter.next();
				pluginInstanceConfig.addPluginPropertyConfig(pluginPropertyTypeConfig.createInstance());
			}
		}		

		return pluginInstanceConfig;
	}

	/**
	 * Assign PluginPropertyValues of a PluginInstanceConfig to a previously initialized PluginTypeConfig.
	 * (Warning: does not assign combined plugin role) 
	 * 
	 * @param pluginInstanceConfig
	 */
	public void setPluginPropertyValuesFromInstance(PluginInstanceConfig pluginInstanceConfig){

		// Check if key of plugin config and plugin instance config match
		if (!getKey().equals(pluginInstanceConfig.getKey())){
			// A key mismatch changes nothing. All property values stay at their current defaults.
			if(LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Key of type (" + getKey() + ") " +
						"and instance ("+pluginInstanceConfig.getKey()+") config do not match. " +
						"Using default values.");
			}
			return;
		}

		// For each plugin property config set its value from the corresponding one from the instance (if any)
		PluginPropertyInstanceConfig pluginPropertyConfig = null;
		// Each property is handled on its own. A missing instance value, a type mismatch or an
		// invalid list value leaves that property unchanged and moves on to the next.
		for (PluginPropertyTypeConfig pluginPropertyTypeConfig : getPluginPropertyConfigs()) {
			pluginPropertyConfig = pluginInstanceConfig.getPluginPropertyConfig(pluginPropertyTypeConfig.getKey());
			
			// Check if plugin property config was found
			if (pluginPropertyConfig==null){
				if(LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(Level.WARNING, "Plugin property instance configuration for key " + 
							pluginPropertyTypeConfig.getKey() + " is null. Using default value.");
				}
				
			}else{
				// check if type matches
				if(!pluginPropertyConfig.getTypeId().equals(pluginPropertyTypeConfig.getTypeId())) {
					if(LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, "Type (" + pluginPropertyConfig.getTypeId()
								+ ") of plugin property instance configuration for key " + 
								pluginPropertyTypeConfig.getKey() + " does not match plugin configuration type " +
								"level type(" + pluginPropertyTypeConfig.getTypeId()+") . Using default value.");
					}
					continue;
				}
				
				// if type is list, check if value is an item or item key
				if(pluginPropertyTypeConfig.getTypeId().equals("list") && 
						!((ListType)pluginPropertyTypeConfig.getValueType()).getItems().contains(pluginPropertyConfig.getValue()))  {
					// A list value is accepted if it is one of the items. It is rejected only when
					// an item-key map exists and its values do not contain it either.
					if(((ListType)pluginPropertyTypeConfig.getValueType()).getItemKeyMap()!=null &&
					  !((ListType)pluginPropertyTypeConfig.getValueType()).getItemKeyMap().containsValue(pluginPropertyConfig.getValue())) {
						if(LOGGER.isLoggable(Level.WARNING)) {
							LOGGER.log(Level.WARNING, "List plugin property instance configuration has invalid value "+
									pluginPropertyConfig.getValue()+". Using default value.");
						}
						continue; 
					}
				}
				
				// Only properties in the edit input state take the instance value. Others keep
				// their own value.
				if(pluginPropertyTypeConfig.getInputState().equals(PluginPropertyTypeConfig.InputStateType.edit)) {
					pluginPropertyTypeConfig.setValue(pluginPropertyConfig.getValue());
				}
			}
		}
	}

	/**
	 * Migrates this PluginTypeConfig to the specified new one by preserving all modifications from the old one.
	 * Merges {@link PluginPropertyTypeConfig} references.
	 * <br>
	 * Does nothing if the keys of both configs differ.
	 * @param newPluginTypeConfig
	 */
	public void updatePreservingExistingConfigurations(PluginTypeConfig newPluginTypeConfig) {
		
		// validate arguments
		if(!getKey().equals(newPluginTypeConfig.getKey()))	return;
		
		// copy descriptive fields
		setCategory(newPluginTypeConfig.getCategory());
		// The descriptive fields are replaced by the new config's values. setPluginRoles stores
		// the new config's set itself, so both configs share one HashSet afterwards.
		// getSupportLevel turns a null support level into "".
		setDescription(newPluginTypeConfig.getDescription());
		setBundleVersion(newPluginTypeConfig.getBundleVersion());
		setDisplayname(newPluginTypeConfig.getDisplayname());
		setName(newPluginTypeConfig.getName());
		setPluginRoles(newPluginTypeConfig.getPluginRoles());
		setSourceBundleName(newPluginTypeConfig.getSourceBundleName());
		setLicense(newPluginTypeConfig.getLicense());
		setSupportLevel(newPluginTypeConfig.getSupportLevel());
		
		
		// merge properties recursively (names, types, descriptions, values)
        Collection<PluginPropertyTypeConfig> oldPluginPropertyTypeConfigs = new ArrayList<PluginPropertyTypeConfig>(getPluginPropertyConfigs());
		// The loops below iterate over these copies, so removing from or adding to the live
		// property collection does not disturb iteration. Matching with contains and indexOf uses
		// PluginPropertyTypeConfig.equals.
		List<PluginPropertyTypeConfig> newPluginPropertyTypeConfigs = new ArrayList<PluginPropertyTypeConfig>(newPluginTypeConfig.getPluginPropertyConfigs());
		
		// 1) Remove all not existing properties or change the remaining by keeping the access key as value
		for (Iterator<PluginPropertyTypeConfig> iter = oldPluginPropertyTypeConfigs.iterator(); iter.hasNext();) {
			PluginPropertyTypeConfig ppOld = iter.next();
			if (newPluginPropertyTypeConfigs.contains(ppOld)) {	// maybe it is the same or a new one
				PluginPropertyTypeConfig ppNew = newPluginPropertyTypeConfigs.get(newPluginPropertyTypeConfigs.indexOf(ppOld));
				// When types are incompatible, the new property replaces the old one and takes
				// over the old input state, but not the old value.
				if (!ppNew.isTypeCompatible(ppOld)) {	// remove old one new one will be added later
					iter.remove();
					getPluginPropertyConfigs().remove(ppOld);
					// but keep actual (old) state instead of resetting it (changing it back to default)
					ppNew.setInputState(ppOld.getInputState());
					getPluginPropertyConfigs().add(ppNew);
				} else {							// change status, descriptions and defaults of old one
					// When types are compatible, the old value and input state are kept and the
					// descriptive data is refreshed. The default falls back from the new default,
					// to the type default, to "".
					ppOld.setDefaultValue((ppNew.getDefaultValue() != null) ? ppNew.getDefaultValue().toString() :
												((ppNew.getValueType().getTypeDefaultValue() != null) ? ppNew.getValueType().getTypeDefaultValue().toString() : ""));
					ppOld.setDescription(ppNew.getDescription());
					ppOld.setDisplayOrderNumber(ppNew.getDisplayOrderNumber());
					ppOld.setLabel(ppNew.getLabel());
					ppOld.setVisibility(ppNew.getVisibility());
					// but keep everything else (even value, inputState)
				}
			} else {						// old one no more necessary => remove
				getPluginPropertyConfigs().remove(ppOld);
			}
		}
		
		// 2) Add all other additional properties. Two containment checks.
		for (Iterator<PluginPropertyTypeConfig> iter = newPluginPropertyTypeConfigs.iterator(); iter.hasNext();) {
			PluginPropertyTypeConfig newPluginPropertyTypeConfig = iter.next();
			// Properties already swapped in by step 1 are found by contains here and are not added
			// twice.
			if (!getPluginPropertyConfigs().contains(newPluginPropertyTypeConfig)) {	// indeed a new one
				getPluginPropertyConfigs().add(newPluginPropertyTypeConfig);
			}	// else already done in re-merge step
		}
	}
	
	
	
	
	/**
	 * This method imports the given PluginTypeConfig to this PluginTypeConfig.
	 * Correspondent PluginPropertyTypeConfig values are assigned to this like the InputState and the value.
	 * PluginPropertyTypeConfig informations are not import like Label, description etc.
	 * 
	 * @param newPluginTypeConfig
	 */
	public void portPluginPropertyTypeConfigs(PluginTypeConfig newPluginTypeConfig) {

		// Copy old plugin property values to the new type config
		for (PluginPropertyTypeConfig pluginPropertyTypeConfig : getPluginPropertyConfigs()) {
			
			PluginPropertyTypeConfig otherPluginPropertyConfig = null;
			
			for(PluginPropertyTypeConfig tmpPluginPropertyTypeConfig : newPluginTypeConfig.getPluginPropertyConfigs()){
				// The first property with an equal key is used. Properties without a counterpart
				// keep their current value and input state.
				if (pluginPropertyTypeConfig.getKey().equals(tmpPluginPropertyTypeConfig.getKey())) {
					otherPluginPropertyConfig = tmpPluginPropertyTypeConfig;
					break;
				}
			}
			
			if(otherPluginPropertyConfig != null){

				// A null value is not copied, but the input state is always copied when a match
				// exists.
				if(otherPluginPropertyConfig.getValue() != null){
					pluginPropertyTypeConfig.setValue(otherPluginPropertyConfig.getValue().toString());
				}
				pluginPropertyTypeConfig.setInputState(otherPluginPropertyConfig.getInputState());
			}
		}
	}

	/**
	 * Returns "plugintypeconfig".
	 * 
	 * @return "plugintypeconfig"
	 */
	@Override
	public String getMementoTypeId() {
		return PLUGIN_TYPE_CONFIG_MEMENTO_TYPE_ID;
	}

	/**
	 * @return the bundleVendor
	 */
	public String getBundleVendor() {
		return bundleVendor;
	}

	/**
	 * @param bundleVendor the bundleVendor to set
	 */
	public void setBundleVendor(String bundleVendor) {
		String oldValue = this.bundleVendor;
		this.bundleVendor = bundleVendor;
		firePropertyChange( BUNDLE_VENDOR_KEY, oldValue, this.bundleVendor);
	}

	/**
	 * @return the display name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange( NAME_KEY, oldValue, this.name);
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		String oldValue = this.category;
		this.category = category;
		firePropertyChange( CATEGORY_KEY, oldValue, this.category);
	}

	/**
	 * @return the label
	 */
	public String getDisplayname() {
		// Without an explicit display name the name is shown.
		if (displayname == null) {
			return name;
		}
		return displayname;
	}

	/**
	 * @param displayname to label to set
	 */
	public void setDisplayname(String displayname) {
		String oldValue = this.displayname;
		this.displayname = displayname;
		firePropertyChange(DISPLAY_NAME_KEY, oldValue, this.displayname);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description to set
	 */
	public void setDescription(String description) {
		String oldValue = this.description;
		this.description = description;
		firePropertyChange( DESCRIPTION_KEY, oldValue, this.description);
	}

	/**
	 * @return pluginrole as bitmap
	 */
	public int getCombinedType() {
		// The result ORs the role types together. Roles of type 1 and 4 give 5. No roles give 0.
		int combinedType = 0;
		for (PluginRole pluginRole : pluginRoles) {
			combinedType |= pluginRole.getType();
		}
		return combinedType;
	}


	/**
	 * Adds a role for this plugin
	 * @param role {@link PluginRole} with key and type
	 */
	public void addPluginRole(PluginRole role) {
		// HashSet.add returns false for an equal role, so a duplicate fires no change event.
		// removePluginRole likewise fires only when something was removed.
		boolean result = pluginRoles.add(role);
		if(result) {
			firePropertyChange("pluginrole", null, role);
		}
	}

	/**
	 * Remove <code>PluginRole</code> in <code>Collection<PluginRole></code><pluginRoles>
	 * @param role {@link PluginRole} with key and type
	 * */
	public void removePluginRole(PluginRole role) {
		boolean result = pluginRoles.remove(role);
		if(result) {
			firePropertyChange("pluginrole", role, null);
		}
	}

	/**
	 * Returns <code>PluginRole</code> in <code>Collection<PluginRole></code><pluginRoles>
	 * where PluginRole.key equals key
	 * @param key of pluginRole
	 * @return PluginRole
	 * */
	public PluginRole getRolePlugin(String key){

		PluginRole tmpPR=null;

		for (Iterator<PluginRole> iter = pluginRoles.iterator(); iter.hasNext();) {
			// Null roles and roles without a key are skipped. If several roles share a key, the
			// HashSet iteration order decides which one is returned.
			tmpPR = iter.next();
			if (null == tmpPR) continue;
			if (null == tmpPR.getKey()) continue;
			if (tmpPR.getKey().equals(key)) return tmpPR;
		}

		return null;
	}

	/**
	 * @return true if active otherwise false
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Set active status of plugin.
	 * @param active the active status to set
	 */
	public void setActive(boolean active) {
		boolean oldValue = this.active;
		this.active = active;
		firePropertyChange( ACTIVE_KEY, oldValue, this.active);
	}
	
	
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Restoring should not leave the config dirty. The flag is captured here and put back at
		// the end, whatever super and addPluginPropertyConfig set.
		boolean currentDirty = isDirty();
		
		super.restoreValidatedState(memento, cache);		
		
		// Each absent key keeps the field's current value. This matters for state written with
		// toXml, which omits most descriptive fields.
		active = memento.getBoolean(ACTIVE_KEY, active);
		category = memento.getString(CATEGORY_KEY, category);
		
		name = memento.getString(NAME_KEY, name);
		displayname = memento.getString(DISPLAY_NAME_KEY, displayname);
		description = memento.getString(DESCRIPTION_KEY, description);
		
		extensionLoaded = memento.getBoolean(EXTENSION_LOADED_KEY, extensionLoaded);
		bundleVendor = memento.getString(BUNDLE_VENDOR_KEY, bundleVendor);
		
		edition = memento.getString(EDITION_KEY, edition);
		shortVersion = memento.getString(SHORT_VERSION_KEY, shortVersion);
		operatingSystem = memento.getString(OPERATING_SYSTEM_KEY, operatingSystem);
		windowSystem = memento.getString(WINDOW_SYSTEM_KEY, windowSystem);
		architecture = memento.getString(ARCHITECTURE_KEY, architecture);
		
		license = memento.getString(LICENSE_KEY, license);
		supportLevel = memento.getString(SUPPORT_LEVEL_KEY, supportLevel);
		
		// Level.parse throws IllegalArgumentException for a name it does not know. An absent key
		// yields INFO.
		logLevel = Level.parse(memento.getString(LOG_LEVEL_KEY, Level.INFO.getName()));
		
		// Roles are replaced entirely, but properties are only added. Properties already present
		// are kept, and stored duplicates are logged.
		pluginRoles.clear();
		// restore plugin roles
		for (MementoInterface restoredMemento : memento.getChildren("pluginrole")) {
			PluginRole pr = new PluginRole();
			pr = cache.restoreObjectState(restoredMemento, pr);
			pluginRoles.add(pr);
		}

		// restore properties
		MementoInterface[] restoredMementos = memento.getChildren("property");

		// display order follows the stored order
		int i = 0;
		// The display order is the stored position: the third stored property gets 2. The counter
		// also advances for properties later rejected as duplicates.
		if ((restoredMementos != null) && (restoredMementos.length > 0)) {
			List<PluginPropertyTypeConfig> dpList = new ArrayList<PluginPropertyTypeConfig>(restoredMementos.length);
			for (MementoInterface restoredMemento : restoredMementos) {
				PluginPropertyTypeConfig pptc = new PluginPropertyTypeConfig("", null);
				pptc = cache.restoreObjectState(restoredMemento, pptc);
				pptc.setDisplayOrderNumber(i++);
				dpList.add(pptc);
			}

			for (PluginPropertyTypeConfig pp : dpList) {
				if (!getPluginPropertyConfigs().contains(pp)) {
					addPluginPropertyConfig(pp);
				}
				else LOGGER.log(Level.WARNING, "duplicated plugin property with key " +
										pp.getKey() + " for plugin " + getKey());
			}
		}
		setDirty(currentDirty);
	}


	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);
		
		PluginPropertyTypeConfig propertyConfig = null;
		for (Iterator<PluginPropertyTypeConfig> iterator = getPluginPropertyConfigs().iterator(); iterator.hasNext();) {
			propertyConfig = iterator.next();
			propertyConfig.setToXml(toXml);
			// Properties of type "undefined" are never saved. toXml is passed on to each property
			// before the check.
			if(propertyConfig.getTypeId().equals("undefined")) continue;
			propertyConfig.saveState(memento.createChild(propertyConfig.getMementoTypeId()), cache);
		}

		memento.putBoolean(ACTIVE_KEY, active);
		memento.putString(NAME_KEY, name);
		// A null log level is written as INFO, matching the restore default.
		memento.putString(LOG_LEVEL_KEY, logLevel != null ? logLevel.getName() : Level.INFO.getName());

		// In XML form only properties, active flag, name, log level and roles are written. On
		// restore the omitted fields keep their current values.
		if (!toXml){
			memento.putString(CATEGORY_KEY, category);
			memento.putString(DISPLAY_NAME_KEY, displayname);
			memento.putString(DESCRIPTION_KEY, description);
			memento.putBoolean(EXTENSION_LOADED_KEY, extensionLoaded);
			memento.putString(BUNDLE_VENDOR_KEY, bundleVendor);
			memento.putString(EDITION_KEY, edition);
			memento.putString(SHORT_VERSION_KEY, shortVersion);
			memento.putString(OPERATING_SYSTEM_KEY, operatingSystem);
			memento.putString(WINDOW_SYSTEM_KEY, windowSystem);
			memento.putString(ARCHITECTURE_KEY, architecture);
			memento.putString(LICENSE_KEY, license);
			memento.putString(SUPPORT_LEVEL_KEY, supportLevel);

		}

		for (PluginRole pluginRole : pluginRoles) {
			pluginRole.setToXml(toXml);
			pluginRole.saveState(memento.createChild("pluginrole"),cache);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new PluginTypeConfig();
	}


	/**
	 * Sets the plugin roles of this type config.
	 * @param pluginRoles the pluginRoles to set
	 * */
	public void setPluginRoles(HashSet<PluginRole> pluginRoles) {
		this.pluginRoles = pluginRoles;
	}

	/**
	 * @return all plugin roles of this type config
	 */
	public HashSet<PluginRole> getPluginRoles() {
		return pluginRoles;
	}

	/**
	 * @param isExtensionLoaded
	 */
	public void setExtensionLoaded(boolean isExtensionLoaded) {
		this.extensionLoaded = isExtensionLoaded;
	}

	/**
	 * @return true if this plugin type config is an extension
	 */	
	public boolean isExtensionLoaded() {
		return extensionLoaded;
	}
	
	/**
	 * @param edition the edition to set
	 */
	public void setEdition(String edition) {
		String oldValue = this.edition;
		this.edition = edition;
		firePropertyChange( EDITION_KEY, oldValue, this.edition);
	}
	
	/**
	 * @return the edition
	 */
	public String getEdition() {
		return edition;
	}

	/**
	 * @return the log level
	 */
	public Level getLogLevel() {
		return logLevel;
	}

	/**
	 * @param logLevel the log level to set
	 */
	public void setLogLevel(Level logLevel) {
		Level oldValue = this.logLevel;
		this.logLevel = logLevel;
		firePropertyChange( LOG_LEVEL_KEY, oldValue, this.logLevel);
	}

	/**
	 * @param shortVersion the short version to set
	 */
	public void setShortVersion(String shortVersion) {
		String oldValue = this.shortVersion;
		this.shortVersion = shortVersion;
		firePropertyChange( SHORT_VERSION_KEY, oldValue, this.shortVersion);
	}

	/**
	 * @return the short version
	 */
	public String getShortVersion() {
		return shortVersion;
	}

	/**
	 * @param operatingSystem the operatingSystem to set
	 */
	public void setOperatingSystem(String operatingSystem) {
		String oldValue = this.operatingSystem;
		this.operatingSystem = operatingSystem;
		firePropertyChange( OPERATING_SYSTEM_KEY, oldValue, this.operatingSystem);
	}

	/**
	 * @return the operatingSystem
	 */
	public String getOperatingSystem() {
		return operatingSystem;
	}

	/**
	 * @param windowSystem the windowSystem to set
	 */
	public void setWindowSystem(String windowSystem) {
		String oldValue = this.windowSystem;
		this.windowSystem = windowSystem;
		firePropertyChange( WINDOW_SYSTEM_KEY, oldValue, this.windowSystem);
	}

	/**
	 * @return the windowSystem
	 */
	public String getWindowSystem() {
		return windowSystem;
	}

	/**
	 * @param architecture the architecture to set
	 */
	public void setArchitecture(String architecture) {
		String oldValue = this.architecture;
		this.architecture = architecture;
		firePropertyChange( ARCHITECTURE_KEY, oldValue, this.architecture);
	}

	/**
	 * @return the architecture
	 */
	public String getArchitecture() {
		return architecture;
	}

	public void setLicense(String license) {
		String oldValue = this.license;
		this.license = license;
		firePropertyChange( LICENSE_KEY, oldValue, this.license);
	}

	public String getLicense() {
		return license;
	}

	public void setSupportLevel(String supportLevel) {
		String oldValue = this.supportLevel;
		this.supportLevel = supportLevel;
		firePropertyChange( SUPPORT_LEVEL_KEY, oldValue, this.supportLevel);
	}

	public String getSupportLevel() {
		// A null support level is reported as "" while the field itself stays null.
		if(supportLevel == null) return "";
		return supportLevel;
	}

	@Override
	public PluginTypeConfig clone() {
		return (PluginTypeConfig) super.clone();
	}

	/**
	 * @return true if the support level says the plug-in is certified or supported
	 */
	public boolean isSupported() {
		return "certified".equalsIgnoreCase(supportLevel) || "supported".equalsIgnoreCase(supportLevel);
	}

	/**
	 * @return true if the other config of this plug-in is configured differently: active state,
	 *         log level, or the set, values or input states of the properties
	 */
	public boolean hasDifferentConfig(PluginTypeConfig other) {
		if (active != other.active || !Objects.equals(logLevel, other.logLevel)
				|| getPluginPropertyConfigs().size() != other.getPluginPropertyConfigs().size()) {
			return true;
		}
		for (PluginPropertyTypeConfig property : getPluginPropertyConfigs()) {
			PluginPropertyTypeConfig otherProperty = other.getPluginPropertyConfig(property.getKey());
			if (otherProperty == null || !Objects.equals(property.getValue(), otherProperty.getValue())
					|| property.getInputState() != otherProperty.getInputState()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public PluginConfigType getPluginConfigType() {
		return PluginConfigType.PluginTypeConfig;
	}

}
