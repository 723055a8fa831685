package com.dynatrace.diagnostics.sdk.monitor;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

/**
 * This interface is used by both the @link PushMonitorInterface, as well as the
 * @link PollingMonitorInterface. Must only be implemented in conjunction with either
 * of the aformentioned interfaces. Declares a cleanup method for after the destruction
 * of objects, as well as a method to gather monitoring results.
 * 
 */
public interface MonitorInterface {
	/**
	 * when the loading class is intialized we store the Stack trace
	 * of where it is loaded in order to verify that is is indeed
	 * loaded properly
	 */
	public static final String loadingClass = StackTraceMonitor
			.getStackTrace();

	/**
	 * Will be called before any configuration has been set on the monitor. The environment can be
	 * analyzed here. Returning false will result in a failure status.
	 * @param memento The MementoInterface object that can be used to pick out properties from
	 * this environment. This way platform independent executables can be implemented.
	 * @return Returns whether validation of this environment has been successful or not.
	 */
	public abstract boolean validateEnvironment(MementoInterface memento);

	/**
	 * After sending back the results, a cleanup most happen. This avoids memory leaks and gives you a 
	 * a convenient way to signal the end of the monitor. A good place to close streams.
	 */
	public abstract void cleanup();

	/**
	 * Configures the measures and sets all the necessary parameters for the monitor.
	 * @param memento Gives you access to the configuration.
	 * @return Return true for positive configuration, false if there was a problem.
	 */
	public abstract boolean evaluateConfiguration(MementoInterface memento);

	/**
	 * This method returns the results of the dynamic metrics to the Dynatrace Server in MonitoringResult.
	 * @return The MonitoringResult object.
	 */
	public abstract MonitoringResult getResult();

	/**
	 * Return here the name of the plugin. This can be the name of the measures monitored or something different.
	 * You can utilize the dynatrace.plugin file and the plugin.xml to use a LocalizedString here.
	 * @return Returns the name of the plugin.
	 */
	public abstract String getName();

	/**
	 * Return here the description of the plugin. This is further information about the plugin.
	 * You can utilize the dynatrace.plugin file and the plugin.xml to use a LocalizedString here.
	 * @return Returns the desciption of the plugin.
	 */
	public abstract String getDescription();

}
