package com.dynatrace.diagnostics.sdk.time;

import com.dynatrace.diagnostics.util.modern.timeline.TimestampProvider;
import com.google.common.base.Ticker;

import java.util.Objects;

/**
 * The TimestampTicker provides an implementation of the {@link Ticker} that uses the {@link TimestampProvider} to determine the current timestamp.
 */
public class TimestampTicker extends Ticker {
	
	private final TimestampProvider provider;
	
	public TimestampTicker(final TimestampProvider provider) {
		// A null provider is rejected at construction, so read() never dereferences null.
		this.provider = Objects.requireNonNull(provider, "The timestamp provider must not be null");
	}

	/**
	 * Returns the current timestamp of the provider.
	 */
	@Override
	public final long read() {
		// The provider's timestamp is returned without unit conversion. Final, so subclasses
		// cannot change the time source.
		return provider.getCurrentTimestamp();
	}
	
}
