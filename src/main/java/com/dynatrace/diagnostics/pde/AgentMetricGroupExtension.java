/*
 * Keeps an agent metric group extension element and an in-memory list of its metrics in step. The
 * element constructor wraps an existing element, which load parses, turning each mbean attribute,
 * PMI module statistic and perf counter under the config element into a metric object. The
 * no-argument constructor builds a fresh tree with default icon and type attributes. addMetric and
 * removeMetric change the list and the XML together, and the setters create, update or drop
 * children of an information element.
 */
package com.dynatrace.diagnostics.pde;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.filter.ElementFilter;

public class AgentMetricGroupExtension extends Extension implements PdeMetricGroupExtension {

	private static final String INFORMATION_TAG = "information";
	private static final String DESCRIPTION_TAG = "description";
	private static final String SUPPORT_LEVEL_TAG = "supportlevel";
	
	private static final String JMX_PMI_PERFMON_CONFIG_TAG = "jmxpmiperfmonmetricgroupconfig";
	/**
	 * This name and the next two are written as attributes of the config element by the
	 * no-argument constructor, not as child elements.
	 */
	private static final String DEFAULT_METRIC_TYPE_TAG = "defaultmetrictype";
	private static final String METRIC_GROUP_ICON_NAME_TAG = "metricgroupiconname";
	private static final String DEFAULT_METRIC_ICON_NAME_TAG = "defaultmetriciconname";
	private static final String ATTRIBUTE_TAG = "attribute";
	private static final String PMI_STATISTIC_TAG = "pmistatistic";

	private static final String DEFAULT_APPSERVER_ICON = "appserv.gif";
	private static final String DEFAULT_LENSE_ICON = "lense.gif";
	private static final String DEFAULT_APPSERVER_TYPE = "appserver";
	
	public static final String TYPE_JMX = "JMX";
	public static final String TYPE_PMI = "PMI";
	public static final String TYPE_PERFMON = "Perf Counter";
	public static final String TYPE_MONITOR = "Monitor";
	
	private static final String VALUE_ATTRIBUTE = "value";
	
	/**
	 * Parent of all metric elements; set by the no-argument constructor or by load, and used by
	 * addMetric and removeMetric.
	 */
	private Element metricGroupConfig;
	/**
	 * After load the order is all JMX metrics, then PMI, then perf counters, whatever their order
	 * in the XML.
	 */
	private List<PdeMetric> metrics = new ArrayList<PdeMetric>();
	/**
	 * May be null after load when no information element exists; the setters then create it.
	 */
	private Element informationElement;
	private String description;
	private String supportLevel;

	/**
	 * Constructor to read existing plugin.xml
	 * 
	 * @param element
	 */
	protected AgentMetricGroupExtension(Element element) {
		super(element);
	}

	public AgentMetricGroupExtension() {
		setPoint("com.dynatrace.diagnostics.pdk.agentmetricgroup");
		informationElement = new Element(INFORMATION_TAG);
		metricGroupConfig = new Element(JMX_PMI_PERFMON_CONFIG_TAG);
		getElement().addContent(metricGroupConfig);
		getElement().addContent(informationElement);
		metricGroupConfig.setAttribute(DEFAULT_METRIC_ICON_NAME_TAG, DEFAULT_APPSERVER_ICON);
		metricGroupConfig.setAttribute(METRIC_GROUP_ICON_NAME_TAG, DEFAULT_LENSE_ICON);
		metricGroupConfig.setAttribute(DEFAULT_METRIC_TYPE_TAG, DEFAULT_APPSERVER_TYPE);
	}

