package com.dynatrace.diagnostics.pdk;

/**
 * The interface for accessing the task plugin state and environment.<br/>
 */
public interface TaskEnvironment extends PluginEnvironment {

}
