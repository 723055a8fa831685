/*
 * Converts between timeframe filter criteria and their string form in both directions.
 * createFilterCriterion takes a type id (the major part) and an optional parameter string (the
 * minor part). It resolves the type, then fills the criterion with either a shared predefined
 * timeframe or a new offset, custom or diagnose timeframe parsed from the parameters.
 * createFilterStrings goes the other way. It writes "tf", ":" and the type's external id, and for
 * offset, custom and diagnose timeframes it appends "?" followed by two values joined by ":". Bad
 * input makes the parser throw IllegalArgumentException, while the writer only logs a warning.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe.TimeframeType;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.OffsetTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.OffsetTimeframe.OffsetUnit;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Translates timeframe filter strings (e.g. "tf:&lt;type&gt;?&lt;start&gt;:&lt;end&gt;") to {@link TimeframeFilterCriterion}
 * instances and vice versa.
 * 
 * @see LocationIndependentTimeframe 
 */
public class TimeframeFilterTranslator extends AbstractFilterTranslator<TimeframeFilterCriterion> {
	/**
	 * Prefix that begins every string built by createFilterStrings.
	 */
	public static final String FILTER_TIMEFRAME = "tf";
	
	/**
	 * Throttling logger; its only use here is the warning for timeframe types that have no
	 * parameter format.
	 */
	private static final ThrottlingLogger LOGGER = ThrottlingLogger.useLoggerOfThisClass().consideredMessages(20).throttleUpToLevel(Level.WARNING).throttleInterval(30, TimeUnit.MINUTES).create();
	
	@Override
	public TimeframeFilterCriterion createFilterCriterion(String filterLabel, String filterConditionMajor, String filterConditionMinor, Set<AbstractFilterCriterion> criterions) {
		// A missing major part is not an error: no criterion is produced.
		if (filterConditionMajor == null) {
			return null;
		}
		
		TimeframeType timeframeType = TimeframeType.fromExternalId(filterConditionMajor);
		if (timeframeType == null) {
			throw new IllegalArgumentException("Could not convert the specified timeframe filter, probably an unknown filter-string was used. Provided: " + filterConditionMajor + ". Possible items are: " + Arrays.asList(predefinedTimeframeNames()));
		}
		// Obtained before the type-specific branches so that each branch only has to set the
		// timeframe on it.
		TimeframeFilterCriterion timeframeFilterCriterion = provideFilterCriterion(TimeframeFilterCriterion.class, criterions);
		
		// Predefined types return here, so any minor part given with them is ignored and may be
		// null.
		final LocationIndependentTimeframe predefinedTimeframe = Timeframes.getPredefinedTimeframe(timeframeType);
		if (predefinedTimeframe != null) {
			timeframeFilterCriterion.setTimeframe(predefinedTimeframe);
			return timeframeFilterCriterion;
		}
		
		if (filterConditionMinor == null) {
			throw new IllegalArgumentException("Timeframe type " + timeframeType + " is not supported. Possible items are: " + predefinedTimeframeNames());
		}
		
		// String.split drops trailing empty strings, so "100:" yields one part and fails the
		// length check below, just like "100".
		final String[] parts = filterConditionMinor.split(":");
		if (parts.length < 2) {
			throw new IllegalArgumentException("Could not prepare filter, not enough custom filter conditions were specified. Got value: '" + filterConditionMinor
					+ "', but expected '<start>:<end>' for custom and diagnostic timeframe and '<offset>:<unit>' for offset timeframe. Possible offset units are: "
					+ Arrays.asList(OffsetTimeframe.OffsetUnit.values()));
		}
		
		switch (timeframeType) {
		case OffsetTimeframe:
			// For offsets the second part is a unit id, not a number; only the first part is
			// parsed as a long.
			OffsetUnit offsetUnit = OffsetUnit.fromExternalId(parts[1]);
			if (offsetUnit == null) {
				throw new IllegalArgumentException("Could not convert the specified offset unit '" + parts[1] + "', probably an unknown filter-string was used, possible values are: "
						+ Arrays.asList(OffsetTimeframe.OffsetUnit.values()));
			} else if (parts.length < 4) {
				timeframeFilterCriterion.setTimeframe(new OffsetTimeframe(Long.valueOf(parts[0]), offsetUnit));
			} else {
				OffsetUnit secondOffsetUnit = OffsetUnit.fromExternalId(parts[3]);
				if (secondOffsetUnit == null) {
					throw new IllegalArgumentException("Could not convert the specified offset unit '" + parts[3] + "', probably an unknown filter-string was used, possible values are: "
							+ Arrays.asList(OffsetTimeframe.OffsetUnit.values()));
				}
				
				timeframeFilterCriterion.setTimeframe(new OffsetTimeframe(Long.valueOf(parts[0]), offsetUnit, Long.valueOf(parts[2]), secondOffsetUnit));
			}
			break;
		case CustomTimeframe:
			CustomTimeframe customTimeframe = new CustomTimeframe();
			// Long.valueOf throws NumberFormatException, a subclass of IllegalArgumentException,
			// on non-numeric text. For "1000:2000" the start is 1000 and the end is 2000; the
			// order of the two values is not checked.
			customTimeframe.setStartTime(Long.valueOf(parts[0]));
			customTimeframe.setEndTime(Long.valueOf(parts[1]));
			timeframeFilterCriterion.setTimeframe(customTimeframe);
			break;
		case DiagnoseTimeframe:
			DiagnoseTimeframe diagnoseTimeframe = new DiagnoseTimeframe();
			diagnoseTimeframe.setStartTime(Long.valueOf(parts[0]));
			diagnoseTimeframe.setEndTime(Long.valueOf(parts[1]));
			timeframeFilterCriterion.setTimeframe(diagnoseTimeframe);
			break;
		default:
			// it should not be possible to get here, because predefined timeframes are already handled above
			throw new IllegalArgumentException("Unexpected type of timeframe encountered: " + timeframeType + ". Possible items are: " + predefinedTimeframeNames());
		}
		
		return timeframeFilterCriterion;
	}

