/*
 * Looks up which installed plug-in holds a bundle. The plug-in descriptions are read once, on the
 * first lookup, from the plug-in folder of the installation and then kept for every later call;
 * there is no locking around this.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import org.eclipse.core.runtime.FileLocator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Knows the plug-ins installed in the plug-in folder of the installation.
 */
public class PluginManager {

	private static final Logger logger = Logger.getLogger(PluginManager.class.getName());

	/**
	 * Null until the first lookup, then the cached result, which may be an empty list.
	 */
	private List<PluginDesc> installedPlugins;

	/**
	 * @return the installed plug-in that holds the bundle, or null
	 */
	public PluginDesc findContainingPlugin(String bundleName) {
		for (PluginDesc plugin : getInstalledPlugins()) {
			for (PluginBundle bundle : plugin.getBundles()) {
				// Matches the name exactly; a null bundleName throws, and when several plug-ins
				// hold the bundle the first in the list wins.
				if (bundleName.equals(bundle.getBundleName())) {
					return plugin;
				}
			}
		}
		return null;
	}

	private List<PluginDesc> getInstalledPlugins() {
		if (installedPlugins == null) {
			// Set before reading, so a failure leaves the empty list cached and later lookups do
			// not try again.
			installedPlugins = Collections.emptyList();
			try {
				// FileLocator.toFileURL turns the bundle URL into a file URL whose path can build
				// a File.
				URL folder = FileLocator.toFileURL(BundleDesc.getDtPluginsURL());
				installedPlugins = new BundleValidator().getSystemPluginDescriptions(new File(folder.getPath()));
			} catch (IOException | RuntimeException e) {
				logger.log(Level.FINE, "The installed plug-ins could not be read", e); //$NON-NLS-1$
			}
		}
		return installedPlugins;
	}
}
