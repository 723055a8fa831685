/*
 * Timeframe that defers to an optional automatic timeframe and otherwise uses its own stored
 * bounds, which default to 0 and Long.MAX_VALUE. The getters check the automatic timeframe on
 * every call, so setting or clearing it changes the result at once without touching the stored
 * bounds. Only the stored bounds go into a memento, and copy carries the automatic timeframe
 * across by reference. Equality and hash cover the stored bounds and the automatic timeframe.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The automatic timeframe: when an auto timeframe is set (by the dashboard), that one decides start and end;
 * otherwise the stored start and end are used (by default all time).
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class DiagnoseTimeframe extends LocationIndependentTimeframe {

	private static final long serialVersionUID = 1L;
	private static final String START_KEY = "start"; //$NON-NLS-1$
	private static final String END_KEY = "end"; //$NON-NLS-1$

	private long startTime = 0;
	private long endTime = Long.MAX_VALUE;
	// Not written to the memento; null means the stored bounds apply.
	private LocationIndependentTimeframe autoTimeframe;

	public DiagnoseTimeframe() {
	}

	public DiagnoseTimeframe(MementoInterface memento) {
		// Missing keys keep the defaults 0 and Long.MAX_VALUE.
		startTime = memento.getLong(START_KEY, startTime);
		endTime = memento.getLong(END_KEY, endTime);
	}

	public LocationIndependentTimeframe getAutoTimeframe() {
		return autoTimeframe;
	}

	/**
	 * @param autoTimeframe the timeframe that decides start and end, <code>null</code> for the stored ones
	 */
	public void setAutoTimeframe(LocationIndependentTimeframe autoTimeframe) {
		this.autoTimeframe = autoTimeframe;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public long getStartTime(long currentTime) {
		// Passes currentTime through, so a relative automatic timeframe is evaluated against the
		// same time the caller gave.
		return autoTimeframe != null ? autoTimeframe.getStartTime(currentTime) : startTime;
	}

	@Override
	public long getEndTime(long currentTime) {
		return autoTimeframe != null ? autoTimeframe.getEndTime(currentTime) : endTime;
	}

	@Override
	public long getDuration(long currentTime) {
		// Goes through both getters so that the automatic timeframe is honoured. With the
		// defaults, the result is Long.MAX_VALUE - 0, the whole positive long range.
		return getEndTime(currentTime) - getStartTime(currentTime);
	}

	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.DiagnoseTimeframe;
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
		// These defaults match the field initialisers, so a memento without bounds restores all
		// time. This method leaves the automatic timeframe field untouched.
		startTime = memento.getLong(START_KEY, 0);
		endTime = memento.getLong(END_KEY, Long.MAX_VALUE);
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DiagnoseTimeframe();
	}

	/** A copy that keeps the auto timeframe, which the memento does not hold. */
	@Override
	public DiagnoseTimeframe copy() throws ObjectCopyException {
		DiagnoseTimeframe copy = (DiagnoseTimeframe) super.copy();
		// The copy shares the same automatic timeframe object; it is not duplicated.
		copy.autoTimeframe = autoTimeframe;
		return copy;
	}

	@Override
	public int hashCode() {
		// Nested multipliers of 31 combine start, end and the automatic timeframe. Start 0, end 1
		// and no automatic timeframe give 31 * (31 * 0 + 1) + 0 = 31.
		return 31 * (31 * Long.hashCode(startTime) + Long.hashCode(endTime))
				+ (autoTimeframe == null ? 0 : autoTimeframe.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DiagnoseTimeframe)) {
			return false;
		}
		DiagnoseTimeframe other = (DiagnoseTimeframe) obj;
		return startTime == other.startTime && endTime == other.endTime
				&& (autoTimeframe == null ? other.autoTimeframe == null : autoTimeframe.equals(other.autoTimeframe));
	}
}
