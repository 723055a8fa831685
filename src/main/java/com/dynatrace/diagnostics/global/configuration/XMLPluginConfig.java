/*
 * Turns the plugin children of an XML element into PluginTypeConfig objects and writes such
 * objects back as plugin elements. Both directions use the same five attribute names, so a written
 * element can be read back. Property children are handled by XMLPluginPropertyConfig. When
 * reading, each plugin's property list is built without duplicates.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.XMLPluginPropertyConfig;
import com.dynatrace.diagnostics.util.modern.JDomHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class XMLPluginConfig extends JDomHelper {

	private static final Logger log = Logger
			.getLogger(XMLPluginConfig.class.getName());

		private static final String ELEMENT_PLUGIN = "plugin";
		private static final String ATTRIBUTE_NAME = "name";
		private static final String ATTRIBUTE_KEY = "key";
		private static final String ATTRIBUTE_ACTIVE = "active";
		private static final String ATTRIBUTE_DISPLAYNAME = "displayname";
		private static final String ATTRIBUTE_DESCRIPTION = "description";

		/**
		 * Writes the property children of every plugin element in write.
		 */
		private final XMLPluginPropertyConfig  xmlPluginPropertyConfig = new XMLPluginPropertyConfig();
		
		/**
		 * Returns a new list with one entry per plugin child, in document order; an element with
		 * no plugin children gives an empty list.
		 */
		public List<PluginTypeConfig> read(Element pluginsElement) {
			@SuppressWarnings("unchecked")
			List<Element> pluginElements = pluginsElement.getChildren(ELEMENT_PLUGIN);
			ArrayList<PluginTypeConfig> pluginConfigList = new ArrayList<PluginTypeConfig>();
			
			for (Element pluginElement : pluginElements) {
				PluginTypeConfig pluginConfig = new PluginTypeConfig();
				// Each attribute falls back to the value a fresh PluginTypeConfig already holds,
				// so a missing attribute keeps that default.
				pluginConfig.setName(getAttribute(pluginElement, ATTRIBUTE_NAME, pluginConfig.getName()));
				pluginConfig.setKey(getAttribute(pluginElement, ATTRIBUTE_KEY, pluginConfig.getKey()));
				pluginConfig.setActive(getAttribute(pluginElement, ATTRIBUTE_ACTIVE, pluginConfig.isActive()));
				pluginConfig.setDisplayname(getAttribute(pluginElement, ATTRIBUTE_DISPLAYNAME, pluginConfig.getDisplayname()));
				pluginConfig.setDescription(getAttribute(pluginElement, ATTRIBUTE_DESCRIPTION, pluginConfig.getDescription()));
				
				// Each plugin element gets its own reader instance, and the result may be null,
				// which adds no properties.
				Collection<PluginPropertyTypeConfig> pluginPropertyConfigs = new XMLPluginPropertyConfig().read(pluginElement);
				if (pluginPropertyConfigs != null) {
					for (PluginPropertyTypeConfig config : pluginPropertyConfigs) {
						// A property config the plugin already contains is skipped with a warning,
						// so the first occurrence of a repeated property wins.
						if (!pluginConfig.getPluginPropertyConfigs().contains(config)) {
							pluginConfig.addPluginPropertyConfig(config);
						} else {
							log.log(Level.WARNING,"dublicated plugin property with key " + config.getKey() + " for plugin " + pluginConfig.getKey() );
						}
					}
				}
				
				pluginConfigList.add(pluginConfig);
			}
			return pluginConfigList;
		}
		
		/**
		 * Appends one plugin element per config under pluginsElement, in iteration order, and
		 * leaves its existing children in place.
		 */
		public void write(Element pluginsElement,
				Collection<PluginTypeConfig> pluginConfigs) {
			for (PluginTypeConfig pluginConfig : pluginConfigs) {
				Element pluginElement = new Element(ELEMENT_PLUGIN);
				pluginsElement.addContent(pluginElement);
				setAttribute(pluginElement, ATTRIBUTE_NAME, pluginConfig.getName());
				setAttribute(pluginElement, ATTRIBUTE_KEY, pluginConfig.getKey());
				setAttribute(pluginElement, ATTRIBUTE_ACTIVE, pluginConfig.isActive());
				setAttribute(pluginElement, ATTRIBUTE_DISPLAYNAME, pluginConfig.getDisplayname());
				setAttribute(pluginElement, ATTRIBUTE_DESCRIPTION, pluginConfig.getDescription());
				
				// Property children go under the new plugin element, after its attributes are set.
				xmlPluginPropertyConfig.write(pluginElement, pluginConfig.getPluginPropertyConfigs());
			}

		}
	}
