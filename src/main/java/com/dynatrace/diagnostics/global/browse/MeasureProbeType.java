package com.dynatrace.diagnostics.global.browse;

/**
 * The kinds of measure probes; the ordinal goes over the wire.
 */
public enum MeasureProbeType {
	/**
	 * Append only: the ordinal is the wire value.
	 */
	jmx, pmi, perfMon;

	public static MeasureProbeType fromOrdinal(int ordinal) {
		MeasureProbeType[] values = values();
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IllegalArgumentException("unknown measure probe type " + ordinal);
		}
		return values[ordinal];
	}
}
