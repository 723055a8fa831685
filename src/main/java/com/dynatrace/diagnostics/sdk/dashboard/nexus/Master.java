/*
 * Acts as the master side of a nexus link for one portlet. It reports its portlet id as its nexus
 * id, draws its dataset from a provider set later, and forwards activation events to an optional
 * handler.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.sdk.nexus.common.ActivationEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.common.DatasetProvider;
import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;

public class Master<Dataset> implements NexusMaster<Dataset> {

	private PortletId portletId = null;
	
	private DatasetProvider<Dataset> datasetProvider = null;
	private ActivationEventHandler activationEventHandler = null;
	
	public Master(final PortletId _portletId) {
		this.portletId = _portletId;
	}
	
	/**
	 * Returns null rather than failing while no dataset provider has been set.
	 */
	@Override
	public Dataset getDataset() {
		if (this.datasetProvider == null) {
			return null;
		}
		
		return this.datasetProvider.getDataset();
	}

	@Override
	public void handleActivationEvent(final ActivationEvent event) {
		if (this.activationEventHandler != null) {
			this.activationEventHandler.handleActivationEvent(event);
		}
	}

	@Override
	public NexusId getNexusId() {
		return this.portletId;
	}
	
	/**
	 * Package-private, so only classes in this package set it; a later call replaces the earlier
	 * provider, and null brings back the null dataset result.
	 */
	void setDatasetProvider(DatasetProvider<Dataset> datasetProvider) {
		this.datasetProvider = datasetProvider;
	}
	
	void setActivationEventHandler(ActivationEventHandler activationEventHandler) {
		this.activationEventHandler = activationEventHandler;
	}
}
