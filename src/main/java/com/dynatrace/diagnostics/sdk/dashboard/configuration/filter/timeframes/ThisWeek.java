/*
 * Computes the week-to-date range. It starts at Monday midnight of the week that contains a
 * timestamp, in the system time zone, and ends at the timestamp itself. Timeframes and other
 * callers share one lazily created instance through getInstance.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * Represents pre defined Dashboard timeframe
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ThisWeek extends LocationIndependentTimeframe {

    private static final long serialVersionUID = 1L;

    private static ThisWeek instance;

    private ThisWeek() {
    }

    public static ThisWeek getInstance() {
        if (ThisWeek.instance == null) {
            ThisWeek.instance = new ThisWeek();
        }
        return ThisWeek.instance;
    }

    public long getStartTime(long timestamp) {
        final Calendar calendar = Timeframes.initCalendar(timestamp);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Weeks start on Monday because Timeframes.getCalendar sets that, so a Sunday timestamp
        // maps back six days to the preceding Monday rather than forward.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTimeInMillis();
    }

    public long getEndTime(long timestamp) {
        return timestamp;
    }

    @Override
    public long getDuration(long timestamp) {
        final long start = getStartTime(timestamp);
        final long end = getEndTime(timestamp);
        // Time elapsed since the week began, so Wednesday 10:00 gives two days and ten hours.
        return end - start;
    }

    public TimeframeType getTimeframeType() {
        return TimeframeType.ThisWeek;
    }

}
