package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.notification.PropertiesBean;

/**
 * PluginInterface10 is an interface that should be implemented by all plugins
 * supposed to be configurable with properties defined in a properties bean. A
 * plugin, configurable with properties defined in the plugin descriptor must
 * not implement this interface but must implement the
 * NoConfigPluginInterface10.
 * 
 */
public interface PluginInterface10 extends NoConfigPluginInterface10 {

	/**
	 * The class of the properties bean this plugin expects to receive through setPropertiesBean.
	 */
	public Class<?> getPropertiesBeanClass();

	public void setPropertiesBean(PropertiesBean bean);

	public PropertiesBean getPropertiesBean();	
}
