/*
 * Callbacks for monitor metric groups that are added to or removed from a plugin type, with each
 * group passed as an XML element, plus one callback when initialization ends.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginTypeConfig;

import org.jdom2.Element;

public interface MonitorMetricGroupListener {
	public void monitorMetricGroupAdded(PluginTypeConfig monitorPlugin, Element group, boolean forceNotification);
	public void monitorMetricGroupRemoved(PluginTypeConfig monitorPlugin, Element group, boolean forceNotification);
	
	/**
	 * Callback for the end of the initialization phase.
	 */
	public void intializationPhaseFinished();

}
