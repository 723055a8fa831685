/*
 * Holds one named, dated category of KPI thresholds and rates measured values against them as
 * green, yellow or red. Each KPI maps to a KpiLimits whose threshold order decides whether low or
 * high values are good, and getStatusFor reads that order on every call. The state is written to
 * and read back from a memento, under one child with keys built per KPI. The static BEST_PRACTICES
 * instance supplies default limits and the fallback name and date used when restoring.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for Sotw Kpis, stores kpis with limits
 * for a category
 *
 */
public class SotwKpiCategory implements StatefulObjectInterface {
	public static final String MEMENTO_TYPE_ID = "sotwkpicategory";
	private static final String CATEGORY_NAME_KEY = "categoryname";
	private static final String MEASURE_DATE_KEY = "measuredate";
	private static final String LIMITS_KEY = "limits";
	/**
	 * Suffixes appended to a KPI constant's name to form memento keys: 0 for worst, 1 for
	 * greenToYellow, 2 for yellowToRed and 3 for best, so the best value of CLIENT_TIME is stored
	 * under CLIENT_TIME3.
	 */
	private static final String ZERO_SUFFIX = "0";
	private static final String ONE_SUFFIX = "1";
	private static final String TWO_SUFFIX = "2";
	private static final String THREE_SUFFIX = "3";
		
	/**
	 * Constant names are part of the persisted memento keys, so renaming one leaves its saved
	 * limits unread, and they are restored as zeros.
	 */
	public enum Kpi {
		FIRST_IMPRESSION(Messages.SotwKpiCategory_KPI_FIRST_IMPRESSION),
		ON_LOAD(Messages.SotwKpiCategory_KPI_ONLOAD_TIME),
		TOTAL_LOAD(Messages.SotwKpiCategory_KPI_TOTAL_LOAD_TIME),
		CLIENT_TIME(Messages.SotwKpiCategory_KPI_CLIENT_TIME),
		RENDERING_TIME(Messages.SotwKpiCategory_KPI_RENDERING_TIME),
		JAVASCRIPT_TIME(Messages.SotwKpiCategory_KPI_JAVASCRIPT_TIME),
		TOTAL_BYTES(Messages.SotwKpiCategory_KPI_TOTAL_BYTES),
		CACHING_RATIO(Messages.SotwKpiCategory_KPI_CACHING_RATIO),
		NON_CACHABLE_BYTES(Messages.SotwKpiCategory_KPI_NON_CACHABLE_BYTES),
		NETWORK_TIME(Messages.SotwKpiCategory_KPI_NETWORK_TIME),
		WAIT_TIME(Messages.SotwKpiCategory_KPI_AVERAGE_WAIT_TIME),
		TRANSFER_TIME(Messages.SotwKpiCategory_KPI_TRANSFER_TIME),
		SERVER_TIME(Messages.SotwKpiCategory_KPI_SERVER_TIME),
		REQUEST_COUNT(Messages.SotwKpiCategory_KPI_REQUEST_COUNT),
		DYNAMIC_REQUEST_TIME(Messages.SotwKpiCategory_KPI_DYNAMIC_REQUEST_TIME);
		
		private final String displayName;
		
		private Kpi(String displayName){ 
			this.displayName=displayName;
		}
		
		/**
		 * @return the human readable name for this kpi
		 */
		public String getDisplayName() {
			return displayName;
		}
		
		
	}
	
	public enum KpiGroup {
		USER_EXPERIENCE("UE"),
		BROWSER("B"),
		CONTENT("C"),
		NETWORK("N"),
		SERVER("S");
		
		private final String shortName;
		
		private KpiGroup(String shortName) {
			this.shortName = shortName;
		}
		
		public String getShortName() {
			return shortName;
		}
	}
	
	/**
	 * Declaration order is the severity order used by merge: GREEN is lowest and RED is highest.
	 */
	public enum KpiStatus {
		GREEN("A"),
		YELLOW("B"),
		RED("C");
		
		private final String shortName;
		
		private KpiStatus(String shortName) {
			this.shortName=shortName;
		}
		
		public String getShortName() {
			return shortName;
		}
		
		/**
		 * merges together the to be expected worst kpi value
		 * 
		 * @return the kpi with the worst possible result
		 */
		public static KpiStatus merge(KpiStatus... kpis) {
			// Starting at GREEN means a call with no arguments yields GREEN; for example,
			// merge(YELLOW, GREEN, RED) returns RED.
			KpiStatus worst = GREEN;
			
			for (KpiStatus i : kpis) {
				if (i.ordinal() > worst.ordinal()) {
					worst=i;
				}
			}
			return worst;
		}
	}
	
