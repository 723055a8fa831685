/*
 * Holds eight shared zone-and-reason pairs so callers can reuse one instance instead of
 * constructing their own. In each pair, the reason name begins with the same word as its zone.
 */
package com.dynatrace.diagnostics.sdk.uem;

/**
 * Convenience constants for some of the most frequently used {@link Zone}/{@link VisitZoneReason} combinations.
 */
public final class VisitZoneReasons {
	/**
	 * Private constructor: this is a constant holder only.
	 */
	private VisitZoneReasons() {
	}
	
	/**
	 * The four FRUSTRATED pairs differ only in which reason explains the frustration: an error, a
	 * crash, half of the actions, or the last action.
	 */
	public static final VisitZoneWithReason FRUSTRATED_DUE_TO_ERROR_IN_LAST_ACTION = 
		new VisitZoneWithReason(Zone.FRUSTRATED, VisitZoneReason.FRUSTRATED_DUE_TO_ERROR_IN_LAST_ACTION);
	
	public static final VisitZoneWithReason FRUSTRATED_DUE_TO_CRASH_IN_LAST_ACTION = 
		new VisitZoneWithReason(Zone.FRUSTRATED, VisitZoneReason.FRUSTRATED_DUE_TO_CRASH_IN_LAST_ACTION);
	
	public static final VisitZoneWithReason FRUSTRATED_HALF_OF_ACTIONS_WERE_FRUSTRATED = 
		new VisitZoneWithReason(Zone.FRUSTRATED, VisitZoneReason.FRUSTRATED_HALF_OF_ACTIONS_WERE_FRUSTRATED);
	
	public static final VisitZoneWithReason FRUSTRATED_LAST_ACTION_WAS_FRUSTRATED = 
		new VisitZoneWithReason(Zone.FRUSTRATED, VisitZoneReason.FRUSTRATED_LAST_ACTION_WAS_FRUSTRATED);
	
	/**
	 * Pairs Zone.UNKNOWN with UNKNOWN_UNKNOWN, the same fallback that VisitZoneReason.fromId
	 * returns for null or unrecognized ids.
	 */
	public static final VisitZoneWithReason UNKNOWN = 
		new VisitZoneWithReason(Zone.UNKNOWN, VisitZoneReason.UNKNOWN_UNKNOWN);
	
	public static final VisitZoneWithReason SATISFIED = 
		new VisitZoneWithReason(Zone.SATISFIED, VisitZoneReason.SATISFIED_SATISFIED);
	
	public static final VisitZoneWithReason TOLERATING_LESS_THAN_HALF_SATISFIED = 
		new VisitZoneWithReason(Zone.TOLERATING, VisitZoneReason.TOLERATING_LESS_THAN_HALF_SATISFIED);
	
	public static final VisitZoneWithReason TOLERATING_THERE_ARE_FAILED_ACTIONS = 
		new VisitZoneWithReason(Zone.TOLERATING, VisitZoneReason.TOLERATING_THERE_ARE_FAILED_ACTIONS);
}
