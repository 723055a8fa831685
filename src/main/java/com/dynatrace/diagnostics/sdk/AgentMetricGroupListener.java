/*
 * Callbacks for agent metric groups being added or removed, each with an initial flag, plus a
 * signal that initialization has ended.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginTypeConfig;

import org.jdom2.Element;

public interface AgentMetricGroupListener {
	public void agentMetricGroupAdded(PluginTypeConfig pluginTypeConfig, Element element, boolean initial);

	public void intializationPhaseFinished();

	public void agentMetricGroupRemoved(PluginTypeConfig pluginTypeConfig, Element config, boolean initial);

}