	/**
	 * Four thresholds for one KPI, either ascending (low values are good) or descending (high
	 * values are good); getStatusFor uses only greenToYellow and yellowToRed, while best and worst
	 * are checked and saved.
	 */
	public static class KpiLimits {
		public final long best;
		public final long greenToYellow;
		public final long yellowToRed;
		public final long worst;
		
		/**
		 * Create an {@link KpiLimits} Object and check if the given numbers are in the correct order 
		 * 
		 * @param best
		 * @param greenToYellow
		 * @param yellowToRed
		 * @param worst
		 * @throws IllegalArgumentException when the given numbers aren't in the correct order
		 */
		public KpiLimits(long best, long greenToYellow, long yellowToRed,
			long worst)
		{
			// An increasing first step selects the ascending check, which requires greenToYellow
			// <= yellowToRed <= worst, as in (0, 600, 4200, 5000). Otherwise, including when best
			// equals greenToYellow, the descending check requires greenToYellow >= yellowToRed >=
			// worst, as in (100, 90, 25, 0). Equal neighbours pass, so four zeros are accepted.
			if (best < greenToYellow) {
				if (best > greenToYellow ||
						greenToYellow > yellowToRed ||
						yellowToRed > worst)
				{
					throw new IllegalArgumentException("Limits must be in order.");
				}
			} else 	if (best < greenToYellow ||
					greenToYellow < yellowToRed ||
					yellowToRed < worst)
			{
				throw new IllegalArgumentException("Limits must be in order.");
			}
			
			this.best = best;
			this.greenToYellow = greenToYellow;
			this.yellowToRed = yellowToRed;
			this.worst = worst;
		}
	}
	
	/*
	 * contains static constants
	 */
	public static SotwKpiCategory BEST_PRACTICES = new SotwKpiCategory();
	
	static {
		// measureDate is set to magic value: ~ Jan 1st, 1970, 0:00:00
		BEST_PRACTICES.categoryName = Messages.SotwKpiCategory_BEST_PRACTICES_CATEGORY_NAME;
		// This value is also the fallback measure date in restoreState when a memento lacks one.
		BEST_PRACTICES.measureDate = "1.1.1970";
		// CACHING_RATIO is the only descending entry here, so higher caching ratios rate better;
		// every other entry rates lower values better.
		BEST_PRACTICES.kpiLimits.put(Kpi.CACHING_RATIO,			new KpiLimits(100, 90, 25, 0));
		BEST_PRACTICES.kpiLimits.put(Kpi.CLIENT_TIME,			new KpiLimits(0, 600, 4200, 5000));
		BEST_PRACTICES.kpiLimits.put(Kpi.DYNAMIC_REQUEST_TIME,	new KpiLimits(0, 2500, 29000, 30000));
		BEST_PRACTICES.kpiLimits.put(Kpi.FIRST_IMPRESSION,		new KpiLimits(0, 1500, 2500, 5000));
		BEST_PRACTICES.kpiLimits.put(Kpi.JAVASCRIPT_TIME,		new KpiLimits(0, 600, 4400, 5000));
		BEST_PRACTICES.kpiLimits.put(Kpi.NETWORK_TIME,			new KpiLimits(0, 3500, 14000, 20000));
		BEST_PRACTICES.kpiLimits.put(Kpi.NON_CACHABLE_BYTES,	new KpiLimits(0, 15000, 1050000, 1500000));
		BEST_PRACTICES.kpiLimits.put(Kpi.ON_LOAD,				new KpiLimits(0, 2500, 4000, 6000));
		BEST_PRACTICES.kpiLimits.put(Kpi.RENDERING_TIME,		new KpiLimits(0, 400, 2500, 3000));
		BEST_PRACTICES.kpiLimits.put(Kpi.REQUEST_COUNT,			new KpiLimits(0, 60, 180, 200));
		BEST_PRACTICES.kpiLimits.put(Kpi.SERVER_TIME,			new KpiLimits(0, 1500, 12000, 15000));
		BEST_PRACTICES.kpiLimits.put(Kpi.TOTAL_BYTES,			new KpiLimits(0, 150000, 1400000, 1500000));
		BEST_PRACTICES.kpiLimits.put(Kpi.TOTAL_LOAD,			new KpiLimits(0, 3000, 5000, 10000));
		BEST_PRACTICES.kpiLimits.put(Kpi.TRANSFER_TIME,			new KpiLimits(0, 2500, 20000, 30000));
		BEST_PRACTICES.kpiLimits.put(Kpi.WAIT_TIME,				new KpiLimits(0, 100, 800, 1000));
	}
	
