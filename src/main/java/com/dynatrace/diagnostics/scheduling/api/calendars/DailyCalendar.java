package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Holds one time-of-day range as four separate int fields; none of them is range-checked, and a
 * range given out of order is kept exactly as it is.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class DailyCalendar extends BaseCalendar {

  /**
   * PRIVATE STATIC FINALS
   */
  private static final long serialVersionUID = 999610597917285422L;

  // These key names are the saved attribute names, so renaming one makes calendars saved earlier
  // restore that field at its current value.
  private static final String STARTHOUR_KEY = "starthour";
  private static final String ENDHOUR_KEY = "endhour";
  private static final String STARTMINUTE_KEY = "startminute";
  private static final String ENDMINUTE_KEY = "endminute";

  /**
   * PRIVATE DATA
   */
  private int rangeStartingHourOfDay;
  private int rangeStartingMinute;
  private int rangeEndingHourOfDay;
  private int rangeEndingMinute;

  /**
   * No args constructor
   */
  public DailyCalendar() {
  }

  /**
   * Constructor allowing specification of a daily time range
   */
  public DailyCalendar(final int hourOfDayStart, final int minuteStart, final int hourOfDayEnd, final int minuteEnd) {
    // Values are stored as given; an hour of 25 or a minute of 70 is not rejected here.
    setRange(hourOfDayStart, minuteStart, hourOfDayEnd, minuteEnd);
  }

  /**
   * Constructor allowing specification of a base calendar
   * 
   * @param baseCalendar The base calendar for this calendar
   */
  public DailyCalendar(final BaseCalendar baseCalendar) {
    super(baseCalendar);
  }

  /**
   * Constructor allowing specification of a base calendar and daily time range
   */
  public DailyCalendar(final BaseCalendar baseCalendar, final int hourOfDayStart, final int minuteStart, final int hourOfDayEnd,
      final int minuteEnd) {
    super(baseCalendar);
    setRange(hourOfDayStart, minuteStart, hourOfDayEnd, minuteEnd);
  }

  /**
   * Set the range to use
   * @param hourTimeFirst Hour of day for the first range boundary
   * @param minuteFirst Minute for the first range boundary
   * @param hourTimeSecond Hour of day for the second range boundary
   * @param minuteSecond Minute for the second range boundary
   */
  private void setRange(final int hourTimeFirst, final int minuteFirst, final int hourTimeSecond, final int minuteSecond) {
    // The parameter names say first and second boundary, but they are stored as start and end with
    // no reordering, so (17,0,8,0) stays a range starting at 17:00.
    this.rangeStartingHourOfDay = hourTimeFirst;
    this.rangeStartingMinute = minuteFirst;
    this.rangeEndingHourOfDay = hourTimeSecond;
    this.rangeEndingMinute = minuteSecond;
  }

  /**
   * GETTERS/SETTERS
   */

  /**
   * Get the range starting hour of day of the daily range
   * 
   * @return The range starting hour of day field
   */
  public int getRangeStartingHourOfDay() {
    return this.rangeStartingHourOfDay;
  }

  /**
   * Set the range starting hour of day of the daily range
   * 
   * @param rangeStartingHourOfDay The range start hour of day to set
   */
  public void setRangeStartingHourOfDay(final int rangeStartingHourOfDay) {
    this.rangeStartingHourOfDay = rangeStartingHourOfDay;
  }
  
  /**
   * Get the range starting minute of the daily range
   * 
   * @return The range starting minute field
   */
  public int getRangeStartingMinute() {
    return this.rangeStartingMinute;
  }

  /**
   * Set the range starting minute of the daily range
   * 
   * @param rangeStartingMinute The range starting minute to set
   */
  public void setRangeStartingMinute(final int rangeStartingMinute) {
    this.rangeStartingMinute = rangeStartingMinute;
  }

  public int getRangeEndingHourOfDay() {
    return this.rangeEndingHourOfDay;
  }

  public void setRangeEndingHourOfDay(final int hourOfDay) {
    this.rangeEndingHourOfDay = hourOfDay;
  }

  public int getRangeEndingMinute() {
    return this.rangeEndingMinute;
  }

  public void setRangeEndingMinute(final int minute) {
    this.rangeEndingMinute = minute;
  }

  /**
   * PUBLIC METHODS
   */

  /**
   * Get the calendar type
   * 
   * @return CalendarType.DailyCalendar
   */
  @Override
  public CalendarType getCalendarType() {
    return CalendarType.DailyCalendar;
  }

  // The base calendar is left out of hashCode and equals, so two daily calendars with equal ranges
  // compare equal even when their base calendars differ.
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + this.rangeEndingHourOfDay;
    result = prime * result + this.rangeEndingMinute;
    result = prime * result + this.rangeStartingHourOfDay;
    result = prime * result + this.rangeStartingMinute;
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final DailyCalendar other = (DailyCalendar) obj;
    if (this.rangeEndingHourOfDay != other.rangeEndingHourOfDay) {
      return false;
    }
    if (this.rangeEndingMinute != other.rangeEndingMinute) {
      return false;
    }
    if (this.rangeStartingHourOfDay != other.rangeStartingHourOfDay) {
      return false;
    }
    if (this.rangeStartingMinute != other.rangeStartingMinute) {
      return false;
    }
    return true;
  }
  
  /**
   * Restore state of this object
   * 
   * @param memento Memento to restore from
   * @param cache Cache restoring from
   */
  @Override
  public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    // Restores the base calendar first, then the four range fields.
    super.restoreState(memento, cache);
    // A key missing from the memento keeps the current field value, which is 0 for an instance
    // made by the no-args constructor.
    rangeStartingHourOfDay = memento.getInteger(STARTHOUR_KEY, this.rangeStartingHourOfDay);
    rangeStartingMinute = memento.getInteger(STARTMINUTE_KEY, this.rangeStartingMinute);
    rangeEndingHourOfDay = memento.getInteger(ENDHOUR_KEY, this.rangeEndingHourOfDay);
    rangeEndingMinute = memento.getInteger(ENDMINUTE_KEY, this.rangeEndingMinute);
  }

  @Override
  public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
    // Writes the type attribute and the base calendar child before the range fields.
    super.saveState(memento, cache);
    memento.putInteger(STARTHOUR_KEY, rangeStartingHourOfDay);
    memento.putInteger(STARTMINUTE_KEY, rangeStartingMinute);
    memento.putInteger(ENDHOUR_KEY, rangeEndingHourOfDay);
    memento.putInteger(ENDMINUTE_KEY, rangeEndingMinute);
  }

  @Override
  public DailyCalendar clone() throws CloneNotSupportedException {
    // A shallow copy is enough here because every field is a primitive int.
    return (DailyCalendar) super.clone();
  }
}
