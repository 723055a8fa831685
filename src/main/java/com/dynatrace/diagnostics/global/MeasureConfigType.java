package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.Version;

/**
 * The kinds of measure configs; the ordinal is the type byte on the wire, so the order is fixed.
 */
public enum MeasureConfigType {
	/**
	 * New types go at the end: the ordinal is the type byte, so inserting or reordering constants
	 * changes what every byte already sent or stored means.
	 */
	JmxMeasureConfig(Version.version_3_0_0_release),
	PmiMeasureConfig(Version.version_3_0_0_release),
	PerfMonMeasureConfig(Version.version_3_0_0_release),
	MonitorMeasureConfig(Version.version_3_0_0_release),
	ProcessPerformanceMeasureConfig(Version.version_3_5_0_release),
	MemoryPoolMeasureConfig(Version.version_4_0_0_release),
	GarbageCollectionMeasureConfig(Version.version_4_0_0_release),
	HadoopMeasureConfig(Version.version_5_0_0_release);

	private final Version versionSince;

	private MeasureConfigType(Version versionSince) {
		this.versionSince = versionSince;
	}

	/**
	 * @return the first version that knows this kind of measure config
	 * @deprecated the version tells only when the type came; the serializers decide what a peer reads
	 */
	@Deprecated
	public Version getVersionSince() {
		return versionSince;
	}

	public static MeasureConfigType fromOrdinal(int ordinal) {
		MeasureConfigType[] values = values();
		// Values outside 0..7 throw, so an unknown type byte fails here instead of turning into a
		// wrong type.
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IllegalArgumentException("unknown measure config type " + ordinal);
		}
		return values[ordinal];
	}
}
