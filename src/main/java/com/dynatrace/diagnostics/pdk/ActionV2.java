package com.dynatrace.diagnostics.pdk;

/**
 * Action plugin interface with the same lifecycle as the deprecated Action. setup runs once per
 * environment, and execute runs only after setup succeeded. teardown runs once for every
 * environment passed to setup, whatever setup or execute returned or threw.
 */
public interface ActionV2  extends Plugin {
	
	/**
	 * Initializes plugin.<br/>
	 *
	 * This method will be called by the server once before the execution is triggered with the {@link ActionEnvironment} parameter.
	 * Following the Closeable pattern, once this method returns the {@link #teardown(ActionEnvironment)} method will be called with
	 * the same {@link ActionEnvironment} parameter, regardless whether this method threw an exception or returned a {@link Status}.
	 * 
	 * @param env the {@link ActionEnvironment} providing all necessary data for this operation
	 * @return the {@link Status} of this invocation
	 * @throws Exception in case of configuration or execution problems
	 */
	Status setup(ActionEnvironment env) throws Exception;
	
	/**
	 * Executes the Action.<br/>
	 * 
	 * This method will be called by the server after {@link #setup(ActionEnvironment)} has executed successfully.
	 * 
	 * @param env the {@link ActionEnvironment} providing all necessary data for this operation
	 * @return the {@link Status} of this invocation
	 * @throws Exception in case of configuration or execution problems
	 */
	Status execute(ActionEnvironment env) throws Exception;

	
	/**
	 * Cleans up plugin.<br/>
	 * 
	 * This method will be called by the server once for every {@link ActionEnvironment} that has been previously use as parameter
	 * for {@link #setup(ActionEnvironment)}. Calling this method is not contingent on the result of {@link #setup(ActionEnvironment)} or 
	 * {@link #execute(ActionEnvironment)}.
	 * 
	 * @param env the {@link ActionEnvironment} configuring this plugin
	 * @throws Exception in case of configuration or execution problems
	 */
	void teardown(ActionEnvironment env) throws Exception;
}
