package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.sdk.concurrent.PeriodicScheduledExecutorInterface;

import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Detects if a Regular Expression stalled in processing. In other words if a RegEx is running
 * for a very long time, it is logged as WARNING.
 * This check is scheduled by the same debug flag as <code>RegExExecutionTimeStatistics</code>.
 */
class StallingRegExDetector extends AbstractRegExPerformanceDataCollectorResolver {

	private static final Logger logger = Logger.getLogger(StallingRegExDetector.class.getName());

	private static final long DEFAULT_STALL_THRESHOLD_MILLIS = TimeUnit.SECONDS.toMillis(90);
	private static final long CHECK_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);
	/**
	 * Shares the statistics flag, so both checks are switched on and off together.
	 */
	private static final DebugFlag debugFlag = RegExExecutionTimeStatistics.statisticsFlag;

	private int stallCount = 0;
	private final long stallThresholdMillis;

	public StallingRegExDetector(PeriodicScheduledExecutorInterface executor) {
		this(executor, DEFAULT_STALL_THRESHOLD_MILLIS);
	}

	/**
	 * 
	 * @param executor the scheduler instance to use
	 * @param testStallDebugLimitMillis time in milliseconds, after which a running regex is considered as stalling
	 */
	StallingRegExDetector(PeriodicScheduledExecutorInterface executor, long testStallDebugLimitMillis) {
		super(executor);
		this.stallThresholdMillis = testStallDebugLimitMillis;
		debugFlag.addChangeListener(this);
	}

	@Override
	public boolean shouldSchedule() {
		return debugFlag.getValue();
	}

	@Override
	public long getDelay() {
		return CHECK_INTERVAL_MILLIS;
	}

	@Override
	public TimeUnit getTimeUnit() {
		return TimeUnit.MILLISECONDS;
	}

	@Override
	public void beforeEvaluation() {
		// nothing to do
	}

	@Override
	public void evaluate(RegExPerformanceMonitorInterface monitor) {
		PendingBean pendingBean = monitor.getPendingBean();
		long now = System.currentTimeMillis();
		// Only the one match currently pending for a monitor is checked, so a stalled match is
		// logged again every 30 seconds for as long as it runs.
		if(pendingBean != null) {
			final String pattern = pendingBean.getPattern();
			final long pendingTime = now - pendingBean.getStartTime();
			
			if (pendingTime > stallThresholdMillis) {
				// Counts warnings logged, not distinct stalled executions.
				stallCount++;
				long pendingSeconds = TimeUnit.MILLISECONDS.toSeconds(pendingTime);
				logger.warning("Regular Expression was started "+pendingSeconds+" seconds ago and is still running. "+
						"Pattern: " + pattern + "  Value: " + pendingBean.getValue() + "  Type: "+pendingBean.getRegExType().toString().toLowerCase() + "  Thread: " + pendingBean.getThreadName());
			}
		}
	}

	@Override
	public void afterEvaluation() {
		// nothing to do in this implementation
	}

	
	/* package */int getStallCount() {
		return stallCount;
	}

}
