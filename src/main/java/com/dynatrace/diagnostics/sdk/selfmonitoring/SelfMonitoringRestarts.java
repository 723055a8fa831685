/*
 * Guards against restart loops by storing the time of the last restart of one monitored process in
 * a java.util.prefs node keyed by that process's id. persistRestartTime writes the time and
 * flushes, resetRestartTime removes it, and isRestartAllowed syncs the node, reads the value and
 * refuses a restart while the current time lies inside the given window after it. Failures to
 * access preferences are logged and never thrown; a failed read counts as no recorded restart,
 * which allows the restart.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.global.DateFormatFactory;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Tracks self-monitoring restarts for a single monitored process.
 */
public class SelfMonitoringRestarts implements SelfMonitoringRestartTracer {
    /**
     * Sentinel for no recorded restart; with it the elapsed time is the current time plus one
     * millisecond, far beyond any practical window, so a restart is allowed.
     */
    private static final long noRestartTime = -1L;

    private static final String preferencesPathPrefix = "com/dynatrace/diagnostics/selfmonitoring/";
    private static final String lastLaunchKey = "lastLaunch";

    private static final Logger logger = Logger.getLogger(SelfMonitoringRestarts.class
        .getName());

    private final NodePreferencesFactory preferencesFactory;
    private final String preferencesPath;
    private final String processId;

    public SelfMonitoringRestarts(String processId, NodePreferencesFactory preferencesFactory) {
        this.processId = Objects.requireNonNull(processId, "processId");
        // Each process id gets its own preferences node, so restart times of different processes
        // do not interfere.
        this.preferencesPath = preferencesPathPrefix + processId;
        this.preferencesFactory = Objects.requireNonNull(preferencesFactory, "preferencesFactory");
    }

    @Override
    public boolean isRestartAllowed(long restartInterval, TimeUnit restartIntervalUnit) {
        final long lastLaunchTime = readLastRestartTime();
        final boolean withinRestartWindow = isWithinRestartWindow(lastLaunchTime, restartInterval, restartIntervalUnit);
        if (withinRestartWindow) {
            logger.info(String.format("The '%s' process has been restarted only a short while ago ('%s') - the self-monitoring will not trigger another restart of this process", processId, formatTime(lastLaunchTime)));
            return false;
        } else {
            return true;
        }
    }

    private long readLastRestartTime() {
        try {
            final Preferences preferences = preferencesFactory.createNodePreferences(preferencesPath);
            // Syncing before the read picks up a value persisted by another JVM, such as the
            // monitored process before it was restarted.
            preferences.sync();
            return preferences.getLong(lastLaunchKey, noRestartTime);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed to read time of last restart", e);
            return noRestartTime;
        }
    }

    private static boolean isWithinRestartWindow(long lastLaunchTime, long restartInterval, TimeUnit restartIntervalUnit) {
        final long millisSinceLastLaunch = System.currentTimeMillis() - lastLaunchTime;
        final long restartIntervalMillis = restartIntervalUnit.toMillis(restartInterval);
        // Example: a restart 60,000 ms ago with a 5-minute window gives 60,000 < 300,000, so the
        // process is within the window and isRestartAllowed returns false.
        return millisSinceLastLaunch < restartIntervalMillis;
    }

    private static String formatTime(long millis) {
        return DateFormatFactory.getDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Override
    public void persistRestartTime(long timeInMillis) {
        try {
            final Preferences preferences = preferencesFactory.createNodePreferences(preferencesPath);
            preferences.putLong(lastLaunchKey, timeInMillis);
            // Flushing forces the value to the backing store so the restarted process can read it
            // after this JVM exits.
            preferences.flush();
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed to persist time of restart: " + formatTime(timeInMillis), e);
        }
    }

    @Override
    public void resetRestartTime() {
        try {
            final Preferences preferences = preferencesFactory.createNodePreferences(preferencesPath);
            preferences.remove(lastLaunchKey);
            preferences.flush();
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed to reset the restart time", e);
        }
    }
}
