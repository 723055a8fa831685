package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the super class for configurations which are stored as named
 * sections of key/value properties.
 * 
 */
public abstract class GenericConfiguration extends AbstractStatefulObject {

	protected static final String ELEMENT_SECTION = "section"; //$NON-NLS-1$
	protected static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	protected static final String ELEMENT_PROPERTY = "property"; //$NON-NLS-1$
	protected static final String ATTRIBUTE_KEY = "key"; //$NON-NLS-1$
	protected static final String ATTRIBUTE_VALUE = "value"; //$NON-NLS-1$

	/**
	 * Both the outer map and each section map are synchronized, but compound steps such as
	 * check-then-put in defaultProperty and updateProperty are not atomic across threads.
	 */
	private Map<String, Map<String, String>> sections = java.util.Collections
	.synchronizedMap(new HashMap<String, Map<String, String>>());
	
	/**
	 * Updates a property to a new value, if not set before.  
	 * 
	 * @param section
	 *            name of the configuration section
	 * @param key
	 *            property key
	 * @param defaultValue
	 *            the default value 
	 */
	public void defaultProperty(String section, String key, String defaultValue) {
		Map<String, String> sectionMap = sections.get(section);
		if (sectionMap == null) {
			sectionMap = java.util.Collections
					.synchronizedMap(new HashMap<String, String>());
			sections.put(section, sectionMap);
		}
		// A key mapped to null counts as unset, so a null value gets replaced by the default.
		if (sectionMap.get(key) == null)
			sectionMap.put(key, defaultValue);
	}
	
	/**
	 * Updates a property to a new value.
	 * 
	 * @param section
	 *            name of the configuration section
	 * @param key
	 *            property key
	 * @param newValue
	 *            the new value 
	 */
	public void updateProperty(String section, String key, String newValue) {
		Map<String, String> sectionMap = sections.get(section);
		if (sectionMap == null) {
			sectionMap = java.util.Collections
					.synchronizedMap(new HashMap<String, String>());
			sections.put(section, sectionMap);
		}
		sectionMap.put(key, newValue);
	}

	/**
	 * Fetches the value for a certain configuration property. 
	 * 
	 * @param section
	 *            name of the configuration section
	 * @param key
	 *            property key to look for
	 * @return the property value or null if none found
	 */
	public String readProperty(String section, String key) {
		Map<String, String> sectionMap = sections.get(section);
		String property = null;

		if (sectionMap != null) {
			property = sectionMap.get(key);
		}

		return property;
	}

	/**
	 * Clears all configuration properties.
	 */
	public void clear() {
		sections.clear();
	}

	/**
	 * Returns a set of sections contained in this configuration.
	 * 
	 * @return the set of section names
	 */
	public Collection<String> getSections() {
		// The view is live and backed by the synchronized map; iterating it still requires
		// synchronizing on that map.
		return java.util.Collections.unmodifiableSet(sections.keySet());
	}

	/**
	 * Checks if a certain section is contained in this configuration.
	 * 
	 * @param section
	 *            name of the section to check for
	 * @return TRUE, if the section exists, false otherwise
	 */
	public boolean hasSection(String section) {
		return sections.containsKey(section);
	}

	/**
	 * Get the properties in a section.
	 * 
	 * @param section
	 *            the name of the section
	 * @return the properties in that section
	 */
	public Map<String, String> getSection(String section) {
		Map<String, String> sectionMap = sections.get(section);
		// Read-only view of the live section, so later updates show through it.
		return (sectionMap == null) ? null : java.util.Collections
				.unmodifiableMap(sectionMap);
	}

	/**
	 * Returns this configuration's memento type ID
	 */
	public abstract String getMementoTypeId();

	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		MementoInterface childMemento;
		MementoInterface propertyMemento;
		// Iterating a synchronized map's views is only consistent while holding its lock.
		synchronized (sections) {
			for (Map.Entry<String, Map<String, String>> entry : sections.entrySet()) {
				childMemento = new GenericMemento(ELEMENT_SECTION);
				childMemento.putString(ATTRIBUTE_NAME, entry.getKey());

				Map<String, String> sectionMap = entry.getValue();
				synchronized (sectionMap) {
					for (Map.Entry<String, String> propertyEntry : sectionMap.entrySet()) {
						propertyMemento = new GenericMemento(ELEMENT_PROPERTY);
						propertyMemento.putString(ATTRIBUTE_KEY, propertyEntry.getKey());
						propertyMemento.putString(ATTRIBUTE_VALUE, propertyEntry.getValue());
						childMemento.addChild(propertyMemento);
					}
				}

				memento.addChild(childMemento);
			}
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		String sectionName;
		String propertyKey;
		String propertyValue;
		Map<String, String> propertyMap;
		synchronized (sections) {
			// Clearing under the same lock means readers see either the old or the restored
			// contents, not a partial mix, as long as they also lock.
			this.clear();
			for (MementoInterface sectionChild : memento.getChildren(ELEMENT_SECTION)) {
				sectionName = sectionChild.getString(ATTRIBUTE_NAME, null);
				// Sections without a name are skipped, and properties missing a key or value are
				// dropped, so restore discards what saving might have written with a null value.
				if (sectionName != null) {
					propertyMap = java.util.Collections
							.synchronizedMap(new HashMap<String, String>());
					for (MementoInterface propertyChild : sectionChild.getChildren(ELEMENT_PROPERTY)) {
						propertyKey = propertyChild.getString(ATTRIBUTE_KEY, null);
						propertyValue = propertyChild.getString(ATTRIBUTE_VALUE, null);
						if (propertyKey != null && propertyValue != null) {
							propertyMap.put(propertyKey, propertyValue);
						}
					}
					// A repeated section name replaces the earlier section entirely rather than
					// merging with it.
					sections.put(sectionName, propertyMap);
				}
			}
		}
	}
	

	/**
	 * Default implementation does not need a default object creation
	 */
	public void createMissingDefaults() {
	}
	
	@Override
	public String toString() {
		return (this.getClass().getSimpleName() + "[" + sections.toString() + "]");
	}
}
