package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusConstants;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusDetail;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Delivers master activation events to a detail and optionally cascades them.
 */
public class MasterActivationEventHandlerAdapter implements EventHandler
{
	private NexusDetail<?> detail = null;
	private EventForwardingStrategy forwardingStrategy = null;
	private DetailRegistration detailRegistration = null;

	public MasterActivationEventHandlerAdapter(NexusDetail<?> detail, EventForwardingStrategy efs, DetailRegistration detailRegistration)
	{
		this.detail = detail;
		this.forwardingStrategy = efs;
		this.detailRegistration = detailRegistration;
	}

	@Override
	public void handleEvent(Event event)
	{
		if(detail == null)
			return; // detail must be set...
		
		NexusId sourceId = (NexusId) event.getProperty(NexusConstants.EVENT_PROPERTY_SOURCE);
		if(sourceId == null)
			return; // no source ID... do not know where the event has come from, so we won't do anything
		
		Boolean active = (Boolean) event.getProperty(NexusConstants.EVENT_PROPERTY_IS_ACTIVE);
		if(active == null)
			active = false;
		
		// check if we need to propagate..
		if(!sourceId.equals(detail.getNexusId()))
			detail.handleActivationEvent(new ActivationEvent(sourceId,active));
		
		// maybe we have to cascade...
		if(forwardingStrategy != null && forwardingStrategy.isActivationEventCascadingEnabled() && detailRegistration!=null)
		{
			// Passes the event on to the master that shares this detail's id, if there is one.
			detailRegistration.forwardActivationToMaster(sourceId, active);
		}
	}

}
