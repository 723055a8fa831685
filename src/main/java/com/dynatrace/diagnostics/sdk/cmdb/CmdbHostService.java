/*
 * Links a service reference to host-specific properties and serializes both to a memento: the
 * service only by its key id, and each property as a child of a properties element. On restore, a
 * CmdbKeyResolverInterface registered as an attribute of the stateful object cache turns the key
 * id back into a reference. Lookups search either the host-level properties alone or a merged
 * view, where a host property hides a service property that the set considers equal. equals and
 * hashCode look only at the service reference, so two host services with the same service but
 * different properties compare equal.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Composite class that contains a reference to a 
 * {@link CmdbService} object and some service specific properties
 * for an {@link CmdbHost} object.
 * 
 * @see CmdbHost
 * @see CmdbService
 */
public class CmdbHostService implements StatefulObjectInterface, DataObjectInterface
{
	private static final String ATTRIBUTE_SERVICE_REF = "serviceref";
	private static final String ELEMENT_PROPERTIES = "properties";

	private CmdbServiceReference service = null;

	/**
	 * Starts as an empty list rather than null. setServiceProperties may set it to null, and each
	 * method below checks for null before using it.
	 */
	private Collection< CmdbProperty > properties = new ArrayList< CmdbProperty >();

	public CmdbServiceReference getService()
	{
		return service;
	}

	public void setService(CmdbServiceReference service)
	{
		this.service = service;
	}

	public Collection< CmdbProperty > getServiceProperties()
	{
		// Returns the live collection, so a caller's changes to it change this object.
		return properties;
	}

	public void setServiceProperties(Collection< CmdbProperty > properties)
	{
		this.properties = properties;
	}

	@Override
	public String getMementoTypeId()
	{
		return "hostservice";
	}

	@Override
	public void restoreState(MementoInterface memento,
		StatefulObjectCacheInterface statefulObjectCache)
		throws IllegalArgumentException
	{
		// The resolver must be registered on the cache, because the result of getAttribute is used
		// without a null check.
		CmdbConfig.CmdbKeyResolverInterface keyResolver = statefulObjectCache.getAttribute(CmdbConfig.CmdbKeyResolverInterface.class);

		service = keyResolver.resolveServiceReference(memento.getString(
			ATTRIBUTE_SERVICE_REF, null));

		MementoInterface propertiesMemento = memento.getChild(ELEMENT_PROPERTIES);
		if (propertiesMemento != null)
		{
			MementoInterface[] propertyMementos = propertiesMemento.getChildren("property");
			// With no properties child, or no property children under it, the current properties
			// are kept rather than cleared.
			if ((propertyMementos != null) && (propertyMementos.length > 0))
			{
				Collection< CmdbProperty > properties = new ArrayList< CmdbProperty >(propertyMementos.length);
				for (MementoInterface propertyMemento : propertyMementos)
				{
					// Each property is restored through the cache. Null results are skipped, so
					// the restored list can be shorter than the list in the memento.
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
		if (service != null)
		{
			// A null service writes no serviceref attribute, so a later restore passes null to the
			// resolver.
			memento.putString(ATTRIBUTE_SERVICE_REF, service.getKeyId());
		}

		// A null or empty collection writes no properties element, and restore then keeps whatever
		// properties the object already has.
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
		// Shallow copying is refused with an ObjectCopyException that wraps
		// UnsupportedOperationException; only deepCopy is supported.
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for host service");
	}

	@Override
	public CmdbHostService clone()
	{
		CmdbHostService clone;
		try
		{
			// super.clone leaves the service reference shared with the original; only the property
			// list is rebuilt below.
			clone = (CmdbHostService)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage());
		}

		if (properties != null)
		{
			clone.properties = new ArrayList< CmdbProperty >(properties.size());
			for (final CmdbProperty property : properties)
			{
				// Each property is cloned, so changes to the copy's properties do not reach the
				// original.
				clone.properties.add(property.clone());
			}
		}

		return clone;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the service contributes to the hash, in line with equals.
		result = prime * result + ((service == null) ? 0 : service.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;

		CmdbHostService other = (CmdbHostService)obj;
		if (service == null)
		{
			if (other.service != null)
				return false;
		}
		else if (!service.equals(other.service))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Gets merged properties from host service instance and <b>underlying</b> service.
	 * Host service instance properties override underlying service properties.
	 * 
	 * @return merged properties, empty if neither the instance nor the service has any
	 */
	public Collection<CmdbProperty> getMergedProperties() {
		//Host service instance overrides underlying Service properties
		Set<CmdbProperty> set=new HashSet<CmdbProperty>();
		// Host properties go into the set first. A service property that the set already considers
		// equal is then rejected by contains, so the host value wins. Which properties count as
		// equal depends on CmdbProperty's equals and hashCode.
		if (properties!=null && !properties.isEmpty()) {
			set.addAll(properties);
		}
		if ((service != null) && (service.getDataObjectReadOnly() != null) && (service.getDataObjectReadOnly().getServiceProperties() != null) && (!service.getDataObjectReadOnly().getServiceProperties().isEmpty()))
		{
			for (CmdbProperty cmdProperty :
				service.getDataObjectReadOnly().getServiceProperties()) 
			{
				if ((cmdProperty != null) && (!set.contains(cmdProperty))) {
					// Service properties are added as clones, but host properties are added as the
					// objects themselves, so changing a returned host property changes this
					// object.
					set.add(cmdProperty.clone());
				}
			}
		}

		// The result is always a new HashSet, never null, and its iteration order is unspecified.
		return set;
	}
	
	/**
	 * Same as {@link #getCmdbPropertyByKey(String)} but gets merged properties (both from host service object and underlying service reference)
	 */
	public CmdbProperty getMergedCmdbPropertyByKey(String key) {
		// The merged set is searched in HashSet order. If two properties in it share a key, which
		// one is returned is therefore not fixed.
		Collection<CmdbProperty> properties = getMergedProperties();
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

	/**
	 * Gets dedicated instance property which is defined <b>only</b> for the instance.
	 * This collection of properties doesn't include underlying service properties.
	 */
	public CmdbProperty getCmdbPropertyByKey(String key) {
		// Returns the first host property with the key in collection order. A null key, a null or
		// empty collection, or no match gives null. Non-null elements must have a non-null key.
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
