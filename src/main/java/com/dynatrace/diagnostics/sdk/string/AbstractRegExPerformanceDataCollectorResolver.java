/*
 * Runs as a periodic executor client. On each run it calls beforeEvaluation, then evaluate once
 * per registered monitor in registration order, then afterEvaluation, so subclasses can prepare
 * and finish each pass.
 */
package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.sdk.concurrent.PeriodicScheduledExecutor;
import com.dynatrace.diagnostics.sdk.concurrent.PeriodicScheduledExecutorInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * the superclass for evaluating {@link RegExPerformanceMonitorInterface} data. 
 */
abstract class AbstractRegExPerformanceDataCollectorResolver extends PeriodicScheduledExecutor.DebugFlagExecutorClient {

	/**
	 * The copy-on-write list lets monitors be added or removed while run iterates; a pass sees the
	 * list as it was when its loop began.
	 */
	private final List<RegExPerformanceMonitorInterface> collectors = new CopyOnWriteArrayList<RegExPerformanceMonitorInterface>();
	
	protected AbstractRegExPerformanceDataCollectorResolver(PeriodicScheduledExecutorInterface executor) {
		super(executor);
	}
	
	abstract public void beforeEvaluation();
	
	abstract public void evaluate(RegExPerformanceMonitorInterface collector);
	
	abstract public void afterEvaluation();
	
	@Override
	public void run() {
		beforeEvaluation();
		
		for (RegExPerformanceMonitorInterface collector : collectors) {
			evaluate(collector);
		}
		
		afterEvaluation();
	}

	public void addCollector(RegExPerformanceMonitorInterface monitor) {
		collectors.add(monitor);
	}

	public boolean removeCollector(RegExPerformanceMonitorInterface monitor) {
		return collectors.remove(monitor);
	}
}
