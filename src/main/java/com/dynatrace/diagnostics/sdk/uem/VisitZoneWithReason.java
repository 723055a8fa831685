package com.dynatrace.diagnostics.sdk.uem;

/**
 * Container class for a {@link Zone} and the associated {@link VisitZoneReason}.
 * <p>
 * Fields of this class are final and should not be modified
 */
public class VisitZoneWithReason {
	
	/**
	 * Private no-arg constructor that defaults to satisfied, satisfied.
	 */
	private VisitZoneWithReason() {
		zone = Zone.SATISFIED;
		reason = VisitZoneReason.SATISFIED_SATISFIED;
	}
	
	public VisitZoneWithReason(Zone zone, VisitZoneReason reason) {
		// Assertions only run with -ea, so null arguments are accepted when assertions are
		// disabled.
		assert(zone != null);
		assert(reason != null);
		this.zone = zone;
		this.reason = reason;
	}
	
	public final Zone zone;
	public final VisitZoneReason reason;
}
