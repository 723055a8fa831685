package com.dynatrace.diagnostics.pdk;

/**
 * Task plugin lifecycle. setup runs once per environment, and execute runs only after setup
 * succeeded. teardown runs once for every environment passed to setup, whatever setup or execute
 * returned or threw.
 */
public interface Task extends Plugin {
    
    /**
     * Initializes plugin.<br/>
     *
     * This method will be called by the server once before the execution is triggered with the {@link TaskEnvironment} parameter.
     * Following the Closeable pattern, once this method returns the {@link #teardown(TaskEnvironment)} method will be called with
     * the same {@link TaskEnvironment} parameter, regardless whether this method threw an exception or returned a {@link Status}.
     * 
     * @param env the {@link TaskEnvironment} providing all necessary data for this operation
     * @return the {@link Status} of this invocation
     * @throws Exception in case of configuration or execution problems
     */
    Status setup(TaskEnvironment env) throws Exception;
    
    /**
     * Executes the Task.<br/>
     * 
     * This method will be called by the server after {@link #setup(TaskEnvironment)} has executed successfully.
     * 
     * @param env the {@link TaskEnvironment} providing all necessary data for this operation
     * @return the {@link Status} of this invocation
     * @throws Exception in case of configuration or execution problems
     */
    Status execute(TaskEnvironment env) throws Exception;

    
    /**
     * Cleans up plugin.<br/>
     * 
     * This method will be called by the server once for every {@link TaskEnvironment} that has been previously use as parameter
     * for {@link #setup(TaskEnvironment)}. Calling this method is not contingent on the result of {@link #setup(TaskEnvironment)} or 
     * {@link #execute(TaskEnvironment)}.
     * 
     * @param env the {@link TaskEnvironment} configuring this plugin
     * @throws Exception in case of configuration or execution problems
     */
    void teardown(TaskEnvironment env) throws Exception;
}
