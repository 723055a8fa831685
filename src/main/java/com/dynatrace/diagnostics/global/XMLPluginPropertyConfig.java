/*
 * Reads and writes plugin property configurations as property child elements of a plugin's XML
 * element, with one attribute per field. read builds a fresh config for each element and keeps
 * that config's own field values wherever an attribute is absent, while write appends one element
 * per config to the given parent. Values of properties whose type id contains password, in any
 * case, are decrypted after reading and encrypted before writing.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.modern.JDomHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

public class XMLPluginPropertyConfig extends JDomHelper {
	private static final String ELEMENT_PROPERTY = "property";
	private static final String ATTRIBUTE_KEY = "key";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_VALUE = "value";
	private static final String ATTRIBUTE_DEFAULTVALUE = "default";
	private static final String ATTRIBUTE_DESCRIPTION = "description";
	private static final String ATTRIBUTE_LABEL = "label";
	private static final String ATTRIBUTE_DISPLAYORDERNUMBER = "displayordernumber";
	private static final String ATTRIBUTE_INPUTSTATE = "inputstate";

	private static final String TYPE_PASSWORD = "password";

	public Collection<PluginPropertyTypeConfig> read(Element pluginElement) {
		//		read plugin specific configuration
		List<Element> pluginPropertyElements = pluginElement.getChildren(ELEMENT_PROPERTY);

		ArrayList<PluginPropertyTypeConfig> pluginPropertyConfigs = new ArrayList<PluginPropertyTypeConfig>();

		// Results keep the order of the property children in the element.
		for (Element pluginPropertyElement : pluginPropertyElements) {
			// Every getAttribute call below falls back to this new config's current value, so a
			// missing attribute leaves the constructor's value in place.
			PluginPropertyTypeConfig pluginPropertyConfig = new PluginPropertyTypeConfig("", null);
			pluginPropertyConfig.setKey(this.getAttribute(pluginPropertyElement, ATTRIBUTE_KEY, pluginPropertyConfig
					.getKey()));
			// The type is set before the value because the password test right after uses the type
			// id just taken from the element.
			pluginPropertyConfig.setType(this.getAttribute(pluginPropertyElement, ATTRIBUTE_TYPE, pluginPropertyConfig
					.getTypeId()));
			String value = pluginPropertyConfig.getValue() == null ? null : pluginPropertyConfig.getValue().toString();
			// The match is a case-insensitive substring test, so type ids such as Password or
			// db_password both count as passwords.
			if (pluginPropertyConfig.getTypeId() != null
					&& pluginPropertyConfig.getTypeId().toLowerCase().contains(TYPE_PASSWORD)) {
				pluginPropertyConfig.setValue(DesEncrypter.getInstance().decrypt(
						getAttribute(pluginPropertyElement, ATTRIBUTE_VALUE, value)));
			} else {
				pluginPropertyConfig.setValue(getAttribute(pluginPropertyElement, ATTRIBUTE_VALUE, value));
			}
			pluginPropertyConfig.setDefaultValue(getAttribute(pluginPropertyElement, ATTRIBUTE_DEFAULTVALUE,
					pluginPropertyConfig.getDefaultValue() == null ? null : pluginPropertyConfig.getDefaultValue().toString()));
			pluginPropertyConfig.setDescription(getAttribute(pluginPropertyElement, ATTRIBUTE_DESCRIPTION,
					pluginPropertyConfig.getDescription()));
			pluginPropertyConfig.setLabel(getAttribute(pluginPropertyElement, ATTRIBUTE_LABEL, pluginPropertyConfig
					.getLabel()));
			pluginPropertyConfig.setDisplayOrderNumber(getAttribute(pluginPropertyElement,
					ATTRIBUTE_DISPLAYORDERNUMBER, pluginPropertyConfig.getDisplayOrderNumber()));
			pluginPropertyConfig.setInputState(getAttribute(
					pluginPropertyElement, ATTRIBUTE_INPUTSTATE, pluginPropertyConfig.getInputState()));
			pluginPropertyConfigs.add(pluginPropertyConfig);
		}

		return pluginPropertyConfigs;
	}

	public void write(Element pluginConfigElement, Collection<PluginPropertyTypeConfig> pluginPropertyConfigs) {
		for (PluginPropertyTypeConfig pluginPropertyConfig : pluginPropertyConfigs) {
			Element pluginPropertyElement = new Element(ELEMENT_PROPERTY);
			// The new element is attached to the parent before its attributes are set, one element
			// per config in the collection's iteration order.
			pluginConfigElement.addContent(pluginPropertyElement);
			setAttribute(pluginPropertyElement, ATTRIBUTE_KEY, pluginPropertyConfig.getKey());
			setAttribute(pluginPropertyElement, ATTRIBUTE_TYPE, pluginPropertyConfig.getTypeId());
			// Value and default are written as their toString text, with null kept as null, and
			// the value is encrypted only for password types.
			String value = pluginPropertyConfig.getValue() == null ? null : pluginPropertyConfig.getValue().toString();
			if (pluginPropertyConfig.getTypeId() != null
					&& pluginPropertyConfig.getTypeId().toLowerCase().contains(TYPE_PASSWORD)) {
				setAttribute(pluginPropertyElement, ATTRIBUTE_VALUE, DesEncrypter.getInstance().encrypt(value));
			} else {
				setAttribute(pluginPropertyElement, ATTRIBUTE_VALUE, value);
			}
			setAttribute(pluginPropertyElement, ATTRIBUTE_DEFAULTVALUE, pluginPropertyConfig.getDefaultValue() == null ? null
					: pluginPropertyConfig.getDefaultValue().toString());
			setAttribute(pluginPropertyElement, ATTRIBUTE_DESCRIPTION, pluginPropertyConfig.getDescription());
			setAttribute(pluginPropertyElement, ATTRIBUTE_LABEL, pluginPropertyConfig.getLabel());
			setAttribute(pluginPropertyElement, ATTRIBUTE_DISPLAYORDERNUMBER, pluginPropertyConfig
					.getDisplayOrderNumber());
			setAttribute(pluginPropertyElement, ATTRIBUTE_INPUTSTATE, pluginPropertyConfig.getInputState());
		}
	}
}