	@Override
	protected void load() throws ParseException {
		super.load();
		metricGroupConfig = PluginXmlDocument.getReqChild(getElement(), JMX_PMI_PERFMON_CONFIG_TAG);
		// Clearing first lets load run again without duplicating metrics from an earlier load.
		metrics.clear();
		//jmx
		List<Element> mbeanElements = metricGroupConfig.getChildren("mbean");
		// Each attribute child yields its own JmxMetric built from the mbean and that attribute:
		// two mbeans with three and one attribute children give four metrics.
		for (Element mbean : mbeanElements) {
			List<Element> mbeanChildren = mbean.getContent(new ElementFilter(ATTRIBUTE_TAG));
			for (Element attribute : mbeanChildren) {
				JmxMetric jmxMetric = new JmxMetric(mbean, attribute);
				jmxMetric.load();
				metrics.add(jmxMetric);
			}
		}
		//pmi
		List<Element> pmimoduleElements = metricGroupConfig.getChildren("pmimodule");
		for (Element pmimodule : pmimoduleElements) {
			List<Element> pmimoduleChildren = pmimodule.getContent(new ElementFilter(PMI_STATISTIC_TAG));
			for (Element pmistatistic : pmimoduleChildren) {
				PmiMetric pmiMetric = new PmiMetric(pmimodule, pmistatistic);
				pmiMetric.load();
				metrics.add(pmiMetric);
			}
		}
		//perf counter
		List<Element> perfmonPerformanceCounterElements = metricGroupConfig.getChildren("perfmonperformancecounter");
		// Unlike mbean and pmimodule, each perf counter element maps to exactly one metric.
		for (Element performanceCounter : perfmonPerformanceCounterElements) {
			PerfMonMetric pmiMetric = new PerfMonMetric(performanceCounter);
			pmiMetric.load();
			metrics.add(pmiMetric);
		}
		
		//information
		informationElement = getElement().getChild(INFORMATION_TAG);
		// Fields are assigned only when their elements exist, so a missing description or support
		// level leaves the field's previous value in place.
		if (informationElement != null) {
			Element descElem = informationElement.getChild(DESCRIPTION_TAG);
			if (descElem != null) {
				description = descElem.getAttributeValue(VALUE_ATTRIBUTE);
			}
			Element supportElem = informationElement.getChild(SUPPORT_LEVEL_TAG);
			if (supportElem != null) {
				supportLevel = supportElem.getAttributeValue(VALUE_ATTRIBUTE);
			}
		}
	}
	
	public void setDescription(String description) {
		this.description = description;
		// null removes every description child but keeps the information element, even if it
		// becomes empty.
		if (description == null) {
			if (informationElement != null) {
				informationElement.removeChildren(DESCRIPTION_TAG);
			}
		} else {
			// On a tree without one, setDescription("x") appends <information><description
			// value="x"/></information> to the extension element.
			if (informationElement == null) {
				informationElement = new Element(INFORMATION_TAG);
				getElement().addContent(informationElement);
			}
			Element descElem = informationElement.getChild(DESCRIPTION_TAG);
			if (descElem == null) {
				descElem = new Element(DESCRIPTION_TAG);
				informationElement.addContent(descElem);
			}
			descElem.setAttribute(VALUE_ATTRIBUTE, description);
		}
	}

	/**
	 * Same create, update or remove steps as setDescription, applied to the supportlevel child.
	 */
	public void setSupportLevel(String supportLevel) {
		this.supportLevel = supportLevel;
		if (supportLevel == null) {
			if (informationElement != null) {
				informationElement.removeChildren(SUPPORT_LEVEL_TAG);
			}
		} else {
			if (informationElement == null) {
				informationElement = new Element(INFORMATION_TAG);
				getElement().addContent(informationElement);
			}
			Element supportElem = informationElement.getChild(SUPPORT_LEVEL_TAG);
			if (supportElem == null) {
				supportElem = new Element(SUPPORT_LEVEL_TAG);
				informationElement.addContent(supportElem);
			}
			supportElem.setAttribute(VALUE_ATTRIBUTE, supportLevel);
		}
	}
	
	public String getDescription() {
		return description;
	}

	public String getSupportLevel() {
		return supportLevel;
	}

	@Override
	public void addMetric(PdeMetric metric) {
		metrics.add(metric);
		metricGroupConfig.addContent(metric.getElement());
	}

	@Override
	public List<? extends PdeMetric> getMetrics() {
		// Returns the internal list itself, so adding to it directly skips the XML; use addMetric
		// and removeMetric to keep both in step.
		return metrics;
	}

	@Override
	public void removeMetric(PdeMetric metric) {
		metrics.remove(metric);
		metricGroupConfig.removeContent(metric.getElement());
		
	}
}
