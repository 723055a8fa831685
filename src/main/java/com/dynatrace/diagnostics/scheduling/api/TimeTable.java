package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class represents an ordered list of time table entries (TimeTableEntry objects).
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})

public class TimeTable implements DataObjectInterface, StatefulObjectInterface, Comparable<TimeTable>
{	
	// Keys under which saveState writes and restoreState reads the table-level fields; changing a
	// value makes previously saved mementos lose that field on restore.
	private static final String TIMEZONE_KEY = "timezone";
	private static final String USE_SERVER_TIMEZONE_KEY = "useservertimezone";
	private static final String TRIGGERED_BY_KEY = "triggeredby";
	private static final String MANUALLY_KEY = "manually";

	/** The time zone for this time table. */
	private String timeZone = TimeZone.getDefault().getID();
	
	/** If this is true, then all times won't be in the given timezone, but rather in our local timezone. */
	private boolean useServerTimeZone = false;
	
	// Not cleared by setIncludes or setExcludes; only initTimeTable resets it to false.
	private boolean manualTriggered;
	
	/** The list of include trigger to resolve execution times. */
	private ArrayList<TimeTableEntry> includes = new ArrayList<TimeTableEntry>(1);
	
	/** The list of exclude trigger to resolve times where execution is denied. */
	private ArrayList<TimeTableEntry> excludes = new ArrayList<TimeTableEntry>(0);
	
	/** ID of the schedule which is responsible for triggering the execution of this time table. **/
	private String triggeringScheduleId;
	
	
	// Static object to handle "run now and once" jobs
	public static final TimeTable RUN_NOW_AND_ONCE = new TimeTable(new UUID(0,0));

	
	/**
	 * Standard constructor.
	 */
	public TimeTable()
	{
		// The lists are created by their field initializers before this runs, so this only resets
		// the manual flag.
		initTimeTable();
	}
	
	/**
	 * Constructor. The UUID is ignored.
	 * @param uuid The ID of this time table. Not used anymore.
	 * @deprecated 
	 */
	@Deprecated public TimeTable(UUID uuid)
	{
		// The UUID argument is ignored, so every instance built here is equivalent to one from the
		// default constructor.
		initTimeTable();
	}

	/**
	 * Deprecated, does nothing.
	 * @param label Name of this time table. Not used anymore.
	 * @deprecated 
	 */
	@Deprecated public void setLabel(String label)
	{
	}
	
	/**
	 * Deprecated.
	 * @return a fixed text stating that this method is deprecated
	 * @deprecated
	 */
	@Deprecated public String getLabel()
	{
		return "getLabel() is deprected";
	}
	
	/**
	 * Deprecated, does nothing.
	 * @param uuid The Universal Unique Identifier of this time table. not used anymore
	 * @deprecated 
	 */
	@Deprecated public void setUUID(UUID uuid)
	{
	}
	
	/**
	 * Deprecated.
	 * @return a UUID consisting of zeros
	 * @deprecated 
	 */
	@Deprecated public UUID getUUID()
	{
		return new UUID(0, 0);
	}
	
	/**
	 * Initializes all member variables of a time table.
	 */
	public void initTimeTable()
	{
		// The null checks are needed because setIncludes and setExcludes set the lists to null
		// when they are given an empty collection.
		if( includes != null )
			includes.clear(); // allows to keep the list
		if( excludes != null )
			excludes.clear(); // allows to keep the list
		manualTriggered = false;
	}
	
	/**
	 * This method schedules a task to be run now and is deleted afterwards. 
	 */
	public void scheduleNowAndOnce()
	{
		// Either use the existing Includes list to save the allocation or create
		if( includes != null )
			includes.clear();
		else
			includes = new ArrayList<TimeTableEntry>();
		
		// Add a single RecurrenceBasedTimeTableEntry to Includes
		RecurrenceBasedTimeTableEntry rbttEntry = new RecurrenceBasedTimeTableEntry();
		// The entry is added before it is told to run now and once; it is never passed through
		// addInclude, so its include flag is not set here.
		includes.add(rbttEntry);

		// Tell the new entry to schedule now and once
		rbttEntry.scheduleNowAndOnce();
		
		// empty the Excludes list
		if( excludes != null )
			excludes.clear();
	}
	
