/*
 * Holds a named, ordered list of typed entries (boolean, integer, string, string list, integer
 * list) that make up one custom sensor property. Entries arrive from loadFromString, which parses
 * text lines, from the set methods, which replace a case-insensitive name match or append, or from
 * restoreState. saveState writes each entry as a child memento, and clone round-trips through a
 * GenericMemento to get a deep copy. getSortedPropertiesEbcdic caches a copy ordered by the names'
 * bytes in the configured code page; nothing here refreshes that cache when entries change, so
 * callers must call resetSortOrder after changing the list.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CustomSensorProperty extends SensorProperty {
    public static final String ADK_SENSOR_PROPERTIES = "ADK_SENSOR_PROPERTIES"; //$NON-NLS-1$
    public static final String JAVA_MQ_SENSOR_PROPERTIES = "JAVA_MQ_SENSOR_PROPERTIES"; //$NON-NLS-1$
    public static final String CICS_SENSOR_PROPERTIES = "CICS_SENSOR_PROPERTIES"; //$NON-NLS-1$
    public static final String IMS_SENSOR_PROPERTIES = "IMS_SENSOR_PROPERTIES"; //$NON-NLS-1$
    public static final String IMS_CONTROL_SENSOR_PROPERTIES = "IMS_CONTROL_SENSOR_PROPERTIES"; //$NON-NLS-1$
    public static final String IMS_CONNECT_SENSOR_PROPERTIES = "IMS_CONNECT_SENSOR_PROPERTIES"; //$NON-NLS-1$
    public static final String SUB_AGENT_PROPERTIES = "SUB_AGENT_PROPERTIES"; //$NON-NLS-1$
    public static final String PROPERTY_SUBAGENT_LIST = "agent.subagentlist"; //$NON-NLS-1$
    
    /**
     * Java charset names that String.getBytes accepts; Cp037 is an EBCDIC code page.
     */
    public static final String CP_EBCDIC = "Cp037"; //$NON-NLS-1$
    public static final String CP_UTF8 = "UTF-8"; //$NON-NLS-1$
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Memento layout: the top-level name, then one PROPERTY_KEY child per entry with its name,
     * type and value; list entries instead get one nested child per element.
     */
    private static final String NAME_KEY = "name"; //$NON-NLS-1$
    private static final String PROPERTY_KEY = "customproperty"; //$NON-NLS-1$
    private static final String PROPERTY_NAME_KEY = "custompropertyname"; //$NON-NLS-1$
    private static final String PROPERTY_TYPE_KEY = "custompropertytype"; //$NON-NLS-1$
    private static final String PROPERTY_VALUE_KEY = "custompropertyvalue"; //$NON-NLS-1$
    private static final String PROPERTY_LIST_KEY = "custompropertylist"; //$NON-NLS-1$
    private static final String PROPERTY_INT_LIST_KEY = "custompropertyintlist"; //$NON-NLS-1$

    /**
     * Container to save single custom properties.
     */
    @SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    public static class CustomSensorPropertyData {
        /**
         * The type decides how saveState casts and writes the value and how restoreState reads it
         * back, so value must be a Boolean, Integer or String, or a List of strings or of
         * integers, matching the type.
         */
        public static enum CustomSensorPropertyType {
            Boolean,
            Integer,
            String,
            List,
            IntegerList
        }
        
        public String name;
        public CustomSensorPropertyType type;
        public Object value;
        
        public CustomSensorPropertyData(String name, Integer value) {
            this.type = CustomSensorPropertyType.Integer;            
            this.name = name;
            this.value = value;
        }
        
        public CustomSensorPropertyData(String name, Boolean value) {
            this.type = CustomSensorPropertyType.Boolean;            
            this.name = name;
            this.value = value;
        }
        
        public CustomSensorPropertyData(String name, String value) {
            this.type = CustomSensorPropertyType.String;            
            this.name = name;
            this.value = value;
        }
        
        /**
         * Stores the given list reference without copying it, and takes the type as passed; only
         * List or IntegerList, with matching element types, can be saved without a
         * ClassCastException.
         */
        @SuppressWarnings("unchecked")
        public CustomSensorPropertyData(String name, CustomSensorPropertyType type, List<?> value) {
            this.type = type;            
            this.name = name;
            this.value = value;
        }
        
        /**
         * A single Integer or int argument selects the non-varargs Integer constructor, because
         * overload resolution tries non-varargs forms first; for example, ("n", 5) yields type
         * Integer, not a one-element list. The array is copied into a new ArrayList.
         */
        public CustomSensorPropertyData(String name, Integer... value) {
            this.name = name;
            this.value = new ArrayList<Integer>(Arrays.asList(value));
            this.type = CustomSensorPropertyType.IntegerList;      
        }
        
        /**
         * As with the Integer form, a single String argument picks the String constructor, so
         * ("n", "a") is a String entry, not a one-element List.
         */
        public CustomSensorPropertyData(String name, String... value) {
            this.name = name;
            this.value = new ArrayList<String>(Arrays.asList(value));
            this.type = CustomSensorPropertyType.List;
        }

        /**
         * Uses the same three fields as equals; list values hash element by element, so entries
         * with equal lists hash alike.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((value == null) ? 0 : value.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CustomSensorPropertyData other = (CustomSensorPropertyData) obj;
            if (name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!name.equals(other.name)) {
                return false;
            }
            if (type != other.type) {
                return false;
            }
            if (value == null) {
                if (other.value != null) {
                    return false;
                }
            } else if (!value.equals(other.value)) {
                return false;
            }
            return true;
        }        
    }
    
    /** The custom properties */
    private final List<CustomSensorPropertyData> properties = new ArrayList<CustomSensorPropertyData>();
    
    /** The custom property name */
    private String name;     

    /**
     * Sorting of property names is done by binary code. Sometimes, EBCDIC is needed.
     * In this case, the custom sorting code page should be set to some dedicated EBCDIC code page (e.g. "Cp037").
     */
    private final String sortingCodepage;
    
    /**
     * sorted property names by binary value
     */
    private List<CustomSensorPropertyData> sortedProperties;
    
    /**
     * @param name the name of the custom sensor property
     * @param customPropertySortingCodepage the code page used for sorting the custom properties, e.g. "Cp037", or null for regular java sorting
     */
    public CustomSensorProperty(String name, String customPropertySortingCodepage) {
        // sortingCodepage is final, so whether getSortedPropertiesEbcdic sorts at all is fixed at
        // construction.
        super();
        this.name = name;            
        this.sortingCodepage = customPropertySortingCodepage; 
    }

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.CustomSensorProperty;
    }

    /**
     * no attributes
     */
    @Override
    public SensorAttributeIndex getAttributes() {
        // Callers of getAttributes must cope with a null result for this property type.
        return null;
    }
    
    @Override
    public Version availableSince() {
        return Version.version_4_2_0_release;
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        // The name goes on the root memento; each entry then gets its own child, written in the
        // order of the properties list.
        memento.putString(NAME_KEY, name);
    	for (CustomSensorPropertyData p : this.getProperties()) {
    		MementoInterface child = memento.createChild(PROPERTY_KEY);
    		child.putString(PROPERTY_NAME_KEY, p.name);
    		child.putEnum(PROPERTY_TYPE_KEY, p.type);    		
    		// Each case casts value to the class that its type implies; a mismatched value throws
    		// ClassCastException here.
    		switch (p.type) {
    		case Boolean:
    			child.putBoolean(PROPERTY_VALUE_KEY, (Boolean)p.value);
    			break;
    		case Integer:    		
    			child.putInteger(PROPERTY_VALUE_KEY, (Integer)p.value);
    			break;
    		case String:    			    		
    			child.putString(PROPERTY_VALUE_KEY, (String)p.value);
    			break;
    		case List :
    			// Elements are stored through toString, so restoreState brings any non-string
    			// element back as a String.
    			for (Object str : (List<?>)p.value) {
    				child.createChild(PROPERTY_LIST_KEY).putString(PROPERTY_VALUE_KEY, str.toString());	
    			}
    			break;
    		case IntegerList:
    			for (Object i : (List<?>)p.value) {
    				child.createChild(PROPERTY_INT_LIST_KEY).putInteger(PROPERTY_VALUE_KEY, (Integer)i);	
    			}
    			break;
    		default:
    			// All five enum constants are handled above, so this branch is unreachable; the
    			// assert only fires when assertions are enabled.
    			assert(false); 
    			break;
    		}
    		
    	}
    }

    @Override    
    public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
        // A missing name is restored as "" rather than null.
        name = memento.getString(NAME_KEY, "");
        // Clearing first makes restoreState replace existing entries instead of appending to them;
        // the sorted cache is not reset here.
        properties.clear();        
        MementoInterface[] children = memento.getChildren(PROPERTY_KEY);
        for (MementoInterface child : children) {
        	String childName = child.getString(PROPERTY_NAME_KEY, ""); 
        	// An entry with no stored type is read as a String entry.
        	CustomSensorPropertyData.CustomSensorPropertyType type = child.getEnum(PROPERTY_TYPE_KEY, CustomSensorPropertyData.CustomSensorPropertyType.String);
        	
        	switch (type) {
        	case Boolean:
        		// Missing values fall back to true for booleans, 0 for integers and "" for
        		// strings, and the same defaults apply to list elements.
        		Boolean boolValue = child.getBoolean(PROPERTY_VALUE_KEY, true);        		
        		properties.add(new CustomSensorPropertyData(childName, boolValue));
        		break;
        	case Integer:
        		Integer integerValue;
        		integerValue = child.getInteger(PROPERTY_VALUE_KEY, 0);
        		properties.add(new CustomSensorPropertyData(childName, integerValue));
        		break;
        	case String:
        		String stringValue;
        		stringValue = child.getString(PROPERTY_VALUE_KEY, "");
        		properties.add(new CustomSensorPropertyData(childName, stringValue));
        		break;
        	case IntegerList:
        		List<Integer> intValueList = new ArrayList<Integer>();
        		MementoInterface[] intListValuesChildren = child.getChildren(PROPERTY_INT_LIST_KEY);
        		for (MementoInterface c : intListValuesChildren) {
        			intValueList.add(c.getInteger(PROPERTY_VALUE_KEY, 0));
        		} 
        		// The restored type and a fresh list go through the list constructor, so the entry
        		// owns a new list.
        		properties.add(new CustomSensorPropertyData(childName, type, intValueList));
        		break;
        	case List:
        		List<String> stringValueList = new ArrayList<String>();
        		MementoInterface[] listValuesChildren = child.getChildren(PROPERTY_LIST_KEY);
        		for (MementoInterface c : listValuesChildren) {
        			stringValueList.add(c.getString(PROPERTY_VALUE_KEY, ""));
        		}
        		properties.add(new CustomSensorPropertyData(childName, type, stringValueList));
        		break;     	
        	default:
        		assert(false);
        	}    		
    	}    	
    }
     
    /**
     * Clone this configuration.
     * @return A deep clone of this configuration.
     */
    @Override
    public CustomSensorProperty clone() {
        // The save/restore round trip rebuilds every list, which makes the clone deep; the new
        // instance starts with no cached sort order.
        GenericMemento genericMemento = new GenericMemento();
        this.saveState(genericMemento, null);
        CustomSensorProperty customSensorProperty = new CustomSensorProperty(this.name, sortingCodepage);
        customSensorProperty.restoreState(genericMemento, null);

        return customSensorProperty;
    }

    /**
     * Returns the live backing list, so changes made through it show up in saveState, equals and
     * toString but not in an existing sorted cache.
     */
    public List<CustomSensorPropertyData> getProperties() {
		return properties;
	}
    
	/**
	 * sort property names by their bytes in the custom sorting code page (e.g. EBCDIC)
	 * @return the sorted properties if the property was created with a custom sorting codepage, otherwise the unsorted properties
	 */
	public List<CustomSensorPropertyData> getSortedPropertiesEbcdic() {
		// With no sorting code page the live, insertion-ordered list itself is returned.
		if (sortingCodepage == null) {
			return properties;			
		}
		// Built once and then reused; later changes to properties stay invisible here until
		// resetSortOrder clears the cache.
		if (sortedProperties == null) {
			// Sorting a copy leaves properties in insertion order.
			sortedProperties = new LinkedList<CustomSensorProperty.CustomSensorPropertyData>(properties);
			// Collections.sort is stable, so entries whose names encode to identical bytes keep
			// their insertion order.
			Collections.sort(sortedProperties, new Comparator<CustomSensorPropertyData>() {
				
				/**
				 * compare strings using the custom sorting code page property
				 */
				@Override
				public int compare(CustomSensorPropertyData arg0, CustomSensorPropertyData arg1) {
					try {
						// Compares the encoded bytes as unsigned values; for example, in Cp037
						// digits encode above letters, so "a1" sorts after "ab", unlike String
						// order.
						byte[] b0 = arg0.name.getBytes(sortingCodepage);
						byte[] b1 = arg1.name.getBytes(sortingCodepage);
						// Only the shared prefix is compared byte by byte; the first differing
						// byte decides.
						for (int i = 0; i < Math.min(b0.length, b1.length); i++) {
							// Masking with 0xff maps the signed byte range to 0..255, so a byte
							// 0xC1 counts as 193 rather than -63 and high bytes sort after low
							// ones.
							int d = (b0[i] & 0xff) - (b1[i] & 0xff);
							if (d != 0) {
								return d;
							}
						}
						// A name that is a prefix of the other sorts first; for example, "AB"
						// against "ABC" gives 2 - 3 = -1.
						return b0.length - b1.length;
					} catch (UnsupportedEncodingException e) {
						// An unknown code page name makes each comparison fall back to ordinary
						// String order.
						return arg0.name.compareTo(arg1.name);
					}
				}
			});
			
		}
		
		return sortedProperties;		
	}     
	
	public String getName() {
	    // A null name is reported as "".
	    if (name == null) return "";
		return name;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Equality and hash cover only the superclass state, the name and the entries in order;
		// sortingCodepage and the sort cache are left out.
		int result = super.hashCode();
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + (properties == null ? 0 : properties.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CustomSensorProperty other = (CustomSensorProperty) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!name.equals(other.name)) {
			return false;
		}
		if (properties == null) {
			if (other.properties != null) {
				return false;
			}
		}
		else if (!properties.equals(other.properties)) {
			return false;
		}
		return true;
	}

    @Override
    public String toString() {
        // Writes one "name = value" line per entry, joining string lists with "; " and printing
        // everything else through its own toString, so an integer list appears as "[1, 2]".
        // loadFromString reads a string list back as a List and an integer list back as an
        // IntegerList, but only if they have at least two elements; a one-element list comes back
        // as a plain value.
        StringBuilder b = new StringBuilder();
        for (CustomSensorPropertyData prop : properties) {
            b.append(prop.name);
            b.append(" = ");
            if (prop.type == CustomSensorPropertyData.CustomSensorPropertyType.List) {
                boolean first = true;
                for (Object str : (List<?>) prop.value) {
                    String s;
                    if (first) {
                        first = false;
                        s = "";
                    } else {
                        s="; ";
                    }
                    b.append(s); 
                    b.append(str.toString()); 
                }                
            }
            else b.append(prop.value);
            b.append("\n");
        }
        return b.toString();
    }


    /**
     * parses multi-line string of key/value pairs
     * @param str
     */
    public void loadFromString(String str) {
        // Entries are cleared before parsing, so an empty string leaves the property empty, and a
        // syntax error leaves only the lines parsed before it.
        properties.clear();
        if (str.length() == 0) return; // nothing to do
        
        // Splits only on \n; a trailing \r survives the split but is removed by the trims below.
        String[] lines = str.split("\n"); //$NON-NLS-1$
        int linenumber = 1;
        for (String line : lines) {
            if (line.trim().length() == 0) continue; // skip empty lines
            
            // split drops trailing empty strings, so "a=" gives one part and "a=b=c" gives three,
            // and both are rejected; "=b" gives two parts with the empty name "".
            String[] parts = line.split("="); //$NON-NLS-1$
            if (parts.length != 2) throw new IllegalArgumentException(TextUtils.merge(Messages.CustomSensorProperty_SYNTAX_ERROR, linenumber));
            String name = parts[0].trim();
            String value = parts[1].trim();
            
            // The value's form picks the type, and the order of the checks matters: any ";" makes
            // a string List, even for "[1,2];x". Empty segments are dropped, so "a;;b;" becomes
            // [a, b].
            if (value.contains(";")) {
                ArrayList<String> list = new ArrayList<String>();
                for (String v : value.split(";")) //$NON-NLS-1$
                    if (v.trim().length() > 0) list.add(v.trim());
                properties.add(new CustomSensorPropertyData(name, CustomSensorPropertyData.CustomSensorPropertyType.List, list)); 
            }                
            else if (value.startsWith("[") && value.endsWith("]") && value.contains(",")) { //$NON-NLS-1$ //$NON-NLS-2$
                ArrayList<Integer> list = new ArrayList<Integer>();
                value = value.substring(1, value.length()-1);
                for (String v : value.split(",")) { //$NON-NLS-1$
                    v = v.trim();
                    if (v.length() > 0) list.add(Integer.parseInt(v));
                }
                properties.add(new CustomSensorPropertyData(name, CustomSensorPropertyData.CustomSensorPropertyType.IntegerList, list));                 
            }
            else if (value.toLowerCase().matches("(true|false)")) { //$NON-NLS-1$
                Boolean b = Boolean.parseBoolean(value);
                properties.add(new CustomSensorPropertyData(name, b));
            }
            else if (value.matches("[0-9]+")) { //$NON-NLS-1$
                Integer i = Integer.parseInt(value);
                properties.add(new CustomSensorPropertyData(name, i));
            }
            else {
                properties.add(new CustomSensorPropertyData(name, value));
            }
            linenumber++;
        }
    }
    
    public String getSortingCodepage() {
        return sortingCodepage;
    }

    /**
     * Linear, case-insensitive search returning the first matching index, or -1; entries with a
     * null name never match.
     */
    private int findPropertyIndex(String property) {
        for(int i = 0; i < properties.size(); i++) {
            if (property.equalsIgnoreCase(properties.get(i).name)) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * A match is replaced in place, so the entry keeps its position but takes the new spelling of
     * the name; for example, setting "foo" over "Foo" leaves "foo" at the same index. The other
     * setters follow the same rule.
     */
    public void setBooleanProperty(String propertyName, boolean value) {
        int i = findPropertyIndex(propertyName);
        CustomSensorPropertyData poi = new CustomSensorPropertyData(propertyName, value);
        
        if(i>=0) {
            properties.set(i, poi);
        } else {
            properties.add(poi);
        }
    }
    

 
    /**
     * The list is stored as given, without copying, so later changes by the caller show up in this
     * property.
     */
    public void setListProperty(String propertyName, CustomSensorPropertyData.CustomSensorPropertyType type, List<?> value) {
        int i = findPropertyIndex(propertyName);
        CustomSensorPropertyData poi = new CustomSensorPropertyData(propertyName, type, value);
        
        if(i>=0) {
            properties.set(i, poi);
        } else {
            properties.add(poi);
        }
    }
    

    /**
     * An entry whose value is not a Boolean, such as the string "yes", yields the default just
     * like a missing entry.
     */
    public boolean getBoolProperty(String name, boolean defaultVal) {
        int i = findPropertyIndex(name);
        
        if(i>=0) {
            Object val = properties.get(i).value;
            if (val instanceof Boolean) {
                return (Boolean) val;
            }
            else return defaultVal;
        }
        
        return defaultVal; // default val
    }
    
	/**
	 * A list value is returned live, not copied; a scalar value is wrapped in a new one-element
	 * list, and the default is returned only when no entry has the name.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getListProperty(String name, List<Object> defaultVal) {
        int i = findPropertyIndex(name);
        
        if(i>=0) {
            Object val = properties.get(i).value;
            if (val instanceof List) {
                return (List<Object>) val;
            }
            else {
            	List<Object> newList = new ArrayList<Object>();
            	newList.add(val);
            	return newList;
            }
        }
        
        return defaultVal; // default val
    }

	/**
     * Sets an Integer property
     * @param propertyName
     * @param value
     */
    public void setIntProperty(String propertyName, int value) {
        int i = findPropertyIndex(propertyName);
        CustomSensorPropertyData poi = new CustomSensorPropertyData(propertyName, value);
        
        if(i>=0) {
            properties.set(i, poi);
        } else {
            properties.add(poi);
        }
    }

    /**
     * Dropping the cache makes the next getSortedPropertiesEbcdic call sort the current entries
     * again.
     */
    public void resetSortOrder() {
    	sortedProperties = null;
    }
}
