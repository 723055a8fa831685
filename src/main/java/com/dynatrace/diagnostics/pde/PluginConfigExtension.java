/*
 * Reads and edits a plug-in configuration extension straight in its XML element: each descriptive
 * getter looks up a child of information and returns its value attribute, and the property methods
 * turn the property children of configuration into PluginProperty objects and back. Nothing is
 * cached, so each call sees the element's current content.
 */
package com.dynatrace.diagnostics.pde;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The plug-in configuration extension: an &lt;information&gt; element with the plug-in's descriptive values and a
 * &lt;configuration&gt; element with its properties.
 */
public class PluginConfigExtension extends Extension {

	private static final String INFORMATION_TAG = "information";
	private static final String CONFIGURATION_TAG = "configuration";
	private static final String VALUE_ATTRIBUTE = "value";

	protected PluginConfigExtension(Element element) {
		super(element);
	}

	public String getCategory() {
		return getInformation("category");
	}

	public String getDescription() {
		return getInformation("description");
	}

	public String getEdition() {
		return getInformation("edition");
	}

	public String getOperatingSystem() {
		return getInformation("operatingsystem");
	}

	public String getWindowSystem() {
		return getInformation("windowsystem");
	}

	public String getArchitecture() {
		return getInformation("architecture");
	}

	public String getShortVersion() {
		return getInformation("shortversion");
	}

	/**
	 * Returns null when information, the named child or its value attribute is missing, so an
	 * absent entry never throws.
	 */
	private String getInformation(String tag) {
		Element information = getElement().getChild(INFORMATION_TAG);
		Element child = information == null ? null : information.getChild(tag);
		return child == null ? null : child.getAttributeValue(VALUE_ATTRIBUTE);
	}

	/**
	 * Builds a new list on each call; changing it or its items leaves the XML as it was, so edits
	 * go back through removeAllProperties and addProperty.
	 */
	public List<PluginProperty> getProperties() {
		List<PluginProperty> result = new ArrayList<PluginProperty>();
		Element configuration = getElement().getChild(CONFIGURATION_TAG);
		if (configuration != null) {
			for (Element property : configuration.getChildren(PluginProperty.PROPERTY_TAG)) {
				result.add(PluginProperty.fromElement(property));
			}
		}
		return result;
	}

	public void removeAllProperties() {
		Element configuration = getElement().getChild(CONFIGURATION_TAG);
		if (configuration != null) {
			configuration.removeChildren(PluginProperty.PROPERTY_TAG);
		}
	}

	public void addProperty(PluginProperty property) {
		Element configuration = getElement().getChild(CONFIGURATION_TAG);
		// The configuration element is created on the first add, so properties can be added to an
		// extension that had none.
		if (configuration == null) {
			configuration = new Element(CONFIGURATION_TAG);
			getElement().addContent(configuration);
		}
		configuration.addContent(property.toElement());
	}
}
