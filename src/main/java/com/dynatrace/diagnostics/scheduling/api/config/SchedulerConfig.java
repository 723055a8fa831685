/*
 * Keeps named schedule references (time tables) in a list-based container and serves them by name
 * through TimeTableProvider. The default constructor fills it with four predefined recurring time
 * tables keyed by the public constants, and setTimeTables replaces the whole content. During
 * saveState the container registers itself in the memento cache as the TimeTableProvider and
 * removes itself afterwards. createTaskSchedule maps a schedule type to a concrete schedule
 * object.
 */
package com.dynatrace.diagnostics.scheduling.api.config;

import com.dynatrace.diagnostics.scheduling.api.GenericTaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.RecurrenceBasedTimeTableEntry;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.scheduling.api.TimeTable;
import com.dynatrace.diagnostics.sdk.PluginSchedule;
import com.dynatrace.diagnostics.sdk.core.ListBasedReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;

/**
 * A configuration class for the plugins scheduler which stores all available time tables
 */
@SerializedBy( {
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
})
public class SchedulerConfig extends ListBasedReferenceObjectContainer<ScheduleReference> implements TimeTableProvider 
{
	/**
	 * Keys for predefined time tables
	 */
	public static final String KEY_EVERY_10_SECONDS = "Every 10 Seconds";
	public static final String KEY_EVERY_MINUTE = "Every Minute";
	public static final String KEY_EVERY_10_MINUTES = "Every 10 Minutes";
	public static final String KEY_EVERY_HOUR = "Every Hour";
	
	public SchedulerConfig() 
	{
		// Defaults to including the four predefined time tables.
		this(true);
	}
	
	public SchedulerConfig(boolean withDefaultTimeTables) 
	{
		// With false the container starts empty.
		if(!withDefaultTimeTables) {
			return;
		}
		
		// Each predefined entry is built the same way: a reference named by its key, and a
		// TimeTable with one included recurrence rule, committed as the reference's data object
		// and then added. Here the rule repeats every 10 seconds.
		ScheduleReference every10Seconds = new ScheduleReference(KEY_EVERY_10_SECONDS);
		TimeTable every10SecondTiming = new TimeTable();
		RecurrenceBasedTimeTableEntry same10SecondsPattern = new RecurrenceBasedTimeTableEntry();
		same10SecondsPattern.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.seconds);
		same10SecondsPattern.setRepeatInterval(10);
		every10SecondTiming.addInclude(same10SecondsPattern);
		every10Seconds.commitNewDataObject(every10SecondTiming);
		addOrReplace(every10Seconds);
		// The dirty flag is reset only after addOrReplace, so the predefined entry ends up not
		// dirty whatever the commit and add did to it.
		every10Seconds.setDirty(false);
				
