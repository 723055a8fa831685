/*
 * Holds a cron expression as its only state beyond BaseCalendar and reports its calendar type as
 * CronCalendar. It round-trips the expression through a memento under the "expression" key, in
 * each direction after the base class has handled its own state.
 */
package com.dynatrace.diagnostics.scheduling.api.calendars;

import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Objects;

/**
 * Calendar given by a cron expression.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class CronCalendar extends BaseCalendar {

  private static final String EXPRESSION_KEY = "expression";

  private String expression;

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  @Override
  public CalendarType getCalendarType() {
    return CalendarType.CronCalendar;
  }

  @Override
  public int hashCode() {
    // Built from the expression alone, to match equals; a null expression hashes to 0.
    return Objects.hashCode(expression);
  }

  @Override
  public boolean equals(Object obj) {
    // The getClass comparison means a subclass instance never equals a CronCalendar, even with the
    // same expression; base-class state is not compared at all.
    return obj != null && getClass() == obj.getClass() && Objects.equals(expression, ((CronCalendar) obj).expression);
  }

  @Override
  public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    super.restoreState(memento, cache);
    // Runs after the base restore, in the same order as saveState; the current expression is the
    // second argument to getString.
    expression = memento.getString(EXPRESSION_KEY, expression);
  }

  @Override
  public void saveState(MementoInterface memento, MementoCacheInterface cache) {
    super.saveState(memento, cache);
    // A null expression writes no key, so a later restoreState finds no stored value for it.
    if (expression != null) {
      memento.putString(EXPRESSION_KEY, expression);
    }
  }
}
