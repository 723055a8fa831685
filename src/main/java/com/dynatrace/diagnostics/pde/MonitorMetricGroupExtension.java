/*
 * Wraps one monitor metric group extension: load requires a metricgroup child and builds a
 * PdeMetric for each metric child in it, and addMetric and removeMetric keep that list and the XML
 * in step. load must run before the monitor id accessors or the metric edits, since they all read
 * the metricgroup field that load sets.
 */
package com.dynatrace.diagnostics.pde;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A monitor metric group extension: its &lt;metricgroup&gt; element names the monitor and holds the &lt;metric&gt;s.
 */
public class MonitorMetricGroupExtension extends Extension implements PdeMetricGroupExtension {

	private static final String METRIC_GROUP_TAG = "metricgroup";
	private static final String METRIC_TAG = "metric";
	private static final String MONITOR_ID_ATTRIBUTE = "monitorid";

	private Element metricGroup;
	private final List<PdeMetric> metrics = new ArrayList<PdeMetric>();

	protected MonitorMetricGroupExtension(Element element) {
		super(element);
	}

	@Override
	protected void load() throws ParseException {
		super.load();
		metricGroup = PluginXmlDocument.getReqChild(getElement(), METRIC_GROUP_TAG);
		// Clearing first lets load run again on the same element without listing each metric
		// twice.
		metrics.clear();
		for (Element metric : metricGroup.getChildren(METRIC_TAG)) {
			PdeMetric pdeMetric = new PdeMetric(metric);
			pdeMetric.load();
			metrics.add(pdeMetric);
		}
	}

	public String getMonitorId() {
		return metricGroup.getAttributeValue(MONITOR_ID_ATTRIBUTE);
	}

	public void setMonitorId(String monitorId) {
		setAttribute(metricGroup, MONITOR_ID_ATTRIBUTE, monitorId);
	}

	@Override
	public List<? extends PdeMetric> getMetrics() {
		return metrics;
	}

	@Override
	public void addMetric(PdeMetric metric) {
		metrics.add(metric);
		// The element is appended to the group in the document as well, so the new metric is
		// written out with it.
		metricGroup.addContent(metric.getElement());
	}

	@Override
	public void removeMetric(PdeMetric metric) {
		metrics.remove(metric);
		metricGroup.removeContent(metric.getElement());
	}
}
