/*
 * Collects the settings for a ThrottlingLogger through chained calls and hands them to its
 * constructor in create. Each of the three setters may run once, in any order, and create must
 * follow all three. Sentinel field values (Long.MIN_VALUE, Integer.MIN_VALUE, null) mark a value
 * still unset, and both the set-once checks and create's checks read them.
 */
package com.dynatrace.diagnostics.sdk.logging;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A builder to create a {@link ThrottlingLogger}
 */
public class ThrottlingLoggerBuilder
{

	private final Logger logger;
	/**
	 * Long.MIN_VALUE means unset; because throttleInterval only accepts values above zero, a set
	 * value can never equal the sentinel.
	 */
	private long keepThrottledTime = Long.MIN_VALUE;

	private int maxCacheSize = Integer.MIN_VALUE;

	private Level maxThrottedLevel = null;

	/**
	 * Set together with keepThrottledTime, so create's interval check also ensures this is
	 * non-null.
	 */
	private TimeUnit timeUnit;

	ThrottlingLoggerBuilder(Logger logger)
	{
		this.logger = Objects.requireNonNull(logger);
	}

	/** Set the keep throttled interval */
	public ThrottlingLoggerBuilder throttleInterval(long keepThrottledTime, TimeUnit timeUnit)
	{
		Preconditions.checkArgument(keepThrottledTime > 0, "The throttle interval has to be greater than 0");
		Preconditions.checkArgument(this.keepThrottledTime == Long.MIN_VALUE, "The throttle interval has been already set");
		Objects.requireNonNull(timeUnit, "The throttle interval unit must not be null");

		this.keepThrottledTime = keepThrottledTime;
		this.timeUnit = timeUnit;

		return this;
	}

	/** Set the message count that is going to be considered for throttling */
	public ThrottlingLoggerBuilder consideredMessages(int maxCacheSize)
	{
		Preconditions.checkArgument(maxCacheSize > 0, "The throttled logger cache size has to be greater than 0");
		Preconditions.checkArgument(this.maxCacheSize == Integer.MIN_VALUE, "The throttled logger cache size has been already set");

		this.maxCacheSize = maxCacheSize;

		return this;
	}

	/** Set the maximum log level (inclusive) that is going to be throttled. */
	public ThrottlingLoggerBuilder throttleUpToLevel(Level maxThrottledLevel)
	{
		// A null level fails here with a NullPointerException from intValue, before the set-once
		// check runs.
		Preconditions.checkArgument(Level.OFF.intValue() != maxThrottledLevel.intValue(), "The level OFF is not allowed");
		Preconditions.checkArgument(this.maxThrottedLevel == null, "The maximum log level is already set");

		this.maxThrottedLevel = maxThrottledLevel;
		return this;
	}

	/** Creates the {@link ThrottlingLogger} */
	public ThrottlingLogger create()
	{
		// For example, a builder given only throttleInterval(10, MINUTES) and
		// consideredMessages(10) passes the first two checks and fails the third with an
		// IllegalStateException.
		Preconditions.checkState(this.keepThrottledTime != Long.MIN_VALUE, "The interval size has not been set");
		Preconditions.checkState(this.maxCacheSize != Integer.MIN_VALUE, "The cache size has not been set");
		Preconditions.checkState(this.maxThrottedLevel != null, "The maximum throttled level has not been set");

		return new ThrottlingLogger(logger, keepThrottledTime, timeUnit, maxCacheSize, maxThrottedLevel);
	}
}
