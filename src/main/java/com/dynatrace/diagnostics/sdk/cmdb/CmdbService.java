/*
 * Describes a service by its type, its description and a list of properties, and stores them in a
 * memento: type and description as attributes, each property as a child of a properties element.
 * Restore reads type and description with the current values as defaults, and replaces the
 * property list only when the memento actually holds property children. clone rebuilds the
 * property list from a clone of each property; deepCopy returns such a clone, and shallowCopy is
 * refused. CmdbHostService reads this list through getServiceProperties and lets host properties
 * override it.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is the data object class for a service. Object of this class does
 * not have the ability to be referenced by other objects. Therefore, reference
 * objects of type {@link CmdbServiceReference} are used in 
 * composites.
 * 
 * @see CmdbService
 * @see CmdbServiceReference
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbService implements StatefulObjectInterface, DataObjectInterface
{
	private static final String ATTRIBUTE_DESCRIPTION = "description";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ELEMENT_PROPERTIES = "properties";

	/**
	 * Starts as an empty list rather than null; setServiceProperties can still set it to null.
	 */
	private Collection< CmdbProperty > properties = new ArrayList< CmdbProperty >(0);

	private String type = null;

	private String description = null;

	public Collection< CmdbProperty > getServiceProperties()
	{
		return properties;
	}

	public void setServiceProperties(Collection< CmdbProperty > properties)
	{
		this.properties = properties;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}


	@Override
	public String getMementoTypeId()
	{
		return "service";
	}

	@Override
	public void restoreState(MementoInterface memento,
		StatefulObjectCacheInterface statefulObjectCache)
		throws IllegalArgumentException
	{
		// A missing attribute leaves the current type or description unchanged.
		this.type = memento.getString(ATTRIBUTE_TYPE, type);
		this.description = memento.getString(ATTRIBUTE_DESCRIPTION, description);

		MementoInterface propertiesMemento = memento.getChild(ELEMENT_PROPERTIES);
		if (propertiesMemento != null)
		{
			MementoInterface[] propertyMementos = propertiesMemento.getChildren("property");
			// With no property children, the current list is kept rather than emptied.
			if ((propertyMementos != null) && (propertyMementos.length > 0))
			{
				Collection< CmdbProperty > properties = new ArrayList< CmdbProperty >(propertyMementos.length);
				for (MementoInterface propertyMemento : propertyMementos)
				{
					// Properties that the cache restores as null are dropped from the new list.
					final CmdbProperty cmdbServiceProperty = statefulObjectCache.restoreObjectState(propertyMemento, new CmdbProperty());
					if (cmdbServiceProperty != null)
					{
						properties.add(cmdbServiceProperty);
					}
				}

				this.setServiceProperties(properties);
			}
		}
	}

	@Override
	public void saveState(MementoInterface memento,
		MementoCacheInterface mementoCache)
	{
		// Type and description are written every time, even when null.
		memento.putString(ATTRIBUTE_TYPE, this.type);
		memento.putString(ATTRIBUTE_DESCRIPTION, this.description);

		// A null or empty property collection writes no properties element, which restore then
		// treats as keeping the current list.
		if ((properties != null) && (!properties.isEmpty()))
		{
			MementoInterface propertiesMemento = memento.createChild(ELEMENT_PROPERTIES);
			for (CmdbProperty property : properties)
			{
				mementoCache.addMementoChild(propertiesMemento, property);
			}
		}
	}

	@Override
	public Copyable deepCopy() throws ObjectCopyException {
		return this.clone();
	}
	
	@Override
	public Copyable shallowCopy() throws ObjectCopyException {
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for services");
	}

	@Override
	public CmdbService clone()
	{
		CmdbService clone;
		try
		{
			clone = (CmdbService)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The checked CloneNotSupportedException becomes an InternalError, so clone declares
			// no checked exception.
			throw new InternalError(e.getMessage());
		}

		if (properties != null)
		{
			clone.properties = new ArrayList< CmdbProperty >(properties.size());
			for (final CmdbProperty property : properties)
			{
				// Each property is cloned, so the copy shares no property objects with the
				// original.
				clone.properties.add(property.clone());
			}
		}

		return clone;
	}

	public CmdbProperty getCmdbPropertyByKey(String key) {
		// Returns the first property whose key equals the given key, or null for a null key, a
		// null or empty list, or no match.
		if ((key != null) && (properties != null) && (! properties.isEmpty())) {
			CmdbProperty ret = null;
			for (CmdbProperty cmdbProperty : properties) {
				if ((cmdbProperty != null) && (cmdbProperty.getKey().equals(key))) {
					ret = cmdbProperty;
					break;
				}
			}
			return ret;
		}
		return null;
	}
}
