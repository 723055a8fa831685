package com.dynatrace.diagnostics.sdk.selfmonitoring;

import java.util.concurrent.TimeUnit;

/**
 * Guards against restart loops: a restart of the monitored process is refused within a time window
 * after the previous one.
 */
public interface SelfMonitoringRestartTracer {
    /**
     * Indicates whether the self-monitoring should try to start the self-monitoring process.
     *
     * @param restartInterval     the time window in which the process is expected not to be restarted again
     * @param restartIntervalUnit the unit of the time window
     * @return {@code true} iff self-monitoring process is allowed to be restarted, {@code false} otherwise
     */
    boolean isRestartAllowed(long restartInterval, TimeUnit restartIntervalUnit);

    /**
     * Persists the current point of time, when the monitored process was restarted. Used to establish a time window,
     * in which the process should not be restarted again.
     *
     * @param timeInMillis the current time in millis
     */
    void persistRestartTime(long timeInMillis);

    /**
     * Resets the time of last process restart.
     */
    void resetRestartTime();
}
