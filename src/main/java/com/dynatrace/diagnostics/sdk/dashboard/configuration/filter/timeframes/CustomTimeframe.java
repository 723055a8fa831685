/*
 * Timeframe with a fixed start and end in milliseconds; the getters ignore the current time passed
 * to them. Both bounds start as Timeframes.UNSET unless they are given to a constructor, read from
 * a memento or set later. saveState writes them under the start and end keys after the superclass
 * state, and restoreValidatedState reads them back. Equality and hash use only the two bounds.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * A fixed timeframe from a start to an end time (ms since 1970), whatever the current time.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CustomTimeframe extends LocationIndependentTimeframe {

	private static final long serialVersionUID = 1L;
	private static final String START_KEY = "start"; //$NON-NLS-1$
	private static final String END_KEY = "end"; //$NON-NLS-1$

	private long startTime = Timeframes.UNSET;
	private long endTime = Timeframes.UNSET;

	public CustomTimeframe() {
	}

	public CustomTimeframe(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	// A missing key keeps the field's UNSET default.
	public CustomTimeframe(MementoInterface memento) {
		startTime = memento.getLong(START_KEY, startTime);
		endTime = memento.getLong(END_KEY, endTime);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public long getStartTime(long currentTime) {
		return startTime;
	}

	@Override
	public long getEndTime(long currentTime) {
		return endTime;
	}

	@Override
	public long getDuration(long currentTime) {
		// Plain difference: start 1000 and end 4000 give 3000, and reversed bounds give -3000.
		// UNSET values are subtracted as they stand.
		return endTime - startTime;
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.CustomTimeframe;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);
		memento.putLong(START_KEY, startTime);
		memento.putLong(END_KEY, endTime);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(memento, cache);
		// A missing key resets the bound to UNSET, overwriting any earlier value.
		startTime = memento.getLong(START_KEY, Timeframes.UNSET);
		endTime = memento.getLong(END_KEY, Timeframes.UNSET);
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// Blank instance handed to the superclass copy.
		return new CustomTimeframe();
	}

	@Override
	public CustomTimeframe copy() throws ObjectCopyException {
		// Narrows the return type. The cast relies on createInstanceForCopy returning a
		// CustomTimeframe.
		return (CustomTimeframe) super.copy();
	}

	@Override
	public int hashCode() {
		// Start 1 and end 2 hash to 31 * 1 + 2 = 33.
		return 31 * Long.hashCode(startTime) + Long.hashCode(endTime);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CustomTimeframe && startTime == ((CustomTimeframe) obj).startTime
				&& endTime == ((CustomTimeframe) obj).endTime;
	}
}
