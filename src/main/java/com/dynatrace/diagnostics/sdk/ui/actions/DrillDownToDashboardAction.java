/*
 * Action that opens a linked dashboard with a new data source, a comparison data source, filter
 * criteria and agent path filters. The constructor runs both criteria arrays once through
 * withTimeframeCriterion, so a stored session always carries a timeframe criterion. createRequest
 * then takes the request built by ActivateDashboardAction and overwrites its data sources,
 * criteria and agent path collections with these stored values.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.requests.ActivateDashboardRequest;
import com.dynatrace.diagnostics.sdk.sessions.DataSourceReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;

import java.util.Arrays;
import java.util.Collection;

public final class DrillDownToDashboardAction extends ActivateDashboardAction {

	private final DataSourceReference dataSource;
	private final DataSourceReference compareDataSource;
	private final AbstractFilterCriterion[] filterCriteria;
	private final AbstractFilterCriterion[] compareFilterCriteria;
	private Collection<ExtendedPathIdentifier> pathsForAgentFilter;
	private Collection<ExtendedPathIdentifier> pathsForCompareAgentFilter;

	public DrillDownToDashboardAction(final DashboardLink linkedDashboard,
			final DataProviderInterface dataProviderInterface,
			final DataSourceReference dataSource,
			final AbstractFilterCriterion[] filterCriteria,
			final DataSourceReference compareDataSource,
			final AbstractFilterCriterion[] compareFilterCriteria,
			final Collection<ExtendedPathIdentifier> pathsForAgentFilter,
			final Collection<ExtendedPathIdentifier> pathsForCompareAgentFilter) {
		super(linkedDashboard, dataProviderInterface);

		this.dataSource = dataSource;
		// The filter array may be replaced by a copy one element longer; the caller's array itself
		// is not modified.
		this.filterCriteria = withTimeframeCriterion(this.dataSource, filterCriteria);

		this.compareDataSource = compareDataSource;
		this.compareFilterCriteria = withTimeframeCriterion(this.compareDataSource,
				compareFilterCriteria);

		this.pathsForAgentFilter = pathsForAgentFilter;
		this.pathsForCompareAgentFilter = pathsForCompareAgentFilter;
	}

	/**
	 * Adds a timeframe criterion to the given criteria if the data source
	 * refers to a stored session and no timeframe criterion is present yet.
	 */
	static AbstractFilterCriterion[] withTimeframeCriterion(
			final DataSourceReference dataSource,
			final AbstractFilterCriterion[] filterCriteria) {
		// A null data source yields no session, so the criteria come back unchanged.
		final SessionReference sessionReference = dataSource == null ? null
				: dataSource.getSessionReference();

		if (sessionReference instanceof StoredSessionReference) {
			// filterCriteria must be non-null here; a timeframe criterion at any position means
			// the same array is returned as is.
			for (final AbstractFilterCriterion criterion : filterCriteria) {
				if (criterion instanceof TimeframeFilterCriterion) {
					return filterCriteria;
				}
			}

			// Example: a stored session with [a, b] and no timeframe gives [a, b, t], where t
			// wraps a fresh DiagnoseTimeframe in the new last slot.
			final AbstractFilterCriterion[] newTimeframeFilterCriteria = Arrays
					.copyOf(filterCriteria, filterCriteria.length + 1);
			final TimeframeFilterCriterion timeframeCriterion = new TimeframeFilterCriterion();
			final DiagnoseTimeframe timeframe = new DiagnoseTimeframe();
			timeframeCriterion.setTimeframe(timeframe);
			newTimeframeFilterCriteria[newTimeframeFilterCriteria.length - 1] = timeframeCriterion;
			return newTimeframeFilterCriteria;
		}

		// Non-stored or missing sessions keep the criteria exactly as given, including null.
		return filterCriteria;
	}

	@Override
	public boolean isEnabled() {
		// The action is disabled whenever the data source has no session; dataSource itself must
		// be non-null.
		if (dataSource.getSessionReference() == null) {
			return false;
		}

		return super.isEnabled();
	}

	@Override
	protected ActivateDashboardRequest createRequest() {
		// Starts from the request the superclass builds, then sets both the primary and the
		// compare side.
		final ActivateDashboardRequest request = super.createRequest();

		request.setNewDataSource(dataSource);
		request.setNewFilterCriteria(filterCriteria);

		request.setNewCompareDataSource(compareDataSource);
		request.setNewCompareFilterCriteria(compareFilterCriteria);

		request.setPathsForAgentFilter(pathsForAgentFilter);
		request.setPathsForCompareAgentFilter(pathsForCompareAgentFilter);

		return request;
	}
}
