/*
 * Acts as the detail side of a nexus link for one portlet. It reports its portlet id as its nexus
 * id and passes shift and activation events on to handlers that are set later through
 * package-private setters. An event that arrives while its handler is unset, or set back to null,
 * is dropped without effect.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.sdk.nexus.common.ActivationEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.common.ShiftEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusDetail;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;

public class Detail<Dataset> implements NexusDetail<Dataset> {

	/**
	 * Returned as the nexus id; a PortletId can be handed out as a NexusId, and a null id given to
	 * the constructor is returned as null.
	 */
	private PortletId portletId = null;
	
	private ShiftEventHandler<Dataset> shiftEventHandler = null;
	private ActivationEventHandler activationEventHandler = null;
	
	public Detail(final PortletId _portletId) {
		this.portletId = _portletId;
	}
	
	/**
	 * The null check lets events arrive before any handler is set without throwing.
	 */
	@Override
	public void handleShiftEvent(final ShiftEvent<Dataset> event) {
		if (this.shiftEventHandler != null) {
			this.shiftEventHandler.handleShiftEvent(event);
		}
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
	 * Replaces any earlier handler; passing null turns later shift events into no-ops.
	 */
	void setShiftEventHandler(ShiftEventHandler<Dataset> shiftEventHandler) {
		this.shiftEventHandler = shiftEventHandler;
	}
	
	void setActivationEventHandler(ActivationEventHandler activationEventHandler) {
		this.activationEventHandler = activationEventHandler;
	}

}
