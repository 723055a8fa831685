package com.dynatrace.diagnostics.sdk.types;

import java.util.HashSet;
import java.util.Set;

/**
 * This class holds the value of a type.
 */

public class LabelType extends StringType {
	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "label";

	public LabelType(String value, String defValue) {
		super(value, defValue);
	}

	public LabelType() {
		super();
	}

	@Override
	public boolean isMultiLine() {
		return false;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}
	
	/**
	 * method splits a String (e.g. label1,label2) into a set
	 * if the given value is empty or null the returned set will also be empty.
	 * 
	 * this method is intended to be used on the value of a LabelType
	 * 
	 * 
	 * @param labels 
	 * @return
	 */
	public static Set<String> split(String labels){
		Set<String> split = new HashSet<String>();
		if(labels == null || labels.isEmpty())return split;
		// Entries are not trimmed and duplicates collapse: "a, b,a" gives {"a", " b"}. Trailing
		// empty parts are dropped by String.split.
		String[] s = labels.split(",");
		for (String string : s) {
			split.add(string);
		}
		return split;
	}
	
	/**
	 * concatenates all set values to a comma separated value
	 * if the given set is null or empty, the returned value will be empty
	 * 
	 * this method is intended to be used on the value of a LabelType
	 * 
	 * @param set
	 * @return
	 */
	public static String concatenate(Set<String> set){
		// An empty set also yields "". The order follows the set's iteration order, so it is not
		// stable for a HashSet.
		if(set == null)return "";
		StringBuffer sb = new StringBuffer();
		for (String string : set) {
			if(sb.length()>0)sb.append(",");
			sb.append(string);
		}
		return sb.toString();
	}
	
}
