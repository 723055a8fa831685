/*
 * On each shift event from a master dashlet, changes the filter criteria of the detail's data
 * provider and then asks the dashboard to refresh the dashlet that the provider belongs to. If the
 * event carries a drill-down filter config, its clear part and then its apply part are handed to
 * ShiftEventToFilterTransformer. Otherwise the selected path identifiers become one PurePath
 * criterion in selected-paths mode, and an empty or missing selection removes the PurePath
 * criteria. The criteria are changed on the calling thread before the refresh is posted to the
 * main thread.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.PurePathFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Portlet;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.nexus.common.ShiftEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.core.DrilldownFilterConfig;
import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;

import java.util.Collection;
import java.util.Collections;

/**
 * Turns the selection of a master dashlet into filter criteria of its detail dashlet and refreshes the detail: the
 * drill-down filters of the event if it has them, else the selected PurePaths. An empty selection clears the PurePath
 * filter.
 */
public class ShiftEventToFilterHandler implements ShiftEventHandler<NexusSelection> {

	/**
	 * Matches only PurePath criteria, so clearing with it on an empty selection leaves the
	 * provider's other criteria as they are.
	 */
	private static final ShiftEventToFilterTransformer.CriterionFilter PURE_PATH_CRITERIA = new ShiftEventToFilterTransformer.CriterionFilter() {
		@Override
		public boolean shouldApplyFilterCriterion(AbstractFilterCriterion criterion) {
			return criterion instanceof PurePathFilterCriterion;
		}
	};

	private final DashboardInterface dashboard;
	private final DataProviderInterface dataProvider;

	public ShiftEventToFilterHandler(DashboardInterface dashboard, DataProviderInterface dataProvider) {
		this.dashboard = dashboard;
		this.dataProvider = dataProvider;
	}

	@Override
	public void handleShiftEvent(ShiftEvent<NexusSelection> event) {
		DrilldownFilterConfig drilldownFilterConfig = event.getDrilldownFilterConfig();
		// A drill-down config wins over the dataset: when present, the selected paths are not
		// looked at at all.
		if (drilldownFilterConfig != null) {
			ShiftEventToFilterTransformer.clearCriteria(dataProvider, drilldownFilterConfig.getClearFilterConfig());
			ShiftEventToFilterTransformer.applyCriteria(dataProvider, drilldownFilterConfig.getApplyFilterConfig());
		} else {
			NexusSelection selection = event.getDataset();
			// A null dataset counts as an empty selection, so it also clears the PurePath filter.
			Collection<ExtendedPathIdentifier> paths = selection == null ? null : selection.getSelectedPathIdentifiers();
			if (paths == null || paths.isEmpty()) {
				ShiftEventToFilterTransformer.clearCriteria(dataProvider, PURE_PATH_CRITERIA);
			} else {
				PurePathFilterCriterion criterion = new PurePathFilterCriterion();
				criterion.setMode(PurePathFilterCriterion.PurePathFilterMode.selectedPaths);
				criterion.setSelectedPathIdentifiersFromExtended(paths);
				ShiftEventToFilterTransformer.applyCriteria(dataProvider, Collections.<AbstractFilterCriterion>singletonList(criterion), null);
			}
		}
		// The refresh runs on the main thread, where the portlet is looked up by the provider's
		// portlet id; if the dashboard has no portlet with that id, nothing is refreshed.
		Portlet.runInMainThread(new Runnable() {
			@Override
			public void run() {
				PortletInterface portlet = dashboard.getPortletById(dataProvider.getPortletId().toString());
				if (portlet != null) {
					dashboard.refreshData(new RefreshEvent(), portlet);
				}
			}
		});
	}
}
