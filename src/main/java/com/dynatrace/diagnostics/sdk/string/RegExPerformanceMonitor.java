package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.IntegerDebugProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class monitors RegEx performance information.
 *
 */
final class RegExPerformanceMonitor implements RegExPerformanceMonitorInterface, PropertyChangeListener {

    /**
     * RegExPerformanceMonitor statistics maximum statistics length.<br>
     * (Maximum amount of items to store in a statistic)
     */
    public static final int MAX_STATISTICS_LENGTH = 10;

    /**
     * Enables Performance monitoring of regular expressions.<br>
     * Enabled by default.
     */
    public static final String STATISTICS_DEBUG_FLAG = "com.dynatrace.diagnostics.regexperformance.debug";

    /**
     * Minimum overall time in milliseconds RegexPerformane data should be collected.<br>
     * If not set, minimum overall time defaults to 0.
     */
    public static final String STATISTICS_MIN_TIME = "com.dynatrace.diagnostics.regexperformance.debug.min_time";

    /**
     * Type of regular expression
     */
    public enum RegExType {

        /**
         * Use of String.match() or Pattern.matches().
         */
        MATCHES,
        /**
         * Use of Matcher.group().
         */
        GROUP
    }

    /**
     * The monitor is on by default unless the debug flag turns it off.
     */
    static final boolean defaultEnabled = true;

    /**
     * With 0, every execution that takes at least 1 ms is recorded, since endPending uses a strict
     * greater-than.
     */
    static final int defaultMinTime = 0;

    static final DebugFlag statisticsFlag;

    static final IntegerDebugProperty minTimeProperty;

    static {
        statisticsFlag = DebugFlagUtils.getBooleanFlag(STATISTICS_DEBUG_FLAG, defaultEnabled);
        minTimeProperty = DebugFlagUtils.getIntegerProperty(STATISTICS_MIN_TIME, defaultMinTime);
    }

    /**
     * {@link System#currentTimeMillis()} value since data capturing started
     */
    private long capturingStartTime;

    /**
     * Current statistics list with a maximum of {@value #MAX_STATISTICS_LENGTH} items. It uses a {@link LookupBean} to identify
     * its {@link RegExPerformanceBean}
     * <p>
     * Key = {@link LookupBean} with {@link RegExType} of {@link RegExPerformanceBean} and regex pattern {@link String} <br>
     * Value = {@link RegExPerformanceBean} with detailed information
     */
    private final Map<LookupBean, RegExPerformanceBean> statistics;

    /**
     * Contains current amount of {@link RegExPerformanceBean} item count inside {@link #statistics}.<br>
     * It is used to control max amount of items in {@link #statistics}.
     */
    private volatile int statisticsSize = 0;

    /**
     * Contains the {@link RegExPerformanceBean} of {@link #statistics} with the lowest maximum execution time;
     * it is the first one to be dropped when the statistics are full.
     */
    private RegExPerformanceBean slowestBean = null;

    /**
     * Set when a statistics reset was requested; the reset is done on the next capture.
     */
    private volatile boolean clearRequested = false;

    /**
     * Defines if data should be captured/statistics should be calculated.
     */
    private boolean enabled;

    /**
     * Defines the minimum overall time which data should be captured.
     */
    private int minTime = minTimeProperty.getValue();

    /**
     * Pending regular expression data which waits for evaluation.
     */
    private PendingBean pendingBean = null;

    /**
     * Storing the calling thread name to store it in {@link RegExPerformanceBean}.
     */
    private final String threadName = Thread.currentThread().getName();

    /**
     * Creates a new RegExPerformanceMonitor which stores performance information about regular expressions.
     * Capturing is initially enabled according to the statistics debug flag.
     */
    public RegExPerformanceMonitor() {
        this(statisticsFlag.getValue());
    }