	/**
	 * This method checks if this task schedule will be run now and once.
	 * It returns true if there is exactly one single include time table entry which
	 * runs now and once.
	 * 
	 * @return True if the task is scheduled now and once, false otherwise.
	 */
	public boolean isScheduledNowAndOnce()
	{
		// A single now-and-once include does not count once any exclude exists; a null or empty
		// excludes list counts as no excludes.
		return ((includes != null && includes.size() == 1) &&
				(excludes == null || excludes.size() <= 0) &&
				includes.get(0).isScheduledNowAndOnce());
	}

	
	/**
	 * Adds a trigger to the include list (a TimeTableEntry object).
	 * @param ti	The TimeTableEntry object that shall be added.
	 */
	public void addInclude(TimeTableEntry ti)
	{
		// Null entries are silently dropped, so the list never holds null and later loops can call
		// methods on each entry.
		if( ti == null )
			return;
		
		// lazily create the list
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>();
		
		// The flag is forced to match the list the entry is stored in, because restoreState sorts
		// entries by this flag.
		ti.setInclude(true); // keep consistent...
		
		includes.add(ti);
	}
	

	/**
	 * If that occurence is found, it will be replaced.
	 * @param src Occurence to be replaced.
	 * @param dst New occurence.
	 * @return true if replacement took place.
	 */
	public boolean replaceInclude(TimeTableEntry src, TimeTableEntry dst) {
		boolean success = replaceInList(includes, src, dst);
		if (success) {
			// The flag is set only when the replacement succeeded; a dst that was not stored keeps
			// its old flag.
			dst.setInclude(true);
		}
		return success;
	}
	
	/**
	 * If that occurence is found, it will be replaced.
	 * @param src Occurence to be replaced.
	 * @param dst New occurence.
	 * @return true if replacement took place.
	 */
	public boolean replaceExclude(TimeTableEntry src, TimeTableEntry dst) {
		boolean success = replaceInList(excludes, src, dst);
		if (success) {
			dst.setInclude(false);
		}
		return success;
	}

	// Null dst, a null list, or src not in the list all give false and leave the list unchanged.
	private boolean replaceInList(ArrayList<TimeTableEntry> list, TimeTableEntry src, TimeTableEntry dst) {
		if( dst == null )
			return false;
		
		// contains uses equals, but the loop below matches by reference. An equal but different
		// src therefore passes this check, the loop finds nothing, and false is returned.
		if( list == null || !list.contains(src) )
			return false;
		
		int index = 0;
		for( TimeTableEntry tte : list ) {
			// Only the first element that is the same object as src is replaced.
			if( tte == src ) {
				list.set(index, dst);
				return true;
			}
			++index;
		}
		
		return false;
	}

	
	/**
	 * Returns the list of include objects. Creates the list if necessary.
	 * @return The list of TimeTableEntry objects.
	 */
	public List<TimeTableEntry> getIncludes() {
		// The same list object is returned, so callers that change it change this table directly.
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>();
	
		return includes;
	}

	
	/**
	 * This method yields the number of includes that are defined in this time table.
	 * @return The num of defined includes.
	 */
	public int getNumOfIncludes()
	{
		if( includes == null )
			return 0;
		
		return includes.size();
	}

	
	/**
	 * Fills the include list of the TimeTable object with the given collection of TimeTableEntry's.
	 * @param entries	The collection of TimeTableEntry.
	 */
	public void setIncludes(Collection<TimeTableEntry> entries)
	{
		// return immediately if passed list is empty/null
		if( entries == null || entries.isEmpty() ) {
			// An empty or null argument clears the list by dropping it; the getters recreate an
			// empty list when they are next called.
			includes = null;
			return;
		}
		
		// check includes
		if( includes == null || !includes.isEmpty() )
			includes = new ArrayList<TimeTableEntry>(entries.size());
		
		// fill list
		for( TimeTableEntry entry : entries )
			addInclude(entry);
	}

	
	/**
	 * Adds an exclude time table entry object to the list of exclude object.
	 * @param ti	The TimeTableEntry object to be added.
	 */
	public void addExclude( TimeTableEntry ti )
	{
		if( ti == null )
			return;
		
		// This sets the flag before the null-list check, while addInclude sets it after; the
		// effect is the same.
		ti.setInclude(false); // keep consistent...
		
		// check list
		if( excludes == null )
			excludes = new ArrayList<TimeTableEntry>();
		
		excludes.add(ti);
	}

	
	/**
	 * Returns the list of exclude objects. Creates the list if necessary.
	 * @return The list of TimeTableEntry objects.
	 */
	public List<TimeTableEntry> getExcludes()
	{ 
		if( excludes == null )
			excludes = new ArrayList<TimeTableEntry>();
		
		return excludes;
	}
	

