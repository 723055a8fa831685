package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.scheduling.api.calendars.BaseCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.WeeklyCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.YearlyCalendar;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.TimeZone;

@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class RecurrenceBasedTimeTableEntry extends TimeTableEntry {
	
	// Memento keys written by saveState and read by restoreState; renaming one means stored
	// entries no longer restore that field.
	private final static String REPEAT_KEY = "repeat";
	private final static String INTERVAL_KEY = "interval";
	private final static String END_MODE_KEY = "endmode";
	private final static String RECURRENCE_MODE_KEY = "recurrmode";
	
	// Constant order matters: fromOrdinal maps stored ordinals back to constants, so inserting or
	// reordering values shifts every persisted ordinal.
	public static enum EndByMode { occurrences, date, minutes, hours, days, weeks, months, years, seconds;
		/**
		 * Accepts only 0 to values().length - 1; anything else throws rather than returning a
		 * fallback.
		 */
		public static EndByMode fromOrdinal(int ordinal) {
			if(ordinal < 0 || ordinal >= EndByMode.values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return EndByMode.values()[ordinal];
		}
	};

	// Same ordinal rule as EndByMode: append new constants at the end only.
	public static enum RecurrenceMode { seconds, minutes, hours, days, weeks, months, years;
		public static RecurrenceMode fromOrdinal(int ordinal) {
			if(ordinal < 0 || ordinal >= RecurrenceMode.values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return RecurrenceMode.values()[ordinal];
		}
	};

	/**
	 * default constructor. (discouraged)
	 */
	public RecurrenceBasedTimeTableEntry() {
		initTimeTableEntry();
	}
	@Override
	public void initTimeTableEntry() {
		super.initTimeTableEntry();
		// -1 means no repeat limit; getInclusionSummary prints it as "until forever".
		repeatCount = -1;
		repeatInterval = 1;
	}
	// ---------------------------------------------------------------------------------
	
	/**
	 * Configures this entry to run once, immediately.
	 */
	public void scheduleNowAndOnce() {
		// A first fire time of 0 stands for "now", and the check below relies on both times being
		// 0.
		setFirstFireTime(0);
		setLastFireTime(0);
		repeatCount = 0;
		repeatInterval = 1;
		
		endByMode = EndByMode.occurrences;
		recurrenceMode = RecurrenceMode.seconds;
	}

	/**
	 * Returns whether this entry is configured to run once, immediately.
	 */
	@Override
	public boolean isScheduledNowAndOnce() {
		// Mirrors scheduleNowAndOnce field by field plus no calendars; changing either method
		// alone makes this return false for entries set up by the other.
		return
			getCalendars() == null &&
				getFirstFireTime() == 0 &&
				getLastFireTime() == 0 &&
				repeatCount == 0 &&
				repeatInterval == 1 &&
				endByMode != null && endByMode.equals(EndByMode.occurrences);
	}
	
	// ---------------------------------------------------------------------------------
	private long repeatInterval = 1;
	// Defaults match initTimeTableEntry: unlimited repeats, interval 1, ending by date, recurring
	// daily.
	private int repeatCount = -1;
	private EndByMode endByMode = EndByMode.date;
	private RecurrenceMode recurrenceMode = RecurrenceMode.days;
	/**
	* Returns the repeat interval of the trigger. If the trigger's recurrence is, e.g. weeks, and the returned value is 3, then the trigger will recur every 3 weeks.
	*/
	public long getRepeatInterval() {
		return repeatInterval;
	}
	/**
	* Sets the repeat interval of the trigger. If the trigger's recurrence is, e.g. weeks, and the returned value is 3, then the trigger will recur every 3 weeks.
	*/
	public void setRepeatInterval(long interval) {
		this.repeatInterval = interval;
	}
	/**
	* Returns the maximum repeat count of the trigger, that is probably is also the end when the end mode is "occurences".
	*/
	public int getRepeatCount() {
		return repeatCount;
	}
	/**
	* Sets the maximum repeat count of the trigger, that is probably is also the end when the end mode is "occurences".
	*/
	public void setRepeatCount(int count) {
		this.repeatCount = count;
	}
	/**
	* Returns the mode that determines the end of the trigger or the end date. If the returned value is "occurences", then the trigger will run n times, where n is the value retuned by getRepeatCount().
	* If the returned value is "date", then the trigger will end at the value by getLastFireTime().
	*/
	public EndByMode getEndByMode() {
		return endByMode;
	}
	/**
	* Sets the mode that determines the end of the trigger or the end date. If the set value is "occurences", then the trigger will run n times, where n is the value retuned by getRepeatCount().
	* If the set value is "date", then the trigger will end at the value by getLastFireTime().
	*/
	public void setEndByMode(EndByMode mode) {
		this.endByMode = mode;
	}
	
	/**
	* Returns the mode that determines the repeating behavior, i.e. whether the trigger sets off, e.g. hourly, daily, weekly etc.
	*/
	public RecurrenceMode getRecurrenceMode() {
		return recurrenceMode;
	}
	/**
	* Sets the mode that determines the repeating behavior, i.e. whether the trigger sets off, e.g. hourly, daily, weekly etc.
	*/	
	public void setRecurrenceMode(RecurrenceMode mode) {
		this.recurrenceMode = mode;
	}
	// ---------------------------------------------------------------------------------
	/**
	* Returns a human-readable description of the trigger's "run from" sequences. The description is intended to be put in an UI.
	* @param tz the time zone the returned description should refer to
	*/
	public String getInclusionSummary(TimeZone tz) {
		StringBuilder sb = new StringBuilder();
		sb.append("run from ");
		// A first fire time of 0 is shown as "now" instead of formatting the epoch.
		if(getFirstFireTime() == 0) {
			sb.append("now");
		} else {
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(tz);
			
			java.util.Calendar cal = java.util.Calendar.getInstance(tz);
			cal.setTimeInMillis(getFirstFireTime());

			sb.append(sdf.format(cal.getTime()));
		}
		// The end date is shown only when ending by date and a last fire time is set; otherwise
		// repeatCount is used as the limit, even in date mode.
		if(endByMode == EndByMode.date && getLastFireTime() != 0) {
			sb.append(" to ");
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(tz);
			java.util.Calendar cal = java.util.Calendar.getInstance(tz);
			cal.setTimeInMillis(getLastFireTime());
			sb.append(sdf.format(cal.getTime()));
		} else {
			if(repeatCount == -1) {
				sb.append(" until forever");
			} else {
				// repeatCount here is the amount in endByMode units, e.g. 5 with hours gives "
				// ending after 5 hours".
				sb.append(" ending after ").append(repeatCount);
				if(endByMode == EndByMode.occurrences) {
					sb.append(" occurrences");
				} else if(endByMode == EndByMode.seconds) {
					sb.append(" seconds");
				} else if(endByMode == EndByMode.minutes) {
					sb.append(" minutes");
				} else if(endByMode == EndByMode.hours) {
					sb.append(" hours");
				} else if(endByMode == EndByMode.days) {
					sb.append(" days");
				} else if(endByMode == EndByMode.weeks) {
					sb.append(" weeks");
				} else if(endByMode == EndByMode.months) {
					sb.append(" months");
				} else if(endByMode == EndByMode.years) {
					sb.append(" years");
				}
			}
		}
		
		sb.append(", every ").append(repeatInterval);
		if(recurrenceMode == RecurrenceMode.minutes) {
			sb.append(" minutes");
		} else if(recurrenceMode == RecurrenceMode.seconds) {
			sb.append(" seconds");
		} else if(recurrenceMode == RecurrenceMode.hours) {
			sb.append(" hours");
		} else if(recurrenceMode == RecurrenceMode.days) {
			sb.append(" days");
		} else if(recurrenceMode == RecurrenceMode.weeks) {
			sb.append(" weeks");
		} else if(recurrenceMode == RecurrenceMode.months) {
			sb.append(" months");
		} else if(recurrenceMode == RecurrenceMode.years) {
			sb.append(" years");
		}
		
		// search for calendars
		if(getCalendars() != null && !getCalendars().isEmpty()) {
			for(BaseCalendar bc : getCalendars()) {
				// Weekly calendars are described only for sub-daily recurrence and yearly ones
				// only up to weekly recurrence; coarser modes skip them.
				if( (recurrenceMode == RecurrenceMode.seconds
					|| recurrenceMode == RecurrenceMode.minutes
					|| recurrenceMode == RecurrenceMode.hours)
					&& bc instanceof WeeklyCalendar) {
					
					// Calendars store excluded days, so inverse=true turns them into the days the
					// entry runs.
					appendWeeklyDays(sb, ((WeeklyCalendar)bc), true);
				} else if((recurrenceMode == RecurrenceMode.seconds
						|| recurrenceMode == RecurrenceMode.minutes
						|| recurrenceMode == RecurrenceMode.hours
						|| recurrenceMode == RecurrenceMode.days
						|| recurrenceMode == RecurrenceMode.weeks)
					&& bc instanceof YearlyCalendar) {
					
					appendYearlyMonths(sb, ((YearlyCalendar)bc), true);
				}
				
			}
		}
		return sb.toString();
	}
	/**
	* Returns a human-readable description of the trigger's "don't run" sequences. The description is intended to be put in an UI.
	* @param tz the time zone the returned description should refer to
	*/
	public String getExclusionSummary(TimeZone tz) {
		StringBuilder sb = new StringBuilder();
		sb.append("don't run");
		
		java.util.Calendar from = java.util.Calendar.getInstance(tz);
		from.setTimeInMillis(getFirstFireTime());
		
		java.util.Calendar to = java.util.Calendar.getInstance(tz);
		to.setTimeInMillis(getLastFireTime());
		
		java.util.Calendar compare = java.util.Calendar.getInstance(tz);
		compare.setTimeInMillis(getFirstFireTime());
		// One day after the first fire time in tz, so a span of exactly one calendar day across a
		// DST change still matches.
		compare.add(java.util.Calendar.DAY_OF_MONTH, 1);
		
		// Only a span from midnight to the next midnight is shown as a single date.
		if(to.compareTo(compare) == 0 && from.get(java.util.Calendar.HOUR_OF_DAY) == 0
			&& from.get(java.util.Calendar.MINUTE) == 0 && from.get(java.util.Calendar.SECOND) == 0) {
			// exactly one whole day: show only its date
			sb.append(" on ");
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(tz);
			sb.append(sdf.format(from.getTime()));
		} else if(getFirstFireTime() != 0 && getLastFireTime() != 0) {
			sb.append(" from ");
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(tz);
			sb.append(sdf.format(from.getTime()));
			
			sb.append(" to ");
			java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf2.setTimeZone(tz);
			sb.append(sdf2.format(to.getTime()));
		}
		
		// search for calendars
		if(getCalendars() != null && !getCalendars().isEmpty()) {
			for(BaseCalendar bc : getCalendars()) {
				if(bc instanceof WeeklyCalendar) {
					appendWeeklyDays(sb, ((WeeklyCalendar)bc), false);
				} else if(bc instanceof YearlyCalendar) {
					appendYearlyMonths(sb, ((YearlyCalendar)bc), false);
				}
			}
		}
		return sb.toString();
	}
	// Indices follow java.util.Calendar day constants: 1 is Sunday, 2 to 7 are Monday to Saturday,
	// so the array needs at least 8 entries; Sunday is listed last.
	private void appendWeeklyDays(StringBuilder sb, WeeklyCalendar wc, boolean inverse) {
		boolean[] days = wc.getDaysExcluded();

		// If every day would be listed, nothing is appended, since naming all seven days adds no
		// restriction.
		if(isEveryDayExcluded(wc, inverse)) {
			return;
		}
		
		if(inverse) {
			days = invertArray(days);
		}
		sb.append(" on");
		boolean addDelimiter = false;
		
		if(days[2]) {
			sb.append(" Mon");
			addDelimiter = true;
		}
		if(days[3]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Tue");
			addDelimiter = true;
		}
		if(days[4]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Wed");
			addDelimiter = true;
		}
		if(days[5]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Thu");
			addDelimiter = true;
		}
		if(days[6]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Fri");
			addDelimiter = true;
		}
		if(days[7]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Sat");
			addDelimiter = true;
		}
		if(days[1]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Sun");
		}
	}
	private boolean isEveryDayExcluded(WeeklyCalendar wc, boolean inverse) {
		boolean[] days = wc.getDaysExcluded();
		if(inverse) {
			days = invertArray(days);
		}
		if(days[2] && days[3] && days[4] && days[5] && days[6] && days[7] && days[1]) {
			return true;
		}
		return false;
	}
	private void appendYearlyMonths(StringBuilder sb, YearlyCalendar wc, boolean inverse) {
		// Indices 0 to 11 are January to December, matching java.util.Calendar month constants.
		boolean[] months = wc.getMonthsExcluded();
		
		// A full year adds no restriction, so nothing is appended.
		if(isEveryMonthExcluded(wc, inverse)) {
			return;
		}
		if(inverse) {
			months = invertArray(months);
		}
		sb.append(" in");
		boolean addDelimiter = false;
		
		if(months[0]) {
			sb.append(" Jan");
			addDelimiter = true;
		}
		if(months[1]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Feb");
			addDelimiter = true;
		}
		if(months[2]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Mar");
			addDelimiter = true;
		}
		if(months[3]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Apr");
			addDelimiter = true;
		}
		if(months[4]) {
			if(addDelimiter) sb.append(",");
			sb.append(" May");
			addDelimiter = true;
		}
		if(months[5]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Jun");
			addDelimiter = true;
		}
		if(months[6]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Jul");
			addDelimiter = true;
		}
		if(months[7]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Aug");
			addDelimiter = true;
		}
		if(months[8]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Sep");
			addDelimiter = true;
		}
		if(months[9]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Oct");
			addDelimiter = true;
		}
		if(months[10]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Nov");
			addDelimiter = true;
		}
		if(months[11]) {
			if(addDelimiter) sb.append(",");
			sb.append(" Dec");
		}
	}
	private boolean isEveryMonthExcluded(YearlyCalendar wc, boolean inverse) {
		boolean[] months = wc.getMonthsExcluded();
		if(inverse) {
			months = invertArray(months);
		}
		if(months[0] && months[1] && months[2] && months[3] && months[4] && months[5] && months[6] && months[7] && months[8] && months[9] && months[10] && months[11]) {
			return true;
		}
		return false;
	}
	private boolean[] invertArray(boolean[] array) {
		// Returns a new array so the calendar's own array is left unchanged.
		boolean[] invertedArray = new boolean[array.length];
		for(int i=0; i<array.length; i++) {
			invertedArray[i] = !array[i];
		}
		return invertedArray;
	}
	
	// ---------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + super.hashCode();
		result = prime * result + ((endByMode == null) ? 0 : endByMode.hashCode());
		result = prime * result + ((recurrenceMode == null) ? 0 : recurrenceMode.hashCode());
		result = prime * result + repeatCount;
		// Folds the two 32-bit halves of the long, as Long.hashCode does.
		result = prime * result + (int) (repeatInterval ^ (repeatInterval >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check runs first, so base fields must match before the fields here are
		// compared.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof RecurrenceBasedTimeTableEntry))
			return false;
		RecurrenceBasedTimeTableEntry other = (RecurrenceBasedTimeTableEntry) obj;
		return equals(other);
	}
	// Compares only this class's fields and does not check the superclass; callers that need full
	// equality use equals(Object). Throws on null.
	public boolean equals(RecurrenceBasedTimeTableEntry other) {
		if(repeatInterval != other.repeatInterval)
			return false;
		if(repeatCount != other.repeatCount)
			return false;
		if(endByMode != other.endByMode)
			return false;
		if(recurrenceMode != other.recurrenceMode)
			return false;
		return true;
	}
	
	// ---------------------------------------------------------------------------------
	public String getMementoTypeId() {
		return "trigger";
	}	
	// Missing keys keep the current values as defaults; the superclass is restored last, mirroring
	// saveState.
	public void restoreState(MementoInterface mem, StatefulObjectCacheInterface objCache ) throws IllegalArgumentException {
		setRepeatCount(mem.getInteger(REPEAT_KEY, getRepeatCount()));
		setRepeatInterval(mem.getLong(INTERVAL_KEY, getRepeatInterval()));
		this.endByMode = mem.getEnum(END_MODE_KEY, this.endByMode);
		this.recurrenceMode = mem.getEnum(RECURRENCE_MODE_KEY, this.recurrenceMode);
		super.restoreState(mem, objCache);
	}
	public void saveState(MementoInterface mem, MementoCacheInterface objCache) {
		mem.putInteger(REPEAT_KEY, getRepeatCount());
		mem.putLong(INTERVAL_KEY, getRepeatInterval());
		mem.putEnum(END_MODE_KEY, getEndByMode()); 
		mem.putEnum(RECURRENCE_MODE_KEY, getRecurrenceMode());
		super.saveState(mem, objCache);
	}

	@Override
	public RecurrenceBasedTimeTableEntry clone() throws CloneNotSupportedException {
		return (RecurrenceBasedTimeTableEntry) super.clone();
	}
	
	@Override
	public TimeTableEntryType getType() {
		return TimeTableEntryType.recurrence;
	}
}
