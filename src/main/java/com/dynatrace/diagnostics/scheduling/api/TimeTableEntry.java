package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.scheduling.api.calendars.BaseCalendar;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

/**
 * This is the abstract super-class for time table entries.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class TimeTableEntry implements StatefulObjectInterface
{	
	// names of XML parameters related to serialization
	private static final String BEGIN_KEY = "begin";
	// These keys match what restoreState reads; renaming one drops that field from mementos that
	// were already saved.
	private static final String END_KEY = "end";
	private static final String INCLUDE_KEY = "include";

	// ================================================================================
	// attributes
	// ================================================================================

	/**
	 * End time of this time table entry.
	 */
	private long lastFireTime;
	
	/**
	 * Begin time of this time table entry.
	 */
	private long firstFireTime;
	
	/**
	 * Collection of calender objects.
	 */
	private Collection<BaseCalendar> calendars;
	
	/**
	 * A flag describing if this TimeTableEntry is an include (true) or an exclude (false) entry.
	 */
	private boolean include;
	
	
	/**
	 * Possible values for the types of time table entries.
	 */
	public enum TimeTableEntryType {
		recurrence,		// a time table entry that holds recurrence info.
		cron; 			// a time table entry that holds cron information.
		
		/**
		 * Returns the type by using the type ordinal as an index into it.
		 * 
		 * @param ordi - ordinal used as index
		 * @return TimeTableEntryType.values()[ordi]
		 * @throws IndexOutOfBoundsException if ordi is out of range
		 */
		public static TimeTableEntryType fromOrdinal(int ordi) {
			if( ordi < 0 || ordi >= TimeTableEntryType.values().length )
				throw new IndexOutOfBoundsException("Invalid ordinal");
			
			return TimeTableEntryType.values()[ordi];
		}
	}

	public TimeTableEntry()
	{
		initTimeTableEntry();
	}
	
// ================================================================================
// public methods
// ================================================================================
	
	/**
	 * Initializes this TimeTableEntry object.
	 */
	public void initTimeTableEntry()
	{
		firstFireTime = 0;
		lastFireTime = 0;
		// A null calendar list means no calendars. getCalendars can return null, and size()
		// returns 0 for it.
		calendars = null;
	}

	public boolean isInclude() {
		return include;
	}

	public void setInclude(boolean include) {
		this.include = include;
	}

	public abstract TimeTableEntryType getType();
	
	public abstract boolean isScheduledNowAndOnce();

// ================================================================================
// CalendarList functionality
// ================================================================================

	/**
	 * This method adds an calendar object to the calendar list.
	 * @param cal	The calendar object to be added.
	 */
	public void addCalendar(BaseCalendar cal)
	{
		if( calendars == null )
			calendars = new ArrayList<BaseCalendar>(1);
		
		// The list is created lazily with capacity 1; null calendars are not rejected.
		calendars.add(cal);
	}

	
	/**
	 * This getter returns the calendar list.
	 * @return The calendar list.
	 */
	public Collection<BaseCalendar> getCalendars()
	{
		return calendars;
	}
	

	/**
	 * This method sets the calendar list.
	 * @param calendars
	 */
	public void setCalendars(Collection<BaseCalendar> calendars)
	{
		this.calendars = calendars;
	}
	
	
	/**
	 * This method returns the number of calendars
	 * that are aggregated to a TimeTableEntry
	 */
	public int size()
	{
		if( calendars == null )
			return 0;
		
		return calendars.size();
	}
	

// ================================================================================
// JavaBean methods
// ================================================================================

	/**
	 * This method returns the end time of this TimeTableEntry object.
	 * @return	The end time.
	 */
	public long getLastFireTime()
	{
		return lastFireTime;
	}
	

	/**
	 * This method sets the end time of this TimeTableEntry object.
	 * @param l	The end time to set.
	 */
	public void setLastFireTime( long l )
	{
		lastFireTime = l;
	}
	
	
	/**
	 * This method returns the begin time of this TimeTableEntry object.
	 * @return	The begin time.
	 */
	public long getFirstFireTime()
	{
		return firstFireTime;
	}
	
	
	/**
	 * This method sets the begin time of this TimeTableEntry object.
	 * @param l	The begin time to set.
	 */
	public void setFirstFireTime( long l )
	{
		firstFireTime = l;
	}
	
	