	/**
	 * This method counts the num of defined excludes. 
	 * @return	The num of defined excludes.
	 */
	public int getNumOfExcludes()
	{
		if( excludes == null )
			return 0;
		
		return excludes.size();
	}

	
	/**
	 * Fills the exclude list of the TimeTable object with the given collection of TimeTableEntry's.
	 * @param entries	The collection of TimeTableEntry.
	 */
	public void setExcludes(Collection<TimeTableEntry> entries)
	{
		// return immediately if passed list is empty/null
		if( entries == null || entries.isEmpty() ) {
			// This nulls the list the same way as setIncludes, so an empty argument removes every
			// exclude.
			excludes = null;
			return;
		}

		// check excludes
		if( excludes == null || !excludes.isEmpty() )
			excludes = new ArrayList<TimeTableEntry>();
		
		// fill list
		for( TimeTableEntry entry : entries )
			addExclude(entry);
	}

	
	/**
	 * Sets the time zone for this time table.
	 * @param timeZone	The ID of the time zone.
	 */
	public void setTimeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}
	
	
	/**
	 * Returns the time zone of this time table.
	 * @return The time zone.
	 */
	public String getTimeZone()
	{
		return timeZone; 
	}
	
	/**
	 * Set this flag, true if the time zone shall be set to the servers time zone.
	 * @param useServerTimeZone	Shall server time zone be used?
	 */
	public void setUseServerTimeZone(boolean useServerTimeZone)
	{
		this.useServerTimeZone = useServerTimeZone;
	}
	
	/**
	 * Checks the if the server time zone shall be used.
	 * @return Shall server time zone be used?
	 */
	public boolean isUseServerTimeZone()
	{
		return useServerTimeZone;
	}
	
	/**
	 * This method sets the repeatInterval for all RecurrenceBasedTimeTableEntry's
	 * @param ri	The repeat interval.
	 */
	public void setAllRepeatInterval(long ri)
	{
		// The setAll methods guarantee at least one include. On an empty table a default
		// RecurrenceBasedTimeTableEntry is created first, so the value is never silently lost.
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>(1);
		
		if( includes.size() == 0 )
			includes.add(new RecurrenceBasedTimeTableEntry());
		
		// Entries of other types, such as cron-based ones, are skipped without notice.
		for( TimeTableEntry tte : includes )
			if( tte instanceof RecurrenceBasedTimeTableEntry )
				((RecurrenceBasedTimeTableEntry) tte).setRepeatInterval(ri);
	}
	
	
	/**
	 * This method set the recurrence mode for all RecurrenceBasedTimeTableEntry objects.
	 * @param mode	The recurrence mode.
	 */
	public void setAllRecurrenceMode(RecurrenceBasedTimeTableEntry.RecurrenceMode mode)
	{
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>(1);
		
		if( includes.size() == 0 )
			includes.add(new RecurrenceBasedTimeTableEntry());
		
		for( TimeTableEntry tte : includes )
			if( tte instanceof RecurrenceBasedTimeTableEntry )
				((RecurrenceBasedTimeTableEntry) tte).setRecurrenceMode(mode);
	}
	
	
	/**
	 * This method sets the last fire time for all include entries.
	 *  @param t	The time value for setting the last fire time.
	 */
	public void setAllLastFireTime(long t)
	{
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>(1);
		
		if( includes.size() == 0 )
			includes.add(new RecurrenceBasedTimeTableEntry());
		
		// Unlike the repeat and mode setters, this applies to every include type, because the fire
		// times are defined on TimeTableEntry.
		for( TimeTableEntry tte : includes )
			tte.setLastFireTime(t);
	}
	
	
	/**
	 * This method sets the first fire time for all include entries.
	 *  @param t	The time value for setting the first fire time.
	 */
	public void setAllFirstFireTime(long t)
	{
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>(1);
		
		if( includes.size() == 0 )
			includes.add(new RecurrenceBasedTimeTableEntry());
		
		for( TimeTableEntry tte : includes )
			tte.setFirstFireTime(t);
	}
	
	
	/**
	 * Set the num of occurrences for all RecurrenceBasedTimeTableEntry objects.
	 * @param i
	 */
	public void setAllRepeatCount(int i)
	{
		if( includes == null )
			includes = new ArrayList<TimeTableEntry>(1);
		
		if( includes.size() == 0 )
			includes.add(new RecurrenceBasedTimeTableEntry());
		
		for( TimeTableEntry tte : includes )
			if( tte instanceof RecurrenceBasedTimeTableEntry )
				((RecurrenceBasedTimeTableEntry) tte).setRepeatCount(i);
	}
	
	
	/**
	 * This method summarizes the whole time table as as String,
	 * a) by summarizing the include trigger and the exclude trigger.
	 * b) by adding in brackets the time zone
	 * @param serverZoneId
	 * 
	 * @return A summary for all trigger defined in this TimeTable.
	 */
	public String getSummary(String serverZoneId) {
		// A manual trigger hides the whole schedule from the summary.
		if( manualTriggered )
			return "run manually";
		
		StringBuilder res = new StringBuilder();
		
		// Summarize include trigger
		boolean first = true;
		if( includes != null )
			for( TimeTableEntry tti : includes ) {
				if( !first )
					res.append("; ");
				// A server zone takes priority over the table's own zone. TimeZone.getTimeZone
				// returns GMT for an unknown ID, so a bad ID still gives a summary.
				res.append(tti.getInclusionSummary(useServerTimeZone ? TimeZone.getTimeZone(serverZoneId) : TimeZone.getTimeZone(timeZone)));
				first = false;
			}

		// Summarize exclude trigger
		if( excludes != null )
			for( TimeTableEntry tti : excludes ) {
				if( !first )
					res.append("; ");
				res.append(tti.getExclusionSummary(useServerTimeZone ? TimeZone.getTimeZone(serverZoneId) : TimeZone.getTimeZone(timeZone)));
				first = false;
			}
		
		// append the time zone only if any trigger was summarized
		if( !first )
			res.append(" ").append("(").append(useServerTimeZone ? TimeZone.getTimeZone(serverZoneId).getDisplayName(false, TimeZone.SHORT) : TimeZone.getTimeZone(timeZone).getDisplayName(false, TimeZone.SHORT)).append(")");
		
		return res.toString();
	}

	
	/**
	 * This method returns true if the next run has been triggered manually.
	 * 
	 * @return manualTriggered
	 */
	public boolean isManualTriggered() {
		return manualTriggered;
	}
	

	/**
	 * This method sets the manualTriggered flag. If set to true the next run will occur
	 * as soon as possible manually independent of the setup schedule.
	 * 
	 * @param manualTriggered
	 */
	public void setManualTriggered(boolean manualTriggered) {
		this.manualTriggered = manualTriggered;
	}
	
	
	/**
	 * Equality check for TimeTable objects.
	 * @param tt
	 * @return true if the objects are equal.
	 */
    public boolean equals(TimeTable tt)
    {
    	// This overloads equals(Object) rather than overriding it, so collections and
    	// equals(Object) calls do not use it; useServerTimeZone is not compared either.
    	if( tt == null )
    		return false;
    	
		// reflexivity?
		if( tt == this )
			return true;
		
		// check timeZone field
		if( timeZone == null && tt.timeZone != null )
			return false;
		
		if( timeZone != null && tt.timeZone == null )
			return false;
		
		if( timeZone != null && !timeZone.equals(tt.timeZone) )
			return false;
		
		// check manuallyTriggered field
		if( manualTriggered != tt.manualTriggered )
			return false;
		
		// check triggeringScheduleId field
		if( triggeringScheduleId == null && tt.triggeringScheduleId != null )
			return false;
		
		if( triggeringScheduleId != null && tt.triggeringScheduleId == null )
			return false;
		
		if( triggeringScheduleId != null && !triggeringScheduleId.equals(tt.getTriggeringScheduleId()) )
			return false;
			
			
		// check includes and excludes
		if( !sameEntries(includes, tt.getIncludes()) )
			return false;
		
		if( !sameEntries(excludes, tt.getExcludes()) )
			return false;
		
		return true;
	}
	

