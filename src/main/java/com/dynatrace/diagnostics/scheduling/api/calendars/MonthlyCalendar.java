package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;

/**
 * Excluded days of the month are kept as a boolean array, where index 0 is the first day, and
 * saved as a 31-bit mask.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class MonthlyCalendar extends BaseCalendar {

  private static final long serialVersionUID = -1231525666294895029L;

  // This sets both the default array length and how many bits are read and written; it must stay
  // at 31 or below to fit in an int mask.
  public static final int MAX_DAYS_IN_MONTH = 31;

  /**
   * PRIVATE DATA
   */
  private boolean[] daysExcluded;

  /**
   * No args constructor
   */
  public MonthlyCalendar() {
    this.daysExcluded = new boolean[MAX_DAYS_IN_MONTH];
  }

  /**
   * Constructor allowing specification of a base calendar
   * 
   * @param baseCalendar The base calendar for this calendar
   */
  public MonthlyCalendar(final BaseCalendar baseCalendar) {
    super(baseCalendar);
    this.daysExcluded = new boolean[MAX_DAYS_IN_MONTH];
  }

  /**
   * Constructor allowing specification of what days are excluded. The specified days excluded array must contain no more than MAX_DAYS_IN_MONTH elements.
   * 
   * @param daysExcluded The days to exclude from this calendar
   */
  public MonthlyCalendar(final boolean[] daysExcluded) {
    // The array is stored without copying and without a length check; saveState reads only the
    // elements it has, and restoreState first extends a shorter array to MAX_DAYS_IN_MONTH.
    this.daysExcluded = daysExcluded;
  }

  /**
   * Constructor allowing the caller to specify which days are excluded and the base calendar.
   * 
   * The specified days excluded array must contain no more than MAX_DAYS_IN_MONTH elements.
   * 
   * @param baseCalendar The base calendar for this calendar
   * @param daysExcluded The days being excluded from this calendar
   */
  public MonthlyCalendar(final BaseCalendar baseCalendar, final boolean[] daysExcluded) {
    super(baseCalendar);
    this.daysExcluded = daysExcluded;
  }

  /**
   * Set whether or not a given day is computed as excluded
   * 
   * @param dayOfMonthIndex The day of month index in the range 0-(MAX_DAYS_IN_MONTH-1)
   * @param dayOfMonthExcluded Whether the day is to be excluded from the calendar or not
   */
  public void setDayExcluded(final int dayOfMonthIndex, final boolean dayOfMonthExcluded) {
    // An index outside the array length throws ArrayIndexOutOfBoundsException.
    this.daysExcluded[dayOfMonthIndex] = dayOfMonthExcluded;
  }

  public boolean[] getDaysExcluded() {
    // Returns the live array, so any changes the caller makes affect this calendar.
    return this.daysExcluded;
  }

  public void setDaysExcluded(boolean[] daysExcluded) {
    this.daysExcluded = daysExcluded;
  }
  

  /**
   * PUBLIC METHODS
   */

  /**
   * Get the calendar type
   * 
   * @return CalendarType.MonthlyCalendar
   */
  @Override
  public CalendarType getCalendarType() {
    return CalendarType.MonthlyCalendar;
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
    final MonthlyCalendar other = (MonthlyCalendar) obj;
    if (!Arrays.equals(this.daysExcluded, other.daysExcluded)) {
      return false;
    }
    return true;
  }

  @Override
  public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    super.restoreState(memento, cache);
    // Bit i marks day index i; for example, a mask of 5 (binary 101) excludes indexes 0 and 2, the
    // 1st and 3rd of the month.
    int excluded = memento.getInteger(ATTRIBUTE_EXCLUDE, 0);
    if (daysExcluded.length < MAX_DAYS_IN_MONTH) {
      daysExcluded = Arrays.copyOf(daysExcluded, MAX_DAYS_IN_MONTH);
    }
    for (int i = 0; i < MAX_DAYS_IN_MONTH; ++i) {
      // This writes into the array, which has been extended above to hold at least 31 elements.
      daysExcluded[i] = (excluded & (1 << i)) != 0;
    }
  }

  @Override
  public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
    super.saveState(memento, cache);
    int excluded = 0;

    for (int i = 0; i < Math.min(MAX_DAYS_IN_MONTH, daysExcluded.length); ++i) {
      if (daysExcluded[i]) {
        // Day index 30 sets bit 30, so the mask stays a non-negative int.
        excluded |= (1 << i);
      }
    }

    memento.putInteger(ATTRIBUTE_EXCLUDE, excluded);
  }

  @Override
  public MonthlyCalendar clone() throws CloneNotSupportedException {
    final MonthlyCalendar clone = (MonthlyCalendar) super.clone();
      // The array is copied so the clone's exclusions are independent of the original's.
      if (this.daysExcluded != null)
        clone.daysExcluded = this.daysExcluded.clone();
    return clone;
  }
}