	/**
	 * determines the status for a provided kpi and value.
	 * 
	 * @param kpi
	 * @param value
	 * @return
	 */
	public KpiStatus getStatusFor(Kpi kpi, long value) {
		KpiLimits kpiLimit = kpiLimits.get(kpi);
		if (kpiLimit != null) {			
			// Rising thresholds mean lower is better: with CLIENT_TIME's 600 and 4200, a value of
			// 599 is GREEN, 600 is YELLOW and 4200 is RED, so each threshold value itself falls in
			// the worse band.
			if (kpiLimit.greenToYellow < kpiLimit.yellowToRed) {
				if (value < kpiLimit.greenToYellow) {
					return KpiStatus.GREEN;
				} else if (value < kpiLimit.yellowToRed) {
					return KpiStatus.YELLOW;
				} else {
					return KpiStatus.RED;
				}	
			} else {
				// Otherwise higher is better, which includes the case where both thresholds are
				// equal: with CACHING_RATIO's 90 and 25, 91 is GREEN, 90 is YELLOW and 25 is RED.
				if (value > kpiLimit.greenToYellow) {
					return KpiStatus.GREEN;
				} else if (value > kpiLimit.yellowToRed) {
					return KpiStatus.YELLOW;
				} else {
					return KpiStatus.RED;
				}
			}
		} else {
			// A KPI with no limits in this category always rates RED.
			return KpiStatus.RED;
		}
	}
	
	public KpiLimits getLimitsFor(Kpi kpi) {
		return kpiLimits.get(kpi);
	}
	
	/*
	 * non-static fields and methods
	 * 
	 */

	private String categoryName;
	private String measureDate;
	private Map<Kpi, KpiLimits> kpiLimits = new HashMap<Kpi, KpiLimits>();

	public String getCategoryName() {
		return categoryName;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getMeasureDate() {
		return measureDate;
	}
	
	public void setMeasureDate(String measureDate) {
		this.measureDate = measureDate;
	}
	
	/**
	 * Returns the backing map itself, so changes made through it alter this category and what
	 * saveState writes.
	 */
	public Map<Kpi, KpiLimits> getKpis() {
		return kpiLimits;
	}
	
	/**
	 * returns memento type id of this object.
	 * 
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// just store categoryName and measureDate
		memento.putString(CATEGORY_NAME_KEY, categoryName);
		memento.putString(MEASURE_DATE_KEY, measureDate);
		
		// saving kpiLimits
		MementoInterface child = memento.createChild(LIMITS_KEY);
		// Only KPIs present in the map are written, and each gets four long values in the shared
		// limits child.
		for (Kpi kpi : kpiLimits.keySet()) {
			KpiLimits kpiLimit = kpiLimits.get(kpi);
			child.putLong(bestKey(kpi), kpiLimit.best);
			child.putLong(greenToYellowKey(kpi), kpiLimit.greenToYellow);
			child.putLong(yellowToRedKey(kpi), kpiLimit.yellowToRed);
			child.putLong(worstKey(kpi), kpiLimit.worst);
		}
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		// load categoryName and measureDate
		categoryName = memento.getString(CATEGORY_NAME_KEY, BEST_PRACTICES.getCategoryName());
		measureDate = memento.getString(MEASURE_DATE_KEY, BEST_PRACTICES.getMeasureDate());
		
		// now the kpiLimits
		MementoInterface child = memento.getChild(LIMITS_KEY);
		// Without a limits child, the map keeps its current content. With one, every Kpi constant
		// is overwritten: entries absent from the memento come back as four zeros, which rate any
		// positive value GREEN and zero or below RED, and stored values out of order make
		// KpiLimits throw IllegalArgumentException.
		if (child != null) {			
			for (Kpi kpi: Kpi.values()) {
				// restore all kpiLimits
				long best = child.getLong(bestKey(kpi), 0);
				long greenToYellow = child.getLong(greenToYellowKey(kpi), 0);
				long yellowToRed = child.getLong(yellowToRedKey(kpi), 0);
				long worst = child.getLong(worstKey(kpi), 0);
				
				// update objects
				kpiLimits.put(kpi, new KpiLimits(best, greenToYellow, yellowToRed, worst));
			}
		}
		
	}

	private static String greenToYellowKey(Kpi kpi) {
		return kpi + ONE_SUFFIX;
	}

	private static String yellowToRedKey(Kpi kpi) {
		return kpi + TWO_SUFFIX;
	}

	private static String worstKey(Kpi kpi) {
		return kpi + ZERO_SUFFIX;
	}

	private static String bestKey(Kpi kpi) {
		return kpi + THREE_SUFFIX;
	}
}
