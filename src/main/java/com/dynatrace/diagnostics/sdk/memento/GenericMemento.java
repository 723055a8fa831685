/*
 * Holds a tree of mementos. Each node has a lower-cased type, a map from lower-cased string keys
 * to string values, an ordered list of child mementos with a parallel list of their types, and a
 * description, revision, version, volatile flag and unserialized map of runtime objects. Typed put
 * methods turn every value into text through putValue, and the matching get methods parse it back,
 * falling back to the caller's default when the key is absent or the text does not parse. Arrays
 * are stored as comma-joined text and byte data as Base64. Children are added by reference,
 * compared by hasEqualState regardless of order, and deep-copied only by clone.
 */
package com.dynatrace.diagnostics.sdk.memento;

import com.dynatrace.diagnostics.util.modern.EncodingTools;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Default implementation of a memento
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class GenericMemento implements MementoInterface {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(GenericMemento.class.getName());

	/**
	 * Joins and splits the elements of int and enum arrays: putIntegerArray writes {1,2,3} as
	 * "1,2,3" and getIntegerArray splits that text on every comma.
	 */
	private static final String listSeparator = ",";

	/*
	 * transient fields
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private Version version;
	/**
	 * Starts at REVISION_UNKNOWN (-1) and changes only through setRevision; it is a field rather
	 * than an attribute, so hasEqualState never looks at it.
	 */
	private int revision = MementoInterface.REVISION_UNKNOWN;

	private String type;
	/**
	 * children and childTypes are kept parallel: addChild, removeChild and clear update both, so
	 * getChildTypes lists one type per child in insertion order.
	 */
	private ArrayList<MementoInterface> children;
	private String description;
	/**
	 * Every accessor here lower-cases the key, so lookups ignore case; a stored null value is
	 * treated by the getters like a missing key.
	 */
	private Map<String, String> attributes; // initialized by constructor
	private ArrayList<String> childTypes; // initialized by constructor

	private boolean isVolatile;

	/**
	 * transient fields
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private final Map<String, Object> runtimeObjects = new HashMap<String, Object>();

	/**
	 * Constructor initializes the attributes
	 */
	public GenericMemento() {
		// Every other constructor chains here, so the collections exist after construction; only
		// setAttributes can later replace the map.
		this.attributes = new HashMap<String, String>();
		this.children = new ArrayList<MementoInterface>();
		this.childTypes = new ArrayList<String>(3);
		this.version = Version.current;
	}

	/**
	 * Used to create this Memento
	 * 
	 * @param mementoType
	 *            memento type id
	 */
	public GenericMemento(String mementoType) {
		this(mementoType, Version.current);
	}

	/**
	 * Create a memento with a specific memento version. This should only be used if you explicitly want to create a
	 * memento with a different version, e.g., during tests of old versions
	 * 
	 * @param mementoTypeIn
	 *            memento type id
	 * @param version
	 *            version of the memento
	 */
	public GenericMemento(String mementoTypeIn, Version version) {
		// Must run first so the collections exist; the given version and type then replace the
		// defaults it set.
		this();
		this.version = version;
		this.type = mementoTypeIn == null ? null : mementoTypeIn.toLowerCase();
	}

	@Override
	public void setType(String mementoType) {
		this.type = mementoType == null ? null : mementoType.toLowerCase();
	}

	@Override
	public MementoInterface createChild(String mementoType) {
		// The child takes this memento's version rather than Version.current, so a tree built with
		// an explicit version stays on that version.
		MementoInterface m = new GenericMemento(mementoType, version);
		addChild(m);
		return m;
	}

	@Override
	public void addChild(MementoInterface child) {
		children.add(child);
		// Records the type the child reports at this moment; a later setType on the child does not
		// update this list.
		childTypes.add(child.getType());
	}

	@Override
	public MementoInterface getChild(String mementoType) {
		for (MementoInterface mi : children) {
			// Stored types are lower-cased, so the requested type is lower-cased before comparing;
			// the first match in insertion order is returned.
			if (mi.getType().equals(mementoType == null ? null : mementoType.toLowerCase())) {
				return mi;
			}
		}
		return null;
	}

	@Override
	public MementoInterface[] getChildren(String mementoType) {
		List<MementoInterface> list = new ArrayList<MementoInterface>();
		for (MementoInterface mi : children) {
			if (mi.getType().equals(mementoType == null ? null : mementoType.toLowerCase())) {
				list.add(mi);
			}
		}
		// Returns a new array, empty when nothing matches; changing it does not affect this
		// memento's children.
		return list.toArray(new MementoInterface[list.size()]);
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		Float f = null;
		try {
			if (value != null) {
				f = Float.parseFloat(value);
			} else {
				return defaultValue;
			}
		} catch (NumberFormatException nfe) {
			// Only this getter logs unparseable text; the other numeric getters return the default
			// silently.
			logger.warning(value + " cannot be converted to a float value.");
			return defaultValue;
		}
		return f.floatValue();
	}

	@Override
	public int getInteger(String key, int defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		try {
			if (value != null) {
				return Integer.parseInt(value);
			} else {
				return defaultValue;
			}
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	@Override
	public int[] getIntegerArray(String key, int[] defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		// A missing key gives the default, but an empty string gives an empty array, because
		// putIntegerArray stores "" for a zero-length array.
		if (value == null) {
			return defaultValue;
		}
		if (value.isEmpty()) {
			return new int[0]; // return empty with no garbage
		}
		// String.split drops trailing empty pieces, so "1,2," reads as {1,2}, while "1,,2"
		// contains an empty piece that fails parsing and returns the default.
		String[] array = value.split(listSeparator);
		int[] intArray = new int[array.length];
		try {
			for (int i = 0; i < array.length; ++i) {
				intArray[i] = Integer.parseInt(array[i]);
			}
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
		return intArray;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Enum<T>> T[] getEnumArray(String key, T[] defaultValue, Class<T> type) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		if (value == null) {
			return defaultValue;
		}
		// An empty value yields an empty array before type is checked, so type must not be null at
		// this point.
		if (value.isEmpty()) {
			return (T[]) Array.newInstance(type, 0); // return  empty with no garbage
		}
		if (type == null) {
			return defaultValue;
		}
		String[] array = value.split(listSeparator);
		@SuppressWarnings("rawtypes") // Because this is 'Array' without type-parameter (it's a java shortcoming!)
		Enum[] enumArray = (Enum[]) Array.newInstance(type, array.length);
		try {
			for (int i = 0; i < array.length; ++i) {
				// Enum.valueOf needs the exact constant name, which putEnumArray writes with
				// name(); a single unknown name makes the whole read return the default.
				enumArray[i] = Enum.valueOf(type, array[i]);
			}
		} catch (IllegalArgumentException nfe) {
			return defaultValue;
		}
		return (T[]) enumArray;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		try {
			if (value != null) {
				return Long.parseLong(value);
			} else {
				return defaultValue;
			}
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	@Override
	public short getShort(String key, short defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		try {
			if (value != null) {
				return Short.parseShort(value);
			} else {
				return defaultValue;
			}
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		try {
			if (value != null) {
				return Double.parseDouble(value);
			} else {
				return defaultValue;
			}
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		// Only "true" or "false" in any case are accepted; text such as "1" or "yes" returns the
		// default instead of the false that Boolean.parseBoolean would give.
		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			return Boolean.parseBoolean(value);
		} else {
			return defaultValue;
		}
	}

	@Override
	public String getString(String key, String defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		return value == null ? defaultValue : value;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void putFloat(String key, float value) {
		putValue(key, Float.valueOf(value));
	}

	@Override
	public void putDouble(String key, double value) {
		putValue(key, Double.valueOf(value));
	}

	@Override
	public void putShort(String key, short value) {
		putValue(key, Short.valueOf(value));
	}

	@Override
	public void putInteger(String key, int value) {
		putValue(key, Integer.valueOf(value));
	}

	@Override
	public void putIntegerArray(String key, int[] values) {
		// A null array stores a null value, which readers treat as absent, whereas an empty array
		// stores "" and reads back as an empty array.
		if (values == null) {
			putValue(key, null);
			return;
		}
		int length = values.length;
		if (length == 0) {
			putValue(key, "");
		} else if (length == 1) {
			putValue(key, Integer.toString(values[0]));
		} else {
			StringBuilder sb = new StringBuilder();
			// Appends a separator after every element but the last: {4,5,6} becomes "4,5,6".
			for (int i = 0; i < length - 1; i++) {
				sb.append(values[i]);
				sb.append(listSeparator);
			}
			sb.append(values[length - 1]);
			putValue(key, sb.toString());
		}
	}

	@Override
	public <T extends Enum<T>> void putEnumArray(String key, T[] values) {
		if (values == null) {
			putValue(key, null);
			return;
		}
		int length = values.length;
		if (length == 0) {
			putValue(key, "");
		} else if (length == 1) {
			putValue(key, values[0].name());
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length - 1; i++) {
				sb.append(values[i].name());
				sb.append(listSeparator);
			}
			sb.append(values[length - 1].name());
			putValue(key, sb.toString());
		}
	}

	@Override
	public void putLong(String key, long value) {
		putValue(key, Long.valueOf(value));
	}

	@Override
	public void putValue(String key, Object value) {
		// Every typed put ends here: the value becomes its toString() text, or stays null, under
		// the lower-cased key, replacing any earlier value.
		String sval = null;
		if (value != null) {
			sval = value.toString();
		}
		attributes.put(key == null ? null : key.toLowerCase(), sval);
	}

	@Override
	public void putMemento(MementoInterface memento) {
		// Copies the other memento's keys exactly as they are and adds its children by reference,
		// so both mementos then share those child objects.
		attributes.putAll(memento.getAttributes());
		for (MementoInterface child : memento.getChildren()) {
			addChild(child);
		}
	}

	@Override
	public void putString(String key, String value) {
		putValue(key, value);
	}

	@Override
	public void putBoolean(String key, Boolean value) {
		putValue(key, value);
	}

	@Override
	public <E extends Enum<E>> E getEnum(String key, E defaultValue) {

		// Looks up the key with the default's name as fallback, so a missing key resolves back to
		// the default; with a null default there is no enum class to resolve against, and the
		// result is null even when the key exists.
		String string = getString(key == null ? null : key.toLowerCase(), defaultValue == null ? null : defaultValue.name());

		if (string == null) {
			return defaultValue;
		}

		try {

			if (defaultValue == null) {
				return null;
			}

			@SuppressWarnings("unchecked")
			E e = Enum.valueOf(defaultValue.getDeclaringClass(), string);

			return e;

		} catch (IllegalArgumentException e) {
		}

		return defaultValue;
	}

	@Override
	public <E extends Enum<E>> E getEnum(String key, E defaultValue, Class<E> enumClass) {

		// The class comes from enumClass, so a null default can still resolve a stored name; any
		// exception, including one for an unknown name, returns the default.
		String string = getString(key == null ? null : key.toLowerCase(), defaultValue == null ? null : defaultValue.name());

		if (string == null) {
			return defaultValue;
		}

		try {

			@SuppressWarnings("unchecked")
			E e = Enum.valueOf(enumClass, string);

			return e;

		} catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public <E extends Enum<E>> void putEnum(String key, Enum<E> value) {
		// A null enum leaves any existing value in place rather than storing null.
		if (value == null) {
			return;
		}
		putValue(key, value.name());
	}

	@Override
	public byte[] getBytes(String key, byte[] defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		if (value == null) {
			return defaultValue;
		}
		try {
			// Stored text is Base64; the catch branches only matter if UTF-8 were missing, and
			// every Java platform must support that charset.
			return EncodingTools.decodeBase64(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			return value.getBytes();
		}
	}

	@Override
	public void putBytes(String key, byte[] data) {
		// Null data leaves any existing value unchanged.
		if (data == null) {
			return;
		}
		String str;
		try {
			str = new String(EncodingTools.encodeBase64(data), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			str = new String(data);
		}
		putString(key, str);
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getType() {
		return type == null ? null : type.toLowerCase();
	}

	@Override
	public boolean hasEqualState(MementoInterface otherMemento) {
		if (otherMemento == null) {
			return false;
		}
		if (!this.getType().equals(otherMemento.getType())) {
			return false;
		}
		final Map<String, String> myAttributes = this.attributes;
		final Map<String, String> otherAttributes = otherMemento.getAttributes();
		// Sizes are compared with any "rev" entry included, but the loop skips the value under
		// "rev", so two mementos that differ only there still count as equal; description,
		// revision, version and volatility are not compared.
		if (myAttributes.size() != otherAttributes.size()) {
			return false;
		}
		for (String nextKey : myAttributes.keySet()) {
			if ("rev".equals(nextKey)) {
				continue;
			}
			String thisAttributeValue = myAttributes.get(nextKey == null ? null : nextKey.toLowerCase());
			String val2 = otherAttributes.get(nextKey == null ? null : nextKey.toLowerCase());
			// Compare.
			if (thisAttributeValue == val2) {
				continue;
			}
			if (thisAttributeValue == null && val2 != null) {
				return false;
			}
			if (thisAttributeValue != null && val2 == null) {
				return false;
			}
			if (thisAttributeValue != null && !thisAttributeValue.equals(val2)) {
				return false;
			}
		}
		MementoInterface[] myMementoChildren = this.getChildren();
		MementoInterface[] otherMementoChildren = otherMemento.getChildren();
		if (myMementoChildren.length != otherMementoChildren.length) {
			return false;
		}
		final int length = myMementoChildren.length;
		// Each of this memento's children needs some child of the other memento with equal state,
		// found in any order; the match is not exclusive, so one child of the other memento can
		// satisfy several of this memento's. The cost grows quadratically with the child count.
		OUTER: for (int i = 0; i < length; i++) {
			MementoInterface myChild = myMementoChildren[i];
			boolean foundChildEqualToMine = false;
			INNER: for (int j = 0; j < length; j++) {
				MementoInterface otherChild = otherMementoChildren[j];
				if (otherChild == myChild || otherChild.hasEqualState(myChild)) {
					foundChildEqualToMine = true;
					break INNER;
				}
			}
			if (!foundChildEqualToMine) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public Map<String, String> getAttributes() {
		// The read-only view is backed by the live map, so later puts are visible through it.
		return Collections.unmodifiableMap(this.attributes);
	}

	@Override
	public void removeAttribute(String key) {
		attributes.remove(key == null ? null : key.toLowerCase());
	}

	@Override
	public String[] getChildTypes() {
		return childTypes.toArray(new String[childTypes.size()]);
	}

	/**
	 * Remove any data in this memento (description, attributes and children)
	 */
	@Override
	public void clear() {
		// Type, version, revision, volatility and runtime objects are kept.
		description = null;
		attributes.clear();
		children.clear();
		childTypes.clear();
	}

	@Override
	public MementoInterface[] getChildren() {
		return children.toArray(new MementoInterface[children.size()]);
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public void setRevision(final int revision) {
		this.revision = revision;
	}

	@Override
	public GenericMemento clone() {
		GenericMemento memento;
		try {
			// super.clone copies the fields shallowly; the collections are then replaced by
			// copies, so edits to the clone do not reach this memento. runtimeObjects is final and
			// is not replaced, so both instances share that map.
			memento = (GenericMemento) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.getMessage());
		}
		if (this.attributes != null) {
			memento.attributes = new HashMap<String, String>(this.attributes);
		}
		if (this.childTypes != null) {
			memento.childTypes = new ArrayList<String>(this.childTypes);
		}
		if (this.children != null) {
			memento.children = new ArrayList<MementoInterface>(this.children.size());
			for (MementoInterface child : this.children) {
				// Children are cloned recursively, giving a deep copy of the tree; copying
				// childTypes unchanged keeps it in step because each clone keeps its type.
				memento.children.add(child.clone());
			}
		}
		return memento;
	}

	@Override
	public void putUUID(String key, UUID uuid) {
		putValue(key, uuid);
	}

	@Override
	public UUID getUUID(String key, UUID defaultValue) {
		String uuidStr = attributes.get(key == null ? null : key.toLowerCase());
		if (uuidStr == null) {
			// NEW_UUID is matched by identity, so only that exact constant produces a fresh random
			// UUID; any other default, including null, is returned as given. The same rule applies
			// when the stored text is not a valid UUID.
			return defaultValue == MementoInterface.NEW_UUID ? UUID.randomUUID() : defaultValue;
		}
		try {
			return UUID.fromString(uuidStr);
		} catch (IllegalArgumentException ex) {
			return defaultValue == MementoInterface.NEW_UUID ? UUID.randomUUID() : defaultValue;
		}
	}

	@Override
	public String toString() {
		// Produces, for example, "<host>[2 children]</host>", or "<host></host>" with no children;
		// attributes are never included.
		StringBuilder sb = new StringBuilder();

		sb.append('<');
		sb.append(this.type);
		sb.append('>');

		if (children != null && children.size() > 0) {
			sb.append('[').append(children.size()).append(" children]");
		}

		sb.append('<');
		sb.append('/');
		sb.append(this.type);
		sb.append('>');

		return sb.toString();
	}

	public List<String> getChildTypesAsList() {
		// Returns the internal list itself, not a copy, so changes to it alter what getChildTypes
		// reports without touching children.
		return childTypes;
	}

	@Override
	public void setVolatile(boolean volatile1) {
		isVolatile = volatile1;
	}

	@Override
	public boolean isVolatile() {
		return isVolatile;
	}

	public void setAttributes(Map<String, String> attributes) {
		// Replaces the map wholesale without lower-casing its keys, so a mixed-case key in it
		// cannot be found by the getters, which always lower-case the key they look up.
		this.attributes = attributes;
	}

	@Override
	public byte getByte(String key, byte defaultValue) {
		String value = attributes.get(key == null ? null : key.toLowerCase());
		try {
			if (value != null) {
				return Byte.parseByte(value);
			} else {
				return defaultValue;
			}
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

	@Override
	public void putByte(String key, byte data) {
		// Autoboxes to Byte and is stored as decimal text, so -5 is stored as "-5".
		putValue(key, data);
	}

	@Override
	public Object getRuntimeObject(String key) {
		// Runtime objects are kept apart from attributes: their keys are not lower-cased, and the
		// field is excluded from the serializer.
		return runtimeObjects.get(key);
	}

	@Override
	public void putRuntimeObject(String key, Object runtimeObject) {
		runtimeObjects.put(key, runtimeObject);
	}

	@Override
	public boolean removeChild(MementoInterface child) {
		// List.remove uses equals; on success the first stored type equal to the child's current
		// type is dropped, which can sit at a different position than the removed child when
		// several children share a type.
		boolean removed = children.remove(child);
		if (removed) {
			childTypes.remove(child.getType());
		}
		return removed;
	}

}
