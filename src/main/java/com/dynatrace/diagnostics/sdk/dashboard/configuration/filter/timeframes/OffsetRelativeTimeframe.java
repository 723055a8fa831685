/*
 * OffsetRelativeTimeframe describes a window of the inherited offset length that ends exactly
 * where another timeframe starts. Both ends are taken from the wrapped timeframe's start at the
 * given current time, so the window moves whenever that timeframe moves. The wrapped timeframe is
 * saved as a child memento and restored through Timeframes. Restoring falls back to a
 * DiagnoseTimeframe when the child is missing or has the wrong type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.sdk.memento.IllegalMementoTypeException;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

/**
 * This timeframe covers the offset duration immediately preceding the start of another (relative) timeframe. <br>
 * The permitted {@link OffsetUnit units} are the same as for the standard {@link OffsetTimeframe}.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class OffsetRelativeTimeframe extends OffsetTimeframe {

	private static final long serialVersionUID = 1L;
	private static final String RELATIVE_TIMEFRAME_KEY = "relativetimeframe";	//$NON-NLS-1$
	
	// The timeframe whose start marks this window's end. It must be set before getStartTime or
	// getEndTime are called, because both call it directly.
	private LocationIndependentTimeframe relativeTimeframe;

	@SerializerTestConstructor
	public OffsetRelativeTimeframe(long duration, OffsetUnit unit,LocationIndependentTimeframe relTimeframe) {
		super(duration, unit);
		this.relativeTimeframe = relTimeframe;
	}

	// The superclass constructor reads the offset fields from the memento first. This constructor
	// then runs restoreState on the same memento so that this class's state is restored as well.
	public OffsetRelativeTimeframe(MementoInterface memento) {
		super(memento);
		restoreState(memento);
	}
	
	public LocationIndependentTimeframe getRelativeTimeframe() {
		return relativeTimeframe;
	}
	public void setRelativeTimeframe(LocationIndependentTimeframe relativeTimeframe) {
		this.relativeTimeframe = relativeTimeframe;
	}
	// The start is the wrapped start minus the offset in milliseconds. For example, a wrapped
	// start of 12:00 with a 5-minute offset gives 11:55, and the window runs from 11:55 to 12:00.
	@Override
	public long getStartTime(long currentTime) {
		return (this.relativeTimeframe.getStartTime(currentTime) - getDuration()); 
	}

	@Override
	public long getEndTime(long currentTime) {
		return this.relativeTimeframe.getStartTime(currentTime);
	}
	// The inherited getInstanceName puts this prefix in front of the duration text, in place of
	// the "last " used by OffsetTimeframe.
	@Override
	protected String getReferenceName() {
		return GlobalMessageConstants.STRING_PREVIOUS_LC + " ";
	}
	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.OffsetRelative;
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);
		
		// The child node is created even when no wrapped timeframe is set. In that case the child
		// is simply left empty.
		MementoInterface filterState = memento.createChild(RELATIVE_TIMEFRAME_KEY);
		if (this.relativeTimeframe != null){
			this.relativeTimeframe.saveState(filterState, cache);
		}
	
	}
	
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		super.restoreState(memento, cache);
		MementoInterface filterState = memento.getChild(RELATIVE_TIMEFRAME_KEY);
		// A memento without the child falls back to the automatic timeframe, so the getters always
		// find a non-null wrapped timeframe.
		if (filterState == null){
			this.relativeTimeframe = new DiagnoseTimeframe();
		}
		else {
			try {
				this.relativeTimeframe = Timeframes.restoreLocationIndependentTimeFrame(filterState);
			} catch (IllegalMementoTypeException e) {
				this.relativeTimeframe = new DiagnoseTimeframe();
			}
		}		
	}
	// The offset hash from the superclass is extended with the wrapped timeframe's hash. This
	// keeps hashCode consistent with equals.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.relativeTimeframe == null) ? 0 : this.relativeTimeframe.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass check already compares the classes and the four offset fields. Only the
		// wrapped timeframe is compared here.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		OffsetRelativeTimeframe other = (OffsetRelativeTimeframe) obj;
		if (this.relativeTimeframe == null) {
			if (other.relativeTimeframe != null) {
				return false;
			}
		} else if (!this.relativeTimeframe.equals(other.relativeTimeframe)) {
			return false;
		}
		return true;
	}

	/**
	 * Creates a timeframe that doesn't depend on the current time,
	 * using this timeframe's start and end time as of now.
	 */
	
	public CustomTimeframe toCustomTimeframe() { 
		return new CustomTimeframe(this.getStartTime(), this.getEndTime());
	}
}
