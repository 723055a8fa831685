package com.dynatrace.diagnostics.core.sampling;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.concurrent.TimeUnit;

/**
 * Sampling mode for tasks and sessions: sampling interval and duration.
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class SamplingMode implements StatefulObjectInterface {

	public static final String MEMENTO_TYPE_ID = "samplingmode";
	private static final String INTERVAL_KEY = "interval";
	private static final String DURATION_KEY = "duration";

	/** Interval in miliseconds */
	public static final int DEFAULT_INTERVAL = 50;

	/** Duration in miliseconds */
	public static final long DEFAULT_DURATION = 0L;

	/**
	 * Special duration values, distinct from the default of zero.
	 */
	public static final int DURATION_START = 0;
	public static final int DURATION_STOP = -1;

	/**
	 * Sixty; the unit is not given here.
	 */
	public static final long DEFAULT_DURATION_FOR_TASK = 1 * 60L;

	private int interval;
	private long duration;
	
	/**
	 * Creates a SamplingMode with given interval and duration in milliseconds.
	 * 
	 * @param interval	sampling interval in milliseconds
	 * @param duration	sampling duration in milliseconds
	 */
	public SamplingMode(int interval, long duration) {
		// Both values are taken as already in milliseconds.
		this(interval, TimeUnit.MILLISECONDS, duration, TimeUnit.MILLISECONDS);
	}
		
	public SamplingMode(int interval, TimeUnit timeUnit, long duration, TimeUnit durationUnit) {
		// The interval is narrowed to int after conversion, so very large intervals in coarse
		// units overflow silently.
		this.interval = (int)timeUnit.toMillis(interval);
		this.duration = durationUnit.toMillis(duration);
	}
	
	public SamplingMode() {
		this(DEFAULT_INTERVAL, DEFAULT_DURATION);
	}

	/**
	 * Get interval in miliseconds
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * Get duration in miliseconds
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * Set interval in miliseconds
	 */
	public void setInterval(int interval) {
		// Setters store the value unchanged, with no unit conversion or range check.
		this.interval = interval;
	}

	/**
	 * Set duration in miliseconds
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface statefulObjectCache) throws IllegalArgumentException {
		// Missing keys fall back to the defaults, so an empty memento restores a 50 ms interval
		// and zero duration.
		interval = memento.getInteger(INTERVAL_KEY, DEFAULT_INTERVAL);
		duration = memento.getLong(DURATION_KEY, DEFAULT_DURATION);		
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putInteger(INTERVAL_KEY, interval);
		memento.putLong(DURATION_KEY, duration); 
	}
}
