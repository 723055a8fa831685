package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.IllegalMementoTypeException;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for timeframes whose start and end time are computed relative to a given current time.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class LocationIndependentTimeframe extends AbstractStatefulObject implements Serializable {

	private static final Logger logger = Logger.getLogger(LocationIndependentTimeframe.class.getName());
	private static final long serialVersionUID = 1L;

	public static final String MEMENTO_TYPE_ID = "timeframe";
	private static final String TYPE_KEY = "type";

	// Each constant carries two ids: the id is what mementos store and what restoreInstance
	// matches on, and the external id is what fromExternalId matches. Renaming either one breaks
	// lookups that were written with the old value.
	public enum TimeframeType {
		
		CustomTimeframe("Custom", "CustomTimeframe", Messages.LocationIndependentTimeframe_CUSTOM_TIME_FRAME),
		DiagnoseTimeframe("Auto", "DiagnoseTimeframe", Messages.LocationIndependentTimeframe_AUTOMATIC_TIME_FRAME_CONFIGURATION),
		Last10Sec("Last 10sec", "Last10Sec", Messages.LocationIndependentTimeframe_LAST_TEN_SECONDS),
		Last1Min("Last 1min", "Last1Min", Messages.LocationIndependentTimeframe_LAST_1_MINUTE),
		Last15Min("Last 15min", "Last15Min", Messages.LocationIndependentTimeframe_LAST_FIFTEEN_MINUTES),
		Last1h("Last 1h", "Last1h", Messages.LocationIndependentTimeframe_LAST_HOUR),
		Last24h("Last 24h", "Last24h", Messages.LocationIndependentTimeframe_LAST_TWENTYFOUR_HOURS),
		Last30d("Last 30d", "Last30d", Messages.LocationIndependentTimeframe_LAST_THIRTY_DAYS),
		Last365d("Last 365d", "Last365d", Messages.LocationIndependentTimeframe_LAS_THREEHUNDREDANDSIXTYFIVE_DAYS),
		Last5Min("Last 5min", "Last5Min", Messages.LocationIndependentTimeframe_LAST_FIVE_MINUTES),
		Last6h("Last 6h", "Last6h", Messages.LocationIndependentTimeframe_LAST_SIX_HOURS),
		Last72h("Last 72h", "Last72h", Messages.LocationIndependentTimeframe_LAST_SEVENTYTWO_HOURS),
		Last7d("Last 7d", "Last7d",Messages.LocationIndependentTimeframe_LAST_SEVEN_DAYS),
		LastMonth("Last Month", "LastMonth", Messages.LocationIndependentTimeframe_LAST_MONTH),
		LastValue("Last Value", "LastValue", Messages.LocationIndependentTimeframe_LAST_MEASURED_VALUE_ONLY),
		LastWeek("Last Week", "LastWeek", Messages.LocationIndependentTimeframe_LAST_WEEK),
		LastYear("Last Year", "LastYear", Messages.LocationIndependentTimeframe_LAST_YEAR),
		OffsetTimeframe("Offset Custom", "OffsetTimeframe", Messages.LocationIndependentTimeframe_LAST_CUSTOM_TIMEFRAME),
		ThisMonth("This Month", "ThisMonth", Messages.LocationIndependentTimeframe_THIS_MONTH),
		ThisWeek("This Week", "ThisWeek", Messages.LocationIndependentTimeframe_THIS_WEEK),
		ThisYear("This Year" , "ThisYear", Messages.LocationIndependentTimeframe_THIS_YEAR),
		Today("Today", "Today", Messages.LocationIndependentTimeframe_TODAY),
		Yesterday("Yesterday", "Yesterday", Messages.LocationIndependentTimeframe_YESTERDAY),
		Last90d("Last 90d", "Last90d",	Messages.LocationIndependentTimeframe_LAST_NINETY_DAYS),
		Last180d("Last 180d" , "Last180d", Messages.LocationIndependentTimeframe_LAST_ONEHUNDREDANDEIGHTY_DAYS),
		OffsetRelative("OffsetRelative", "OffsetRelative",Messages.LocationIndependentTimeframe_PREVIOUSE_X_OFFSET_RELATIVE),
		Last30Min("Last 30min", "Last30Min",Messages.LocationIndependentTimeframe_LAST_THIRTY_MINUTES),
		SameDayLastWeek("SameDayLastWeek", "SameDayLastWeek", Messages.LocationIndependentTimeframe_SAME_DAY_ONE_WEEK_AGO);;
		
		
		
		private final String id;
		private final String externalId;
		private final String displayName;
		
		private TimeframeType(String id, String externalId, String displayName){
			this.id = id;
			this.externalId = externalId;
			this.displayName = displayName;
		}
		
		public String getId(){
			return id;
		}
		
		public String getExternalId(){
			return externalId;
		}
				
		/**
		 * Matches case-insensitively against the external id only. A blank or unknown value yields
		 * null, not an exception, so callers must check for null.
		 */
		public static TimeframeType fromExternalId(String externalId){
			
			if (StringUtils.isBlank(externalId)){
				return null;
			}
			
			for (TimeframeType timeframeType : values()){
				if (timeframeType.externalId.equalsIgnoreCase(externalId)){
					return timeframeType;
				}
			}
			
			// invalid external Id
			return null;
		}

		public String getDisplayName() {
			
			return displayName;
		}
		/**
		 * Maps a declaration-order ordinal back to its constant. Because of this, inserting or
		 * reordering constants changes what stored ordinals resolve to, so new constants belong at
		 * the end.
		 */
		public static TimeframeType fromOrd(int ordinal){
			
			if (ordinal < 0 || ordinal >= values().length){
				throw new IndexOutOfBoundsException();
			}
			return values()[ordinal];
		}
	}


	protected LocationIndependentTimeframe() {
		
	}
	
	
	/**
	 * 
	 * Restore the observation timeframe from the given Memento
	 * 
	 * @param memento		The cached bean state.
	 * @return				The restored timeframe.
	 * @throws IllegalMementoTypeException
	 */
	public static LocationIndependentTimeframe restoreInstance(MementoInterface memento)
			throws IllegalMementoTypeException {
		
		// The memento type must equal MEMENTO_TYPE_ID and carry a type entry. Otherwise
		// IllegalMementoTypeException is thrown, including when the type entry is absent.
		String mementoTypeId = memento.getType();
		if (mementoTypeId.equals(MEMENTO_TYPE_ID)) {
			String timeframeId = memento.getString(TYPE_KEY, null);
			if (timeframeId != null) {
				// The legacy id "None" is turned into the automatic id here, so it restores as a
				// DiagnoseTimeframe.
				timeframeId = normalizeType(timeframeId);
				// Types that hold their own settings get a new instance built from the memento.
				// Types without settings resolve to shared instances.
				if (TimeframeType.DiagnoseTimeframe.getId().equals(timeframeId)) {
					return new DiagnoseTimeframe(memento);
				}
				if (TimeframeType.CustomTimeframe.getId().equals(timeframeId)) {
					return new CustomTimeframe(memento);
				}
				if (TimeframeType.OffsetTimeframe.getId().equals(timeframeId)) {
					return new OffsetTimeframe(memento);
				}
				if (TimeframeType.OffsetRelative.getId().equals(timeframeId)){
					return new OffsetRelativeTimeframe(memento);
				}
				if (TimeframeType.LastValue.getId().equals(timeframeId)) {
					return LastValue.getInstance();
				}
				for (LocationIndependentTimeframe timeframe : Timeframes.PREDEFINED_TIMEFRAMES) {
					if (timeframe.getId().equals(timeframeId)) {
						return timeframe;
					}
				}
				// An unknown but present type id falls back to an automatic timeframe rather than
				// failing, so restoring stays tolerant of ids this list does not know.
				logger.warning("Unknown timeframe type: '" + timeframeId + "'. Using auto trimeframe instead."); //$NON-NLS-1$ //$NON-NLS-2$
				return new DiagnoseTimeframe(memento);
			}
		}
		throw new IllegalMementoTypeException(MEMENTO_TYPE_ID, mementoTypeId);
	}

	/**
	 * Returns the start time (in milliseconds since 1.01.1970) of the time frame.
	 * 
	 * @return A long representing the time frame start time
	 */
	public long getStartTime() {
		// The no-argument getters each read the clock separately, so a start and end fetched one
		// after the other may belong to slightly different moments. Pass one currentTime to the
		// overloads when both values must agree.
		return getStartTime(System.currentTimeMillis());
	}
	
	/**
	 * Returns the end time (in milliseconds since 1.01.1970) of the time frame.
	 * 
	 * @return A long representing the time frame end time
	 */
	public long getEndTime() {
		return getEndTime(System.currentTimeMillis());
	}
	
	/**
	 * Returns the duration of the timespan in milliseconds.
	 * 
	 * @return A long representing the time frame duration
	 */
	public long getDuration() {
		return getDuration(System.currentTimeMillis());
	}
	
	@Override
	public String toString() {
		return getName();
	}

	// -------------- Memento support -------------------------------------------------------------------------------

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {

		// Only the type id is written here. Subclasses with settings add their own keys after
		// calling this.
		memento.putString(TYPE_KEY, getId());
	}
	public final String getId() {
		return getTimeframeType().getId();
	}
	
	@Override
	public void restoreState(MementoInterface memento) {
		
		super.restoreState(memento);
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {

		// Unlike restoreInstance, this does not handle a missing type entry: normalizeType is
		// called on the value without a null check.
		String timeframeId = memento.getString(TYPE_KEY, null);
		timeframeId = normalizeType(timeframeId);
		// A memento written for a different type is rejected, so a subclass cannot silently load
		// another type's state.
		if (!timeframeId.equals(getId())) {
			throw new IllegalArgumentException("Unexpected timeframe type. Expected: " + getId() + " Actual: " + timeframeId); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	// ---------------------- Implementation ------------------------------------------

	/**
	 * Returns the start time (in milliseconds since 1.01.1970) of the time frame.
	 * The current time, at which the timeframe is valid, is passed in as a parameter.
	 *
	 * @return A long representing the time frame start time
	 */
	public abstract long getStartTime(long currentTime);
	
	/**
	 * Returns the duration in milliseconds of the time frame.
	 * 
	 * The current time, at which the timeframe is valid, is passed in as a parameter.
	 * 
	 * @return A long representing the time frame duration
	 */
	public abstract long getDuration(long currentTime);
	
	/**
	 * Returns the end time (in milliseconds since 1.01.1970) of the time frame.
	 * The current time, at which the timeframe is valid, is passed in as a parameter.
	 * 
	 * @return A long representing the time frame end time
	 */
	public abstract long getEndTime(long currentTime);
		
	/**
	 * Returns the name of the time frame.
	 * 
	 * @return A String representing the time frame name
	 */
	public String getName() {
		return getTimeframeType().getDisplayName();
	}
	
	/**
	 * Display name of this instance.
	 * It can be enhanced by additional information to make instances more distinguishable.
	 */
	public String getInstanceName() {
		return getName();
	}
	
	/**
	 * Returns the type enum of the time frame
	 * 
	 */
	public abstract TimeframeType getTimeframeType();
	
	/**
	 * Maps the legacy id "None" to the automatic timeframe id.
	 */
	private static String normalizeType(String id) {
		if(id.equals("None")){ //$NON-NLS-1$
			id = TimeframeType.DiagnoseTimeframe.getId();
		}
		
		return id;
		
	}
	// True when the frame ends at or after now, i.e. it reaches the present. For example, an
	// OffsetTimeframe with no time shift ends exactly at now and counts, while one shifted 1 hour
	// into the past does not.
	public boolean isLastXTimeFrame() {
		long currentTimeMs = System.currentTimeMillis();
		return (currentTimeMs <= getEndTime(currentTimeMs));
	}
}