	@Override
	public Collection<String> createFilterStrings(TimeframeFilterCriterion filterCriterion) {
		// Inactive criteria produce null rather than an empty collection, so callers must check
		// for null.
		if (!filterCriterion.isActive()) {
			return null;
		}
		
		LocationIndependentTimeframe timeframe = filterCriterion.getTimeframe();
		StringBuilder filterString = new StringBuilder(FILTER_TIMEFRAME);
		
		// Type first, then parameters; the parser expects the type id before the "?"-separated
		// values.
		appendTimeframeType(timeframe, filterString);
		appendTimeframeParameters(timeframe, filterString);
		
		return Collections.singleton(filterString.toString());
	}
	
	private void appendTimeframeType(LocationIndependentTimeframe timeframe, StringBuilder result) {
		result.append(":");
		result.append(timeframe.getTimeframeType().getExternalId());
	}
	
	private void appendTimeframeParameters(LocationIndependentTimeframe timeframe, StringBuilder result) {
		TimeframeType timeframeType = timeframe.getTimeframeType();
		switch (timeframeType) {
		case DiagnoseTimeframe:
		case CustomTimeframe:
			// Custom and diagnose timeframes share one format: start and end time as plain longs.
			result.append("?").append(String.valueOf(timeframe.getStartTime())).append(":").append(String.valueOf(timeframe.getEndTime()));
			break;
		case OffsetTimeframe:
			OffsetTimeframe offsetTimeframe = (OffsetTimeframe) timeframe;
			// Only the first offset and its unit are written, with the duration expressed in that
			// unit.
			result.append("?").append(String.valueOf(offsetTimeframe.getDuration(offsetTimeframe.getUnit()))).append(":").append(offsetTimeframe.getUnit().getExternalId());
			break;
		default:
			// Predefined types need no parameters, so they fall through silently; only unknown
			// non-predefined types are logged.
			if (Timeframes.getPredefinedTimeframe(timeframeType) == null) {
				LOGGER.log(Level.WARNING, TextUtils.merge("Unable to create minor part for timeframe type ''{0}''", timeframeType.getExternalId()));
			}
		}
	}

	@Override
	protected TimeframeFilterCriterion createFilterCriterionInstance() {
		return new TimeframeFilterCriterion();
	}
	
	/**
	 * Joins the external ids of all predefined timeframes, each followed by ", ", for use in error
	 * messages only.
	 */
	private String predefinedTimeframeNames() {
		StringBuilder result = new StringBuilder();
		for (LocationIndependentTimeframe timeframe : Timeframes.PREDEFINED_TIMEFRAMES) {
			result.append(timeframe.getTimeframeType().getExternalId()).append(", ");
		}
		
		return result.toString();
	}

}
