package com.dynatrace.diagnostics.pde;

import org.jdom2.Element;

/**
 * A task, action or monitor extension: its &lt;plugin&gt; element names the plug-in class and the config extension.
 */
public class RoleExtension extends Extension {

	private static final String PLUGIN_TAG = "plugin";
	private static final String CLASS_ATTRIBUTE = "class";
	private static final String CONFIG_ID_ATTRIBUTE = "configid";

	private Element plugin;

	protected RoleExtension(Element element) {
		super(element);
	}

	@Override
	protected void load() throws ParseException {
		super.load();
		// The accessors below all read this element, so they may only be called after load.
		plugin = PluginXmlDocument.getReqChild(getElement(), PLUGIN_TAG);
	}

	public String getConfigId() {
		return plugin.getAttributeValue(CONFIG_ID_ATTRIBUTE);
	}

	public void setConfigId(String configId) {
		setAttribute(plugin, CONFIG_ID_ATTRIBUTE, configId);
	}

	/**
	 * @return the fully qualified plug-in class name
	 */
	public String getPluginClass() {
		return plugin.getAttributeValue(CLASS_ATTRIBUTE);
	}

	public String getPluginClassName() {
		String cls = getPluginClass();
		// Without a dot, lastIndexOf gives -1 and the whole name is returned; for example,
		// com.example.MyPlugin gives MyPlugin.
		return cls == null ? null : cls.substring(cls.lastIndexOf('.') + 1);
	}

	/**
	 * @return the package of the plug-in class, null for the default package
	 */
	public String getPluginClassPackage() {
		String cls = getPluginClass();
		// A missing class attribute is treated like the default package and also yields null.
		int dot = cls == null ? -1 : cls.lastIndexOf('.');
		return dot < 0 ? null : cls.substring(0, dot);
	}
}
