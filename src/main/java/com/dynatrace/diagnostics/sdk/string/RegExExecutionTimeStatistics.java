package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.IntegerDebugProperty;
import com.dynatrace.diagnostics.sdk.concurrent.PeriodicScheduledExecutorInterface;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Class for calculating statisics from captured regex executions. Resolver class for using AbstractRegExPerformanceDataCollectorResolver.
 */
class RegExExecutionTimeStatistics extends AbstractRegExPerformanceDataCollectorResolver {

    /**
     * Statistics summaries go to this logger at INFO level, including the message written when
     * nothing was executed.
     */
    private static final Logger logger = Logger.getLogger(RegExExecutionTimeStatistics.class.getName());

    /**
     * How often regex statistics are calculated and logged in debug log.<br>
     * Default value is 1440 (24*60 = daily).<br>
     * Minimal value is 1.
     */
    public static final String STATISTICS_INTERVAL_DEBUG_FLAG = "com.dynatrace.diagnostics.regexperformance.debug.interval";

    /**
     * Default interval in minutes: 24 * 60 = 1440, so one summary a day.
     */
    static final int defaultInterval = 1440; /* minutes => once a day */
    /**
     * Shares the enable flag with the monitor, so one switch turns both capturing and the periodic
     * summary on or off.
     */
    static final DebugFlag statisticsFlag = RegExPerformanceMonitor.statisticsFlag;
    static final IntegerDebugProperty intervalProperty = DebugFlagUtils.getIntegerProperty(STATISTICS_INTERVAL_DEBUG_FLAG, defaultInterval);

    /**
     * Supplies a fresh builder for every summary, so no builder state carries over from one run to
     * the next.
     */
    private final BuilderFactory builderFactory;
    private final RegExPerformanceMonitor monitor;

    /**
     * Starts at Long.MAX_VALUE so the first Math.min in evaluate always takes the start time of
     * the monitor.
     */
    private long capturingStartTime = Long.MAX_VALUE;

    /**
     * Builds an object by creating an internal builder which calculates performance statistics out of {@link RegExPerformanceBean}
     *
     * @param executor defines the executor calling this class
     */
    public RegExExecutionTimeStatistics(PeriodicScheduledExecutorInterface executor) {
        // Default wiring uses the standard builder; the two-argument constructor lets another
        // builder be supplied.
        this(executor,
                new BuilderFactory() {
                    @Override
                    public RegExStatisticsBuilderInterface createBuilder() {
                        return new RegExStatisticsBuilder();
                    }
                });
    }

    /**
     * Builds an object by creating an internal builder which calculates performance statistics out of {@link RegExPerformanceBean}
     * according to provided {@link BuilderFactory}
     *
     * @param executor defines the executor calling this class
     * @param builderFactory provides builder for calculating performance statistics out of bean's data
     */
    public RegExExecutionTimeStatistics(PeriodicScheduledExecutorInterface executor, BuilderFactory builderFactory) {
        super(executor);
        this.builderFactory = builderFactory;
        // Internal monitor created enabled whatever the flag says, so aggregation here keeps going
        // even while the flag is off.
        monitor = new RegExPerformanceMonitor(true);
        // Registers for changes to both settings; the listener code lives in the base class.
        statisticsFlag.addChangeListener(this);
        intervalProperty.addChangeListener(this);
    }

    /**
     * Tells scheduler if statistics should be calculated from captured regex executions.
     *
     * @return true if enabled regex tracking is enabled, false otherwise.
     */
    @Override
    public boolean shouldSchedule() {
        // Scheduling follows the shared flag, so turning off regex monitoring also stops the
        // summaries.
        return statisticsFlag.getValue();
    }

    /**
     * Tells the time in which this task will start again.
     *
     * @return the value of intervalProperty, but at least 1
     */
    @Override
    public long getDelay() {
        // A value of 0 or a negative one is raised to 1 minute, so the task can never be scheduled
        // with no delay.
        return Math.max(intervalProperty.getValue(), 1);
    }

    /**
     * Tells scheduler the time unit of scheduler delay in which this task will be started again.
     *
     * @return minutes
     */
    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.MINUTES;
    }

    /*
     * Does nothing.
     * @see com.dynatrace.diagnostics.sdk.string.AbstractRegExPerformanceDataCollectorResolver
     * #beforeEvaluation()
     */
    @Override
    public void beforeEvaluation() {
        /*
		 * not needed in this class
		 */
    }

    /**
     * Calculates statistics every interval minutes and stores it in an internal {@link RegExPerformanceMonitor} instance.
     */
    @Override
    public void evaluate(RegExPerformanceMonitorInterface performanceMonitor) {
        // Keeps the earliest start seen, so the summary covers the whole span since the first
        // monitor began capturing.
        capturingStartTime = Math.min(capturingStartTime, performanceMonitor.getCapturingStartTime());

        // Takes a copy first; clearStatistics below only sets a flag, and the source monitor
        // empties itself on its next capture.
        List<RegExPerformanceBean> resolverStatistics = performanceMonitor.getStatistics();

        performanceMonitor.clearStatistics();

        // Merges each bean with its stored count and its min, avg and max times, so running
        // averages stay weighted by count.
        for (RegExPerformanceBean bean : resolverStatistics) {
            monitor.recordExecution(bean.getPattern(), bean.getMaxExecutionTimeValue(), bean.getMaxExecutionTime(), bean.getAvgExecutionTime(), bean.getMinExecutionTime(), bean.getExecutionCount(),
                    bean.getMaxExecutionTimeThreadName(), bean.getMaxExecutionTimeRegExType());
        }
    }

    /**
     * Creates a {@link RegExStatisticsBuilder} to write statistics in debug log and removes them from internal {@link RegExPerformanceMonitor} instance.
     */
    @Override
    public void afterEvaluation() {
        // getStatistics gives a new sorted list, so clearing it later does not touch the stored
        // map.
        List<RegExPerformanceBean> performanceBeans = monitor.getStatistics();
        RegExStatisticsBuilderInterface builder = builderFactory.createBuilder();
        builder.setPerformanceBeans(performanceBeans);
        builder.setStatisticsCapturingStart(capturingStartTime);
        String summary = builder.createSummary();

        // An empty summary still produces a log line that names the period start, so each interval
        // leaves a record.
        if (!summary.isEmpty()) {
            RegExExecutionTimeStatistics.logger.info(summary);
        } else {
            RegExExecutionTimeStatistics.logger.info("No regular expression executed since " + RegExStatisticsBuilder.formatDate(new Date(capturingStartTime)));
        }

        // Clears the list that was passed to the builder, which therefore must not keep using it
        // after createSummary.
        performanceBeans.clear();

        // The internal monitor is reset on its next record call, not right away.
        monitor.clearStatistics();
    }

    /**
     * Hook for supplying the summary builder, used by the two-argument constructor.
     */
    public interface BuilderFactory {
        public RegExStatisticsBuilderInterface createBuilder();
    }

}
