/*
 * Runs version-based migrations of plugin type configs and plugin instance configs through
 * migrator extensions registered per bundle. registerMigrators stores a bundle's extensions and
 * right away migrates each matching type config, while the two migrate methods look up the stored
 * set by the config's source bundle name. Every path goes through runMigrator, which picks the
 * first extension whose version range and config id fit. It copies the config's properties into a
 * PropertyContainer35Impl, lets the migrator rewrite that container in place, and returns it.
 * Results are written back by key into type configs, or rebuild an instance config's property
 * list. pluginRepository must be set before registering or migrating instances.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.global.PluginConfig;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pdk.Migrator;
import com.dynatrace.diagnostics.pdk.Property;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Version;

/**
 * the plugin migrator
 */
public class PluginMigrator {
	private static final Logger log = Logger.getLogger(PluginMigrator.class.getName());
	/**
	 * Keyed by bundle id; registering the same id again replaces the earlier set, and
	 * unregisterMigrators drops it.
	 */
	private HashMap<String, Set<MigratiorExtension>> migratorsByBundle = new HashMap<String, Set<MigratiorExtension>>();
	private PluginRepository pluginRepository;
	
	/**
	 * setting a plugin repository in the plugin migrator
	 * @param pluginRepository
	 */
	public void setPluginRepository(PluginRepository pluginRepository) {
		this.pluginRepository = pluginRepository;
	}

	// apply a pluginpropertyconfig from migration result
	private void applyPropertyToTypeConfig(PluginTypeConfig type, Property property) {
		// simply match by name

		boolean success = false;

		// Every type property with an equal key counts as matched, but its value is overwritten
		// only when the type id also matches; a key match with a changed type keeps the old value.
		for (PluginPropertyTypeConfig pluginPropertyConf : type.getPluginPropertyConfigs()) {
			if (property.getKey().equals(pluginPropertyConf.getKey())) {
				success = true;
				// also check type, might be changed by migration
				if (property.getType().equals(pluginPropertyConf.getTypeId())) {
					pluginPropertyConf.setValue(property.getValue());
				}
			}
		}

		// A key unknown to the type is added as a new property of type "undefined", keeping the
		// migrated type as its source type and the migrated value.
		if (!success) {
			log.warning("Property " + property.getKey()
					+ " not matched successfully to any existing type property, flagging as undefined.");
			final PluginPropertyTypeConfig pluginPropertyConfig = new PluginPropertyTypeConfig("", null);
			pluginPropertyConfig.setKey(property.getKey());
			pluginPropertyConfig.setType("undefined");
			pluginPropertyConfig.setSourceTypeId(property.getType());
			pluginPropertyConfig.setValue(property.getValue());
			type.addPluginPropertyConfig(pluginPropertyConfig);
		}
	}

	/**
	 * Clears the value of every type property whose key is absent from the migration result, e.g.
	 * type keys a and b with result only a leaves b with a null value.
	 */
	private void clearUnmatchedValues(PropertyContainer35Impl result, PluginTypeConfig type) {
		// type properties missing from the migration result lose their value
		boolean success;
		for (PluginPropertyTypeConfig pluginPropertyTypeConfig : type.getPluginPropertyConfigs()) {
			success = false;
			for (Property property : result) {
				if (property.getKey().equals(pluginPropertyTypeConfig.getKey())) {
					success = true;
					break;
				}
			}
			if (!success) {
				pluginPropertyTypeConfig.setValue(null);
			}
		}
	}

