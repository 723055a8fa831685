/*
 * Maps each Aggregation, with an optional integer parameter, to an AggregationType and back,
 * through string IDs and localized display names. Fixed instances serve the parameterless
 * aggregations and six common percentiles, while other percentiles get a new
 * DefaultAggregationType per request. IDs built by getAggregationTypeId are what saveState writes
 * to a memento and what restoreState turns back into types via getAggregationType(String), so the
 * ID format and the prefix parsing must stay in step. The constant fields must be set before the
 * static block and the lazy display-name map read them, which Java's textual initialization order
 * ensures.
 */
package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class AggregationTypes {

	/** Parameter to indicate that no parameter is needed */
	private final static int noParameter = -1;

	/** Parameter of the 25th percentile */
	private final static int percentile25 = 25;

	/** Parameter of the 50th percentile */
	private final static int percentile50 = 50;

	/** Parameter of the 75th percentile */
	private final static int percentile75 = 75;

	/** Parameter of the 90th percentile */
	private final static int percentile90 = 90;

	/** Parameter of the 95th percentile */
	private final static int percentile95 = 95;

	/** Parameter of the 99th percentile */
	private final static int percentile99 = 99;

	/** AggregationType average */
	public final static AggregationType AVG = new DefaultAggregationType(getAggregationTypeId(Aggregation.Avg, noParameter), 
			getAggregationTypeName(Aggregation.Avg, noParameter), Aggregation.Avg);
	
	/** AggregationType minimum  */
	public final static AggregationType MIN = new DefaultAggregationType(getAggregationTypeId(Aggregation.Min, noParameter), 
			getAggregationTypeName(Aggregation.Min, noParameter), Aggregation.Min);
	
	/** AggregationType maximum  */
	public final static AggregationType MAX = new DefaultAggregationType(getAggregationTypeId(Aggregation.Max, noParameter), 
			getAggregationTypeName(Aggregation.Max, noParameter), Aggregation.Max);
	
	/** AggregationType sum  */
	public final static AggregationType SUM = new DefaultAggregationType(getAggregationTypeId(Aggregation.Sum, noParameter), 
			getAggregationTypeName(Aggregation.Sum, noParameter), Aggregation.Sum);
	
	/** AggregationType count  */
	public final static AggregationType COUNT = new DefaultAggregationType(getAggregationTypeId(Aggregation.Count, noParameter), 
			getAggregationTypeName(Aggregation.Count, noParameter), Aggregation.Count);
	
	/** AggregationType last  */
	public final static AggregationType LAST = new DefaultAggregationType(getAggregationTypeId(Aggregation.Last, noParameter), 
			getAggregationTypeName(Aggregation.Last, noParameter), Aggregation.Last);
	
	/** AggregationType 25th percentile */
	public final static AggregationType PCT25 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentile25), 
			getAggregationTypeName(Aggregation.Pct, percentile25), Aggregation.Pct, percentile25);
	
	/** AggregationType 50th percentile */
	public final static AggregationType PCT50 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentile50), 
			getAggregationTypeName(Aggregation.Pct, percentile50), Aggregation.Pct, percentile50);
	
	/** AggregationType 75th percentile */
	public final static AggregationType PCT75 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentile75), 
			getAggregationTypeName(Aggregation.Pct, percentile75), Aggregation.Pct, percentile75);
	
	/** AggregationType 90th percentile */
	public final static AggregationType PCT90 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentile90), 
			getAggregationTypeName(Aggregation.Pct, percentile90), Aggregation.Pct, percentile90);
	
	/** AggregationType 95th percentile */
	public final static AggregationType PCT95 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentile95), 
			getAggregationTypeName(Aggregation.Pct, percentile95), Aggregation.Pct, percentile95);
	
	/** AggregationType 99th percentile */
	public final static AggregationType PCT99 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentile99), 
			getAggregationTypeName(Aggregation.Pct, percentile99), Aggregation.Pct, percentile99);

	/** AggregationType 100th percentile (max) */
	public final static AggregationType PCT100 = new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct100, noParameter), 
			getAggregationTypeName(Aggregation.Pct100, noParameter), Aggregation.Pct100);
	
	/** List of AggregationTypes without percentile types */
	private final static Collection<AggregationType> nonPercentileTypes;
	
	/** List of standard percentile types */
	private final static Collection<AggregationType> percentileTypes;
	
	static {
		// Runs after all constant fields above, since static initializers execute in textual
		// order; placed above them, this block would add nulls to both lists.
		Collection<AggregationType> lNonPercentileTypes = new ArrayList<AggregationType>();
		lNonPercentileTypes.add(AVG);
		lNonPercentileTypes.add(MIN);
		lNonPercentileTypes.add(MAX);
		lNonPercentileTypes.add(SUM);
		lNonPercentileTypes.add(COUNT);
		lNonPercentileTypes.add(LAST);
		// Both default collections are read-only views, so callers of the getters cannot add or
		// remove entries; PCT100 belongs to neither.
		nonPercentileTypes = Collections.unmodifiableCollection(lNonPercentileTypes);

		Collection<AggregationType> lPercentileTypes = new ArrayList<AggregationType>();
		lPercentileTypes.add(PCT25);
		lPercentileTypes.add(PCT50);
		lPercentileTypes.add(PCT75);
		lPercentileTypes.add(PCT90);
		lPercentileTypes.add(PCT95);
		lPercentileTypes.add(PCT99);
		percentileTypes = Collections.unmodifiableCollection(lPercentileTypes);
	}
	
	/** Types by display name */
	private static Map<String, AggregationType> typesByDisplayName;

	/**
	 * Builds the map on first use only, keyed by localized display name and holding all 13
	 * constants including PCT100; a percentile outside the defaults, such as 42, has no entry. If
	 * two constants shared a name, the later put would win.
	 */
	private static Map<String, AggregationType> getTypesByDisplayName() {
		if (typesByDisplayName == null) {
			typesByDisplayName = New.HashMap();
			typesByDisplayName.put(AVG.getName(), AVG);
			typesByDisplayName.put(MIN.getName(), MIN);
			typesByDisplayName.put(MAX.getName(), MAX);
			typesByDisplayName.put(SUM.getName(), SUM);
			typesByDisplayName.put(COUNT.getName(), COUNT);
			typesByDisplayName.put(LAST.getName(), LAST);
			typesByDisplayName.put(PCT25.getName(), PCT25);
			typesByDisplayName.put(PCT50.getName(), PCT50);
			typesByDisplayName.put(PCT75.getName(), PCT75);
			typesByDisplayName.put(PCT90.getName(), PCT90);
			typesByDisplayName.put(PCT95.getName(), PCT95);
			typesByDisplayName.put(PCT99.getName(), PCT99);
			typesByDisplayName.put(PCT100.getName(), PCT100);
		}
		return typesByDisplayName;
	}
	
	/**
	 * Return the ID of the corresponding AggregationType
	 */
	public static String getAggregationTypeId(Aggregation aggregationType, int aggregationParameter) {
		// Only Pct carries its parameter in the ID: Pct with 95 gives the enum's toString, a dash
		// and 95, while Avg or Pct100 with -1 get no suffix.
		if (aggregationType == Aggregation.Pct) {
			return aggregationType.toString() + "-" + aggregationParameter; //$NON-NLS-1$
		} else {
			return aggregationType.toString();
		}
	}
	
	/**
	 * Returns a generated String representation of the aggregation type
	 */
	public static String getAggregationTypeName(Aggregation aggregationType, int aggregationParameter) {
		// A null aggregationType makes the switch throw NullPointerException before any case is
		// tried.
		switch (aggregationType) {
		case Avg:
			return Messages.AggregationTypes_Average; 
		case Min:
			return Messages.AggregationTypes_Minimum;
		case Max:
			return Messages.AggregationTypes_Maximum;
		case Sum:
			return Messages.AggregationTypes_Sum;
		case Count:
			return Messages.AggregationTypes_Count;
		case Pct:
			// The percentile parameter is merged into the message, so each percentile value gets
			// its own name.
			return TextUtils.merge(Messages.AggregationTypes_XPercentile, aggregationParameter);
		case Pct100:
			// Pct100 uses the general percentiles text, not a numbered one.
			return Messages.AggregationTypes_Percentiles;
		case Last:
			return Messages.AggregationTypes_LastValue; 
		default:
			throw new IllegalArgumentException("unknown aggregationtype " + aggregationType); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns null for null or empty input without building the map, and null for any name not
	 * among the 13 registered constants.
	 */
	public static AggregationType getAggregationTypeByDisplayName(String displayName) {
		if (displayName == null || displayName.isEmpty()) {
			return null;
		}
		return getTypesByDisplayName().get(displayName);
	}
	
	/**
	 * Returns a generated String representation of the short name of the aggregation type
	 */
	public static String getAggregationTypeShortName(Aggregation aggregationType, int aggregationParameter) {
		// Mirrors getAggregationTypeName case for case with the short message variants; Pct again
		// merges in the parameter.
		switch (aggregationType) {
		case Avg:
			return Messages.AggregationTypes_AverageShort; 
		case Min:
			return Messages.AggregationTypes_MinimumShort;
		case Max:
			return Messages.AggregationTypes_MaximumShort;
		case Sum:
			return Messages.AggregationTypes_SumShort;
		case Count:
			return Messages.AggregationTypes_CountShort;
		case Pct:
			return TextUtils.merge(Messages.AggregationTypes_21, aggregationParameter);
		case Pct100:
			return Messages.AggregationTypes_PercentilesShort;
		case Last:
			return Messages.AggregationTypes_LastValueShort; 
		default:
			throw new IllegalArgumentException("unknown aggregationtype " + aggregationType); //$NON-NLS-1$
		}
	}
	
	/**
	 * For Pct every call creates a new instance, even for 90, unlike getAggregationType(String);
	 * for any other aggregation param is ignored and the shared constant is returned.
	 */
	public static AggregationType getAggregationType(Aggregation aggregationType, int param) {

		if (aggregationType == Aggregation.Pct) {
			return new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, param), 
					getAggregationTypeName(Aggregation.Pct, param), Aggregation.Pct, param);
		} else {
			return getAggregationType(aggregationType);
		}
	}
	
	/**
	 * Return the corresponding AggregationType object of the given aggregationType
	 */
	public static AggregationType getAggregationType(Aggregation aggregationType){
		
		// A null argument throws NullPointerException from the switch; a constant without a case
		// throws IllegalArgumentException.
		switch (aggregationType) {
		case Avg:
			return AggregationTypes.AVG;
		case Min:
			return AggregationTypes.MIN;
		case Max:
			return AggregationTypes.MAX;
		case Sum:
			return AggregationTypes.SUM;
		case Count:
			return AggregationTypes.COUNT;
		case Pct:
			// A Pct given without a parameter defaults to the 90th percentile.
			return AggregationTypes.PCT90;
		case Pct100:
			return AggregationTypes.PCT100;
		case Last:
			return AggregationTypes.LAST;
		default:
			throw new IllegalArgumentException("unknown aggregation " + aggregationType); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Return the corresponding AggregationType object of the given AggregationType id
	 */
	public static AggregationType getAggregationType(String aggregationTypeID) {
		
		// These are prefix checks, not exact matches: null yields AVG, and any ID merely starting
		// with Avg, such as Avg-7, also yields AVG.
		if (aggregationTypeID == null)
			return AggregationTypes.AVG;
		if (aggregationTypeID.startsWith(Aggregation.Avg.name()))
			return AggregationTypes.AVG;
		if (aggregationTypeID.startsWith(Aggregation.Last.name()))
			return AggregationTypes.LAST;
		if (aggregationTypeID.startsWith(Aggregation.Min.name()))
			return AggregationTypes.MIN;
		if (aggregationTypeID.startsWith(Aggregation.Max.name()))
			return AggregationTypes.MAX;
		if (aggregationTypeID.startsWith(Aggregation.Sum.name()))
			return AggregationTypes.SUM;
		if (aggregationTypeID.startsWith(Aggregation.Count.name()))
			return AggregationTypes.COUNT;
		// Must come before the Pct check, because Pct100 also starts with Pct: if swapped, the ID
		// Pct100 would reach substring(4), parse 00 and become a 0th percentile.
		if (aggregationTypeID.startsWith(Aggregation.Pct100.name()))
			return AggregationTypes.PCT100;
		if (aggregationTypeID.startsWith(Aggregation.Pct.name())) {
			// substring(4) skips the three letters of Pct and the dash, so Pct-95 parses to 95; an
			// ID of exactly Pct throws StringIndexOutOfBoundsException, and an empty or
			// non-numeric rest makes Integer.parseInt throw NumberFormatException.
			int percentileValue = Integer.parseInt(aggregationTypeID.substring(4, aggregationTypeID.length())); 
			// Only 90 maps back to the shared PCT90; Pct-25 and the other default percentiles come
			// back as new instances rather than PCT25 and so on.
			if (percentileValue == 90) {
				return AggregationTypes.PCT90;
			} else {
				return new DefaultAggregationType(getAggregationTypeId(Aggregation.Pct, percentileValue), getAggregationTypeName(Aggregation.Pct, percentileValue), Aggregation.Pct, percentileValue);
			}
		}

		// Reached for any non-null ID that matches none of the prefixes, including an empty
		// string.
		throw new IllegalArgumentException("unknown aggregationtype id " + aggregationTypeID); //$NON-NLS-1$
	}

	/**
	 * Returns the default set of aggregation types without any percentile types.
	 */
	public static Collection<AggregationType> getDefaultNonPercentileTypes() {
		// Returns the shared read-only collection, in the order AVG, MIN, MAX, SUM, COUNT, LAST.
		return nonPercentileTypes;
	}

	/**
	 * Returns the default set of percentile types
	 */
	public static Collection<AggregationType> getDefaultPercentileTypes() {
		return percentileTypes;
	}

	/**
	 * Returns the default set of aggregation types including all percentiles.
	 */
	public static Collection<AggregationType> getDefaultAggregationTypes() {
		// Returns a new modifiable list of twelve types, non-percentile ones first; changing it
		// leaves the shared collections untouched.
		Collection<AggregationType> aggrTypes = new ArrayList<AggregationType>();
		
		aggrTypes.addAll(nonPercentileTypes);
		aggrTypes.addAll(percentileTypes);
		
		return aggrTypes;
	}
	
	
	/**
	 * Return the corresponding AggregationType object of the given aggregationType
	 */
	public static AggregationType getAggregationType(AggrType aggregationType){
		
		AggregationType result;
		
		// Null maps to AVG, as does any AggrType constant not listed below; no AggrType maps to a
		// percentile.
		if (aggregationType == null) {
			return AggregationTypes.AVG;
		}
		
		switch (aggregationType) {
		case last:
			result = LAST;
			break;
		case avg:
			result = AVG;
			break;
		case count:
			result = COUNT;
			break;
		case max:
			result = MAX;
			break;
		case min:
			result = MIN;
			break;
		case sum:
			result = SUM;
			break;
		default:
			result = AVG;
			break;
		
		}
		
		return result;
	}
	
	/**
	 * Child node name and attribute key shared by saveState and restoreState; changing either
	 * breaks reading state saved earlier.
	 */
	private static final String AGGREGATION_TYPE_CHILD = "aggregationtype"; //$NON-NLS-1$
	private static final String AGGREGATION_TYPE_ID_KEY = "aggregationtypeid"; //$NON-NLS-1$
	
	/**
	 * Writes one child per type in iteration order, each holding only the ID; an empty collection
	 * writes nothing.
	 */
	public static void saveState(MementoInterface memento, MementoCacheInterface stage,
			Collection<AggregationType> aggregationTypes) { 
		
		for (AggregationType aggregationType : aggregationTypes) {
			MementoInterface aggregationTypeChild = memento.createChild(AGGREGATION_TYPE_CHILD);
			// The ID is rebuilt from the aggregation and parameter, in the form that
			// getAggregationType(String) parses back.
			aggregationTypeChild.putString(AGGREGATION_TYPE_ID_KEY, getAggregationTypeId(aggregationType.getAggregation(), aggregationType.getParameter()));
		}
	}

	/**
	 * Appends to resultList without clearing it, in child order; a child without the ID key is
	 * skipped, and an unknown ID throws IllegalArgumentException from getAggregationType.
	 */
	public static void restoreState(MementoInterface memento,
			StatefulObjectCacheInterface stage, Collection<AggregationType> resultList) {
		
		MementoInterface[] aggregationTypeAggrChilds = memento.getChildren(AGGREGATION_TYPE_CHILD);
		
		// A null children array leaves resultList unchanged.
		if (aggregationTypeAggrChilds != null) {
			
			for (MementoInterface aggregationTypeChild : aggregationTypeAggrChilds) {
				
				// The null default marks a missing key so the check below can skip that child.
				String validateItemID = aggregationTypeChild.getString(AGGREGATION_TYPE_ID_KEY, null);
				
				if (validateItemID != null) {
					resultList.add(AggregationTypes.getAggregationType(validateItemID));
				}
			}
		}
	}
}
