package com.dynatrace.diagnostics.pdk;

/**
 * Monitor plugin lifecycle. setup runs once per environment, and execute runs only after setup
 * succeeded. teardown runs once for every environment passed to setup, whatever setup or execute
 * returned or threw.
 */
public interface Monitor  extends Plugin {
	
	/**
	 * Initializes plugin.<br/>
	 *
	 * This method will be called by the server once before the execution is triggered with the {@link MonitorEnvironment} parameter.
	 * Following the Closeable pattern, once this method returns the {@link #teardown(MonitorEnvironment)} method will be called with
	 * the same {@link MonitorEnvironment} parameter, regardless whether this method threw an exception or returned a {@link Status}.
	 * 
	 * @param env the {@link MonitorEnvironment} providing all necessary data for this operation
	 * @return the {@link Status} of this invocation
	 * @throws Exception in case of configuration or execution problems
	 */
	Status setup(MonitorEnvironment env) throws Exception;
	
	/**
	 * Executes the Monitor.<br/>
	 * 
	 * This method will be called by the server after {@link #setup(MonitorEnvironment)} has executed successfully.
	 * 
	 * @param env the {@link MonitorEnvironment} providing all necessary data for this operation
	 * @return the {@link Status} of this invocation
	 * @throws Exception in case of configuration or execution problems
	 */
	Status execute(MonitorEnvironment env) throws Exception;
	
	/**
	 * Cleans up plugin.<br/>
	 * 
	 * This method will be called by the server once for every {@link MonitorEnvironment} that has been previously use as parameter
	 * for {@link #setup(MonitorEnvironment)}. Calling this method is not contingent on the result of {@link #setup(MonitorEnvironment)} or 
	 * {@link #execute(MonitorEnvironment)}.
	 * 
	 * @param env the {@link MonitorEnvironment} configuring this plugin
	 * @throws Exception in case of configuration or execution problems
	 */
	void teardown(MonitorEnvironment env) throws Exception;
	
	
}
