package com.dynatrace.diagnostics.sdk.string;

import java.util.List;

/**
 * This interface defines a RegExPerformanceMonitor class which makes it possible to store performance
 * information about regular expressions.
 *
 */
public interface RegExPerformanceMonitorInterface {

    /**
     * This method is called before a String.match() or Pattern.matches() operation for storing current regular expression information for later usage.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     */
    public void beforeMatches(String pattern, String value);

    /**
     * This method is called before a Matcher.group() operation for storing current regular expression information for later usage.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     */
    public void beforeGroup(String pattern, String value);

    /**
     * This method is called after a String.match() or Pattern.matches() operation for creating a {@link RegExPerformanceBean}.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     */
    public void afterMatches(String pattern, String value, boolean matches);

    /**
     * This method is called after a Matcher.group() operation for creating a {@link RegExPerformanceBean}.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     * @param result Result as String
     *
     */
    public void afterGroup(String pattern, String value, String result);

    /**
     * This method is called after a String.match() or Pattern.matches() operation ended with an exception.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     * @param exception Thrown exception
     */
    public void afterMatchesException(String pattern, String value, Exception exception);

    /**
     * This method is called after a Matcher.group() operation ended with an exception.
     *
     * @param pattern RegEx pattern
     * @param value RegEx match value
     * @param exception Thrown exception
     */
    public void afterGroupException(String pattern, String value, Exception exception);

    /**
     * Requests that all collected statistics are cleared.
     */
    public void clearStatistics();

    /**
     * Returns a list of current RegExPerformanceBeans.
     *
     * @return RegExPerformanceBeans as List
     *
     * @see RegExPerformanceBean
     */
    public List<RegExPerformanceBean> getStatistics();

    /**
     * Returns current storage size.
     *
     * @return Current statistics size as integer
     */
    public int getStatisticsSize();

    /**
     * Returns the current statistics capturing start time (Unix timestamp).
     *
     * @return start time as Unix timestamp
     */
    public long getCapturingStartTime();

    /**
     * Returns the current pending RegExPerformanceBean.
     *
     * @return pending RegExPerformanceBean
     * @see RegExPerformanceMonitorInterface#beforeMatches(String, String)
     * @see RegExPerformanceMonitorInterface#beforeGroup(String, String)
     * @see PendingBean
     */
    public PendingBean getPendingBean();

}
