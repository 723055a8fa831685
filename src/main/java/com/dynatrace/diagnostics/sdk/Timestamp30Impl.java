package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.DateFormatFactory;
import com.dynatrace.diagnostics.pdk.Timestamp;

import java.text.DateFormat;

/**
 * Implementation class for the {@link Timestamp} interface.
 */
public class Timestamp30Impl implements Timestamp {

	/**
	 * DateFormat is not thread-safe; toString synchronizes on this shared static instance.
	 */
	private static final DateFormat dateFormat = DateFormatFactory.getDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final long UNSET_TIMESTAMP = -1;

	private final long timestampInMs;
	private final boolean set;

	/**
	 * Creates an unset timestamp.
	 */
	public Timestamp30Impl() {
		// -1 is returned by getTimestampInMs for unset timestamps; check isSet rather than the
		// value.
		this.timestampInMs = UNSET_TIMESTAMP;
		this.set = false;
	}

	/**
	 * Creates a timestamp with the provided value.
	 * 
	 * @param timestampInMs
	 */
	public Timestamp30Impl(long timestampInMs) {
		// Any value, including -1 or negative values, counts as set here.
		this.timestampInMs = timestampInMs;
		this.set = true;
	}

	/**
	 * @return the timestampInMs
	 */
	@Override
	public long getTimestampInMs() {
		return timestampInMs;
	}

	/**
	 * @return the set
	 */
	@Override
	public boolean isSet() {
		return set;
	}
	
	@Override
	public String toString() {
		String result;
		
		if (isSet()) {
			synchronized (dateFormat) {
				result = dateFormat.format(timestampInMs);
			}
		} else
			result = "-" ;
		
		return result;
	}
}
