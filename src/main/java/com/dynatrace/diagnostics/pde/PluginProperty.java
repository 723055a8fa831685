/*
 * Holds one plug-in property as plain fields and maps it to and from a property element:
 * fromElement reads the attributes, list items and visibility rules, and toElement writes them
 * back, leaving out empty parts. The list keeps item order and duplicates, while visibility maps a
 * property key to the set of values under which this property is shown.
 */
package com.dynatrace.diagnostics.pde;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;

/**
 * One &lt;property&gt; of a plug-in configuration, in the form the plug-in dispatcher restores it from.
 */
public class PluginProperty {

	static final String PROPERTY_TAG = "property";
	private static final String LIST_TAG = "list";
	private static final String ITEM_TAG = "item";
	private static final String VISIBILITY_TAG = "visibility";
	private static final String RULE_TAG = "rule";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String LABEL = "label";
	private static final String TYPE = "type";
	private static final String DESCRIPTION = "description";
	private static final String DEFAULT = "default";
	private static final String MULTILINE = "multiline";

	private String key;
	private String label;
	private String type;
	private String description;
	private String defaultValue;
	private boolean multilineProperty;
	private final List<String> list = new ArrayList<String>();
	/**
	 * The LinkedHashMap keeps keys in first-added order, so toElement writes rules in that order;
	 * values under one key sit in a HashSet, so duplicates collapse and their order is not fixed.
	 */
	private final Map<String, Set<String>> visibility = new LinkedHashMap<String, Set<String>>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isMultilineProperty() {
		return multilineProperty;
	}

	public void setMultilineProperty(boolean multilineProperty) {
		this.multilineProperty = multilineProperty;
	}

	/**
	 * Returns the field itself, so callers that change it change this property.
	 */
	public List<String> getList() {
		return list;
	}

	public void addListItem(String item) {
		list.add(item);
	}

	/**
	 * @return property key to the values of it under which this property is shown
	 */
	public Map<String, Set<String>> getVisibility() {
		return visibility;
	}

	/**
	 * Creates the key's set on first use; adding the same key and value twice leaves one rule.
	 */
	public void addVisibilityRule(String propertyKey, String value) {
		Set<String> values = visibility.get(propertyKey);
		if (values == null) {
			values = new HashSet<String>();
			visibility.put(propertyKey, values);
		}
		values.add(value);
	}

	static PluginProperty fromElement(Element element) {
		PluginProperty property = new PluginProperty();
		property.key = element.getAttributeValue(KEY);
		property.label = element.getAttributeValue(LABEL);
		property.type = element.getAttributeValue(TYPE);
		property.description = element.getAttributeValue(DESCRIPTION);
		property.defaultValue = element.getAttributeValue(DEFAULT);
		// Boolean.parseBoolean gives true only for the text true in any letter case, so a missing
		// or other attribute value gives false.
		property.multilineProperty = Boolean.parseBoolean(element.getAttributeValue(MULTILINE));
		Element listElement = element.getChild(LIST_TAG);
		if (listElement != null) {
			for (Element item : listElement.getChildren(ITEM_TAG)) {
				property.addListItem(item.getAttributeValue(VALUE));
			}
		}
		Element visibilityElement = element.getChild(VISIBILITY_TAG);
		if (visibilityElement != null) {
			// Rules with the same key merge, e.g. key a with value x and key a with value y give
			// visibility {a=[x, y]}.
			for (Element rule : visibilityElement.getChildren(RULE_TAG)) {
				property.addVisibilityRule(rule.getAttributeValue(KEY), rule.getAttributeValue(VALUE));
			}
		}
		return property;
	}

	Element toElement() {
		Element element = new Element(PROPERTY_TAG);
		Extension.setAttribute(element, KEY, key);
		Extension.setAttribute(element, LABEL, label);
		Extension.setAttribute(element, TYPE, type);
		Extension.setAttribute(element, DESCRIPTION, description);
		Extension.setAttribute(element, DEFAULT, defaultValue);
		// Written only when true, so false and a missing attribute read back the same.
		if (multilineProperty) {
			element.setAttribute(MULTILINE, "true");
		}
		// An empty list or visibility map writes no child element, and fromElement treats a
		// missing child as empty, so such a property reads back unchanged.
		if (!list.isEmpty()) {
			Element listElement = new Element(LIST_TAG);
			for (String item : list) {
				listElement.addContent(new Element(ITEM_TAG).setAttribute(VALUE, item));
			}
			element.addContent(listElement);
		}
		if (!visibility.isEmpty()) {
			Element visibilityElement = new Element(VISIBILITY_TAG);
			for (Map.Entry<String, Set<String>> rule : visibility.entrySet()) {
				// Each value of a key becomes its own rule element, so {a=[x, y]} writes two rules
				// with key a.
				for (String value : rule.getValue()) {
					visibilityElement.addContent(new Element(RULE_TAG).setAttribute(KEY, rule.getKey()).setAttribute(VALUE, value));
				}
			}
			element.addContent(visibilityElement);
		}
		return element;
	}
}