    /**
     * Creates a new RegExPerformanceMonitor which stores performance information about regular expressions.
     *
     * @param enabled {@code true} if capturing is initially enabled.
     */
    public RegExPerformanceMonitor(boolean enabled) {
        capturingStartTime = System.currentTimeMillis();
        // Capacity of MAX + 1 fits the brief eleventh entry that exists after a put and before the
        // slowest entry is removed.
        statistics = new ConcurrentHashMap<LookupBean, RegExPerformanceBean>(MAX_STATISTICS_LENGTH + 1);

        this.enabled = enabled;

        // Keeps enabled and minTime in step with the debug properties; propertyChange reads both
        // values again.
        statisticsFlag.addChangeListener(this);
    }

    /**
     * This method is called before a String.match() or Pattern.matches() operation for storing current regular expression information for later usage.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     */
    @Override
    public void beforeMatches(String pattern, String value) {
        if (enabled) {
            beginPending(pattern, value, RegExType.MATCHES);
        }
    }

    /**
     * This method is called before a Matcher.group() operation for storing current regular expression information for later usage.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     */
    @Override
    public void beforeGroup(String pattern, String value) {
        if (enabled) {
            beginPending(pattern, value, RegExType.GROUP);
        }
    }

    /**
     * Sets the pending data object for further usage.
     *
     * @param pattern RegEx pattern
     * @param value RegEx value
     * @param regExType Type of RegEx operation ({@link RegExType})
     */
    final void beginPending(String pattern, String value, RegExType regExType) {
        // Resets that other callers request are done here, on the capturing side, instead of in
        // clearStatistics.
        if (clearRequested) {
            reset();
        }

        // A null pattern leaves the earlier pending bean in place; the matching end call then
        // discards it.
        if (pattern == null) {
            return;
        }

        // Only one pending regex is held, so nested or overlapping calls on one monitor replace
        // the earlier start.
        pendingBean = new PendingBean(System.currentTimeMillis(), pattern, regExType, value, threadName);
    }

    /**
     * This method is called after a String.match() or Pattern.matches() operation for creating a {@link RegExPerformanceBean}.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     * @param result Result of regex matching true | false
     *
     */
    @Override
    public void afterMatches(String pattern, String value, boolean result) {
        if (enabled) {
            endPending(pattern, value, RegExType.MATCHES);
        }
    }

    /**
     * This method is called after a Matcher.group() operation for creating a {@link RegExPerformanceBean}.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     * @param result Result as String
     *
     */
    @Override
    public void afterGroup(String pattern, String value, String result) {
        if (enabled) {
            endPending(pattern, value, RegExType.GROUP);
        }
    }

    /**
     * {@inheritDoc} <br>
     * Calls {@link #endPending(java.lang.String, java.lang.String, com.dynatrace.diagnostics.sdk.string.RegExPerformanceMonitor.RegExType)} which creates a new {@link RegExPerformanceBean}
     * and adds it to monitor if execution time was longer than {@link #minTime}.
     *
     */
    @Override
    public void afterMatchesException(String pattern, String value, Exception exception) {
        if (enabled) {
            endPending(pattern, value, RegExType.MATCHES);
        }
    }

    /**
     * {@inheritDoc} <br>
     * Calls {@link #endPending(java.lang.String, java.lang.String, com.dynatrace.diagnostics.sdk.string.RegExPerformanceMonitor.RegExType)} which creates a new {@link RegExPerformanceBean}
     * and adds it to monitor if execution time was longer than {@link #minTime}.
     *
     */
    @Override
    public void afterGroupException(String pattern, String value, Exception exception) {
        if (enabled) {
            endPending(pattern, value, RegExType.GROUP);
        }
    }

