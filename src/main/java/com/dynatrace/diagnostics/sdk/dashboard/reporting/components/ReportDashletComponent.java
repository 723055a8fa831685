package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The ReportDashletComponent provides information of a Dashlet to the report
 * export process. This represents a whole Dashlet, consisting of part
 * components (headline, subtitle, description and chart)
 */
public class ReportDashletComponent extends AbstractReportComponent {

	private final String title, subtitle, description;

	private ReportLayoutComponentInterface chartTable;

	private Map<String, String> dashboardLinks;

	private List<Anchor> anchors;

	private PortletConfig<?> portletConfig;

	public ReportDashletComponent(String title, String subtitle, String description) {
		// Text-only dashlet; chart table, links and portlet config are all null.
		this(title, subtitle, description, null, null, null);
	}

	public ReportDashletComponent(String title, String subtitle, String description, ReportLayoutComponentInterface chartTable,
			Map<String, String> dashboardLinks, PortletConfig<?> portletConfig) {
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.chartTable = chartTable;
		this.dashboardLinks = dashboardLinks;
		this.portletConfig = portletConfig;
	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.DASHLET;
	}

	/**
	 * Falls back to a localized placeholder when the title is null or empty. getName does not fall
	 * back and may return null.
	 */
	public String getSimpleName() {
		if (StringUtils.isEmpty(title)) {
			return Messages.ReportDashletComponent_UNTITLED_DASHLET;
		}

		return title;
	}

	/**
	 * Example: title "CPU" with subtitle "Host A" gives "CPU - Host A"; an empty subtitle gives
	 * just "CPU".
	 */
	public String getName() {
		if ((subtitle != null) && (subtitle.length() > 0)) {
			return title + " - " + subtitle;

		} else {
			return title;
		}
	}

	public String getDescription() {
		return description;
	}

	public ReportLayoutComponentInterface getChartTable() {
		return chartTable;
	}

	/**
	 * gets links from the dashboard in the format [linkName]->[linkValue]<br>
	 * e.g. dashboard:somedashboard->#selection=select&dashboard=somedashboard
	 * 
	 * @return dashlet links, null when none
	 */
	public Map<String, String> getDashboardLinks() {
		return dashboardLinks;
	}

	/**
	 * Returns the anchors for this dashlet
	 * 
	 * @return a list of anchors
	 */
	public List<Anchor> getAnchors() {
		// Null until addAnchors is first called, so callers must check for null.
		return anchors;
	}

	/**
	 * Adds anchors to this dashlet
	 * 
	 * @param anchorList
	 *            the list of anchors
	 */
	public void addAnchors(List<Anchor> anchorList) {
		// Created lazily. The list passed in must not be null, because addAll rejects it.
		if (anchors == null) {
			anchors = new ArrayList<>();
		}

		anchors.addAll(anchorList);
	}

	public PortletConfig<?> getPortletConfig() {
		return portletConfig;
	}
}
