/*
 * Base class for dashboard events. Each event records its creation time from TimeProvider, the id
 * of its source, an optional source name and icon, and a description. Callers may also attach a
 * filter memento after construction.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.TimeProvider;

import java.util.UUID;

public abstract class AbstractDashboardEvent implements DashboardEventInterface {

	private long timestamp = -1;
	private String eventDescription = "";

	protected final UUID sourceId;
	protected String sourceName;
	protected ImageReference sourceIcon;
	
	private MementoInterface filterMemento;

	protected AbstractDashboardEvent(final UUID sourceId) {
		// Events built this way have a null source name and icon.
		this(sourceId, null, null);
	}

	protected AbstractDashboardEvent(final UUID sourceId, final String sourceName, final ImageReference sourceIcon) {
		// Both constructors end here, so the initial -1 is always replaced by the creation time
		// before the object can be used.
		timestamp = TimeProvider.currentTimeMillis();
		this.sourceId = sourceId;
		this.sourceName = sourceName;
		this.sourceIcon = sourceIcon;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(final String description) {
		// A null description is ignored and the previous value is kept, so getEventDescription
		// never returns null.
		if (description == null) {
			return;
		}
		this.eventDescription = description;
	}

	@Override
	public UUID getSourceId() {
		return sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public ImageReference getSourceIcon() {
		return sourceIcon;
	}
	
	public void setFilterMemento(final MementoInterface filterMemento) {
		this.filterMemento = filterMemento;
	}
	
	public MementoInterface getFilterMemento() {
		return filterMemento;
	}
}
