/*
 * Holds localized texts for aggregation types, unit names, unit abbreviations and displayable
 * units, filled in by Eclipse NLS from the messages properties bundle. NLS assigns each public
 * static String field the bundle entry whose key equals the field's name, so a field and its key
 * must be renamed together. The fields stay non-final because NLS sets them reflectively when the
 * class initialises.
 */
package com.dynatrace.diagnostics.sdk.units;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	static {
		// This runs textually before BUNDLE_NAME is declared, which works because BUNDLE_NAME is a
		// compile-time constant that the compiler inlines, so it is never read uninitialised.
		NLS.initializeMessages(Messages.BUNDLE_NAME, Messages.class);
	}
	
	
	/**
	 * Dotted base name of the properties bundle that NLS loads; it has to match where the bundle
	 * sits next to this package.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.units.messages"; //$NON-NLS-1$

	/**
	 * Aggregation labels come in long and Short pairs; AggregationTypes_21 and
	 * AggregationTypes_XPercentile have no Short twin.
	 */
	public static String AggregationTypes_21;
	public static String AggregationTypes_Average;
	public static String AggregationTypes_AverageShort;

	public static String AggregationTypes_Count;
	public static String AggregationTypes_CountShort;

	public static String AggregationTypes_Sum;
	public static String AggregationTypes_SumShort;

	public static String AggregationTypes_Minimum;
	public static String AggregationTypes_MinimumShort;

	public static String AggregationTypes_Maximum;
	public static String AggregationTypes_MaximumShort;

	public static String AggregationTypes_LastValue;
	public static String AggregationTypes_LastValueShort;

	public static String AggregationTypes_XPercentile;
	public static String AggregationTypes_Percentiles;
	public static String AggregationTypes_PercentilesShort;

	/**
	 * Full names for the size, bit, time, percent and frequency units; each has an _ABBREVIATION
	 * counterpart below except CommonUnit_YEAR.
	 */
	public static String	CommonUnit_KILOBYTE;
	public static String	CommonUnit_MEGABYTE;
	public static String	CommonUnit_GIGABYTE;
	public static String	CommonUnit_TERRABYTE;
	public static String	CommonUnit_PETABYTE;
	public static String	CommonUnit_EXABYTE;
	public static String 	CommonUnit_ZETTABYTE;
	public static String 	CommonUnit_YOTTABYTE;
	
	public static String	CommonUnit_BYTE;
	public static String	CommonUnit_BIT;
	public static String	CommonUnit_MEGABIT;

	public static String	CommonUnit_MILLISECOND;
	public static String	CommonUnit_MICROSECOND;
	public static String	CommonUnit_NANOSECOND;
	public static String	CommonUnit_PICOSECOND;
	public static String	CommonUnit_SECOND;
	public static String	CommonUnit_MINUTE;
	public static String	CommonUnit_HOUR;
	public static String	CommonUnit_DAY;
	public static String	CommonUnit_WEEK;
	public static String	CommonUnit_MONTH;
	public static String	CommonUnit_YEAR;
	
	public static String	CommonUnit_PERCENT;
	
	public static String	CommonUnit_HERTZ;
	public static String	CommonUnit_KILOHERTZ;
	public static String	CommonUnit_MEGAHERTZ;
	public static String	CommonUnit_GIGAHERTZ;
	
	
	/**
	 * Short forms shown next to values; each key must exist in the bundle under exactly this field
	 * name.
	 */
	public static String	CommonUnit_KILOBYTE_ABBREVIATION;
	public static String	CommonUnit_MEGABYTE_ABBREVIATION;
	public static String	CommonUnit_GIGABYTE_ABBREVIATION;
	public static String	CommonUnit_TERRABYTE_ABBREVIATION;
	public static String	CommonUnit_PETABYTE_ABBREVIATION;
	public static String	CommonUnit_EXABYTE_ABBREVIATION;
	public static String 	CommonUnit_ZETTABYTE_ABBREVIATION;
	public static String 	CommonUnit_YOTTABYTE_ABBREVIATION;
	public static String	CommonUnit_BYTE_ABBREVIATION;
	public static String	CommonUnit_BIT_ABBREVIATION;
	public static String	CommonUnit_MEGABIT_ABBREVIATION;

	public static String	CommonUnit_MILLISECOND_ABBREVIATION;
	public static String	CommonUnit_MICROSECOND_ABBREVIATION;
	public static String	CommonUnit_NANOSECOND_ABBREVIATION;
	public static String	CommonUnit_PICOSECOND_ABBREVIATION;
	public static String	CommonUnit_SECOND_ABBREVIATION;
	public static String	CommonUnit_MINUTE_ABBREVIATION;
	public static String	CommonUnit_HOUR_ABBREVIATION;
	public static String	CommonUnit_DAY_ABBREVIATION;
	public static String	CommonUnit_WEEK_ABBREVIATION;
	public static String	CommonUnit_MONTH_ABBREVIATION;
	
	
	public static String	CommonUnit_PERCENT_ABBREVIATION;
	
	public static String	CommonUnit_HERTZ_ABBREVIATION;
	public static String	CommonUnit_KILOHERTZ_ABBREVIATION;
	public static String	CommonUnit_MEGAHERTZ_ABBREVIATION;
	public static String	CommonUnit_GIGAHERTZ_ABBREVIATION;
	
	/**
	 * Labels for the automatic unit choice, for data rates from bytes to gigabytes per second, and
	 * for occurrences and counts, each with an _Abbreviation variant except unitAuto.
	 */
	public static String DisplayableUnits_unitAuto;
	public static String DisplayableUnits_dataRateUnitMegabytePerSecond_Abbreviation;
	public static String DisplayableUnits_dataRateUnitKilobytesPerSecond_Abbreviation;
	public static String DisplayableUnits_dataRateUnitGigabytePerSecond_Abbreviation;
	public static String DisplayableUnits_dataRateUnitBytesPerSecond_Abbreviation;
	public static String DisplayableUnits_dataRateUnitMegabytePerSecond;
	public static String DisplayableUnits_dataRateUnitKilobytesPerSecond;
	public static String DisplayableUnits_dataRateUnitGigabytePerSecond;
	public static String DisplayableUnits_dataRateUnitBytesPerSecond;
	public static String DisplayableUnits_occurenceUnit_Abbreviation;
	public static String DisplayableUnits_occurenceUnit;
	public static String DisplayableUnits_countUnit_Abbreviation;
	public static String DisplayableUnits_countUnit;

	/**
	 * A second, upper-case set of aggregation names, including FIRST, which the AggregationTypes
	 * group above lacks.
	 */
	public static String AggrType_COUNT;
	public static String AggrType_AVERAGE;
	public static String AggrType_MINIMUM;
	public static String AggrType_MAXIMUM;
	public static String AggrType_LAST;
	public static String AggrType_FIRST;
	public static String AggrType_SUM;

	/**
	 * No instances are needed because every text is a static field set during class
	 * initialisation.
	 */
	private Messages() {
	}
}
