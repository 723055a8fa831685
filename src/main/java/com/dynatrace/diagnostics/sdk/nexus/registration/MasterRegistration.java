/*
 * Handle for a registered master that posts its dataset and activation state as asynchronous OSGi
 * events through the registry's EventAdmin. Shift events read the master's id and dataset at fire
 * time, so each post carries the current dataset. A triggered shift adds the requesting detail's
 * id to the topic. Activation events go to either the master channel or the detail channel under
 * this master's own id.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.NexusConstants;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;

import java.util.Hashtable;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class MasterRegistration<Dataset> implements ActivationEventSender
{
	private NexusMaster<Dataset> master = null;

	MasterRegistration(NexusMaster<Dataset> master)
	{
		this.master = master;
	}

	public void fireShiftEvent()
	{
		if (master == null || master.getNexusId() == null)
			return;

		// Master id "M" posts on ".../dataset/M".
		Event event = new Event(NexusConstants.EVENT_TOPIC_DATASET + master.getNexusId().getId(), (java.util.Map<String, ?>) createEventProperties());
		postEvent(event);
	}

	void fireTriggeredShiftEvent(NexusId detail_id)
	{
		if (master == null || master.getNexusId() == null || detail_id == null)
			return;

		// Master "M" and detail "D" give ".../dataset/triggered/M/D".
		Event event = new Event(NexusConstants.EVENT_TOPIC_DATASET_TRIGGERED + master.getNexusId().getId() + "/" + detail_id.getId(), (java.util.Map<String, ?>) createEventProperties());
		postEvent(event);
	}

	private Hashtable<String, Object> createEventProperties()
	{
		Hashtable<String, Object> p = new Hashtable<String, Object>();

		NexusId nexusId = master.getNexusId();
		if (nexusId != null)
		{
			p.put(NexusConstants.EVENT_PROPERTY_SOURCE, nexusId);
		}

		// getDataset is called once per fire. A null dataset leaves the property absent, because a
		// Hashtable rejects null values.
		Dataset ds = master.getDataset();
		if (ds != null)
		{
			p.put(NexusConstants.EVENT_PROPERTY_DATASET, ds);
		}

		return p;
	}

	private void postEvent(Event event)
	{
		EventAdmin eadmin = NexusRegistry.instance().getEventAdmin();
		if (eadmin != null)
		{
			eadmin.postEvent(event);
		}
	}

	@Override
	public void fireActivationEvent(boolean active)
	{
		if (master == null)
			return;

		sendActivationEvent(master.getNexusId(), active);
	}

	/*
	 * sends an event to the master-specific 'activation' channel
	 */
	void sendActivationEvent(NexusId source, boolean active)
	{
		// The given source becomes the event property, but the topic uses this master's id, so a
		// relayed event from another participant lands on this master's channel.
		if (source == null)
			return;

		// forward to masters...
		Hashtable<String, Object> p = new Hashtable<String, Object>();
		p.put(NexusConstants.EVENT_PROPERTY_SOURCE, source);
		p.put(NexusConstants.EVENT_PROPERTY_IS_ACTIVE, active);
		Event event = new Event(NexusConstants.EVENT_TOPIC_ACTIVATION_MASTER + master.getNexusId().getId(), (java.util.Map<String, ?>) p);

		EventAdmin eadmin = NexusRegistry.instance().getEventAdmin();
		if (eadmin != null)
			eadmin.postEvent(event);
	}

	/*
	 * sends an event to the master-specific 'activation/detail' channel
	 */
	void sendDetailActivationEvent(NexusId source, boolean active)
	{
		if (source == null)
			return;

		Hashtable<String, Object> p = new Hashtable<String, Object>();
		p.put(NexusConstants.EVENT_PROPERTY_SOURCE, source);
		p.put(NexusConstants.EVENT_PROPERTY_IS_ACTIVE, active);
		Event event = new Event(NexusConstants.EVENT_TOPIC_ACTIVATION_DETAIL + master.getNexusId().getId(), (java.util.Map<String, ?>) p);

		EventAdmin eadmin = NexusRegistry.instance().getEventAdmin();
		if (eadmin != null)
			eadmin.postEvent(event);
	}

	public boolean unregister()
	{
		if (master == null)
			return false;
		// Removal is keyed by the master's id as it stands at this call.
		return NexusRegistry.instance().removeMaster(master.getNexusId());
	}

	NexusMaster<Dataset> getMaster()
	{
		return this.master;
	}
}
