/*
 * Models one configurable plugin property: its key (from the parent class), a typed value held in
 * a BaseType subclass, a label, a description, an input state, a display order and visibility
 * rules. The type id of the held BaseType drives every type-specific path. setType swaps in a
 * fresh BaseType for an id; restoreValidatedState calls setType with the stored id and then
 * rebuilds the value per type from the memento; saveState writes the same keys back per type.
 * Setters fire property-change events with old and new values. createInstance and the
 * compatibility checks compare type ids and leave value validation to the BaseType.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.types.BaseType;
import com.dynatrace.diagnostics.sdk.types.BooleanType;
import com.dynatrace.diagnostics.sdk.types.DateType;
import com.dynatrace.diagnostics.sdk.types.DoubleType;
import com.dynatrace.diagnostics.sdk.types.FileType;
import com.dynatrace.diagnostics.sdk.types.HostType;
import com.dynatrace.diagnostics.sdk.types.LabelType;
import com.dynatrace.diagnostics.sdk.types.ListType;
import com.dynatrace.diagnostics.sdk.types.LongType;
import com.dynatrace.diagnostics.sdk.types.PasswordType;
import com.dynatrace.diagnostics.sdk.types.StringType;
import com.dynatrace.diagnostics.sdk.types.UndefinedType;
import com.dynatrace.diagnostics.sdk.types.UrlType;
import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy({
   "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
   "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
   "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class PluginPropertyTypeConfig extends PluginPropertyConfig
{
	// Stored in the memento as its ordinal under inputstate, so reordering or inserting constants
	// changes what previously saved data means.
	public static enum InputStateType
	{
		hidden(Messages.PluginPropertyTypeConfig_HIDDEN),
		read(Messages.PluginPropertyTypeConfig_READ),
		edit(Messages.PluginPropertyTypeConfig_EDIT);

		private final String displayName;

		private InputStateType(String displayName)
		{
			this.displayName = displayName;
		}

		/**
		 * Restores a constant from its stored ordinal, so 2 yields edit while 3 or -1 throw
		 * IndexOutOfBoundsException; restoreValidatedState does not catch this.
		 */
		public static InputStateType fromOrdinal(int ordinal)
        {
            if (ordinal < 0 || ordinal >= InputStateType.values().length)
            {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return InputStateType.values()[ordinal];
        }
		public String getDisplayName()
		{
			return displayName;
		}
	}

	private static final Logger logger = Logger.getLogger(PluginPropertyTypeConfig.class.getName());

	private static final long serialVersionUID = 1L;

	// Returned by getMementoTypeId.
	public static final String PLUGIN_PROPERTY_TYPE_CONFIG_MEMENTO_TYPE_ID = "property"; //$NON-NLS-1$

	// Memento keys; itemKeyName and ruleKeyName are both "key" but are written into different
	// children, a list item and a visibility rule.
	private static final String defaultKey = "default"; //$NON-NLS-1$

	private static final String descriptionKey = "description"; //$NON-NLS-1$

	private static final String displayOrderNumberKey = "displayordernumber"; //$NON-NLS-1$

	private static final String inputStateKey = "inputstate"; //$NON-NLS-1$

	private static final String labelKey = "label"; //$NON-NLS-1$

	private static final String listKey = "list"; //$NON-NLS-1$

	private static final String itemKey = "item"; //$NON-NLS-1$

	private static final String typeKey = "type"; //$NON-NLS-1$

	private static final String multilineKey = "multiline"; //$NON-NLS-1$

	private static final String itemKeyName = "key";

	private static final String itemOrderKey = "itemorder";

	private static final String visibilityKey = "visibility";

	private static final String ruleKey = "rule";

	private static final String ruleKeyName = "key";

	private static final String valueKey = "value";

	private String description;

	// Starts at -1; restoreValidatedState keeps the current number when the memento has no entry.
	@IgnoredBySerializers(value = "ANY")
	private int displayOrderNumber = -1;

	// Also the fallback used when the memento has no inputstate entry.
	private InputStateType inputState = InputStateType.edit;

	private String label;

	// Holds both the current and the default value; its getTypeId is the property's type id, and
	// both constructors replace null with a StringType.
	private BaseType value;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory")
	private Map<String, Set<String>> visibility = new HashMap<String, Set<String>>();

	@IgnoredBySerializers(value = "ANY")
	private transient final DesEncrypter encrypter = DesEncrypter.getInstance();

	// Sets label and description directly, so no property-change events fire during construction.
	public PluginPropertyTypeConfig(String key, String label, String description, BaseType value)
	{
		this(key, value);
		this.label = label;
		this.description = description;
	}

	// A null value falls back to a StringType, so type-dependent methods can call
	// value.getTypeId() on a freshly built object.
	public PluginPropertyTypeConfig(String key, BaseType value)
	{
		super(key);

		if (value == null)
		{
			value = new StringType();
		}

		this.value = value;
	}

	// Creates an instance carrying this property's key and type id; its value is the current value
	// as a string, else the default, else "". For example, a LongType with no value and default 5
	// gives "5".
	public PluginPropertyInstanceConfig createInstance()
	{
		PluginPropertyInstanceConfig instanceConfig = new PluginPropertyInstanceConfig(getKey());
		instanceConfig.setTypeId(getTypeId());
		instanceConfig.setValue(getValue() != null ? getValue().toString() : 
			getDefaultValue() != null ? getDefaultValue().toString() : "");
		return instanceConfig;
	}

	// Ids must match; for "list" the check is delegated to ListType, which relies on setType and
	// restore always pairing the "list" id with a ListType.
	public boolean isTypeCompatible(PluginPropertyTypeConfig other)
	{
		if (!(getTypeId().equals(other.getTypeId())))
			return false;
		else if (getTypeId().equals("list"))
			return (((ListType) getValueType()).isTypeCompatible((ListType) other.getValueType()));
		else
			return true;
	}

	// An instance is compatible only if its type id matches and this property's BaseType accepts
	// its string value.
	public boolean isValueCompatible(PluginPropertyInstanceConfig instance)
	{
		if (!getTypeId().equals(instance.getTypeId()))
			return false;
		else
			return getValueType().checkValue(instance.getValue());
	}

	// A null value on the other property counts as compatible once the type ids match; otherwise
	// its value's toString is checked against this type.
	public boolean isValueCompatible(PluginPropertyTypeConfig other)
	{
		if (!(getTypeId().equals(other.getTypeId())))
			return false;
		else
			return (other.getValue() == null) ? true : getValueType().checkValue(other.getValue().toString());
	}

	// Delegates to the held BaseType, so the accepted format depends on the current type.
	public boolean checkValue(String value)
	{
		return this.value.checkValue(value);
	}

	public Object getDefaultValue()
	{
		return value.getDefaultValue();
	}

	public String getDescription()
	{
		return description;
	}

	public int getDisplayOrderNumber()
	{
		return displayOrderNumber;
	}

	public InputStateType getInputState()
	{
		return inputState;
	}

	public String getLabel()
	{
		return label;
	}

	public String getTypeId()
	{
		return value.getTypeId();
	}

	public Object getValue()
	{
		return value.getValue();
	}

	public String getStringValue()
	{
		return value.getStringValue();
	}

	public BaseType getValueType()
	{
		return value;
	}

	// Returns the live map, so changes made by callers affect this object and whatever saveState
	// writes.
	public Map<String, Set<String>> getVisibility()
	{
		return visibility;
	}

	public void setVisibility(Map<String, Set<String>> visibility)
	{
		this.visibility = visibility;
	}

	public boolean isAlwaysVisible()
	{
		return visibility.isEmpty();
	}

	// The old default is captured as a string, or null if none, before it is replaced; the event
	// is reported under the value key, the same name setValue uses.
	public void setDefaultValue(String defaultValue)
	{
		String oldDefaultValue = null;

		if (value.getDefaultValue() != null)
		{
			oldDefaultValue = value.getDefaultValue().toString();
		}

		value.setDefaultValue(defaultValue);
		firePropertyChange(valueKey, oldDefaultValue, defaultValue);
	}

	public void setDescription(String description)
	{
		String oldDescription = this.description;
		this.description = description;
		firePropertyChange(descriptionKey, oldDescription, this.description);
	}

	public void setDisplayOrderNumber(int displayOrderNumber)
	{
		int oldDisplayOrderNumber = this.displayOrderNumber;
		this.displayOrderNumber = displayOrderNumber;
		firePropertyChange(displayOrderNumberKey, oldDisplayOrderNumber, this.displayOrderNumber);
	}

	public void setInputState(InputStateType inputState)
	{
		InputStateType oldInputState = this.inputState;
		this.inputState = inputState;
		firePropertyChange(inputStateKey, oldInputState, this.inputState);
	}

	public void setLabel(String label)
	{
		String oldLabel = this.label;
		this.label = label;
		firePropertyChange(labelKey, oldLabel, this.label);
	}

	// No-op for null, empty or unchanged ids. Otherwise a new BaseType replaces the old one, which
	// drops any value and default held by the previous type.
	public void setType(String typeId)
	{
		String oldTypeId = getTypeId();
		if (oldTypeId.equals(typeId) || typeId == null || typeId.length() == 0)
		{
			return;
		}

		if (typeId.equals("long"))
		{
			value = new LongType();
		}
		else if (typeId.equals("double"))
		{
			value = new DoubleType();
		}
		else if (typeId.equals("boolean"))
		{
			value = new BooleanType();
		}
		else if (typeId.equals("date"))
		{
			value = new DateType();
		}
		else if (typeId.equals("file"))
		{
			value = new FileType();
		}
		else if (typeId.equals("list"))
		{
			value = new ListType();
		}
		else if (typeId.equals("password"))
		{
			value = new PasswordType();
		}
		else if (typeId.equals("host"))
		{
			value = new HostType();
		}
		else if (typeId.equals("url"))
		{
			value = new UrlType();
		}
		else if (typeId.equals("label"))
		{
			value = new LabelType();
		}
		else if (typeId.equals("undefined"))
		{
			value = new UndefinedType();
		}
		else if (typeId.equals("string"))
		{
			value = new StringType();
		}
		else
		{
			// Unknown ids fall back to string after a warning, so after this call the type id is
			// never the unknown value.
			if (logger.isLoggable(Level.WARNING)) logger.warning("Unknown type id for property: " + getKey() + ", using default type: string"); //$NON-NLS-1$ //$NON-NLS-2$
			value = new StringType();
		}

		// Reads the id again from the new BaseType, so listeners get the resulting id, "string"
		// for an unknown request, rather than the argument.
		firePropertyChange(typeKey, oldTypeId, getTypeId());
	}

	public void setValue(String value)
	{
		String oldValue = null;

		if (this.value.getValue() != null)
		{
			oldValue = this.value.getValue().toString();
		}

		Object newValue = null;
		this.value.setValue(value);
		firePropertyChange(valueKey, oldValue, newValue);
	}

	// Replaces the BaseType directly, without an event and without the null fallback the
	// constructors apply.
	public void setValueSerializer(BaseType value)
	{
		this.value = value;
	}

	// The parent restores its state first; setType must run before the branches because they
	// choose by the id it sets.
	@Override
	public void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException
	{
		super.restoreValidatedState(memento, cache);

		// When the memento has no type entry, the current id is passed, and setType then returns
		// without change.
		setType(memento.getString("type", getTypeId())); //$NON-NLS-1$

		// Each branch builds a fresh instance, discarding the one setType made, and applies only
		// keys present in the memento; absent keys leave the new type's own defaults.
		if (value.getTypeId().equals("long"))
		{
			LongType type = new LongType();
			value = type;

			long number = memento.getLong("value", Long.MIN_VALUE); //$NON-NLS-1$
			// A single read cannot tell a stored Long.MIN_VALUE from a missing key, so a second
			// read uses Long.MAX_VALUE as fallback. Missing key: MIN, then MAX, so skipped. Stored
			// MIN_VALUE: MIN, then MIN, so applied.
			if (number != Long.MIN_VALUE || memento.getLong("value", Long.MAX_VALUE) != Long.MAX_VALUE) //$NON-NLS-1$
			{
				type.setNumber(number);
			}

			long defaultNumber = memento.getLong("default", Long.MIN_VALUE); //$NON-NLS-1$
			if (defaultNumber != Long.MIN_VALUE || memento.getLong("default", Long.MAX_VALUE) != Long.MAX_VALUE) //$NON-NLS-1$
			{
				type.setDefaultNumber(defaultNumber);
			}
		}
		else if (value.getTypeId().equals("double"))
		{
			DoubleType type = new DoubleType();
			value = type;

			// NaN marks a missing key, so a stored NaN is treated as absent as well.
			double number = memento.getDouble("value", Double.NaN); //$NON-NLS-1$
			if (!Double.isNaN(number))
			{
				type.setNumber(number);
			}

			double defaultNumber = memento.getDouble("default", Double.NaN); //$NON-NLS-1$
			if (!Double.isNaN(defaultNumber))
			{
				type.setDefaultNumber(defaultNumber);
			}
		}
		else if (value.getTypeId().equals("boolean"))
		{
			BooleanType type = new BooleanType();
			value = type;

			boolean bool = memento.getBoolean("value", true); //$NON-NLS-1$
			// Same two-read test for booleans: missing reads true then false and is skipped;
			// stored true reads true twice and is applied; stored false is applied on the first
			// test.
			if (!bool || memento.getBoolean("value", false)) //$NON-NLS-1$
			{
				type.setBoolean(bool);
			}

			boolean defaultBool = memento.getBoolean("default", true); //$NON-NLS-1$
			if (!defaultBool || memento.getBoolean("default", false)) //$NON-NLS-1$
			{
				type.setDefaultBoolean(defaultBool);
			}
		}
		else if (value.getTypeId().equals("date"))
		{
			DateType type = new DateType();
			value = type;

			// Dates are stored as epoch milliseconds under the same long keys and use the same
			// two-sentinel test.
			long number = memento.getLong("value", Long.MIN_VALUE); //$NON-NLS-1$
			if (number != Long.MIN_VALUE || memento.getLong("value", Long.MAX_VALUE) != Long.MAX_VALUE) //$NON-NLS-1$
			{
				type.setDate(new Date(number));
			}

			long defaultNumber = memento.getLong("default", Long.MIN_VALUE); //$NON-NLS-1$
			if (defaultNumber != Long.MIN_VALUE || memento.getLong("default", Long.MAX_VALUE) != Long.MAX_VALUE) //$NON-NLS-1$
			{
				type.setDefaultDate(new Date(defaultNumber));
			}
		}
		else if (value.getTypeId().equals("file"))
		{
			// file properties restore no stored value
		}
		else if (value.getTypeId().equals("list"))
		{
			ListType type = new ListType();
			value = type;

			// With a list child, items are rebuilt from its item children ordered by their
			// itemorder numbers.
			MementoInterface listMemento = memento.getChild(listKey);
			if (listMemento != null)
			{
				MementoInterface[] childMementos = listMemento.getChildren(itemKey);
				if (childMementos != null)
				{
					int index = 0;
					TreeMap<Integer, String> orderedKeys = new TreeMap<Integer, String>();
					final Map<String, String> keys = new HashMap<String, String>();
					for (MementoInterface itemMemento : childMementos)
					{
						String listItem = itemMemento.getString(valueKey, null);
						int displayOrder = itemMemento.getInteger(itemOrderKey, -1);
						// index counts every item child from 1, including those with no value, and
						// is the order used when itemorder is missing.
						++index;

						if (displayOrder == -1)
						{
							displayOrder = index;
						}

						if (listItem != null)
						{
							// The TreeMap sorts by order number; two items with the same number
							// keep only the later one, and null items are dropped along with their
							// keys.
							orderedKeys.put(displayOrder, listItem);
							String itemKeyValue = itemMemento.getString(itemKeyName, null);
							if (itemKeyValue != null)
							{
								// The key map is indexed by item text, so duplicate item texts
								// keep the last key read.
								keys.put(listItem, itemKeyValue);
							}
						}
					}
					
					// Adds the items in ascending order number, e.g. orders 2, 0, 1 give the items
					// stored under 0, 1, 2.
					for (Iterator<String> it = orderedKeys.values().iterator(); it.hasNext();)
					{
						type.getItems().add(it.next());
					}
					type.setItemKeyMap(keys);
				}
			}
			else // no list child: the stored value is the only item
			{
				// Without a list child the stored value becomes the only item, or "" when there is
				// no value either.
				String list = memento.getString(valueKey, ""); //$NON-NLS-1$
				List<String> items = new LinkedList<String>();
				items.add(list);
				type.setItems(items);
			}

			// Runs after the items are set, so the selected item and the default fall back to
			// whatever the ListType reports once the items are in place.
			type.setItem(memento.getString(valueKey, type.getItem()));
			type.setDefaultItem(memento.getString(defaultKey, type.getDefaultItem()));
		}
		else if (value.getTypeId().equals("password"))
		{
			PasswordType type = new PasswordType();
			value = type;

			// Both the stored value and the default are passed through decrypt before being set,
			// matching the encrypt calls in saveState.
			String encryptedValue = memento.getString(valueKey, type.getPassword());
			String decryptedValue = encrypter.decrypt(encryptedValue);
			type.setPassword(decryptedValue);
			encryptedValue = memento.getString(defaultKey, type.getDefaultPassword());
			decryptedValue = encrypter.decrypt(encryptedValue);
			type.setDefaultPassword(decryptedValue);
		}
		else if (value.getTypeId().equals("host"))
		{
			HostType type = new HostType();
			value = type;

			type.setHost(memento.getString(valueKey, type.getHost()));
			type.setDefaultHost(memento.getString(defaultKey, type.getDefaultHost()));
		}
		else if (value.getTypeId().equals("url"))
		{
			UrlType type = new UrlType();
			value = type;

			// The fallback is the new UrlType's own value as a string, or null if it has none.
			type.setValue(memento.getString(valueKey, type.getValue() == null ? null : type.getValue().toString()));
			type.setDefaultValue(memento.getString(defaultKey,
				type.getDefaultValue() == null ? null : type.getDefaultValue().toString()));
		}
		else if (value.getTypeId().equals("label"))
		{
			LabelType type = new LabelType();
			value = type;

			String labelValue = memento.getString(valueKey, type.getString());
			type.setValue(labelValue);
			String defaultValue = memento.getString(defaultKey, type.getDefaultString());
			type.setDefaultValue(defaultValue);
		}
		else
		{
			// Any id not matched above ends here and is rebuilt as a StringType; only ids other
			// than "string" log a warning.
			if (!(value.getTypeId().equals("string"))) {
				if (logger.isLoggable(Level.WARNING)) logger.warning("Unknown type id for property: " + getKey() + ", using default type string"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			StringType type = new StringType();
			value = type;

			type.setString(memento.getString(valueKey, type.getString()));
			type.setDefaultString(memento.getString(defaultKey, type.getDefaultString()));
			type.setMultiLine(memento.getBoolean(multilineKey, type.isMultiLine()));
		}
		
		// Rules are added into the existing map rather than replacing it; a rule missing its key
		// or value is skipped, and repeated values collapse in the set.
		MementoInterface visibilityMemento = memento.getChild(visibilityKey);
		if( visibilityMemento != null )
		{
			MementoInterface[] validationMementos = visibilityMemento.getChildren(ruleKey);
			if( validationMementos != null )
			{
				for(MementoInterface validationMemento : validationMementos)
				{
					String key = validationMemento.getString( ruleKeyName, null );
					String value = validationMemento.getString( valueKey, null );
					if( key != null && value != null )
					{
						Set<String> set = visibility.get(key);
						if( set == null )
						{
							set = new HashSet<String>();
							visibility.put(key, set);
						}
						set.add(value);
					}
				}
			}
		}

		description = memento.getString(descriptionKey, description);
		label = memento.getString(labelKey, label);
		// An out-of-range stored ordinal throws from fromOrdinal and ends the restore at this
		// point.
		inputState = InputStateType.fromOrdinal(memento.getInteger(inputStateKey, InputStateType.edit.ordinal()));
		displayOrderNumber = memento.getInteger(displayOrderNumberKey, displayOrderNumber);

		// Marks the freshly restored object as unmodified.
		setDirty(false);
	}

	@Override
	public String getMementoTypeId()
	{
		return PLUGIN_PROPERTY_TYPE_CONFIG_MEMENTO_TYPE_ID;
	}

	@Override
	public MementoInterface saveState()
	{
		return MementoBuilder.saveState(this);
	}

	// The parent writes its state first; inputstate and type are always written, whatever toXml
	// says.
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache)
	{
		super.saveState(memento, cache);

		memento.putInteger(inputStateKey, inputState.ordinal());

		String typeId = getTypeId();
		// An undefined value is saved under its source type id when one is set, so the next
		// restore builds that concrete type.
		if (typeId.equals("undefined") && getSourceTypeId() != null)
		{
			typeId = getSourceTypeId();
		}
		memento.putString(typeKey, typeId);
		// Each branch writes the current value under value and, only when toXml is false, the
		// default under default; absent numbers, booleans and dates write no entry.
		if (this.value.getTypeId().equals("long"))
		{
			LongType value = (LongType) this.value;

			if (value.getNumber() != null)
			{
				memento.putLong(valueKey, value.getNumber().longValue());
			}

			if (!toXml)
			{
				if (value.getDefaultNumber() != null)
				{
					memento.putLong(defaultKey, value.getDefaultNumber().longValue());
				}
			}
		}
		else if (this.value.getTypeId().equals("double"))
		{
			DoubleType value = (DoubleType) this.value;

			if (value.getNumber() != null)
			{
				memento.putDouble(valueKey, value.getNumber().doubleValue());
			}

			if (!toXml)
			{
				if (value.getDefaultNumber() != null)
				{
					memento.putDouble(defaultKey, value.getDefaultNumber().doubleValue());
				}
			}
		}
		else if (this.value.getTypeId().equals("boolean"))
		{
			BooleanType value = (BooleanType) this.value;

			if (value.getBoolean() != null)
			{
				memento.putBoolean(valueKey, value.getBoolean().booleanValue());
			}

			if (!toXml)
			{
				if (value.getDefaultBoolean() != null)
				{
					memento.putBoolean(defaultKey, value.getDefaultBoolean().booleanValue());
				}
			}
		}
		else if (this.value.getTypeId().equals("date"))
		{
			DateType value = (DateType) this.value;

			if (value.getDate() != null)
			{
				memento.putLong(valueKey, value.getDate().getTime());
			}

			if (!toXml)
			{
				if (value.getDefaultDate() != null)
				{
					memento.putLong(defaultKey, value.getDefaultDate().getTime());
				}
			}
		}
		else if (this.value.getTypeId().equals("file"))
		{
			// file properties save no value
		}
		else if (this.value.getTypeId().equals("list"))
		{
			ListType value = (ListType) this.value;

			// The selected item is always written, so a restore without a list child still has one
			// item.
			memento.putString(valueKey, value.getItem());

			if (!toXml)
			{
				memento.putString(defaultKey, value.getDefaultItem());
				MementoInterface listMemento = memento.createChild(listKey);
				// Item orders are written from 0 in list order, so restoring sorts them back into
				// the same order.
				int itemOrder = 0;
				Map<String, String> itemKeyMap = value.getItemKeyMap();
				for (String item : value.getItems())
				{
					MementoInterface itemMemento = listMemento.createChild(itemKey);
					itemMemento.putString(valueKey, item);
					itemMemento.putInteger(itemOrderKey, itemOrder);
					// An item's key is written only when the map has a non-null entry for that
					// item text.
					if( itemKeyMap != null && itemKeyMap.get(item) != null ) {
						itemMemento.putString( itemKeyName, itemKeyMap.get(item));
					}
					++itemOrder;
				}
			}
		}
		else if (this.value.getTypeId().equals("password"))
		{
			PasswordType value = (PasswordType) this.value;

			// Passwords are written only in encrypted form; restoreValidatedState decrypts both
			// entries.
			String encryptedValue = encrypter.encrypt(value.getPassword());
			memento.putString(valueKey, encryptedValue);
			if (!toXml)
			{
				String defaultValue = encrypter.encrypt(value.getDefaultPassword());
				memento.putString(defaultKey, defaultValue);
			}
		}
		else if (this.value.getTypeId().equals("host"))
		{
			HostType value = (HostType) this.value;
			memento.putString(valueKey, value.getHost());
			if (!toXml)
			{
				memento.putString(defaultKey, value.getDefaultHost());
			}
		}
		else if (this.value.getTypeId().equals("url"))
		{
			UrlType value = (UrlType) this.value;

			if (value.getValue() != null)
			{
				memento.putString(valueKey, value.getValue().toString());
			}

			if (!toXml)
			{
				if (value.getDefaultValue() != null)
				{
					memento.putString(defaultKey, value.getDefaultValue().toString());
				}
			}
		}
		else if (this.value.getTypeId().equals("label"))
		{
			LabelType value = (LabelType) this.value;
			memento.putString(valueKey, value.getString());

			if (!toXml)
			{
				memento.putString(defaultKey, value.getDefaultString());
			}
		}
		else if (this.value.getTypeId().equals("undefined"))
		{
			UndefinedType value = (UndefinedType) this.value;
			// Undefined values are written as strings only, with no default.
			memento.putString(valueKey, (String) value.getValue());
		}
		else
		{
			if (!(this.value.getTypeId().equals("string"))) {
				if (logger.isLoggable(Level.WARNING)) logger.warning("Unknown type id for property: " + getKey() + " , using default type: string"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			StringType value = (StringType) this.value;
			memento.putString(valueKey, value.getString());
			// The multiline flag is written even when toXml is true; only the default is left out.
			memento.putBoolean(multilineKey, value.isMultiLine());

			if (!toXml)
			{
				memento.putString(defaultKey, value.getDefaultString());
			}
		}

		// When toXml is true, visibility rules, description, label and display order are left out,
		// so only key data, input state, type and value remain.
		if( ! toXml )
		{
			if( visibility != null && ! visibility.isEmpty() )
			{
				MementoInterface visibilityMemento = memento.createChild(visibilityKey);
				// Writes one rule child per key/value pair; a key mapped to a null set writes
				// nothing.
				for(String key : visibility.keySet())
				{
					Set<String> values = visibility.get(key);
					if( values != null )
					{
						for(String value : values)
						{
							MementoInterface ruleMemento = visibilityMemento.createChild(ruleKey);
							ruleMemento.putString(ruleKeyName, key);
							ruleMemento.putString(valueKey, value);
						}
					}
				}
			}

			memento.putString(descriptionKey, description);
			memento.putString(labelKey, label);
			memento.putInteger(displayOrderNumberKey, displayOrderNumber);
		}
	}

	@Override
	public String toString()
	{
		// Joins the key, the label and the BaseType's toString with spaces; a null label prints as
		// "null".
		return getKey() + " " + label + " " + value; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	@Override
	public PluginPropertyTypeConfig clone()
	{
		// The visibility map is copied so that adding or removing keys on the clone leaves the
		// original unchanged; the Set values inside are shared between both objects.
		PluginPropertyTypeConfig clone = (PluginPropertyTypeConfig) super.clone();

		if (visibility != null)
		{
			clone.visibility = new HashMap<String, Set<String>>(visibility);
		}

		return clone;
	}
}
