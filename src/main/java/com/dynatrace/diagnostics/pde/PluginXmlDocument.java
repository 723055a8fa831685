/*
 * Models a plugin.xml over a JDOM document: load checks for the plugin root, sorts each extension
 * child by the part of its point after the shared prefix into one of four typed lists, and loads
 * each wrapper, which may throw ParseException. The getters return those lists themselves, and
 * cleanupBeforeSave prunes empty elements from the extensions before the document is written.
 */
package com.dynatrace.diagnostics.pde;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * The model of a plug-in's plugin.xml: its configuration, role and metric group extensions over the XML document.
 */
public class PluginXmlDocument {

	private static final String PLUGIN_TAG = "plugin";
	private static final String POINT_PREFIX = "com.dynatrace.diagnostics.pdk.";

	/**
	 * Starts as an empty plugin root so getDocument has a document before any load.
	 */
	private Document document = new Document(new Element(PLUGIN_TAG));
	private final List<PluginConfigExtension> pluginConfigs = new ArrayList<PluginConfigExtension>();
	private final List<RoleExtension> roles = new ArrayList<RoleExtension>();
	private final List<MonitorMetricGroupExtension> monitorMetricGroups = new ArrayList<MonitorMetricGroupExtension>();
	private final List<AgentMetricGroupExtension> agentMetricGroups = new ArrayList<AgentMetricGroupExtension>();

	/**
	 * Reads the extensions of a plugin.xml; extensions of other points are kept in the document only.
	 */
	public void load(Document doc) throws ParseException {
		Element root = doc.getRootElement();
		if (!PLUGIN_TAG.equals(root.getName())) {
			throw new ParseException("root element is not <plugin>: " + root.getName());
		}
		// Clearing all lists first means a second load replaces the earlier extensions instead of
		// adding to them.
		pluginConfigs.clear();
		roles.clear();
		monitorMetricGroups.clear();
		agentMetricGroups.clear();
		for (Element element : root.getChildren(Extension.EXTENSION_TAG)) {
			String point = element.getAttributeValue("point");
			// A missing point or one without the prefix gives an empty kind, which matches no
			// branch and is skipped; e.g. com.dynatrace.diagnostics.pdk.task gives task and lands
			// in roles.
			String kind = point != null && point.startsWith(POINT_PREFIX) ? point.substring(POINT_PREFIX.length()) : "";
			Extension extension;
			if ("pluginconfig".equals(kind)) {
				extension = add(pluginConfigs, new PluginConfigExtension(element));
			} else if ("task".equals(kind) || "action".equals(kind) || "monitor".equals(kind)) {
				extension = add(roles, new RoleExtension(element));
			} else if ("monitormetricgroup".equals(kind)) {
				extension = add(monitorMetricGroups, new MonitorMetricGroupExtension(element));
			} else if ("agentmetricgroup".equals(kind)) {
				extension = add(agentMetricGroups, new AgentMetricGroupExtension(element));
			} else {
				continue;
			}
			// The wrapper is listed before it loads, so when load throws the list still holds that
			// partly loaded extension while the document field keeps the previous document.
			extension.load();
		}
		// Set only after every extension loaded, so a failed load leaves the old document in
		// place.
		document = doc;
	}

	private static <T extends Extension> T add(List<T> list, T extension) {
		list.add(extension);
		return extension;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * @return the name of the first plug-in configuration, null if there is none
	 */
	public String getName() {
		PluginConfigExtension config = getPluginConfig();
		return config == null ? null : config.getName();
	}

	/**
	 * Drops the empty elements that editing left behind in the extensions.
	 */
	public void cleanupBeforeSave() {
		for (Element extension : document.getRootElement().getChildren(Extension.EXTENSION_TAG)) {
			removeEmptyChildren(extension);
		}
	}

	private static void removeEmptyChildren(Element parent) {
		for (Iterator<Element> it = parent.getChildren().iterator(); it.hasNext();) {
			Element child = it.next();
			// Pruning the child's own children first lets a child that becomes empty be removed as
			// well; e.g. an a element holding only an empty b, neither with attributes, loses b
			// and then a.
			removeEmptyChildren(child);
			if (child.getAttributes().isEmpty() && child.getContent().isEmpty()) {
				// Removing through the iterator takes the child out of the parent while the loop
				// goes on over the rest.
				it.remove();
			}
		}
	}

	public PluginConfigExtension getPluginConfig() {
		return pluginConfigs.isEmpty() ? null : pluginConfigs.get(0);
	}

	public List<PluginConfigExtension> getPluginConfigs() {
		return pluginConfigs;
	}

	public List<RoleExtension> getRoles() {
		return roles;
	}

	public List<MonitorMetricGroupExtension> getMonitorMetricGroupExtensions() {
		return monitorMetricGroups;
	}

	public List<AgentMetricGroupExtension> getAgentMetricGroupExtensions() {
		return agentMetricGroups;
	}

	/**
	 * Used by the extensions' load methods to turn a missing required child into a ParseException
	 * that names both elements.
	 */
	public static Element getReqChild(Element parent, String name) throws ParseException {
		Element child = parent.getChild(name);
		if (child == null) {
			throw new ParseException("<" + parent.getName() + "> has no <" + name + "> element");
		}
		return child;
	}
}
