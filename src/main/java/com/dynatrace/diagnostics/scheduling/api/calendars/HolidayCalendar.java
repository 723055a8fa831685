package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Set;
import java.util.TreeSet;

/**
 * Holds excluded dates as millisecond timestamps in a sorted set, so duplicates collapse and
 * iteration runs in ascending order.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class HolidayCalendar extends BaseCalendar {

  /**
   * PRIVATE STATIC FINALS
   */
  private static final long serialVersionUID = 6302549703399201482L;

  // Each excluded date is saved as its own "exclude" child memento holding one "value" attribute.
  private static final String EXCLUDE_KEY = "exclude";
  private static final String VALUE_KEY = "value";

  /**
   * PRIVATE DATA
   */
  /**
   * All of the excluded dates that make up this calendar
   */
  private Set<Long> excludedDates;

  /**
   * No args constructor
   */
  public HolidayCalendar() {
    this.excludedDates = new TreeSet<Long>();
  }

  /**
   * Constructor allowing specification of a base calendar
   * 
   * @param baseCalendar The base calendar for this calendar
   */
  public HolidayCalendar(final BaseCalendar baseCalendar) {
    super(baseCalendar);
    this.excludedDates = new TreeSet<Long>();
  }

  /**
   * Add a new excluded day to this calendar
   * 
   * @param date The date to add (in ms time)
   */
  public void addExcludedDate(final long date) {
    // Adding a date that is already present changes nothing.
    this.excludedDates.add(date);
  }

  /**
   * Get an iterable object from which the contained excluded dates can be segregated
   * 
   * @return An iterator for the milliseconds that make up this calendar
   */
  public Iterable<Long> getExcludedDates() {
    // Returns the live set, not a copy.
    return this.excludedDates;
  }

  /**
   * Get the number of dates excluded from this calendar
   * 
   * @return The number of dates excluded from this calendar
   */
  public int getExcludedDateCount() {
    return this.excludedDates.size();
  }

  /**
   * PUBLIC METHODS
   */

  /**
   * Get the calendar type
   * 
   * @return CalendarType.HolidayCalendar
   */
  @Override
  public CalendarType getCalendarType() {
    return CalendarType.HolidayCalendar;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the excluded dates take part in the hash; the base calendar does not.
    result = prime * result + ((this.excludedDates == null) ? 0 : this.excludedDates.hashCode());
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
    final HolidayCalendar other = (HolidayCalendar) obj;
    if (this.excludedDates == null) {
      if (other.excludedDates != null) {
        return false;
      }
    } else if (!this.excludedDates.equals(other.excludedDates)) {
      return false;
    }
    return true;
  }

  @Override
  public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    // Restored dates are added to whatever the set already holds, so restoring into a calendar
    // that is not empty merges the two sets.
    super.restoreState(memento, cache);
    MementoInterface[] excluded = memento.getChildren(EXCLUDE_KEY);
    if (excluded != null) {
      for (MementoInterface child : excluded) {
        // A child memento without a value attribute adds timestamp 0.
        addExcludedDate(child.getLong(VALUE_KEY, 0L));
      }
    }
  }

  @Override
  public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
    super.saveState(memento, cache);

    if (excludedDates != null) {
      for (Long excludedDate : excludedDates) {
        // One child is written per date, in ascending order because the set is a TreeSet.
        MementoInterface excluded = memento.createChild(EXCLUDE_KEY);
        excluded.putLong(VALUE_KEY, excludedDate);
      }
    }
  }

  @Override
  public HolidayCalendar clone() throws CloneNotSupportedException {
    // The set gets a fresh copy so the clone and the original can change their exclusions
    // independently; the base calendar stays shared.
    final HolidayCalendar clone = (HolidayCalendar) super.clone();
    if (this.excludedDates != null)
      clone.excludedDates = new TreeSet<Long>(this.excludedDates);
    return clone;
  }
}
