package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Excluded months are kept in a boolean array indexed by Calendar month constants and saved as a
 * 12-bit mask.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class YearlyCalendar extends BaseCalendar {

  /**
   * PRIVATE STATIC FINALS
   */
  private static final long serialVersionUID = 1486150001573297612L;

  /**
   * PRIVATE DATA
   */

  /**
   * The months excluded, indexed by month number (January = 0).
   */
  private boolean[] monthsExcluded;

  /**
   * No args constructor
   */
  public YearlyCalendar() {
    // Calendar.DECEMBER is 11, so the array holds 12 slots, one per month from JANUARY (0) to
    // DECEMBER.
    this.monthsExcluded = new boolean[Calendar.DECEMBER+1];
  }

  /**
   * Constructor allowing specification of a base calendar
   * 
   * @param baseCalendar The base calendar for this calendar
   */
  public YearlyCalendar(final BaseCalendar baseCalendar) {
    super(baseCalendar);
    this.monthsExcluded = new boolean[Calendar.DECEMBER+1];
  }

  /**
   * Constructor allowing specification of a base calendar and the months out of the year to exclude from this calendar
   * 
   * @param baseCalendar The base calendar
   * @param monthsExcluded The months out of the years to exclude from this calendar
   */
  public YearlyCalendar(final BaseCalendar baseCalendar, final boolean[] monthsExcluded) {
    super(baseCalendar);
    // The array is stored without copying; restoreState and saveState need at least 12 elements.
    this.monthsExcluded = monthsExcluded;
  }

  /**
   * Constructor allowing specification of which months of the year to exclude from this calendar
   * 
   * @param monthsExcluded The months of the year to exclude from this calendar
   */
  public YearlyCalendar(final boolean[] monthsExcluded) {
    this.monthsExcluded = monthsExcluded;
  }

  /**
   * GETTERS/SETTERS
   */

  public boolean[] getMonthsExcluded() {
    return this.monthsExcluded;
  }

  public boolean isMonthExcluded(final int monthIndex) {
    return this.monthsExcluded[monthIndex];
  }

  public void setMonthsExcluded(final boolean[] monthsExcluded) {
    // A null argument is ignored and the current array is kept.
    if (monthsExcluded == null)
      return;
    this.monthsExcluded = monthsExcluded;
  }

  public void setMonthExcluded(final int monthIndex, final boolean dayOfWeekExcluded) {
    this.monthsExcluded[monthIndex] = dayOfWeekExcluded;
  }

  /**
   * PUBLIC METHODS
   */

  /**
   * Get the calendar type
   * 
   * @return CalendarType.YearlyCalendar
   */
  @Override
  public CalendarType getCalendarType() {
    return CalendarType.YearlyCalendar;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(this.monthsExcluded);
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
    final YearlyCalendar other = (YearlyCalendar) obj;
    if (!Arrays.equals(this.monthsExcluded, other.monthsExcluded)) {
      return false;
    }
    return true;
  }
  
  @Override
  public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    super.restoreState(memento, cache);
    // Bit i marks month i; for example, a mask of 2049 (bits 0 and 11) excludes January and
    // December.
    int exclude = memento.getInteger(ATTRIBUTE_EXCLUDE, 0);
    for (int i = 0; i <= Calendar.DECEMBER; ++i) {
      monthsExcluded[i] = (exclude & (1 << i)) != 0;
    }
  }

  @Override
  public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
    super.saveState(memento, cache);
    // Reads the array through the getter, so a subclass that overrides getMonthsExcluded controls
    // which months are saved.
    boolean[] monthsExcluded = getMonthsExcluded();

    
    int exclude = 0;

    
    for (int i = 0; i <= Calendar.DECEMBER; ++i) {
      if (monthsExcluded[i]) {
        exclude |= (1 << i);
      }
    }

    memento.putInteger(ATTRIBUTE_EXCLUDE, exclude);
  }
  @Override
  public YearlyCalendar clone() throws CloneNotSupportedException {
    final YearlyCalendar clone = (YearlyCalendar) super.clone();
      // The array is copied so the clone's exclusions are independent of the original's.
      if (this.monthsExcluded != null)
        clone.monthsExcluded = this.monthsExcluded.clone();
    return clone;
  }

}
