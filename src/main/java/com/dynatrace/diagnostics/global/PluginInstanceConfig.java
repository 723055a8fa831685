/*
 * Stores one configured plug-in instance: role key, role source bundle, role type, user and a
 * collection of per-property instance configs. alignPropertyConfgsWithCorrespondingType reconciles
 * the properties against a PluginTypeConfig with the same key. It flags properties the type lacks
 * or cannot accept, resets values the user may not edit, repairs invalid values and adds
 * properties the type has but the instance lacks. saveState drops the flagged "undefined"
 * properties, so alignment followed by saving removes them. restoreValidatedState rebuilds the
 * properties from memento children and moves a user from a property into the user field for
 * certain action plug-ins.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents instance configs for plug-ins. Such a instance defines which plug-in must be executed and which
 * properties are needed.
 */
@SerializedBy(
		{"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
				"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class PluginInstanceConfig extends PluginConfig<PluginPropertyInstanceConfig>
{

	/** The logger for the PluginInstanceConfig */
	private static final Logger logger = Logger.getLogger(PluginInstanceConfig.class.getName());

	// Memento keys for the role and user fields; the keys are shared by saveState and
	// restoreValidatedState, and PROPERTY_USER also names the plug-in property checked during
	// migration.
	private static final String roleSourceBundleNameKey = "rolesourcebundlename";
	private static final String roleKeyProperty = "rolekey";
	private static final String roleTypeKey = "roletype";
	public static final String PROPERTY_USER = "user";

	private static final long serialVersionUID = 4L;
	
	/** Mementoid of this class. */
	public static final String PLUGIN_INSTANCE_CONFIG_MEMENTO_TYPE_ID = "config";
	private int roleType;
	private String roleKey;
	private String roleSourceBundleName;

	/** user name */
	private String user;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj == null || getClass() != obj.getClass()) return false;
		PluginInstanceConfig comparePpitc = (PluginInstanceConfig)obj;
		// Two instances are equal only when they are the same class and have equal keys, with two
		// null keys counting as equal; role, user and properties are ignored.
		return (getKey() == null) ? comparePpitc.getKey() == null : getKey().equals(comparePpitc.getKey());
	}

	/**
	 * analyzes the instance config and alignes it to the current plugin type config. The goal is to remove unavailable
	 * property values and to update their values.
	 * 
	 * @return true: changes done false: nothing happened + warning
	 */
	public boolean alignPropertyConfgsWithCorrespondingType(PluginTypeConfig typeConfig)
	{
		// check if types match
		if(!(this.getKey().equals(typeConfig.getKey())))
		{
			// The key of this instance must not be null, otherwise the equals call above throws
			// before this check can fail softly; on mismatch nothing is changed and false is
			// returned.
			if(logger.isLoggable(Level.WARNING))
			{
				logger.log(Level.WARNING, "Key of type (" + this.getKey() + ") and instance (" + typeConfig.getKey() + ") config do not match. Verification failed.");
			}
			return false;
		}

		// Held for the final loop, which adds type properties missing from this instance after the
		// per-property pass.
		Collection<PluginPropertyTypeConfig> typePropertyConfigs = typeConfig.getPluginPropertyConfigs();
		for(PluginPropertyInstanceConfig instancePropertyConfig : getPluginPropertyConfigs())
		{
			PluginPropertyTypeConfig corrTypePropConfig = typeConfig.getPluginPropertyConfig(instancePropertyConfig.getKey());

			// The type no longer defines this property, so the old type id is kept as the source
			// type and the property is marked "undefined", which makes saveState skip it.
			if(corrTypePropConfig == null)
			{
				instancePropertyConfig.setSourceTypeId(instancePropertyConfig.getTypeId());
				instancePropertyConfig.setTypeId("undefined");
				if(logger.isLoggable(Level.FINE)) logger.log(Level.FINE, "Flagged configuration which is not available on type level. Key of removed config:" + instancePropertyConfig.getKey());
			}
			else
			{
				// A type property that is itself undefined is left alone, so its instance value is
				// neither reset nor validated.
				if("undefined".equals(corrTypePropConfig.getTypeId())) continue;

				// On an incompatible value the property takes the type's type id and records its
				// former type id and the type default as strings for later reference, and the
				// value checks below are skipped.
				if(!corrTypePropConfig.isValueCompatible(instancePropertyConfig))
				{
					instancePropertyConfig.setSourceTypeId(instancePropertyConfig.getTypeId());
					instancePropertyConfig.setTypeId(corrTypePropConfig.getTypeId());
					instancePropertyConfig.setSourceDefaultValue((corrTypePropConfig.getDefaultValue() == null) ? null : corrTypePropConfig.getDefaultValue().toString());
					if(logger.isLoggable(Level.FINE)) logger.log(Level.FINE, "Flagged configuration which is not compatible with associated type. Key of flagged config:" + instancePropertyConfig.getKey());
				}
				else
				{
					// state values
					if(!typeConfig.getPluginPropertyConfig(instancePropertyConfig.getKey()).getInputState().equals(PluginPropertyTypeConfig.InputStateType.edit))
					{
						// not editable from user, value is default one
						String value = null;

						// For a property the user may not edit, the value is taken from the first
						// non-null of the type's value, the type's default and the value type's
						// default, falling back to "".
						if(corrTypePropConfig.getValue() != null)
						{
							value = corrTypePropConfig.getValue().toString();
						}
						else if(corrTypePropConfig.getDefaultValue() != null)
						{
							value = corrTypePropConfig.getDefaultValue().toString();
						}
						else if(corrTypePropConfig.getValueType().getTypeDefaultValue() != null)
						{
							value = corrTypePropConfig.getValueType().getTypeDefaultValue().toString();
						}
						else
						{
							value = "";
						}

						// The user's value is saved only once, so repeated alignments do not
						// overwrite it with the forced value; once the property becomes editable
						// again the other branch puts it back and clears the saved copy.
						if(instancePropertyConfig.getOriginalValue() == null)
						{
							// store changed value in original
							instancePropertyConfig.setOriginalValue(instancePropertyConfig.getValue());
						}
						// set new value
						instancePropertyConfig.setValue(value);
					}
					else
					{
						// editable from user
						if(instancePropertyConfig.getOriginalValue() != null)
						{
							// restore original value
							instancePropertyConfig.setValue(instancePropertyConfig.getOriginalValue());
							// invalidate original
							instancePropertyConfig.setOriginalValue(null);
						}
						else
						{
							// Editable property with nothing saved: its current value is kept, and
							// only a null value is replaced by the type default as a string, which
							// may again be null.
							String value = null;

							if(instancePropertyConfig.getValue() == null)
							{
								value = null;
							}
							else
							{
								value = instancePropertyConfig.getValue();
							}

							if(value == null)
							{
								value = corrTypePropConfig.getDefaultValue() == null ? null : corrTypePropConfig.getDefaultValue().toString();
							}
							instancePropertyConfig.setValue(value);
						}
					}

					// check value - is it still valid?
					if(!corrTypePropConfig.checkValue(instancePropertyConfig.getValue()))
					{
						// A value that fails the type check is replaced by the type default if
						// that default itself passes; otherwise the value type's default is used,
						// or null when there is none.
						if((corrTypePropConfig.getDefaultValue() != null) && (corrTypePropConfig.checkValue(corrTypePropConfig.getDefaultValue().toString())))
						{
							// ok, take default value
							if(logger.isLoggable(Level.WARNING))
								logger.log(Level.WARNING, "Value of instance configuration not incompatible with type. Using type default value. Key of updated config:" + instancePropertyConfig.getKey());
							// The value the instance held before is not kept; only a warning
							// records the key.
							instancePropertyConfig.setValue(corrTypePropConfig.getDefaultValue().toString());
						}
						else
						{
							// use value type default
							instancePropertyConfig.setValue((corrTypePropConfig.getValueType().getTypeDefaultValue() != null) ? corrTypePropConfig.getValueType().getTypeDefaultValue().toString()
									: null);
							// The fallback value is not checked again, so a property can end this
							// pass with a value that checkValue would still reject.
							if(logger.isLoggable(Level.WARNING))
								logger.log(Level.WARNING, "Value of instance configuration and type default value not incompatible with type. Using value type default value. Key of updated config:"
										+ instancePropertyConfig.getKey());
						}
					}// if
				}// if
			}// else
		}// for

		// now we saved all non valid and invalid property type configs - now add the type configs not there into this
		// class
		Collection<PluginPropertyInstanceConfig> instancePropertyConfigs = this.getPluginPropertyConfigs();
		// The new instances are added to the collection returned by getPluginPropertyConfigs; the
		// contains test decides through PluginPropertyInstanceConfig's equals, which stops
		// duplicates of properties already present.
		for(PluginPropertyTypeConfig typePropertyConfig : typePropertyConfigs)
		{
			PluginPropertyInstanceConfig newInstancePropertyConfig = typePropertyConfig.createInstance();
			if(!instancePropertyConfigs.contains(newInstancePropertyConfig))
				instancePropertyConfigs.add(newInstancePropertyConfig);
		}
		// True only means the keys matched; it is returned whether or not any property changed.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		// Keyed on the same field as equals, so equal instances hash alike; a null key hashes to
		// 0.
		return (this.getKey() != null) ? this.getKey().hashCode() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MementoInterface saveState()
	{
		// Delegates to MementoBuilder with this object.
		return MementoBuilder.saveState(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreState(MementoInterface memento)
	{
		// Delegates to StatefulObjectBuilder with this memento and this object.
		StatefulObjectBuilder.restoreState(memento, this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMementoTypeId()
	{
		return PLUGIN_INSTANCE_CONFIG_MEMENTO_TYPE_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache)
	{
		// The base class is restored first so that the key used in the duplicate warning below is
		// already set.
		super.restoreValidatedState(memento, cache);

		// Role fields keep their current values when their keys are missing, but user has null as
		// its fallback, so a memento without a user key clears it.
		roleKey = memento.getString(roleKeyProperty, roleKey);
		roleSourceBundleName = memento.getString(roleSourceBundleNameKey, roleSourceBundleName);
		roleType = memento.getInteger(roleTypeKey, roleType);
		user = memento.getString(PROPERTY_USER, null);

		// Each child named property is restored through the cache into a fresh instance; when a
		// property equal to one already present appears again, the first is kept and the later one
		// is only logged.
		MementoInterface[] children = memento.getChildren("property");
		if(children != null && children.length > 0)
		{
			for(MementoInterface child : children)
			{
				PluginPropertyInstanceConfig instanceProperty = new PluginPropertyInstanceConfig("");
				instanceProperty = cache.restoreObjectState(child, instanceProperty);

				if(!getPluginPropertyConfigs().contains(instanceProperty))
				{
					addPluginPropertyConfig(instanceProperty);
				}
				else if(logger.isLoggable(Level.WARNING))
				{
					logger.log(Level.WARNING, "duplicated plugin property with key " + instanceProperty.getKey() + " for plugin " + this.getKey());
				}
			}
		}

		// repair the user setting to the new place from Properties to direct property

		if((user == null || user.isEmpty()) && (roleKey != null))
		{
			// for plugin sampling, thread dump and activate configuration
			if("com.dynatrace.diagnostics.plugin.SamplingAction.action".equals(roleKey) ||
					"com.dynatrace.diagnostics.plugin.SamplingAction.action".equals(roleKey) ||
					"com.dynatrace.diagnostics.plugin.ThreadDumpAction.action".equals(roleKey) ||
					"com.dynatrace.diagnostics.plugin.ActivateConfigurationAction.action".equals(roleKey))
			{
				// Migration for the listed action plug-ins when the user field is empty: a
				// non-empty value of the property named by PROPERTY_USER becomes the user field.
				PluginPropertyInstanceConfig PPIC = getPluginPropertyConfig(PluginInstanceConfig.PROPERTY_USER);
				// if a user is set
				if(PPIC != null && PPIC.getValue() != null && PPIC.getValue().length() > 0)
				{
					logger.info("Migrating user: '" + PPIC.getValue() + "' for plugin '" + roleKey + "'");
					user = PPIC.getValue();
				}
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache)
	{
		// Base state is written first, then one child per property, so a stored memento holds the
		// properties alongside the fields of the base class.
		super.saveState(memento, cache);

		for(PluginPropertyInstanceConfig property : getPluginPropertyConfigs())
		{
			// do not persist undefined properties
			if(property.getTypeId().equals("undefined")) continue;
			// Passes this object's toXml setting to every child before it is saved.
			property.setToXml(toXml);
			// Restore reads only children named property, so properties are read back only if
			// their memento type id has that name.
			property.saveState(memento.createChild(property.getMementoTypeId()), cache);
		}

		// Role and user fields are written last, under the same keys that restoreValidatedState
		// reads.
		memento.putString(roleKeyProperty, roleKey);
		memento.putString(roleSourceBundleNameKey, roleSourceBundleName);
		memento.putInteger(roleTypeKey, roleType);
		memento.putString(PROPERTY_USER, user);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy()
	{
		// Returns a new empty instance of this exact class, so copies made through this hook keep
		// the subclass type.
		return new PluginInstanceConfig();
	}

	/**
	 * @param roleKey
	 *            the roleKey to set
	 */
	public void setRoleKey(String roleKey)
	{
		this.roleKey = roleKey;
	}

	/**
	 * @return the roleKey
	 */
	public String getRoleKey()
	{
		return roleKey;
	}

	/**
	 * @param roleSourceBundleName
	 *            the roleSourceBundleName to set
	 */
	public void setRoleSourceBundleName(String roleSourceBundleName)
	{
		this.roleSourceBundleName = roleSourceBundleName;
	}

	/**
	 * @return the roleSourceBundleName
	 */
	public String getRoleSourceBundleName()
	{
		return roleSourceBundleName;
	}

	/**
	 * @param roleType
	 *            the roleType to set
	 */
	public void setRoleType(int roleType)
	{
		this.roleType = roleType;
	}

	/**
	 * @return the roleType
	 */
	public int getRoleType()
	{
		return roleType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PluginConfigType getPluginConfigType()
	{
		return PluginConfigType.PluginInstanceConfig;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(String user)
	{
		this.user = user;
	}

	/**
	 * @return the user
	 */
	public String getUser()
	{
		return user;
	}

	@Override
	public PluginInstanceConfig clone()
	{
		// The copy comes from the inherited clone, after which user is set explicitly from this
		// object.
		final PluginInstanceConfig copy = (PluginInstanceConfig)super.clone();
		copy.setUser(getUser());
		return copy;
	}

}
