/*
 * Declares lookups of a name's latest version and of resource URLs by jar type, name and file
 * name, plus registration of plugin type config set change listeners, while being such a listener
 * itself.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.global.PluginTypeConfigSetChangedListener;

import java.net.URL;
import java.util.Enumeration;

public interface ResourceLocatorInterface extends PluginTypeConfigSetChangedListener {

	String getLatestVersion(String name);

	URL getURLfromName(String jarType, String name, String fileName);

	Enumeration<URL> getURLsFromPath(String resourcePath, String jarType, String name, String fileName);

	void addPluginTypeConfigSetChangedListener(PluginTypeConfigSetChangedListener listener);

	void removePluginTypeConfigSetChangedListener(PluginTypeConfigSetChangedListener listener);
}
