package com.dynatrace.diagnostics.scheduling.api.references;

/**
 * A closed consumer. Since no consumers in this scheduling API are able to
 * change the parameter of the corresponding task, this structure does not need
 * to change
 * 
 */
public interface ConsumerHandle<P, I> extends ExecutorHandle<P> {

}
