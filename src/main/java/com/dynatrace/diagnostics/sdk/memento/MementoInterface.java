package com.dynatrace.diagnostics.sdk.memento;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * All memento-based transient state information objects must comply with this MementoInterface interface.<br>
 * <strong>Instances implementing this interface must not accept null values!</strong>
 */
public interface MementoInterface extends Serializable, Cloneable {

	/**
	 * Attribute name under which a revision may be stored.
	 */
	public final static String TAG_REVISION = "revision";

	/**
	 * Revision value meaning none is known.
	 */
	public static final int REVISION_UNKNOWN = -1;

	/**
	 * if set as default value to {@link #getUUID(String, UUID)} the returned UUID will be randomly created, if the
	 * attribute does not exist.
	 */
	static final UUID NEW_UUID = UUID.randomUUID();

	/**
	 * Attribute name for the memento version.
	 */
	final static String TAG_VERSION = "memento.version";

	/**
	 * Getter for the version of the memento. The version is set by the constructor, or set explicitly.
	 * Implementations of this interface must cache the version internally - and return it as is.
	 * 
	 *
	 */
	public Version getVersion();

	/**
	 * Used to get the type of this Memento
	 * 
	 * @return the memento type string id
	 */
	public abstract String getType();

	/**
	 * Used to set the type of this Memento
	 * 
	 * @param mementoType
	 *            Memento type string id
	 */
	public abstract void setType(String mementoType);

	/**
	 * Compares the state of another MementoInterface object and determines whether the two are equivalent. The check
	 * considers the contents of memento attributes and children, but does not consider instances (since a comparison of
	 * instances only would return pointer comparison results). Note that attribute values are only compared if their
	 * key is not "rev". Similarly, only attributes are considered and no meta-information
	 * as, e.g., descriptions are considered.
	 * 
	 * @param otherMemento
	 * @return boolean true if the specified MementoInterface is equivalent to this one.
	 */
	public abstract boolean hasEqualState(MementoInterface otherMemento);

	/**
	 * Creates a child MementoInterface object to hold state information of a child object. Note that this method calls
	 * addChild so multiple instances must not be called with the same type string ID.
	 * 
	 * @param mementoType
	 *            String representation of the memento object type.
	 * @return the created MementoInterface object
	 */
	public abstract MementoInterface createChild(String mementoType);

	/**
	 * Returns the MementoInterface object corresponding to the specified type string ID. If more than one MementoInterface are created with the same
	 * type the method returns the first object encountered during the look-up.
	 * 
	 * @param mementoType
	 *            String representation of the memento object type.
	 * @return MementoInterface object
	 */
	public abstract MementoInterface getChild(String mementoType);

	/**
	 * Returns the MementoInterface objects corresponding to the specified type string ID.
	 * 
	 * @param mementoType
	 *            String representation of the memento object type.
	 * @return MementoInterface objects
	 */
	public abstract MementoInterface[] getChildren(String mementoType);

	/**
	 * Returns all MementoInterface objects.
	 * 
	 * @return MementoInterface objects
	 */
	public abstract MementoInterface[] getChildren();

	/**
	 * Returns the types of all contained MementoInterface objects.
	 * 
	 * @return String[]
	 */
	public abstract String[] getChildTypes();

	/**
	 * This method returns the value of the specified key cast to float if the key exists. Otherwise, the float value
	 * passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return float
	 */
	public abstract float getFloat(String key, float defaultValue);

	/**
	 * @return the state's revision (implementations should initialize this with the value -1)
	 */
	public abstract int getRevision();

	/**
	 * @param revision
	 *            The revision of the state
	 */
	public abstract void setRevision(int revision);

	/**
	 * This method returns the value of the specified key cast to int if the key exists. Otherwise, the int value passed
	 * as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return int
	 */
	public abstract int getInteger(String key, int defaultValue);

	/**
	 * This method returns the value of the specified key cast to an int array if the key exists. Otherwise, the int
	 * values passed as parameters are returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return int[]
	 */
	public abstract int[] getIntegerArray(String key, int[] defaultValue);

	/**
	 * This method returns the value of the specified key cast to an enum array if the key exists. Otherwise, the enum
	 * values passed as parameters are returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return enum[]
	 */
	public abstract <T extends Enum<T>> T[] getEnumArray(String key, T[] defaultValue, Class<T> type);

	/**
	 * This method returns the value of the specified key cast to short if the key exists. Otherwise, the short value
	 * passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return short
	 */
	public abstract short getShort(String key, short defaultValue);

	/**
	 * This method returns the value of the specified key cast to double if the key exists. Otherwise, the double value
	 * passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return double
	 */
	public abstract double getDouble(String key, double defaultValue);

	/**
	 * This method returns the value of the specified key cast to boolean if the key exists. Otherwise, the boolean
	 * value passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return;
	 * @param defaultValue
	 *            the value to return if specified key does not exist.
	 * @return boolean
	 */
	public abstract boolean getBoolean(String key, boolean defaultValue);

	/**
	 * This method returns the value of the specified key cast to string if the key exists. Otherwise, the string value
	 * passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if the specified key does not exist.
	 * @return String
	 */
	public abstract String getString(String key, String defaultValue);

	/**
	 * Returns a description of this Memento.
	 * 
	 * @return the string representation of the Memento description.
	 */
	public abstract String getDescription();

	/**
	 * Binds the value of a specified key to an instance of float.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            Floating point value to which to bind the key.
	 */
	public abstract void putFloat(String key, float val);

	/**
	 * Binds the value of a specified key to an instance of double.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            Double precision floating point value to which to bind the key.
	 */
	public abstract void putDouble(String key, double val);

	/**
	 * Binds the value of a specified key to an instance of integer.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            Integer value to which to bind the key.
	 */
	public abstract void putInteger(String key, int val);

