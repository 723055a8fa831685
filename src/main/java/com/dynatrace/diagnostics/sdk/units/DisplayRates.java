package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides certain instances of {@link DisplayRate} as constants (e.g.
 *         {@link #RATE_HOUR} ("per hour"). All defined rates (except
 *         {@link #AUTO_RATE}) can be simply accessed by {@link #getRates()}.
 *         Constant {@link #AUTO_RATE} is exposed by means of {@link #getRate(Rate)}.<br />
 *         <br />
 *         In order to get <i>compatible</i> rates use
 *         {@link #getAllowedDisplayRates(long)}.
 */
public final class DisplayRates {

	private DisplayRates() {}

	// /////////////////////////////////////////////////////////////////////////

	public static final DisplayRate RATE_S = new DefaultDisplayRate("s", "1/s", 1000L, Rate.sec);
	/**
	 * The 10 s rate maps to Rate.purepath, not to a time-named Rate constant; getRate(Rate)
	 * depends on this pairing.
	 */
	public static final DisplayRate RATE_10S = new DefaultDisplayRate("10s", "1/10s", 10000L, Rate.purepath);
	public static final DisplayRate RATE_MIN = new DefaultDisplayRate("min", "1/min", 60000L, Rate.min);
	public static final DisplayRate RATE_HOUR = new DefaultDisplayRate("h", "1/h", 3600000L, Rate.hour);
	public static final DisplayRate RATE_DAY = new DefaultDisplayRate("d", "1/d", 86400000L, Rate.day);
	public static final DisplayRate RATE_WEEK = new DefaultDisplayRate("w", "1/w", 604800000L, Rate.week);
	/**
	 * The month is 30 days and the year is 365 days, and these match the SECONDS_PER_MONTH and
	 * SECONDS_PER_YEAR constants below.
	 */
	public static final DisplayRate RATE_MONTH = new DefaultDisplayRate("m", "1/m", 2592000000L, Rate.month);
	public static final DisplayRate RATE_YEAR = new DefaultDisplayRate("y", "1/y", 31536000000L, Rate.year);

	/**
	 * This auto rate is never made concrete, so its factor stays 0.
	 */
	public static final AutoRate AUTO_RATE = new AutoRate();

	/**
	 * The list is ordered by ascending factor, so getAllowedDisplayRates returns its rates already
	 * sorted.
	 */
	private static final List<DisplayRate> rates = Collections.unmodifiableList(
			Arrays.asList(new DisplayRate[] { RATE_S, RATE_10S, RATE_MIN, RATE_HOUR, RATE_DAY, RATE_WEEK, RATE_MONTH, RATE_YEAR }));

	private static final List<DisplayRate> allRates;

	private static final Map<String, DisplayRate> rateMap;

	static {
		List<DisplayRate> tmpList = new ArrayList<DisplayRate>(rates.size() + 1);

		// The auto rate goes first, so allRates lists it at index 0 and before the fixed rates.
		tmpList.add(AUTO_RATE);
		tmpList.addAll(rates);

		allRates = Collections.unmodifiableList(tmpList);

		rateMap = new HashMap<String, DisplayRate>(allRates.size());
		for (DisplayRate displayRate : tmpList) {
			// Ids must be unique or a later entry replaces an earlier one. The auto rate is
			// registered under "auto".
			rateMap.put(displayRate.getId(), displayRate);
		}
	}

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Returns none auto and none zero rates.
	 */
	public static List<DisplayRate> getRates() {
		return rates;
	}

	/**
	 * Returns all rates including auto-rate.
	 */
	public static List<DisplayRate> getAllRates() {
		return allRates;
	}

	/**
	 * Returns a {@link DisplayRate} object for given type.
	 * 
	 * @param rate
	 *            which rate to return.
	 * @return the associated object.
	 */
	public static DisplayRate getRate(Rate rate) {

		DisplayRate displayRate;

		switch(rate) {
			case sec :	displayRate = RATE_S;		break;
			case min :	displayRate = RATE_MIN;		break;
			case hour :	displayRate = RATE_HOUR;	break;
			case day :	displayRate = RATE_DAY;		break;
			case week :	displayRate = RATE_WEEK;	break;
			case month :displayRate = RATE_MONTH;	break;
			case year :	displayRate = RATE_YEAR;	break;
			case purepath:	displayRate = RATE_10S;	break;

			// Any Rate with no case here, and no fixed display rate, falls back to the shared auto
			// rate. A null rate throws a NullPointerException in the switch.
			default : displayRate = AUTO_RATE;
		}

		return displayRate;
	}

	/**
	 * This is the preferred way to acquire a {@link DisplayRate} object.
	 * 
	 * @param rateId
	 *            A rate id, e.g. from {@link DisplayRate#getId()}.
	 * @return the associated object
	 */
	public static DisplayRate getRate(String rateId) {
		// This returns null for an unknown or null id. Concrete auto rates made by makeConcrete
		// are not in the map; "auto" always returns the shared instance.
		return rateMap.get(rateId);
	}

	/**
	 * Returns a name for a rate which can be displayed to the user.
	 * @return a name for display.
	 */
	public static String nameForRate(Rate rate) {
		return getRate(rate).getName();
	}

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Get all {@link DisplayRate}s possible to given duration. If given
	 * duration >= 1/s rate then all {@link DisplayRate}s possible to
	 * 1/s are returned for example. {@link #AUTO_RATE} is always included.
	 * 
	 * @param duration
	 *            the duration to get the {@link DisplayRate}s for.
	 * @return allowed {@link DisplayRate}s as a sorted {@link List}.
	 */
	public static Collection<DisplayRate> getAllowedDisplayRates(long duration) {

		// A duration of 0 is allowed and returns only the auto rate.
		if (duration < 0) {
			throw new IllegalArgumentException("'duration < 0.");
		}

		List<DisplayRate> allowedRates = new ArrayList<DisplayRate>();
		allowedRates.add(AUTO_RATE);

		for (DisplayRate rate : rates) {

			long rateDuration = rate.getFactor();

			// A rate is included once its whole period fits in the duration, e.g. a duration of
			// 60000 gives auto, 1/s, 1/10s and 1/min.
			if (rateDuration <= duration) {
				allowedRates.add(rate);
			}
		}

		return allowedRates;
	}

	// /////////////////////////////////////////////////////////////////////////

	public static class AutoRate implements DisplayRate {

		private final String rateId = "auto";

		/**
		 * Name for auto rate.
		 */
		private static final String name = "1/" + GlobalMessageConstants.STRING_RESOLUTION;

		/**
		 * Id for auto rate.
		 */
		private final static String autoId = "auto";

		/** Number of seconds in a minute. */
		private static final long SECONDS_PER_MINUTE = 60;

		/** Number of seconds in an hour. */
		private static final long SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;

		/** Number of seconds in a day. */
		private static final long SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

		/** Number of seconds in a week. */
		private static final long SECONDS_PER_WEEK = 7 * SECONDS_PER_DAY;

		/**
		 * Number of seconds in a 30-day month.
		 */
		private static final long SECONDS_PER_MONTH = 30 * SECONDS_PER_DAY;

		/**
		 * Number of seconds in a 365-day year.
		 */
		private static final long SECONDS_PER_YEAR = 365 * SECONDS_PER_DAY;

		/**
		 * <code><b>auto</b> intervals</code>
		 */
		private long intervalMillis;

		/**
		 * Text of the resolution which follows the (1/) in {@link #formatValue(double)}.
		 */
		private final String resolutionText;

		/**
		 * This is a static cache shared by all instances and guarded by the synchronized
		 * makeConcrete. It has no eviction, so it keeps one entry for each distinct resolution,
		 * keyed by ChartResolution equality.
		 */
		private static final Map<ChartResolution, AutoRate> concreteRates = new HashMap<ChartResolution, AutoRate>();

		AutoRate() {
			this.resolutionText = GlobalMessageConstants.STRING_RESOLUTION;
		}

		private AutoRate(ChartResolution resolution) {
			// Only concrete instances set the interval; for the shared auto rate it stays 0, so
			// getFactor returns 0 there.
			this.intervalMillis = resolution.getIntervalDurationInMillis();
			long intervalInMillis = resolution.getIntervalDurationInMillis();
			// CommonUnit.Year is passed to TextUtils.formatDuration as the largest unit allowed in
			// the resolution text.
			this.resolutionText = TextUtils.formatDuration(intervalInMillis, CommonUnit.Year);
		}

		/**
		 * This can be called on any AutoRate instance, since it only reads and writes the static
		 * cache, and it returns the same cached instance for equal resolutions.
		 */
		public synchronized AutoRate makeConcrete(ChartResolution resolution) {

			if (resolution == null) {
				throw new IllegalArgumentException("'resolution' is null.");
			}

			AutoRate rate = concreteRates.get(resolution);

			if (rate == null) {
				rate = new AutoRate(resolution);
				concreteRates.put(resolution, rate);
			}

			return rate;
		}

		@Override
		public double convert(double value) {
			// Auto rates already match the chart resolution, so both convert methods return the
			// value unchanged.
			return value;
		}

		/**
		 * {@inheritDoc}
		 * 
		 */
		@Override
		public double convert(double value, ChartResolution resolution) {
			return value;
		}

		@Override
		public String formatValue(double value) {
			// A space separates the value from "1/", so 5.0 prints as "5.0 1/..."; NaN prints as
			// a dash. The raw double is used with no decimal format.
			if (Double.isNaN(value)) {
				return "-";
			}
			return value + " 1/" + resolutionText;
		}

		@Override
		public long getFactor() {
			return intervalMillis;
		}

		@Override
		public String getId() {
			// Every auto rate, concrete or not, has the id "auto", so equals and hashCode treat
			// all of them as one rate.
			return autoId;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Rate getRate() {
			// An auto rate has no Rate type, so callers must handle null here.
			return null;
		}

		@Override
		public String getRateAsString() {
			return resolutionText;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(DisplayRate o) {
			// Every rate compares as equal to an auto rate, whatever its factor.
			return 0;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((rateId == null) ? 0 : rateId.hashCode());
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}

			AutoRate other = (AutoRate)obj;

			if (rateId == null) {
				if (other.rateId != null) {
					return false;
				}
			} else if (!rateId.equals(other.rateId)) {
				return false;
			}

			return true;
		}

	}
}