		ScheduleReference everyMinute = new ScheduleReference(KEY_EVERY_MINUTE);
		TimeTable everyMinuteTiming = new TimeTable();
		RecurrenceBasedTimeTableEntry sameMinutePattern = new RecurrenceBasedTimeTableEntry();
		// Minutes mode with interval 1 gives one run per minute; the next block uses interval 10
		// for every 10 minutes.
		sameMinutePattern.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.minutes);
		sameMinutePattern.setRepeatInterval(1);
		everyMinuteTiming.addInclude(sameMinutePattern);
		everyMinute.commitNewDataObject(everyMinuteTiming);		
		addOrReplace(everyMinute);
		everyMinute.setDirty(false);
		
		ScheduleReference every10Minutes = new ScheduleReference(KEY_EVERY_10_MINUTES);
		TimeTable every10MinutesTiming = new TimeTable();
		RecurrenceBasedTimeTableEntry same10MinutesPattern = new RecurrenceBasedTimeTableEntry();
		same10MinutesPattern.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.minutes);
		same10MinutesPattern.setRepeatInterval(10);
		every10MinutesTiming.addInclude(same10MinutesPattern);
		every10Minutes.commitNewDataObject(every10MinutesTiming);				
		addOrReplace(every10Minutes);
		every10Minutes.setDirty(false);		
		
		ScheduleReference everyHour = new ScheduleReference(KEY_EVERY_HOUR);
		TimeTable everyHourTiming = new TimeTable();
		RecurrenceBasedTimeTableEntry sameHourPattern = new RecurrenceBasedTimeTableEntry();
		// Hours mode with interval 1 for the hourly table.
		sameHourPattern.setRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode.hours);
		sameHourPattern.setRepeatInterval(1);
		everyHourTiming.addInclude(sameHourPattern);
		everyHour.commitNewDataObject(everyHourTiming);				
		addOrReplace(everyHour);
		everyHour.setDirty(false);
	}
	
	/**
	 * Sets the given list of time tables to this config
	 */
	public void setTimeTables(Collection<ScheduleReference> tables) 
	{
		// Existing entries are always removed first, so a null or empty collection leaves the
		// config empty.
		clear();
		if (tables!=null && !tables.isEmpty()) {
			for (ScheduleReference seleredScheduleReference : tables) {
				// Entries go in through addOrReplace, in the collection's iteration order.
				this.addOrReplace(seleredScheduleReference);
			}			
		}				
	}

	/**
	 * Returns the time tables. The kind of collection returned is undefined (read more about the inheritance graph (mixin 
	 * classes) in the {@link ListBasedReferenceObjectContainer} class).
	 */
	public Iterable<ScheduleReference> getTimeTables()
	{
		// The container itself is returned, not a copy, so callers iterate its current content.
		return this;
	}
		
	@Override
	public String getMementoTypeId() {
		return "schedules";
	}
	
	/**
	 * Creates task schedule object depending on type.
	 */
	protected TaskSchedule<?, ?> createTaskSchedule(TaskScheduleInterface.ScheduleType type) {
		// A null type throws NullPointerException at the switch; a type matched by no case falls
		// through to return null.
		switch (type) {
		case generic:
			return new GenericTaskSchedule<>();

		case plugintask:
			// Plugin tasks and plugin monitors both use PluginSchedule and differ only in the
			// executor id string passed in.
			return new PluginSchedule("TaskPluginExecutor");

		case pluginmonitor:
			return new PluginSchedule("MonitorPluginExecutor");			
		}
		return null;
	}
	
	public String toString() 
	{		
		StringBuilder sb = new StringBuilder();		
		// Only the revision is printed, not the time tables.
		sb.append("SchedulerConfig[").append("revision=").append(this.getRevision().toString());
		sb.append("]");
	    return sb.toString();
	}

	@Override
	protected ScheduleReference createReferenceObjectInstance(MementoInterface memento) {
		// The memento argument is not inspected; every restored reference starts as a new empty
		// ScheduleReference.
		return new ScheduleReference();
	}
	

	// ------------------------- Interface TimetableProvider --------------------------------------

	@Override
	public ScheduleReference getTimeTable(String name) {
		// Delegates to the container's get with the name as key.
		return this.get(name);
	}
	
	// ------------------------- Interface MementoResolver ------------------------------------------

	@Override
	public void addOrReplace(ScheduleReference reference) {
		// Delegates to add, so the container's add decides what happens when an equal reference is
		// already present.
		this.add(reference);		
	}

	@Override
	public ScheduleReference resolve(String mementoTypeId, MementoInterface[] children, StatefulObjectCacheInterface restoreCache) {
		// Every call throws; time tables are looked up by name through getTimeTable instead.
		throw new UnsupportedOperationException();
	}
	
	// ------------------------- Overwritten methods from ListBasedReferenceObjectContainer ---------
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) 
	{
		// The provider is registered before super.saveState writes the references and removed
		// right after, so it is present in the cache only during this save.
		cache.setAttribute(TimeTableProvider.class, this);
		super.saveState(memento, cache);
		cache.removeAttribute(TimeTableProvider.class);
	}
	
	/**
	 * Returns a clone of itself
	 */
	@Override
	public SchedulerConfig clone() 
	{
		// Narrows the return type; how deep the copy goes is decided by
		// ListBasedReferenceObjectContainer's clone.
		return (SchedulerConfig) super.clone();
	} 
	
	 
}
