/*
 * Stand-alone handle that carries an executor id and a collection of plugin property configs as
 * its parameter. Both can be replaced at any time through the setters. It has no chaining methods,
 * and its iteration yields only itself.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import com.dynatrace.diagnostics.global.PluginPropertyConfig;

import java.util.Collection;
import java.util.Iterator;

/**
 * Scheduler-Handle that is used whenever there is only one task found by the {@link PluggableExecutor}
 *
 */
public class PluggableExecutorHandle implements ExecutorHandle<Collection<PluginPropertyConfig>> {

	private static final long serialVersionUID = 3539401410107365860L;

	private Collection<PluginPropertyConfig> param;
	private String executorId;
	
	/**
	 * The parameter stays null until setParam is called.
	 */
	public PluggableExecutorHandle(String executorId) {
		this.executorId = executorId;
	}

	@Override
	public Collection<PluginPropertyConfig> getParam() {
		return param;
	}

	@Override
	public String getExecutorId() {
		return executorId;
	}

	@Override
	public void setParam(Collection<PluginPropertyConfig> param) {
		this.param = param;
	}

	@Override
	public Iterator<ExecutorHandle<?>> iterator() {
		return new SingleIterator(this);
	}

	@Override
	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

}
