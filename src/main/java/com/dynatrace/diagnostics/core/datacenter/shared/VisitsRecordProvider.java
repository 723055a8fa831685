package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.ArrayList;
import java.util.Collection;

public interface VisitsRecordProvider {

  /**
   * Holds the given collection as is, without copying it.
   */
  public static class VisitIdsAndTimeframe {
    private final LocationIndependentTimeframe timeframe;
    private final Collection<Long> visitIds;

    public VisitIdsAndTimeframe(LocationIndependentTimeframe timeframe, Collection<Long> paths) {
      this.timeframe = timeframe;
      visitIds = paths;
    }

    public LocationIndependentTimeframe getTimeframe() {
      return this.timeframe;
    }

    public Collection<Long> getVisitIds() {
    	return this.visitIds;
    }
  }

  /**
   * Empty object for case when we have no target Records to return
   */
  public static final VisitIdsAndTimeframe EMPTY = new VisitIdsAndTimeframe(
      new CustomTimeframe(), new ArrayList<Long>(0));
 
  /**
   * Implementations can return EMPTY when there is nothing to report.
   */
  public abstract VisitIdsAndTimeframe getVisitsAndTimeframe();

  
}