// ================================================================================
// private methods (helpers)
// ================================================================================
	
	private boolean sameEntries(Collection<TimeTableEntry> entries1, Collection<TimeTableEntry> entries2)
	{
		// result calculation must include re/irreflexivity
		int n1 = 0;
		int n2 = 0;

		if( entries1 != null )
			n1 = entries1.size();

		if( entries2 != null )
			n2 = entries2.size();
		
		// entry numbers identical?
		if( n2 != n1 )
			return false;

		// A null list and an empty list compare as equal.
		if( n1 == 0 )
			return true;
		
		// This is not reachable once n1 is nonzero, and it guards the loop below against a null
		// entries1.
		if( entries1 == null )
			return false;
		
		// check that each entry object is also in the other list
		for( TimeTableEntry tte1 : entries1 )
			if( !containsEntry(entries2, tte1) )
				return false;

		// all is identical...
		return true;
	}

	
	// The caller ensures entries is non-null, because it only calls this when both sizes are equal
	// and nonzero.
	private boolean containsEntry(Collection<TimeTableEntry> entries, TimeTableEntry tte)
	{
		// Entries are matched by equals, not by position, so order is ignored. Duplicates are not
		// counted: [a,a] matches [a,b] whenever b equals a.
		for( TimeTableEntry tte1 : entries )
			if( tte1.equals(tte) )
				return true;

		return false;
	}

