package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.common.ShiftEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * From EventAdmin point of view we can register only <i>EventHandler</i> that
 * accept all type of event, but according to event topic Detail should
 * receive only assigned Master's event. Topic assigning is performed  
 * in the Detail registration process. Via this wrapper we can pass events 
 * where dataset has exactly one implementation of ShiftEventHandler.
 */
public class ShiftEventHandlerAdapter<Dataset> implements EventHandler {
	
	private ShiftEventHandler<Dataset> handler = null;
	
	public ShiftEventHandlerAdapter(ShiftEventHandler<Dataset> handler) {
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	public void handleEvent(Event event) {
		// A null handler makes every event a no-op instead of throwing.
		if (handler == null)
			return;
		// A missing property yields null rather than an error; a property of the wrong type fails
		// at this cast.
		NexusId masterId = (NexusId) event.getProperty("source");
		Dataset data = (Dataset) event.getProperty("dataset");
		handler.handleShiftEvent(new ShiftEvent<Dataset>(data, masterId));
	}

}
