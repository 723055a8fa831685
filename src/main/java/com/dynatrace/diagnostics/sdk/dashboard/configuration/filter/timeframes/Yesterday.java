/*
 * Computes the whole previous calendar day in the system time zone, from the start of the previous
 * day to the start of the current day, whatever the timestamp's time of day. Start and end both
 * build on getMidnightCalendar, and Timeframes.getMappedZeroDashboardTimeframe maps this timeframe
 * to the last 24 hours.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Calendar;

/**
 * Represents pre defined Dashboard timeframe
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Yesterday extends LocationIndependentTimeframe {

    private static final long serialVersionUID = 1L;

    private static Yesterday instance;

    private Yesterday() {
    }

    public static Yesterday getInstance() {
        if (Yesterday.instance == null) {
            Yesterday.instance = new Yesterday();
        }
        return Yesterday.instance;
    }

    public long getStartTime(long timestamp) {
        final Calendar calendar = getMidnightCalendar(timestamp);
        // On 1 January the day of year becomes 0, which the lenient default calendar resolves to
        // 31 December of the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
        return calendar.getTimeInMillis();
    }

    public long getEndTime(long timestamp) {
        return getMidnightCalendar(timestamp).getTimeInMillis();
    }

    private Calendar getMidnightCalendar(long timestamp) {
        final Calendar calendar = Timeframes.initCalendar(timestamp);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar;
    }

    @Override
    public long getDuration(long timestamp) {
        final long start = getStartTime(timestamp);
        final long end = getEndTime(timestamp);
        // Usually 24 hours, but 23 or 25 hours when yesterday had a daylight-saving change.
        return end - start;
    }

    public TimeframeType getTimeframeType() {
        return TimeframeType.Yesterday;
    }
}
