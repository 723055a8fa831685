package com.dynatrace.diagnostics.sdk.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents a type which contains a list of choices.
 */
public class ListType extends BaseType{

	private static final long serialVersionUID = 1L;
	private String item;
	private String defaultItem;
	private List<String> items;
	//key/value pairs of the items
	private Map<String, String> itemKeyMap;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "list";

	public ListType(){
		super();
		items = new ArrayList<String>();
	}
	
	public ListType(String item, String defItem, List<String> items, Map<String, String> map) {
		this.items = items;
		itemKeyMap = map;
		this.item = item;
		defaultItem = defItem;
	}
	
	/**
	 * TypeMatches the target comparation against this type
	 * and defines whether all items are present or no additional item is missing
	 * in one of the types
	 * Since the itemKeyMap is managed by the type factory, the type must be
	 * fully initialized when calling this method.
	 * Otherwise nullpointers may arrise.
	 * 
	 * 
	 * @param target
	 * @return
	 */
	public boolean isTypeCompatible(ListType target){
		// This is a set comparison: duplicates and order are ignored, so [a,a,b] matches [b,a].
		return ( this.getItems().containsAll(target.getItems()) && target.getItems().containsAll(this.getItems()) );
	}

	public String getItem() {
		return item;
	}

	/**
	 * Sets the item that should be selected.
	 *
	 * The parameter may be either an item or a value of the itemKeyMap; for a value,
	 * the matching key will be set as the item.
	 *
	 * @param item The value to set
	 */
	public boolean setItem(String item) {
		// A direct item match wins over a key-map value match. A value mapped from several keys
		// resolves to the first key in the map's iteration order.
		if (items.contains(item)) {
			this.item = item;
			return true;
		} else if (itemKeyMap != null && itemKeyMap.containsValue(item)) {
			for (Map.Entry<String, String> entry : itemKeyMap.entrySet()) {
				if (entry.getValue().equals(item)) {
					this.item = entry.getKey();
					return true;
				}
			}
		}
		// On no match the previous item is kept; setValue therefore leaves the item unchanged for
		// unknown input.
		return false;
	}

	/**
	 * Returns the default item
	 *
	 * @return The default item
	 */
	public String getDefaultItem() {
		return defaultItem;
	}

	/**
	 * Sets the default item
	 *
	 * @param defaultItem The default item to set
	 */
	public boolean setDefaultItem(String defaultItem) {
		if (items.contains(defaultItem)) {
			this.defaultItem = defaultItem;
			return true;
		} else if (itemKeyMap != null && itemKeyMap.containsValue(defaultItem)) {
			for (Map.Entry<String, String> entry : itemKeyMap.entrySet()) {
				if (entry.getValue().equals(defaultItem)) {
					this.defaultItem = entry.getKey();
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Returns the items
	 *
	 * @return The items
	 */
	public List<String> getItems() {
		return items;
	}

	public Map<String, String> getItemKeyMap() {
		return itemKeyMap;
	}

	/**
	 * Sets the items. Clears the itemKeyMap (if existing).
	 *
	 * @param items The items to set
	 */
	public void setItems(List<String> items) {
		this.items = items;
		if(itemKeyMap != null){
			// The caller's map is cleared in place, not replaced, so other holders of the same map
			// see it emptied.
			itemKeyMap.clear();
		}
	}

	public void setItemKeyMap(Map<String, String> keyMap) {
		this.itemKeyMap = keyMap;
	}

	@Override
	public Object getDefaultValue() {
		//check if the key map exists and has a value for the item
		if (itemKeyMap != null && itemKeyMap.get(defaultItem) != null) {
			return itemKeyMap.get(defaultItem);
		}
		return defaultItem;
	}

	@Override
	public Object getValue() {
		//check if the key map exists and has a value for the item
		if (itemKeyMap != null && itemKeyMap.get(item) != null) {
			return itemKeyMap.get(item);
		}
		return item;
	}

	@Override
	public boolean checkValue(String value) {
		if (value == null)
			return false;
		// Only raw items are accepted here, whereas setItem also accepts key-map values.
		return items.contains(value);
	}

	@Override
	public void setValueInternal(String value) {
        setItem(value);
	}

	@Override
	public void setDefaultValue(String value) {
		setDefaultItem(value);
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((defaultItem == null) ? 0 : defaultItem.hashCode());
		result = prime * result + ((item == null) ? 0 : item.hashCode());
		// itemKeyMap takes no part in equals or hashCode.
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ListType other = (ListType) obj;
		if (defaultItem == null) {
			if (other.defaultItem != null)
				return false;
		} else if (!defaultItem.equals(other.defaultItem))
			return false;
		if (item == null) {
			if (other.item != null)
				return false;
		} else if (!item.equals(other.item))
			return false;
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		return true;
	}

    @Override
    public Object getTypeDefaultValue() {
        return "";
    }

}