    /**
     * Ends the pending capture for given pattern and type and creates a {@link RegExPerformanceBean} if execution time
     * exceeds the given {@link #minTime}.
     *
     * @param pattern RegEx pattern
     * @param value Regex match value
     * @param regExType Type of RegEx operation ({@link RegExType}).
     */
    private final void endPending(String pattern, String value, RegExType regExType) {
        // An end call with no matching start, or with a null pattern, records nothing and clears
        // the pending state.
        if (pattern == null || pendingBean == null) {
            pendingBean = null;
            return;
        }
        long startTime = pendingBean.getStartTime();
        // Wall-clock milliseconds, so the duration can be off by clock changes and has millisecond
        // resolution; for example start 1000 and end 1007 gives 7.
        long duration = System.currentTimeMillis() - startTime;
        // Strict comparison: with minTime 5, a 5 ms run is dropped and a 6 ms run is recorded.
        if (duration > minTime) {
            // The type and thread come from the pending bean, not from the end call, so a
            // mismatched pair is recorded under the start type.
            recordSlow(pattern, value, duration, pendingBean.getThreadName(), pendingBean.getRegExType());
        }

        pendingBean = null;
    }

    /**
     * Adds the given data as a new {@link RegExPerformanceBean} to statistics as if it were a slow execution.
     *
     * @param pattern RegEx pattern
     * @param value RegEx Value
     * @param duration Execution time in ms
     * @param threadName Name of thread which executed the regular expression
     * @param regExType Type of RegEx operation ({@link RegExType})
     */
    final void recordSlow(String pattern, String value, long duration, String threadName, RegExType regExType) {
        // A single run counts as max = avg = min = duration with a count of 1.
        recordExecution(pattern, value, duration, duration, duration, 1, threadName, regExType);
    }

    /**
     * Records a regular expression execution based on the given input parameters. If regex does not exist in {@link #statistics} a new {@link RegExPerformanceBean}
     * is created and added. If it exists {@link RegExPerformanceBean} is updated.
     *
     * @param pattern RegEx pattern
     * @param value RegEx value
     * @param maxTime Maximum execution time in ms
     * @param avgTime Average execution time in ms
     * @param minTime Minimum execution time in ms
     * @param count Count of executions
     * @param threadName Name of thread which executed the regular expression
     * @param regExType Type of RegEx operation ({@link RegExType})
     */
    final void recordExecution(String pattern, String value, long maxTime, long avgTime, long minTime, long count, String threadName, RegExType regExType) {
        // Runs any requested reset before the lookup, so new data never merges into statistics
        // that were meant to be cleared.
        if (clearRequested) {
            reset();
        }

        // Entries are keyed by type plus pattern, so the same pattern used with matches and with
        // group gives two entries.
        LookupBean lookupBean = new LookupBean(regExType, pattern);
        RegExPerformanceBean bean = statistics.get(lookupBean);

        if (bean == null) {
            // A new pattern gets in only while no slowest entry is known, or when its max beats
            // the smallest stored max.
            if (slowestBean == null || maxTime > slowestBean.getMaxExecutionTime()) {
                // it is the first one or slower than the fastest stored one
                bean = new RegExPerformanceBean(pattern, count, maxTime, minTime, avgTime, value, threadName, regExType);
                statistics.put(lookupBean, bean);

                // The size stops at MAX, so once full it stays at 10 while inserts and removals
                // keep the map at 10 entries.
                if (statisticsSize < MAX_STATISTICS_LENGTH) {
                    statisticsSize += 1;
                }

                // When the map is full, the entry with the smallest max is removed and a new one
                // is looked up; while it is still filling, slowestBean stays null and every new
                // pattern is let in.
                if (statisticsSize >= MAX_STATISTICS_LENGTH) {
                    if (slowestBean != null) {
                        LookupBean slowestLookupBean = new LookupBean(slowestBean.getMaxExecutionTimeRegExType(), slowestBean.getPattern());
                        statistics.remove(slowestLookupBean);
                    }

                    findSlowest();
                }
            }
        } else {
            long newCount = bean.getExecutionCount() + count;
            long maximum = bean.getMaxExecutionTime();
            String maxValue = bean.getMaxExecutionTimeValue();
            String maxThreadName = bean.getMaxExecutionTimeThreadName();
            RegExType maxRegExType = bean.getMaxExecutionTimeRegExType();
            long minimum = bean.getMinExecutionTime();
            long avg = bean.getAvgExecutionTime();

            // A new maximum takes over the value, thread and type, so they always describe the
            // slowest single run.
            if (bean.getMaxExecutionTime() < maxTime) {
                maximum = maxTime;
                maxValue = value;
                maxThreadName = threadName;
                maxRegExType = regExType;
            }

            if (bean.getMinExecutionTime() > minTime) {
                minimum = minTime;
            }

            // Weighted mean in integer arithmetic that rounds down: avg 10 over 3 runs merged with
            // avg 20 over 1 run gives (30 + 20) / 4 = 12.
            avg = ((bean.getAvgExecutionTime() * bean.getExecutionCount()) + (avgTime * count)) / newCount;

            // A new bean is created instead of changing the old one, so earlier snapshots from
            // getStatistics stay unchanged.
            bean = new RegExPerformanceBean(pattern, newCount, maximum, minimum, avg, maxValue, maxThreadName, maxRegExType);

            statistics.put(lookupBean, bean);

            // The maximum of this bean may have gone up, so the smallest-max entry may have changed.
            if (maximum == maxTime && statisticsSize >= MAX_STATISTICS_LENGTH) {
                findSlowest();
            }
        }
    }