	/**
	 * register migrators in the plugin migrator
	 * 
	 * @param bundleid
	 * @param extensions
	 */
	public void registerMigrators(String bundleid, Set<MigratiorExtension> extensions) {
		// Migration of each extension uses the type config found by the extension's config id. If
		// none is found, that extension is skipped.
		migratorsByBundle.put(bundleid, extensions);
		// Each extension is migrated on its own by passing a one-element set to runMigrator.
		for (MigratiorExtension migrator : extensions) {
			log.info("Migrator " + migrator.getKey() + " registered.");
			// The type config is found by the extension's config id, which runMigrator also
			// requires to equal the config key.
			PluginTypeConfig type = pluginRepository.getPluginConfig(migrator.getConfigId());
			if (null == type) {
				if (log.isLoggable(Level.FINE)) {
					log.fine("No type configs to migrate found.");
				}
				continue;
			}
			// Migration runs only when the bundle version is lower than the persisted one, and the
			// bundle version is passed as the old version for choosing an extension.
			if (type.getBundleVersion().compareTo(type.getPersistedBundleVersion()) < 0) {
				Set<MigratiorExtension> migrators = new HashSet<MigratiorExtension>(1);
				migrators.add(migrator);
				PropertyContainer35Impl result = runMigrator(type, migrators, type.getBundleVersion(), type.getPersistedBundleVersion());
				if (null != result) {
					for (Property property : result) {
						applyPropertyToTypeConfig(type, property);
					}
					clearUnmatchedValues(result, type);
				}
				// The persisted version is updated even when no result came back, so this type is
				// not migrated again on the next registration.
				type.setPersistedBundleVersion(type.getBundleVersion());
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public void migrate(PluginTypeConfig type) {
		// Migrators are found by the type's source bundle name; the raw set is handed to
		// runMigrator unchecked.
		Set migrators = migratorsByBundle.get(type.getSourceBundleName());
		if (migrators == null || migrators.size() == 0) {
		
			if (log.isLoggable(Level.FINE)) {
				log.fine("no migrators found for plugintype " + type.getKey());
			}
			
			return;
		}
 		Version migrateVersion =  type.getPersistedBundleVersion();
 		
 		// Returns unless the persisted version is greater than the bundle version.
 		if (migrateVersion.compareTo(type.getBundleVersion()) <= 0)  {	
			if (log.isLoggable(Level.FINE)) {
				log.fine("versions are already equal, nothing to for config " + type.getKey());
			}
			return;
 		}

		// The persisted version is passed as both old and new version; runMigrator uses the new
		// version only in its info log line.
		PropertyContainer35Impl result = runMigrator(type, migrators, migrateVersion, migrateVersion);
		if (null != result) {
			for (Property property : result) {
				applyPropertyToTypeConfig(type, property);
			}
			clearUnmatchedValues(result, type);
		}
		type.setPersistedBundleVersion(type.getBundleVersion());
	}

	/**
	 * migrate an instance config
	 * 
	 * @param config
	 * @return true if update was successful
	 */
	public boolean migrate(PluginInstanceConfig config) {
		if (log.isLoggable(Level.FINE)) {
			log.fine("trying to migrate instance config " + config.getKey());
		}
		// The type config is looked up by the instance config's key and supplies the target
		// version.
		PluginTypeConfig type = pluginRepository.getPluginConfig(config.getKey());
		if (type == null) {
			if (log.isLoggable(Level.FINE)) {
				log.fine("no type config found to migrate instance " + config.getKey());
			}
			return false;
		}
		Set migrators = migratorsByBundle.get(config.getSourceBundleName());
		if (migrators == null || migrators.size() == 0) {
			if (log.isLoggable(Level.FINE))	{
				log.fine("no migrator found for instace " + config.getKey());
			}
			return false;
		}
		Version oldVersion = config.getBundleVersion();
		// Example: instance at 1.0.0 and type at 2.0.0 compare negative, so migration proceeds;
		// equal or newer instances return false.
		if (oldVersion.compareTo(type.getBundleVersion()) >= 0) {
			// versions equal or instance config is newer then type
			if (log.isLoggable(Level.FINE)) 	{
				log.fine("versions are already equal, nothing to for config" + config.getKey());
			}
			return false;
		}
		PropertyContainer35Impl result = runMigrator(config, migrators, oldVersion, type.getBundleVersion());
		if (null != result) {
			// The instance's properties are replaced wholesale by the result; only key, type id
			// and value are copied, so aligning with the type config afterwards fills in the rest.
			config.getPluginPropertyConfigs().clear();
			for (Property property : result) {
				PluginPropertyInstanceConfig newProperty = new PluginPropertyInstanceConfig("");
				newProperty.setKey(property.getKey());
				newProperty.setTypeId(property.getType());
				newProperty.setValue(property.getValue());
				config.getPluginPropertyConfigs().add(newProperty);
			}
			config.alignPropertyConfgsWithCorrespondingType(type);
			// Raising the instance version to the type version makes a later call return false at
			// the version check.
			config.setBundleVersion(type.getBundleVersion());
			return true;
		} else
			return false;
	}

	// execute the migrator for the config
	private PropertyContainer35Impl runMigrator(PluginConfig<?> config, Set<MigratiorExtension> extensions, Version oldVersion, Version newVersion)
	{
		String key = config.getKey();
		String migratorClassName = null;
		// the first extension which matches the conditions is used
		for (MigratiorExtension extension : extensions) {
			// the old version must lie between the migrator's FROM and TO versions
			if (extension.getFrom().compareTo(oldVersion) <= 0
					&& extension.getTo().compareTo(oldVersion) >= 0
					&& key.equals(extension.getConfigId())) {
				// Only the first match in the set's iteration order is used, e.g. an extension
				// from 1.0.0 to 2.0.0 for this key matches old version 1.5.0, bounds included.
				migratorClassName = extension.getClassName();
				break;
			}
		}
		if (null != migratorClassName && !migratorClassName.isEmpty()) {
			if (log.isLoggable(Level.INFO)) {
				String type = config instanceof PluginTypeConfig ? "type" : "instance";
				log.info("Migrating " + type + " configuration for " + key + " from " + config.getBundleVersion() + " to " + newVersion +" with migrator "+migratorClassName);
			}
			Migrator migrator = null;
			try {
				// get the classloader for the bundle and try instantiating
				// the migrator

				Object migratorInstance = Discovery.instance().loadClass(key, migratorClassName).newInstance();
				// A loaded class that does not implement Migrator ends the migration with null;
				// load or instantiation failures only log and leave migrator null.
				if (migratorInstance instanceof Migrator) {
					migrator = (Migrator) migratorInstance;
				} else {
					log.warning("Could loaded class " + migratorClassName + " for is no compatible Migrator");
					return null;
				}
			} catch (ClassNotFoundException e) {
				log.warning("Could not load class " + migratorClassName + " for bundle " + key);
			} catch (InstantiationException e) {
				log.warning("Could not instantiate class " + migratorClassName + " for bundle " + key);
			} catch (IllegalAccessException e) {
				log.warning("Could not instantiate class " + migratorClassName + " for bundle " + key);
			}
			PropertyContainer35Impl migrationData = null;

			try {
				if (null != migrator) {
					// Property lists are read as raw objects and cast by config kind, instance
					// properties for instance configs and type properties otherwise.
					Collection<?> configuredProperties = config.getPluginPropertyConfigs();
					if (null != configuredProperties) {
						migrationData = new PropertyContainer35Impl(configuredProperties.size());
						String typeId;
						String sourceTypeId;
						for (Object object : configuredProperties) {
							if (config instanceof PluginInstanceConfig) {
								PluginPropertyInstanceConfig propertyConfig = (PluginPropertyInstanceConfig) object;
								typeId = propertyConfig.getTypeId();
								sourceTypeId = propertyConfig.getSourceTypeId();

								// properties whose type and source type are both undefined are skipped;
								// for an undefined type the source type is passed to the migrator instead
								if (typeId.equals("undefined") && sourceTypeId.equals("undefined")) {
									continue;
								}

								// For an "undefined" type the source type is handed to the
								// migrator, so properties flagged earlier by
								// applyPropertyToTypeConfig can be migrated back.
								if (typeId.equals("undefined")) {
									typeId = sourceTypeId;
								}

								migrationData.addProperty(propertyConfig.getKey(), typeId, propertyConfig.getValue());
							} else {
								PluginPropertyTypeConfig pluginPropertyTypeConfig = (PluginPropertyTypeConfig) object;
								typeId = pluginPropertyTypeConfig.getTypeId();
								sourceTypeId = pluginPropertyTypeConfig.getSourceTypeId();
								
								// Type properties whose type and source type are both undefined
								// are skipped.
								if ("undefined".equals(typeId) && "undefined".equals(sourceTypeId)) {
									continue;
								}

								if (typeId.equals("undefined")) {
									typeId = sourceTypeId;
								}
								
								// Type property values are converted with toString; a null value
								// stays null in the container.
								Object value = null;
								if (pluginPropertyTypeConfig.getValue() != null) {
									value = pluginPropertyTypeConfig.getValue().toString();
								}
								migrationData.addProperty(pluginPropertyTypeConfig.getKey(), typeId, (String) value);
							}
						}
					}

					// The migrator changes migrationData in place and receives the old version
					// split into major, minor, micro and qualifier.
					migrator.migrate(migrationData, oldVersion.getMajor(), oldVersion.getMinor(), oldVersion.getMicro(), oldVersion.getQualifier());
				}			
				// If no migrator was created, migrationData is still null, so null is returned.
				return migrationData;
			} catch (Exception e) {
				// Any exception during conversion or migration yields null, which callers treat as
				// no result.
				log.log(Level.WARNING, "Error while checking migration status of the plugin bundle " + key, e);
				return null;
			}
		}

		if (log.isLoggable(Level.FINE)) {
			log.info("Migration skipped - version not compatible or no version found");
		}
		// Reached when no extension matched or the matched one had an empty class name.
		return null;
	}

	/**
	 * unregister migrators from the plugin migrator
	 * 
	 * @param bundleId
	 */
	public void unregisterMigrators(String bundleId) {
		migratorsByBundle.remove(bundleId);
	}
}
