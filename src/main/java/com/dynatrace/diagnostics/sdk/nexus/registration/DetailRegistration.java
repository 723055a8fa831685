/*
 * Handle returned when a detail registers against a master. It keeps both ids and the OSGi service
 * registrations so that unregister can remove them. It also lets the detail ask its master to post
 * the dataset again, and posts activation events on the detail channel keyed by the source id.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.NexusConstants;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;

import java.util.Hashtable;

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class DetailRegistration implements ActivationEventSender
{
	private NexusId masterId = null;
	private NexusId detailId = null;
	private ServiceRegistration[] serviceRegistrations = null;

	DetailRegistration(NexusId master_id, NexusId detail_id, ServiceRegistration[] regs)
	{
		this.masterId = master_id;
		this.detailId = detail_id;
		this.serviceRegistrations = regs;
	}

	/**
	 * The master registration is looked up at call time; if that master is not registered, nothing
	 * is posted.
	 */
	public void triggerShiftEvent()
	{
		MasterIndex index = NexusRegistry.instance().getMasterIndex();
		MasterRegistration<?> reg = index.getRegistration(masterId);
		if (reg != null)
			reg.fireTriggeredShiftEvent(detailId);
	}

	public boolean unregister()
	{
		return NexusRegistry.instance().unregisterDetail(masterId, detailId, serviceRegistrations);
	}

	@Override
	public void fireActivationEvent(boolean active)
	{
		sendActivationEvent(detailId, active);
	}

	void sendActivationEvent(NexusId source, boolean active)
	{
		if (source == null)
			return;

		Hashtable<String, Object> p = new Hashtable<String, Object>();
		p.put(NexusConstants.EVENT_PROPERTY_SOURCE, source);
		p.put(NexusConstants.EVENT_PROPERTY_IS_ACTIVE, active);
		// The topic suffix is the source's id: source id "A" gives ".../activation/detail/A". The
		// event is dropped when the registry has no EventAdmin.
		Event event = new Event(NexusConstants.EVENT_TOPIC_ACTIVATION_DETAIL + source.getId(), (java.util.Map<String, ?>) p);

		EventAdmin eadmin = NexusRegistry.instance().getEventAdmin();
		if (eadmin != null)
			eadmin.postEvent(event);
	}

	void forwardActivationToMaster(NexusId source, boolean active)
	{
		if(source == null)
			return;
		
		MasterIndex index = NexusRegistry.instance().getMasterIndex();
		// The lookup uses detailId, not masterId, so the event reaches a master only when this
		// detail's id is also registered as a master.
		MasterRegistration<?> reg = index.getRegistration(detailId);
		if (reg != null)
			reg.sendActivationEvent(source, active);
	}

}
