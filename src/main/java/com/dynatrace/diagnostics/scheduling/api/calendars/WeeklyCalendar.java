package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;

/**
 * Excluded weekdays are kept in a boolean array of 8 slots and saved as an 8-bit mask.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class WeeklyCalendar extends BaseCalendar {

  /**
   * PRIVATE STATIC FINALS
   */
  private static final long serialVersionUID = 1486150001573297612L;

  /**
   * PRIVATE DATA
   */

  /**
   * Days excluded from the schedule, indexed by day-of-week number (8 slots)
   */
  private boolean[] daysExcluded;

  /**
   * No args constructor
   */
  public WeeklyCalendar() {
    // Eight slots are used, so a day-of-week number up to 7 can be used as an index directly.
    this.daysExcluded = new boolean[8];
  }

  /**
   * Constructor allowing specification of a base calendar
   * 
   * @param baseCalendar The base calendar for this calendar
   */
  public WeeklyCalendar(final BaseCalendar baseCalendar) {
    super(baseCalendar);
    this.daysExcluded = new boolean[8];
  }

  /**
   * Constructor allowing specification of a base calendar and the days of the week to exclude from this calendar
   * 
   * @param baseCalendar The base calendar
   * @param daysExcluded The days to exclude from this calendar
   */
  public WeeklyCalendar(final BaseCalendar baseCalendar, final boolean[] daysExcluded) {
    super(baseCalendar);
    // The array is stored without copying; restoreState and saveState need at least 8 elements.
    this.daysExcluded = daysExcluded;
  }

  /**
   * Constructor allowing specification of which day of the week to exclude from this calendar
   * 
   * @param daysExcluded The days of the week to exclude from this calendar
   */
  public WeeklyCalendar(final boolean[] daysExcluded) {
    this.daysExcluded = daysExcluded;
  }

  /**
   * GETTERS/SETTERS
   */

  public boolean[] getDaysExcluded() {
    return this.daysExcluded;
  }

  public boolean isDayExcluded(final int dayOfWeekNumber) {
    return this.daysExcluded[dayOfWeekNumber];
  }

  public void setDaysExcluded(final boolean[] daysExcluded) {
    // A null argument is ignored and the current array is kept, so the field stays non-null on
    // this path.
    if (daysExcluded == null)
      return;
    this.daysExcluded = daysExcluded;
  }

  public void setDayExcluded(final int dayOfWeekNumber, final boolean dayOfWeekExcluded) {
    this.daysExcluded[dayOfWeekNumber] = dayOfWeekExcluded;
  }

  /**
   * PUBLIC METHODS
   */

  /**
   * Get the calendar type
   * 
   * @return CalendarType.WeeklyCalendar
   */
  @Override
  public CalendarType getCalendarType() {
    return CalendarType.WeeklyCalendar;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(this.daysExcluded);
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
    final WeeklyCalendar other = (WeeklyCalendar) obj;
    if (!Arrays.equals(this.daysExcluded, other.daysExcluded)) {
      return false;
    }
    return true;
  }

  @Override
  public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    super.restoreState(memento, cache);
    // Bit i marks slot i; for example, a mask of 65 (binary 1000001) excludes slots 0 and 6.
    int excluded = memento.getInteger(ATTRIBUTE_EXCLUDE, 0);
    // The restored values are written into the existing array in place, not into a newly allocated
    // one.
    boolean[] daysExcluded = getDaysExcluded();
    for (int i = 0; i < 8; ++i) {
      daysExcluded[i] = (excluded & (1 << i)) != 0;
    }
  }

  @Override
  public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
    super.saveState(memento, cache);

    int excluded = 0;

    // All 8 slots are encoded, including slot 0.
    for (int i = 0; i < 8; ++i) {
      if (daysExcluded[i]) {
        excluded |= (1 << i);
      }
    }

    memento.putInteger(ATTRIBUTE_EXCLUDE, excluded);
  }

  @Override
  public WeeklyCalendar clone() throws CloneNotSupportedException {
    final WeeklyCalendar clone = (WeeklyCalendar) super.clone();
      // The array is copied so the clone's exclusions are independent of the original's.
      if (this.daysExcluded != null)
        clone.daysExcluded = this.daysExcluded.clone();
    return clone;
  }
}
