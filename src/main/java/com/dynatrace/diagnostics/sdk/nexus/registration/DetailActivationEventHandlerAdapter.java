/*
 * Receives OSGi activation events posted on a detail channel and hands them to the master
 * registered under this adapter's own id. It can then re-post them according to the forwarding
 * strategy. Sibling forwarding re-posts on the master activation channel for this id, and
 * cascading re-posts on the detail activation channel for this id. With a null strategy, only the
 * local master is notified.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusConstants;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class DetailActivationEventHandlerAdapter implements EventHandler
{
	private NexusId nexusId = null;
	private EventForwardingStrategy forwardingStrategy = null;

	public DetailActivationEventHandlerAdapter(NexusId id, EventForwardingStrategy efs)
	{
		this.nexusId = id;
		this.forwardingStrategy = efs;
	}

	@Override
	public void handleEvent(Event event)
	{
		if (nexusId == null)
		{
			// local nexus id must be set
			return;
		}

		// A missing source stays null and is passed on; only a missing active flag defaults to
		// false. Both send methods later drop a null source.
		NexusId sourceId = (NexusId) event.getProperty(NexusConstants.EVENT_PROPERTY_SOURCE);
		Boolean active = (Boolean) event.getProperty(NexusConstants.EVENT_PROPERTY_IS_ACTIVE);
		if (active == null)
			active = false;
		
		ActivationEvent eve = new ActivationEvent(sourceId, active);

		// propagate event to local master
		MasterIndex index = NexusRegistry.instance().getMasterIndex();
		NexusMaster<?> localMaster = index.getMaster(nexusId);
		if (localMaster != null)
			localMaster.handleActivationEvent(eve);

		// propagate event to other masters
		if (forwardingStrategy != null)
		{
			// forward event to siblings (if enabled)
			if (forwardingStrategy.isActivationEventForwardingToSiblingsEnabled())
			{
				// When no master is registered under this id, nothing is forwarded on either
				// channel.
				MasterRegistration<?> reg = index.getRegistration(nexusId);
				if (reg != null)
					reg.sendActivationEvent(sourceId, active);
			}
			
			// cascade event on the detail channel (if enabled)
			if (forwardingStrategy.isActivationEventCascadingEnabled())
			{
				MasterRegistration<?> reg = index.getRegistration(nexusId);
				if (reg != null)
					reg.sendDetailActivationEvent(sourceId, active);
			}
		}
	}

}
