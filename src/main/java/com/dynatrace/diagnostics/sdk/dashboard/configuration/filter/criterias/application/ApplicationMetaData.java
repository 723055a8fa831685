/*
 * Holds an application's name and a default flag, and saves and restores both through a memento
 * under the keys "name" and "isdefault". Equality and hash code use only the name, so two
 * instances that differ only in the flag are equal and share a hash code. toString returns the
 * bare name.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 *  Class that represents the application holding application name and it's default state
 * 
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class ApplicationMetaData implements StatefulObjectInterface {

	/**
	 * The type id of the memento object
	 */
	public static final String MEMENTO_TYPE_ID = "applicationmetadata";
	// saveState and restoreState must use the same keys, or restored objects get the fallback
	// values instead of the saved ones.
	private static final String IS_DEFAULT_KEY = "isdefault";
	private static final String NAME_KEY = "name";

	// the application data
	private String name = ""; //$NON-NLS-1$
	private boolean defaultFlag;

	/**
	 * Constructor
	 * @param applicationName
	 * @param isDefault
	 */
	public ApplicationMetaData(String applicationName, boolean isDefault) {
		this.name = applicationName;
		this.defaultFlag = isDefault;
	}

	/**
	 * @return application name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true if default
	 */
	public boolean isDefault() {
		return defaultFlag;
	}

	/**
	 * @param isDefault
	 */
	public void setDefault(boolean isDefault) {
		this.defaultFlag = isDefault;
	}

	// Returns the same id for every instance, which marks mementos of this type.
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(NAME_KEY, this.name);
		memento.putBoolean(IS_DEFAULT_KEY, this.defaultFlag);
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Missing entries restore as an empty name and a false flag instead of failing.
		setName(memento.getString(NAME_KEY, ""));
		setDefault(memento.getBoolean(IS_DEFAULT_KEY, false));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name adds 0, so any nameless instance hashes to 31*1+0 = 31, which agrees with
		// equals treating two null names as equal.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplicationMetaData)) {
			return false;
		}
		ApplicationMetaData other = (ApplicationMetaData) obj;
		// Compares names in a way that handles null; the default flag is not compared.
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

}
