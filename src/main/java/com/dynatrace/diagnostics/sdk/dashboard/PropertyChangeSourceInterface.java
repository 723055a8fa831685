package com.dynatrace.diagnostics.sdk.dashboard;

import java.beans.PropertyChangeListener;

/**
 * PropertyChangeSources can be observed by
 * {@link java.beans.PropertyChangeListener}s by adding and removing them.
 */
public interface PropertyChangeSourceInterface {
	/**
	 * Add a PropertyChangeListener that is notified about all property changes
	 * of this PropertyChangeSourceInterface.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to add
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Remove the specified Propery ChangeListener form this
	 * PropertyChangeSourceInterface.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to remove
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Add a PropertyChangeListener that is only notified about property changes
	 * of a speciffed property of this PropertyChangeSourceInterface.
	 * 
	 * @param propertyName
	 *            the name of the property which is observed by the
	 *            PropertyChangeListener
	 * @param listener
	 *            the PropertyChangeListener to add
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Checks whether there are PropertyChangeListeners for the specified
	 * property of this PropertyChangeSourceInterface.
	 * 
	 * @param propertyName
	 *            the property whose listeners should be checked
	 * @return true if there are listeners for the property, false otherwise
	 */
	boolean hasListeners(String propertyName);

	/**
	 * Remove the specified PropertyChangeListener from the specified properties
	 * of this PropertyChangeSourceInterface.
	 * 
	 * @param propertyName
	 *            the name of the property to remove the listener from
	 * @param listener
	 *            the PropertyChangeListener to remove
	 */
	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
