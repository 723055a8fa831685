/*
 * Computes the year-to-date range in the system time zone. It starts at midnight on 1 January of
 * the timestamp's year and ends at the timestamp itself. Callers reach it through the lazily
 * created shared instance from getInstance.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * Represents pre defined Dashboard timeframe
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ThisYear extends LocationIndependentTimeframe {

    private static final long serialVersionUID = 1L;

    private static ThisYear instance;

    public static ThisYear getInstance() {
        if (ThisYear.instance == null) {
            ThisYear.instance = new ThisYear();
        }
        return ThisYear.instance;
    }

    public long getStartTime(long timestamp) {
        final Calendar calendar = Timeframes.initCalendar(timestamp);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // The time fields are zeroed first so that day 1 resolves to midnight, not to the same
        // clock time on 1 January.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    public long getEndTime(long timestamp) {
        return timestamp;
    }

    @Override
    public long getDuration(long timestamp) {
        final long start = getStartTime(timestamp);
        final long end = getEndTime(timestamp);
        // Time elapsed since the year began, so 1 January 06:00 gives six hours.
        return end - start;
    }

    public TimeframeType getTimeframeType() {
        return TimeframeType.ThisYear;
    }

}