	/**
	 * Stores the values joined with commas; a null array stores null and an empty one stores "".
	 */
	public abstract void putIntegerArray(String key, int[] val);

	/**
	 * Stores the enum names joined with commas; the names must not contain a comma.
	 */
	public abstract <T extends Enum<T>> void putEnumArray(String key, T[] val);

	/**
	 * Binds the value of a specified key to an instance of short.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            Short value to which to bind the key.
	 */
	public abstract void putShort(String key, short val);

	/**
	 * Binds the value of a specified key to an instance of boolean
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            Boolean value to which to bind the key.
	 */
	public abstract void putBoolean(String key, Boolean val);

	/**
	 * Binds the value of a specified key to an instance of string
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            String value to which to bind the key.
	 */
	public abstract void putString(String key, String val);

	/**
	 * Sets the description of this Memento
	 * 
	 * @param string
	 *            String representation of the Memento description
	 */
	public abstract void setDescription(String string);

	/**
	 * Returns the attributes of this Memento.
	 * 
	 * @return Map of key/value pairs
	 */
	public abstract Map<String, String> getAttributes();

	/**
	 * Clears any data in this memento (description, attributes and children).
	 */
	public abstract void clear();

	/**
	 * Method for adding a child memento.
	 * 
	 * @param child
	 *            MementoInterface object
	 */
	public abstract void addChild(MementoInterface child);

	/**
	 * This method returns the value of the specified key cast to long if the key exists. Otherwise, the long value
	 * passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if specified key does not exist.
	 * @return long
	 */
	public abstract long getLong(String key, long defaultValue);

	/**
	 * Binds the value of a specified key to an instance of long.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param val
	 *            Double precision integer value to which to bind the key.
	 */
	public abstract void putLong(String key, long val);

	/**
	 * Binds the value of a specified key to an instance of Object.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param value
	 *            Object value to which to bind the key.
	 */
	public abstract void putValue(String key, Object value);

	/**
	 * Stores the UUID's toString form; getUUID reads it back with UUID.fromString.
	 */
	public abstract void putUUID(String key, UUID uuid);

	/**
	 * The semantics of this method is that <strong>if</strong> the attribute specified by the key parameter exists, a
	 * valid UUID is returned. However, if the parameter is not found, a default value is returned. Possible default
	 * values include null and {@link #NEW_UUID}. In the last case, the result of {@link UUID#randomUUID()} is returned,
	 * which means that no constraint on its uniqueness is guaranteed.
	 */
	public abstract UUID getUUID(String key, UUID defaultValue);

	/**
	 * This method returns the value of the specified key cast to byte if the key exists. Otherwise, the byte value
	 * passed as a parameter is returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if specified key does not exist.
	 * @return byte
	 */
	public abstract byte getByte(String key, byte defaultValue);

	/**
	 * Binds the value of a specified key to an instance of byte.
	 * 
	 * @param key
	 *            Key value to be bound to a value.
	 * @param data
	 *            Byte value to which to bind the key.
	 */
	public abstract void putByte(String key, byte data);

	/**
	 * Copies the attributes and children of the given memento into this Memento.
	 * 
	 * @param memento
	 *            Memento whose attributes and children are copied.
	 */
	public abstract void putMemento(MementoInterface memento);

	/**
	 * This method returns the value of the specified key cast to Enum if the key exists. Otherwise, the defaultValue is
	 * returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if specified key does not exist.
	 * @return Enum
	 */
	public abstract <E extends Enum<E>> E getEnum(String key, E defaultValue);

	/**
	 * This method returns the value of the specified key cast to Enum if the key exists. Otherwise, the defaultValue is
	 * returned.
	 * 
	 * @param key
	 *            representing the value to return.
	 * @param defaultValue
	 *            the value to return if specified key does not exist.
	 * @return Enum
	 */
	public abstract <E extends Enum<E>> E getEnum(String key, E defaultValue, Class<E> enumClass);

	/**
	 * This method puts the value of the specified enum under the defined key. The method puts the name() value of the
	 * enum.
	 * 
	 * @param key
	 *            for the bound object.
	 * @param value
	 *            Enum assosiated with the key.
	 */
	public abstract <E extends Enum<E>> void putEnum(String key, Enum<E> value);

	/**
	 * This method will read base64-encoded byte data from the memento.
	 */
	public abstract byte[] getBytes(String key, byte[] defaultValue);

	/**
	 * This method will store base64-encoded byte data in the memento.
	 * 
	 * @param key
	 *            for bytes
	 * @param data
	 *            to store
	 */
	public abstract void putBytes(String key, byte[] data);

	/**
	 * put a runtime object
	 * 
	 * @param key
	 *            to identify the runtime object
	 * @param runtimeObject
	 *            the runtime object to put
	 */
	public abstract void putRuntimeObject(String key, Object runtimeObject);

	/**
	 * get a runtime object
	 * 
	 * @param key
	 *            to identify the runtime object
	 * @return the runtime object
	 */
	public abstract Object getRuntimeObject(String key);

	/**
	 * mark memento as a volatile memento.
	 * 
	 * @param volatile1
	 */
	public abstract void setVolatile(boolean volatile1);

	/**
	 * is this the memento a volatile memento.
	 * 
	 * @return true if the memento is volatile
	 */
	public abstract boolean isVolatile();

	/**
	 * Narrows Object.clone to a public method; implementations should copy children deeply.
	 */
	public abstract MementoInterface clone();

	/**
	 * Removes MementoInterface objects.
	 * 
	 * @return true if a MementoInterface was removed otherwise false
	 */
	public abstract boolean removeChild(MementoInterface child);

	/**
	 * Removes the attribute with the given key, if there is one.
	 */
	public abstract void removeAttribute(String key);

}
