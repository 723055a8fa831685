package com.dynatrace.diagnostics.pdk;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * The interface for accessing the plugin's state and environment.
 */
public interface PluginEnvironment {
	/**
	 * Provides the configuration value associated with the provided name as a Boolean. This value is converted using
	 * the {@link Boolean#valueOf(String)} method.
	 * 
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */	
	Boolean getConfigBoolean(String name);
	
	/**
	 * Provides the configuration value associated with the provided name as a date.
	 * 
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	Date getConfigDate(String name);
	
	/**
	 * Provides the configuration value associated with the provided name as a double. This value is converted using
	 * the {@link Double#valueOf(String)} method.
	 * 
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	Double getConfigDouble(String name);

	/**
	 * Provides the configuration value associated with the provided name as a file.
	 * 
	 * @deprecated do not use
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	@Deprecated
	File getConfigFile(String name);
	
	/**
	 * Provides the configuration value associated with the provided name as a long. This value is converted using
	 * the {@link Long#valueOf(String)} method.
	 * 
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	Long getConfigLong(String name);
	
	/**
	 * Provides the configuration value associated with the provided name as a string.
	 * 
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	String getConfigString(String name);

	/**
	 * Provide configuration value associated with the password. This value is decrypted if needed.
	 * 
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	String getConfigPassword(String name);
	
	/**
	 * Provides information about the host this plugin is running on.
	 * 
	 * @return the host
	 */
	Host getHost();

	/**
	 * Provides the configuration value associated with the provided name as a url.
	 *
	 * @param name the configuration name
	 * @return the value associated with the provided name
	 */
	URL getConfigUrl(String name);
	
	/**
	 * Returns the stopped state of the current plugin. This state can be changed by an agent if the plugin run time has 
	 * been reached or the plugin was disabled by the end user. If that happens the plugin developer can either wait for 
	 * the current execution to run its course or stop all tasks and perform a clean shutdown. Ignoring this property will 
	 * cause the agent to forcibly terminate this execution since the plugin run time has been reached.
	 * 
	 * @return the stopped state of the current plugin.
	 */
	boolean isStopped();
	
	/**
	 * The interface specifying information about a host.
	 */
	public interface Host {

		/**
		 * Returns the host address.
		 * 
		 * @return the host address
		 */
		String getAddress();
	}
}
