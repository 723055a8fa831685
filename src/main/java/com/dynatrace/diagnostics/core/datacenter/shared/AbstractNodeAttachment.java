package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * AbstractNodeAttachment is the common base class for attaching additional
 * information to a Node.
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public abstract class AbstractNodeAttachment implements Serializable {

	/**
	 * Registry from id to attachment class; together with attachementIDs it forms a two-way
	 * mapping that must be updated together. Both are plain HashMaps, so registration is not
	 * synchronized.
	 */
	static final Map<Integer, Class<? extends AbstractNodeAttachment>> attachements = new HashMap<Integer, Class<? extends AbstractNodeAttachment>>();
	static final Map<Class<? extends AbstractNodeAttachment>, Integer> attachementIDs = new HashMap<Class<? extends AbstractNodeAttachment>, Integer>();

	/**
	 * registers a class which is derived from AbstractNodeAttachment.
	 * 
	 * @param clazz the class to register
	 * @param id a vendor specific id
	 * @return the id of the registration
	 * 
	 * @throws IllegalArgumentException if the id is already registered to another class
	 */
	protected static int registerAttachement(Class<? extends AbstractNodeAttachment> clazz, int id) {
		// Re-registering the same class under the same id is allowed and returns the id unchanged.
		// A different class under a taken id throws. A class registered under a second id is not
		// rejected; attachementIDs then keeps only the latest id.
		Class<?> c = attachements.get(id);
		if (c == null) {
			attachements.put(id, clazz);
			attachementIDs.put(clazz, id);
		} else {
			if (!c.equals(clazz)) {
				throw new IllegalArgumentException("Node Attachement clazz "
						+ c.getName() + " is already registered under id: " + id);
			}
		}
		return id;
	}

	/**
	 * Gets a registered class for a specified id
	 * 
	 * @param id the vendor specific id
	 * @return the class
	 */
	public static Class<? extends AbstractNodeAttachment> forId(int id) {
		// Returns null for an id that was never registered.
		return attachements.get(id);
	}

	/**
	 * Gets the type information for a registered subclass. The type information
	 * can only be derived from a concrete class not from an instance.
	 * 
	 * @param clazz the attachement class
	 * @return the vendor specific type information, or 0 if the class is not registered
	 */
	public static int typeForClass(Class<? extends AbstractNodeAttachment> clazz) {
		// Uses exact class lookup, so a subclass of a registered class is not found and yields 0.
		Integer type = attachementIDs.get(clazz);
		if (type == null) {
			return 0;
		}
		return type;
	}

}