// ================================================================================
// getter
// ================================================================================

	public String getTriggeringScheduleId()
	{
		return triggeringScheduleId;
	}
	
// ================================================================================
// setter
// ================================================================================

	public void setTriggeringScheduleId(String sid) {
		triggeringScheduleId = sid;
	}
	
	// ------------------------------------------------------------------------
	// StatefulObjectInterface implementation
	// ------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId()
	{
		// This ID is shared by every time table memento, so changing it breaks the reading of
		// mementos that were already saved.
		return "schedule";
	}
	
	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#restoreState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
	 */
	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException
	{
		// restore time table level info
		timeZone = mi.getString(TIMEZONE_KEY, timeZone);
		// Each missing key keeps the current field value, so restoring into a fresh object falls
		// back to the constructor defaults.
		useServerTimeZone = mi.getBoolean(USE_SERVER_TIMEZONE_KEY, useServerTimeZone);
		triggeringScheduleId = mi.getString(TRIGGERED_BY_KEY, triggeringScheduleId);
		manualTriggered = mi.getBoolean(MANUALLY_KEY, manualTriggered);
		
		// restore trigger
		MementoInterface[] trigChildren = mi.getChildren("trigger");
		if( trigChildren != null ) {
			for( MementoInterface trigMi : trigChildren ) {
				// restore time table entry (recurrence based)
				TimeTableEntry tte = soci.restoreObjectState(trigMi, new RecurrenceBasedTimeTableEntry());
				// The entry's include flag, restored from its own memento, decides which list it
				// goes into.
				if( tte.isInclude() )
					addInclude(tte);
				else
					addExclude(tte);
			}
		}
		
		// restore cron trigger
		trigChildren = mi.getChildren("crontrigger");
		if( trigChildren != null ) {
			for( MementoInterface trigMi : trigChildren ) {
				// restore time table entry (cron expression based)
				TimeTableEntry tte = soci.restoreObjectState(trigMi, new CronExpressionBasedTimeTableEntry());
				if( tte.isInclude() )
					addInclude(tte);
				else
					addExclude(tte);
			}
		}
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci)
	{
		mi.putString(TIMEZONE_KEY, timeZone);
		mi.putBoolean(USE_SERVER_TIMEZONE_KEY, useServerTimeZone);
		mi.putString(TRIGGERED_BY_KEY, triggeringScheduleId);
		// The manual flag is written only when true; on restore a missing key leaves the current
		// value.
		if( manualTriggered )
			mi.putBoolean(MANUALLY_KEY, true);
		
		// save all include trigger
		if( includes != null )
			for( TimeTableEntry tte : includes ) {
				// The flags are rewritten so that each child records which list it came from;
				// restoreState relies on this to sort entries into includes and excludes.
				tte.setInclude(true);
				mci.addMementoChild(mi, tte);
			}
		
		// save all exclude trigger
		if( excludes != null )
			for( TimeTableEntry tte : excludes ) {
				tte.setInclude(false); // make sure to put into exclude trigger collection !!!
				mci.addMementoChild(mi, tte);
			}
	}
	
	/**
	 * Makes objects of this class comparable to each other, so that ordered collections of said objs
	 * can be made.
	 * 
	 * @param tt - time table which shall be compared with this
	 * @return result of this.getLabel().compareToIgnoreCase(tt.getLabel())
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(TimeTable tt)
	{
		// getLabel returns a fixed text, so any two tables compare as 0 and a sorted collection
		// treats them all as equal. A null tt throws a NullPointerException.
		return getLabel().compareToIgnoreCase(tt.getLabel());
	}

	// ------------------------------------------------------------------------
	// DataObjectInterface implementation
	// ------------------------------------------------------------------------
		
	@Override
	public Copyable deepCopy() throws ObjectCopyException
	{
		// clone already deep-copies both entry lists, so this copy shares no entry objects with
		// the original.
		return clone();
	}

	@Override
	public Copyable shallowCopy() throws ObjectCopyException
	{
		// Callers must use deepCopy; this method always throws.
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for time tables");
	}
	
	// ------------------------------------------------------------------------
	// other Object methods overrides
	// ------------------------------------------------------------------------

	@Override
	public TimeTable clone() {
		try {
			// super.clone copies the strings and flags and shares the lists; those lists are
			// replaced just below so that copies never share entries.
			TimeTable tt = (TimeTable) super.clone();
			
			// deep copy includes
			if( includes != null ) {
				tt.includes = new ArrayList<TimeTableEntry>(includes.size());
				for( TimeTableEntry item : includes )
					tt.includes.add(item.clone());
			}
			
			// deep copy excludes
			if( excludes != null ) {
				tt.excludes = new ArrayList<TimeTableEntry>(excludes.size());
				for( TimeTableEntry item : excludes )
					tt.excludes.add(item.clone());
			}
				
			return tt;
		} catch (CloneNotSupportedException ex) {
			// This is not reached while the class stays Cloneable, which super.clone requires.
			throw new InternalError(ex.getMessage());
		}
	}
}
