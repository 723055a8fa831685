package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Implement this listener when one has multiple filterconfig's which are to be
 * changed at once.
 * 
 * In that case one wants the answer to "is something changed" and not "what
 * changed".
 * 
 * This listener will take care of merging related events on one filterConfig to
 * one filterCriteriaChanged() call.
 * 
 */
public abstract class BulkFilterConfigListener extends FilterConfigListener {

	/**
	 * While a bulk is active, events are only recorded; the last summary and state values win, and
	 * many criteria events collapse into one filterCriteriaChanged() call.
	 */
	private final PropertyChangeListener bulkListener = new BulkPropertyChangeListener() {
		private String pendingSummary;
		private boolean summaryPending;
		private boolean bulkActive;
		private boolean statePending;
		private boolean pendingState;
		private boolean criteriaPending;

		@Override
		public void bulkChangeStarted() {
			bulkActive = true;
		}

		@Override
		public void bulkChangeFinished() {
			boolean fireSummary = summaryPending;
			boolean fireState = statePending;
			boolean fireCriteria = criteriaPending;
			// Flags are reset before the callbacks run, so events raised from inside those
			// callbacks are forwarded at once.
			bulkActive = false;
			summaryPending = false;
			statePending = false;
			criteriaPending = false;
			// Pending notifications fire in the fixed order summary, state, criteria.
			if (fireSummary) {
				summaryChanged(pendingSummary);
			}
			if (fireState) {
				stateChanged(pendingState);
			}
			if (fireCriteria) {
				filterCriteriaChanged();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			AbstractFilterConfig filterConfig = getFilterConfig();
			String propertyName = evt.getPropertyName();
			if (bulkActive) {
				// Only events from the current filter config count; events from criteria objects
				// are treated as criteria changes whatever their source config is.
				if (source == filterConfig) {
					if ("summary".equals(propertyName)) {
						summaryPending = true;
						pendingSummary = (String) evt.getNewValue();
					} else if ("isactive".equals(propertyName)) {
						statePending = true;
						pendingState = (Boolean) evt.getNewValue();
					} else if ("inheritanceMap".equals(propertyName)) {
						criteriaPending = true;
					}
				} else if (source instanceof AbstractFilterCriterion) {
					criteriaPending = true;
				}
			} else {
				// Outside a bulk every event is forwarded at once.
				if (source == filterConfig) {
					if ("summary".equals(propertyName)) {
						summaryChanged((String) evt.getNewValue());
					} else if ("isactive".equals(propertyName)) {
						stateChanged((Boolean) evt.getNewValue());
					} else if ("inheritanceMap".equals(propertyName)) {
						filterCriteriaChanged();
					}
				} else if (source instanceof AbstractFilterCriterion) {
					filterCriteriaChanged();
				}
			}
		}

	};

	@Override
	protected PropertyChangeListener getFilterChangeListener() {
		return bulkListener;
	}

}
