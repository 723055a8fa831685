package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * This interface encapsulates generic, property based, manipulation methods. Properties are addressed by their
 * name instead of using a specific accessor method for each property.
 * 
 *
 */
public interface GenericEditableObjectInterface {

	/**
	 * Attempts to set the value of the indicated property in the correct container based on its annotations
	 * 
	 * @param propertyName The name of the property of the annotated field that will be set
	 * @param value The new value object that should be set to the property (without performing any conversions)
	 * 
	 * @return <code>true</code> if the property could be set successfully, <code>false</code> otherwise
	 */
	public boolean setPropertyValue(String propertyName, Object value);

	/**
	 * Attempts to set the value of the indicated property in the correct container based on its annotations
	 * 
	 * @param propertyName The name of the property of the annotated field that will be set
	 * @param index the index, if the property is an array or collection. 
	 * @param value The new value object that should be set to the property (without performing any conversions)
	 * 
	 * @return <code>true</code> if the property could be set successfully, <code>false</code> otherwise
	 */
	public boolean setPropertyValue(String propertyName, int index, Object value);
	
	/**
	 * Attempts to add the value to a collection of a certain property.
	 * 
	 * @param propertyName name of the property where the collection will be retrieved
	 * @param objectToAdd object to add to that collection
	 */
	public boolean addPropertyValue(String propertyName, Object objectToAdd);

	/**
	 * Attempts to remove the value from a collection of a certain property.
	 * 
	 * @param propertyName name of the property where the collection will be retrieved
	 * @param objectToRemove object to remove from the corresponding collection
	 */
	public boolean removePropertyValue(String propertyName, Object objectToRemove);

}