// ================================================================================
// summary support
// ================================================================================
	
	/**
	 * This method summarizes the TimeTableEntry object.
	 * @param timezone
	 * @return A summary of the instance.
	 */
	public abstract String getInclusionSummary(java.util.TimeZone timezone);
	public abstract String getExclusionSummary(java.util.TimeZone timezone);
	

// ================================================================================
// comparison
// ================================================================================
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int res = 1;
		// The hash uses only the calendar count and lastFireTime. equals ignores include, treats a
		// firstFireTime of 0 as matching any value, and compares calendars regardless of order,
		// duplicates or null versus empty.
		res = prime * res + size();
		res = prime * res + ((int) (lastFireTime ^ (lastFireTime >>> 32)));
		return res;
	}

	@Override
	public boolean equals(Object obj)
	{
		if( this == obj )
			return true;
		
		// instanceof admits any subclass, so a recurrence entry and a cron entry with the same
		// times and calendars are equal; fields defined in subclasses are not compared here.
		if( !(obj instanceof TimeTableEntry) )
			return false;
		
		TimeTableEntry other = (TimeTableEntry) obj;
		
		if( lastFireTime != other.lastFireTime )
			return false;
		
		// A firstFireTime of 0 on either side acts as a wildcard. For example, 0 and 5000 match,
		// but 4000 and 5000 do not.
		if( firstFireTime != 0 && other.firstFireTime != 0 && firstFireTime != other.firstFireTime )
			return false;
		
		return sameCalendars(calendars, other.calendars);
	}
	
	private boolean sameCalendars(Collection<BaseCalendar> cals1, Collection<BaseCalendar> cals2)
	{
		// result calculation must include re/irreflexivity
		int n1 = 0;
		int n2 = 0;

		if( cals1 != null )
			n1 = cals1.size();

		if( cals2 != null )
			n2 = cals2.size();
		
		// entry numbers identical?
		if( n2 != n1 )
			return false;

		// A null calendar list and an empty one compare as equal.
		if( n1 == 0 )
			return true;
		
		if( cals1 == null )
			return false;
		
		// check that each entry object is also in the other list
		for( BaseCalendar bc1 : cals1 )
			if( !containsCalendar(cals2, bc1) )
				return false;

		// all is identical...
		return true;
	}
	
	private boolean containsCalendar(Collection<BaseCalendar> cals, BaseCalendar bc)
	{
		// Matching is by equals and ignores order and duplicate counts.
		for( BaseCalendar bc1 : cals )
			if( bc1.equals(bc) )
				return true;

		return false;
	}

// ================================================================================
// StatefulObjectInterface implementation
// ================================================================================

	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException
	{
		// include flag
		include = mi.getBoolean(INCLUDE_KEY, true);		// "true" is the default here
		
		// begin time + end time
		firstFireTime = mi.getLong(BEGIN_KEY, getFirstFireTime());
		lastFireTime = mi.getLong(END_KEY, getLastFireTime());
		
		// add all calendar children
		MementoInterface[] calChildren = mi.getChildren("calendar");
		if( calChildren != null ) {
			for( MementoInterface calMi : calChildren ) {
				// Calendars that restoreCalendar cannot rebuild, returned as null, are skipped
				// instead of failing the whole restore.
				BaseCalendar bc = BaseCalendar.restoreCalendar(calMi, soci);
				if( bc != null )
					addCalendar(bc);
			}
		}
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci)
	{
		mi.putBoolean(INCLUDE_KEY, include);
		// begin time + end time
		mi.putLong(BEGIN_KEY, firstFireTime);
		mi.putLong(END_KEY, lastFireTime);
		
		if( calendars != null )
			for( BaseCalendar bc : calendars )
				mci.addMementoChild(mi, bc);
	}
	
	// ------------------------------------------------------------------------
	// other Object methods overrides
	// ------------------------------------------------------------------------

	@Override
	/**
	 * Deep-cloning method.
	 * Calendars are deep-cloned.
	 * @see java.lang.Object#clone()
	 */
	public TimeTableEntry clone() throws CloneNotSupportedException {
		// super.clone shares the calendar list; it is replaced just below so the copy's calendars
		// are independent.
		TimeTableEntry d = (TimeTableEntry) super.clone();
		
		// deep clone calendars
		if( calendars != null ) {
			d.calendars = new ArrayList<BaseCalendar>(calendars.size());
			for( BaseCalendar cal : calendars )
				d.calendars.add(cal.clone());
		}
		
		return d;
	}
}
