package com.dynatrace.diagnostics.bootstrap;

import java.util.List;

/**
 * An update as another installation reported it, built up while it is read.
 */
public interface RemoteUpdateInfo extends UpdateInfo {

	void addUpdateBundle(UpdateBundle bundle);

	/**
	 * Replaces every agent resource set before.
	 */
	void setAgentResources(List<AgentResBundle> agentResources);

	void setInitializationFailed();

	void setShouldBeDeleted(boolean shouldBeDeleted);
}
