package com.dynatrace.diagnostics.sdk.string;

/**
* Class to store information of current waiting regex.
*
* @see RegExPerformanceMonitor.beforeMatches
* @see RegExPerformanceMonitor.beforeGroup
*/
public class PendingBean {

    /**
     * Wall-clock milliseconds taken when the regex began; the monitor subtracts it from the end
     * time to get the duration.
     */
    private final long startTime;
    private final String pattern;
    private final RegExPerformanceMonitor.RegExType regExType;
    private final String value;
    /**
     * Name of the thread that began the regex, kept so that the slow execution can be traced back
     * to its thread.
     */
    private final String threadName;

    /**
     * Constructor of PendingBean. Captures the given values for later use.
     *
     * @param startTime Execution start time (System.currentTimeMillis)
     * @param pattern RegEx Pattern
     * @param regExType RegEx type
     * @param value String which should match pattern
     * @param threadName Thread name of beginning execution
     */
    public PendingBean(long startTime, String pattern, RegExPerformanceMonitor.RegExType regExType, String value, String threadName) {
        // All fields are final, so a pending bean never changes once it exists; a new start
        // replaces the whole object.
        this.startTime = startTime;
        this.pattern = pattern;
        this.regExType = regExType;
        this.value = value;
        this.threadName = threadName;
    }

    /**
     * Returns the start time of Execution (System.currentTimeMillis)
     *
     * @return start/capture time in ms
     * @see System.currentTimeMillis()
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the RegEx pattern which is currently waiting for execution/match.
     *
     * @return RegEx pattern
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Returns the RegEx type of current waiting regex. Can either be matches or group.
     *
     * @return RegEx matches or group
     */
    public RegExPerformanceMonitor.RegExType getRegExType() {
        return regExType;
    }

    /**
     * Returns the string which will be checked by the current regex pattern.
     *
     * @return string for matching
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the thread name which started current waiting regex.
     *
     * @return thread name
     */
    public String getThreadName() {
        return threadName;
    }

}