    /**
     * Finds the RegEx statistic with the lowest maximum execution time in {@link #statistics} and sets {@link #slowestBean} with the found {@link RegExPerformanceBean}.
     */
    private void findSlowest() {
        // Finds the entry with the lowest max execution time; despite the name, this is the first
        // one to be dropped.
        slowestBean = null;
        for (RegExPerformanceBean s : statistics.values()) {
            if (slowestBean == null) {
                slowestBean = s;
            } else if (s.getMaxExecutionTime() < slowestBean.getMaxExecutionTime()) {
                slowestBean = s;
            }
        }
    }

    /**
     * Resets the current statistics list and defines the current {@link System#currentTimeMillis()} as capturing start.
     */
    private void reset() {
        // Resets every part of the statistics together and starts a new capture period from now.
        slowestBean = null;
        statisticsSize = 0;
        statistics.clear();
        capturingStartTime = System.currentTimeMillis();
        clearRequested = false;
    }

    /**
     * Requests statistics reset.
     */
    @Override
    public void clearStatistics() {
        // Only sets a flag; the reset is done by the next capture call on the monitoring side.
        this.clearRequested = true;
    }

    /**
     * Returns a list of current RegExPerformanceBeans.
     *
     * @return RegExPerformanceBeans as List
     */
    @Override
    public List<RegExPerformanceBean> getStatistics() {
        // Returns a snapshot copy sorted by max time, slowest first.
        ArrayList<RegExPerformanceBean> list = new ArrayList<RegExPerformanceBean>(statistics.values());
        Collections.sort(list, new RegExPerformanceBeanComparator());
        return list;
    }

    /**
     * Returns the current statistics size.
     *
     * @return Statistics size
     */
    @Override
    public int getStatisticsSize() {
        return statisticsSize;
    }

    /**
     * Returns capture start time in ms.
     *
     * @return capture start time in ms
     * @see System.currentTimeMillis()
     */
    @Override
    public long getCapturingStartTime() {
        return capturingStartTime;
    }

    /**
     * Returns the currently waiting regular expression.
     *
     * @return Pending regular expression {@link PendingBean}
     */
    @Override
    public PendingBean getPendingBean() {
        return pendingBean;
    }

    public static class RegExPerformanceBeanComparator implements Comparator<RegExPerformanceBean> {

        @Override
        public int compare(RegExPerformanceBean o1, RegExPerformanceBean o2) {
            // The difference of two longs is cast to int, so a difference beyond the int range
            // gives a wrong sign.
            return (int) (o2.getMaxExecutionTime() - o1.getMaxExecutionTime());
        }
    }

    /**
     * When a debug property is changed, this method is invoked and refreshes the enabled state and the minimum time.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any change to a watched property reads both settings again, whatever the event was.
        enabled = statisticsFlag.getValue();
        minTime = minTimeProperty.getValue();
    }

}
