package com.dynatrace.diagnostics.sdk.dashboard;

import java.util.Collection;

/**
 * Represents a registry that contains information about creatable portlet types.
 * The contained values should be a mapping of a portlet type id to
 * {@link PortletTypeInterface} objects.
 */
public interface PortletTypeRegistryInterface {

	/** Set an array of type-IDs. */
	void setPortletTypesToIgnore(String... ids);

	/** Add some more type-IDs. */
	void addPortletTypesToIgnore(String... ids);

	/**
	 * Explicitly mark multiple types as system type.
	 * 
	 * @param ids
	 *            the ids of all portlet types which are system types
	 */
	void setExplicitSystemPortletTypes(String... ids);

	/** Get the basic type which is used in case of errors. */
	PortletTypeInterface getErrorPortletType() throws RuntimeException;

	/**
	 * Returns the {@link PortletTypeInterface} to the given id.
	 * 
	 * @param id
	 *            the portlet id
	 * @return the {@link PortletTypeInterface}
	 */
	PortletTypeInterface getPortletType(final String id);

	/**
	 * Returns the {@link PortletTypeInterface} to the given id.
	 * 
	 * @param id
	 *            the portlet id
	 * @param replace
	 *            true if it should return the replacement id, otherwise false
	 * @return the {@link PortletTypeInterface}
	 */
	PortletTypeInterface getPortletType(final String id, boolean replace);

	/**
	 * Checks if the given portlet type is accessible
	 * 
	 * @param id
	 *            the id of the portlet type
	 * 
	 * @return true if available, false otherwise
	 */
	boolean isPortletTypeAvailable(final String id);

	/**
	 * Returns all {@link PortletTypeInterface} objects.
	 * 
	 * @return all {@link PortletTypeInterface} objects
	 */
	Collection<PortletTypeInterface> getPortletTypes();

	/** Get a collection of types marked as built-in. */
	Collection<PortletTypeInterface> getSystemPortletTypes();

	/** Get a collection of types not marked as built-in. */
	Collection<PortletTypeInterface> getUserPortletTypes();

	/**
	 * If the requested PortletTypeInterface should be replaced, return the
	 * replacing type, else return <code>null</code>.
	 */
	PortletTypeInterface getReplacingTypeFor(String portletTypeId);
}
