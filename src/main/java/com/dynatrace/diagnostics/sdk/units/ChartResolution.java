package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A standard interface for Chart resolutions. All other resolutions need to be derived from this interface.
 * The resolution defines also how a DataPoint is aligned within the resolution/interval.
 * A DataPoint which is aligned to an interval gets a start timestamp to identify the interval
 * and has a fixed duration to the next interval which corresponds to the defined resolution.
 * 
 */
public interface ChartResolution extends Serializable, Comparable<ChartResolution> {

	/** 
	 * @return the resolution size in milliseconds */
	public long getIntervalDurationInMillis();
	
	/**
	 * for any technical processing use the id, only for displaying use the human readable name
	 * @return the id of the resolution
	 */
	public String getId();
	
	/**
	 * @return the name of the resolution
	 */
	public String getName();
	
	/**
	 * aligns the given timeframe to match the given resolution
	 * @param startTimeFrame is the base starting timestamp
	 * @param originalEndTimeFrame  is the base ending timestamp
	 * @return the new aligned timeframe
	 */
	public LocationIndependentTimeframe getAlignedTimeFrame(long startTimeFrame, long originalEndTimeFrame);
	
	/**
	 * shows how many data points are in the given interval using the current resolution
	 * @param startEndTimeFrame  is a start and end timestamp definition of a time frame
	 * @return the number of data points for a collection of data
	 */
	public int getResolutionPoints(LocationIndependentTimeframe startEndTimeFrame);
	
	/**
	 * returns in UTC the next smaller timestamp (e.g. interval start)
	 * @param timeStamp to request
	 * @param origin is the used location for the request  e.g. interval start
	 * @return the next lower aligned timestamp
	 */
	public long getNextLowerTimeStamp(long timeStamp, Calendar origin);
	/**
	 * Variant without an origin calendar; how location is chosen is left to the implementation.
	 */
	public long getNextLowerTimeStamp(long timeStamp);
	
	/**
	 * returns in UTC the next bigger timestamp (e.g. interval start)
	 * @param timeStamp to request
	 * @param origin is the used location for the request  e.g. interval start
	 * @return the next higher aligned timestamp
	 */
	public long getNextHigherTimeStamp(long timeStamp, Calendar origin);
	/**
	 * Variant without an origin calendar, matching the lower-timestamp variant.
	 */
	public long getNextHigherTimeStamp(long timeStamp);
	
	/**
	 * @return true is the given resolution is lower or has the same interval size
	 */
	public boolean isLowerOrEqualThan(ChartResolution resolution);

	/**
	 * @return true is the given resolution is definitly lower
	 */
	public boolean isLower(ChartResolution resolution);
	
	/**
	 * @return true is the given resolution is definitly bigger
	 */
	public boolean isHigher(ChartResolution resolution);
	
	/**
	 * @return true is the given resolution is bigger or has the same interval size
	 */
	public boolean isHigherOrEqualThan(ChartResolution resolution);

	/**
	 * @return <code>true</code> if the resolution can be changed automatically
	 */
	public boolean isAutoResolution();
}
