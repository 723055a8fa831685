package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Every calendar shares the memento type id "calendar", so the concrete subclass is chosen on
 * restore from the "type" attribute that saveState writes, not from the type id.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public abstract class BaseCalendar implements StatefulObjectInterface {

  /**
   * PUBLIC STATIC FINALS
   */
  public static final String MEMENTO_TYPE_ID = "calendar";

  public static final String ATTRIBUTE_CALENDARTYPE = "type";
  public static final String ATTRIBUTE_EXCLUDE = "exclude";

  /**
   * The base calendar for this calendar
   */
  @ExcludeFromSerializer({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
  private BaseCalendar baseCalendar;

  /**
   * No args constructor
   */
  public BaseCalendar() {
  }

  /**
   * Constructor allowing specification of a base calendar
   * 
   * @param baseCalendar The base calendar for this calendar
   */
  public BaseCalendar(final BaseCalendar baseCalendar) {
    // The base calendar may be null; saveState then writes no child memento for it.
    this.baseCalendar = baseCalendar;
  }

  /**
   * GETTERS/SETTERS
   */

  /**
   * Get the base calendar behind this calendar
   * 
   * @return The base calendar beind this calendar
   */
  public BaseCalendar getBaseCalendar() {
    return this.baseCalendar;
  }

  /**
   * Set the base calendar behind this calendar
   * 
   * @param baseCalendar The base calendar behind this calendar
   */
  public void setBaseCalendar(final BaseCalendar baseCalendar) {
    this.baseCalendar = baseCalendar;
  }

  /**
   * PUBLIC METHODS
   */

  /**
   * Get type id for serialization
   * 
   * @return The public final static field MEMENTO_TYPE_ID
   */
  @Override
  public String getMementoTypeId() {
    return MEMENTO_TYPE_ID;
  }

  /**
   * Standard equals method
   * 
   * @param obj Object to compare to
   * @return true if equals, false if not
   */
  @Override
  public abstract boolean equals(Object obj);

  /**
   * Standard hashcode method
   * 
   * @return The hashcode for this object
   */
  @Override
  public abstract int hashCode();

  /**
   * Get the type of calendar for this object instance
   * 
   * @return The calendar type
   */
  public abstract CalendarType getCalendarType();

  /**
   * Restore state of this object
   * 
   * @param memento Memento to restore from
   * @param cache Cache restoring from
   */
  @Override
  public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    // A base calendar is restored only when exactly one "calendar" child exists; zero or several
    // children leave the current base calendar unchanged.
    MementoInterface[] baseCalendarMementos = memento.getChildren(MEMENTO_TYPE_ID);
    if ((baseCalendarMementos != null) && (baseCalendarMementos.length == 1)) {
      this.baseCalendar = restoreCalendar(baseCalendarMementos[0], cache);
    }
  }

  /**
   * Save state of this object
   * 
   * @param memento Memento to write state to
   * @param cache Cache being written to
   */
  @Override
  public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
    // The type attribute is what restoreCalendar switches on, so every subclass must keep calling
    // super.saveState for its memento to be restorable.
    memento.putEnum(ATTRIBUTE_CALENDARTYPE, getCalendarType());
    if (baseCalendar != null) {
      // The base calendar becomes a nested child memento, which restoreState later reads back
      // through getChildren with the same type id.
      cache.addMementoChild(memento, baseCalendar);
    }
  }

  /**
   * Based on the specified memento with a memento type id of "calendar" and containing an attribute "type", restore the appropriate calendar
   * 
   * @param memento Memento to restore from
   * @param cache Cache restoring from
   */
  public static BaseCalendar restoreCalendar(final MementoInterface memento, final StatefulObjectCacheInterface cache) {
    // A missing type falls back to CalendarType.unknown, which matches no branch below and so
    // yields null.
    CalendarType calendarType = memento.getEnum(ATTRIBUTE_CALENDARTYPE, CalendarType.unknown);
    BaseCalendar baseCalendar = null;

    // A new CalendarType needs a branch here as well; otherwise its saved calendars restore as
    // null.
    if (calendarType == CalendarType.CronCalendar) {
      baseCalendar = new CronCalendar();
    } else if (calendarType == CalendarType.DailyCalendar) {
      baseCalendar = new DailyCalendar();
    } else if (calendarType == CalendarType.HolidayCalendar) {
      baseCalendar = new HolidayCalendar();
    } else if (calendarType == CalendarType.MonthlyCalendar) {
      baseCalendar = new MonthlyCalendar();
    } else if (calendarType == CalendarType.WeeklyCalendar) {
      baseCalendar = new WeeklyCalendar();
    } else if (calendarType == CalendarType.YearlyCalendar) {
      baseCalendar = new YearlyCalendar();
    }

    if (baseCalendar != null) {
      // Restoring through the cache runs the new instance's restoreState, which restores its own
      // base calendar recursively.
      return cache.restoreObjectState(memento, baseCalendar);
    }

    // Callers get null, not an exception, for an unknown or missing type.
    return null;
  }

  /**
   * OVERRIDABLE PUBLIC METHODS
   */

  /**
   * Clone the calendar
   */
  @Override
  public BaseCalendar clone() throws CloneNotSupportedException {
    // Shallow copy: the clone shares the same base calendar instance, and subclasses copy their
    // own mutable arrays or sets.
    return (BaseCalendar) super.clone();
  }

}
