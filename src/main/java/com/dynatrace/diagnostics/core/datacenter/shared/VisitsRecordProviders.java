package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.ui.components.TableComponentInterface;

/**
 * Utility class to allow for easy to create {@link VisitsRecordProvider}. <br/>
 * A {@link VisitsRecordProvider} will give you some visit ids and a timeframe when
 * called upon.
 */
public class VisitsRecordProviders {

  /**
   * Returns the Dashlet Viewer itself if it is a {@link VisitsRecordProvider},
   * otherwise <code>null</code>.
   */
  public static VisitsRecordProvider forDashlet(AbstractPortletViewer<?, ?> aViewer) {
    // Returns the viewer itself, so results reflect its live state; callers must handle null.
    if (aViewer instanceof VisitsRecordProvider) {
      return (VisitsRecordProvider) aViewer;
    }
    return null;
  }

  /**
   * Returns the given {@link TableComponentInterface} itself if it is a
   * {@link VisitsRecordProvider}, otherwise <code>null</code>.
   * 
   * @param table
   *          table that may provide the visits
   */
  public static VisitsRecordProvider forTable(TableComponentInterface<? extends PathIdentifierProvider> table) {
    // Null when the table does not implement VisitsRecordProvider; no adapter is created.
    if (table instanceof VisitsRecordProvider) {
      return (VisitsRecordProvider) table;
    }
    return null;

  }

}
