/*
 * Holds a dashlet status, a start and end time, and a list of DbLiveItem entries. The status is
 * fixed at construction. The times and items can be replaced later, and toString reports all of
 * them together with the item count.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.ArrayList;
import java.util.Collection;

public class DbLiveItemContainer<T extends DbLiveItem> {

	private final DbAgentDashletStatus status;
	/**
	 * Both times stay -1 until they are set through the full constructor or a setter.
	 */
	private long startTime = -1L;
	private long endTime = -1L;
	private final Collection<T> items = new ArrayList<>();
	
	public DbLiveItemContainer(DbAgentDashletStatus status) {
		this.status = status;
	}
	
	public DbLiveItemContainer() {
		// With no arguments, the status defaults to OK.
		this(DbAgentDashletStatus.OK);
	}
	
	public DbLiveItemContainer(DbAgentDashletStatus status, long startTime, long endTime, Collection<T> items) {
		this(status);
		this.startTime = startTime;
		this.endTime = endTime;
		// Calls the final setItems, so a subclass cannot change how the constructor fills the
		// list.
		setItems(items);
	}
	
	public long getStartTime(){
		return startTime; 
	}
	
	public long getEndTime(){
		return endTime; 
	}
	
	public Collection<T> getItems() {
		// Returns the internal list itself, so changes to it show up in this container.
		return items;
	}
	
	public DbAgentDashletStatus getStatus(){
		return status;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public void setEndTime(long endTime){ 
		this.endTime = endTime;
	};
	
	public final void setItems(Collection<T> items) {
		// The given items are copied into the container's own list. A null argument leaves the
		// list empty.
		this.items.clear();
		if (items != null)
			this.items.addAll(items);
	};
	
	public int size() {
		return items.size();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DbLiveItemContainer [status=");
		builder.append(status);
		builder.append(", probeStartTimestamp=");
		builder.append(startTime);
        builder.append(", probeEndTimestamp=");
        builder.append(endTime);
		builder.append(", items (");
		builder.append(size());
		builder.append(") =");
		builder.append(items);
		builder.append("]");
		return builder.toString();
	}
}
