/*
 * Extends the dashboard link menu so that each entry drills down into another dashboard, carrying
 * filter criteria from this dashlet. The timeframe constructor leaves the PurePath criterion null.
 * The path constructor builds a selected-paths PurePath criterion and a custom timeframe derived
 * from the given path identifiers. createLinkAction checks that null to decide which criteria each
 * DrillDownToDashboardAction gets. createActions first takes the configured links. It then adds
 * other open dashboards that are measure- or PurePath-based and are not already among the
 * configured links.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.ContentType;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.PurePathFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.sessions.DataSourceReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DashboardDrillDownMenu extends DashboardLinkMenu {
	private final DataSourceReference dataSource;
	/**
	 * Null when the timeframe constructor was used; createLinkAction relies on that to leave out
	 * the PurePath filter.
	 */
	private PurePathFilterCriterion purePathFilterCriterion;
	private final TimeframeFilterCriterion timeframeFilterCriterion;
	private final AbstractDataProvider<?, ?> dataProvider;

	public DashboardDrillDownMenu(PortletConfig<?> config, SessionReference sessionReference,
			AbstractDataProvider<?, ?> dataProvider, LocationIndependentTimeframe timeframe) {
		super(config, dataProvider);
		// Pairs the portlet's source reference with the given session to form the data source
		// handed to each drill-down action.
		this.dataSource = new DataSourceReference(config.getSourceReference(), sessionReference);
		this.dataProvider = dataProvider;
		this.timeframeFilterCriterion = new TimeframeFilterCriterion();
		timeframeFilterCriterion.setTimeframe(timeframe);
	}

	public DashboardDrillDownMenu(PortletConfig<?> config, DataSourceReference dataSource,
			AbstractDataProvider<?, ?> dataProvider, Collection<ExtendedPathIdentifier> extendedPathIdentifiers) {
		super(config, dataProvider);
		this.dataSource = dataSource;
		this.dataProvider = dataProvider;
		purePathFilterCriterion = new PurePathFilterCriterion();
		purePathFilterCriterion.setMode(PurePathFilterCriterion.PurePathFilterMode.selectedPaths);
		purePathFilterCriterion.setSelectedPathIdentifiersFromExtended(extendedPathIdentifiers);
		// The timeframe is derived from the path identifiers themselves by
		// ExtendedPathIdentifier.getPathTimeframe rather than passed in.
		CustomTimeframe customTimeframe = ExtendedPathIdentifier.getPathTimeframe(extendedPathIdentifiers);
		this.timeframeFilterCriterion = new TimeframeFilterCriterion();
		timeframeFilterCriterion.setTimeframe(customTimeframe);
	}

	/**
	 * Only dashboards whose content types include MeasureBased or PurePathBased are offered; for
	 * example, a dashboard whose set holds only some other type is left out of the menu.
	 */
	@Override
	protected boolean addAlreadyOpenedDashboard(DashboardInterface dashboard) {
		Set<ContentType> contentTypes = dashboard.getConfig().getContentTypes();
		return (contentTypes.contains(ContentType.MeasureBased) || contentTypes.contains(ContentType.PurePathBased));
	}

	@Override
	protected ActivateDashboardAction createLinkAction(DashboardLink link) {
		// Timeframe drill-down: only the timeframe criterion is passed.
		if (purePathFilterCriterion == null) {
			return new DrillDownToDashboardAction(link, dataProvider, dataSource,
					new AbstractFilterCriterion[] { timeframeFilterCriterion }, null, null, null, null);
		}
		// Path drill-down: the PurePath criterion comes first, then the timeframe.
		return new DrillDownToDashboardAction(link, dataProvider, dataSource,
				new AbstractFilterCriterion[] { purePathFilterCriterion, timeframeFilterCriterion }, null, null, null, null);
	}

	@Override
	public List<AbstractAction> createActions() {
		// Copied into a new list so the extra entries added below do not touch the list the
		// superclass returned.
		List<AbstractAction> actions = new ArrayList<AbstractAction>(super.createActions());
		List<DashboardLink> dashboardLinks = config.getDashboardLinks();
		DashboardConfig dashboardConfig = dataProvider.getPortletConfig().getDashboardConfig();
		// Without a dashboard config there is no current dashboard id to exclude, so only the
		// configured links are returned.
		if (dashboardConfig != null) {
			DashboardManagerInterface dashboardManger = ClientUtils.getDashboardManager();
			DashboardInterface[] openedDashboards = dashboardManger.getOpenedDashboards();
			for (DashboardInterface openDashboard : openedDashboards) {
				// Skips the dashboard that hosts this dashlet.
				if (!openDashboard.getId().equals(dashboardConfig.getId())) {
					if (addAlreadyOpenedDashboard(openDashboard)) {
						DashboardLocation locationObject = openDashboard.getLocation();
						// The location may be null, in which case the link is built with a null
						// location string.
						String locationString = null;
						if (locationObject != null) {
							locationString = locationObject.getPersistableString();
						}
						DashboardLink link = new DashboardLink(openDashboard.getName(), locationString);
						// Uses DashboardLink equality, so an open dashboard that already appears
						// as a configured link is not listed twice.
						if (!dashboardLinks.contains(link)) {
							// The two-argument createLinkAction calls the overridden one-argument
							// version, so opened dashboards also get the drill-down filters, and
							// then sets the dashboard's icon.
							actions.add(createLinkAction(link, openDashboard.getIcon()));
						}
					}
				}
			}
		}
		return actions;
	}

}
