/*
 * Read-only view of a named cron trigger, exposing its expression, its start and end times, and
 * the fire times it yields.
 */
package com.dynatrace.diagnostics.scheduling.api;

import java.util.Date;
import java.util.List;

public interface CronTriggerWrapper {
	public List<Date> computeFireTimesBetween(Date from, Date to);

  public Date nextFireTime(Date afterTime);

  public String getName();

  public String getCronExpression();
  
  public Date getStartTime();

  public Date getEndTime();
}
