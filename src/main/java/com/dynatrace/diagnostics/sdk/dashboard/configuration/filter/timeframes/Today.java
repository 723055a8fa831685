/*
 * Computes the range from local midnight of a timestamp's day up to the timestamp, using the
 * system time zone. Timeframes.getMappedZeroDashboardTimeframe maps it to the last-24-hours
 * timeframe.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * Represents pre defined Dashboard timeframe
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Today extends LocationIndependentTimeframe {

    private static final long serialVersionUID = 1L;

    private static Today instance;

    private Today() {
    }

    public static Today getInstance() {
        if (Today.instance == null) {
            Today.instance = new Today();
        }
        return Today.instance;
    }

    public long getStartTime(long timestamp) {
        final Calendar calendar = Timeframes.initCalendar(timestamp);
        // Zeroing every field below the day leaves midnight at the start of the same calendar day.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    public long getEndTime(long timestamp) {
        // Passes the timestamp through a calendar and returns it unchanged, so the range ends at
        // the given moment.
        return Timeframes.initCalendar(timestamp).getTimeInMillis();
    }

    @Override
    public long getDuration(long timestamp) {
        final long start = getStartTime(timestamp);
        final long end = getEndTime(timestamp);
        // At 14:30 this gives 14.5 hours (52,200,000 ms) on a day without a clock change.
        return end - start;
    }

    public TimeframeType getTimeframeType() {
        return TimeframeType.Today;
    }

}
