/*
 * Collects deployment descriptions in insertion order, skipping nulls and ones already present,
 * and looks one up by instance kind.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class PluginDeploymentDescSet {

	public static final String COLLECTOR_COMMAND_ID = "com.dynatrace.diagnostics.collector.deployment.GetDeploymentInfo";
	private List<PluginDeploymentDesc> deploymentDescs = new ArrayList<PluginDeploymentDesc>();

	public void addDeploymentDesc(PluginDeploymentDesc desc) {
		// PluginDeploymentDesc does not override equals, so this only drops the same object added
		// twice; two separate descs for the same instance are both kept.
		if (desc != null && !deploymentDescs.contains(desc)) {
			deploymentDescs.add(desc);
		}
	}

	public void addDeploymentDescs(PluginDeploymentDescSet toAdd) {
		for (PluginDeploymentDesc pdd : toAdd.getDeploymentDescs()) {
			addDeploymentDesc(pdd);
		}
	}

	public List<PluginDeploymentDesc> getDeploymentDescs() {
		return deploymentDescs;
	}

	public PluginDeploymentDesc getDeploymentDesc(PluginInstance instance) {
		if (instance == null) {
			return null;
		}

		// Returns the first match in insertion order, so with several descs for one instance the
		// earliest added wins; null if none matches.
		for (PluginDeploymentDesc desc : deploymentDescs) {
			if (desc != null && desc.getInstance() == instance) {
				return desc;
			}
		}

		return null;
	}

}
