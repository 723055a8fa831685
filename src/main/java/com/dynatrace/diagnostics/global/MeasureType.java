package com.dynatrace.diagnostics.global;

/**
 * Each Measure Type represents a particular type of a measure.
 * <p>When adding new measure types to this enum, please always add them
 * at the end of the enum list: measure types are looked up by their
 * ordinal, so the order of this enum is important.</p>
 */
public enum MeasureType {
	Measure,
	ApiMeasure,
	@Deprecated EjbMeasure,
	@Deprecated EventStatisticsMeasure,
	ExceptionMeasure,
	GarbageCollectionMeasure,
	JdbcMeasure,
	JmsMeasure,
	JndiMeasure,
	LoggingMeasure,
	MemoryMeasure,
	MemoryPoolMeasure,
	MethodMeasure,
	ServletMeasure,
	TransactionMeasure,
	WebServiceMeasure,
	JmxMeasure,
	PmiMeasure,
	PerfMonMeasure,
	MonitorMeasure,
	CoreMeasure,
	CollectorMeasure,
	ProcessPerformanceMeasure,
	ViolationMeasure,
	@Deprecated EndUserActionMeasure,
	JmxRateMeasure,
	PmiRateMeasure,
	PerfMonRateMeasure,
	@Deprecated EndUserPageMeasure,
	TierSubPathMeasure,
	EndUserVisitMeasure,
	EndUserErrorMeasure,
	BrowserPerformanceMeasure,
	BrowserPerformanceJavaScriptMeasure,
	BrowserPerformanceNetworkMeasure,
	BrowserPerformanceRenderingMeasure,
	BrowserPerformanceServerMeasure,
	ErrorDetectionMeasure,
	RateMeasure,
	ClientMeasure,
	EndUserPageActionMeasure,
	MobileActionMeasure,
	HostPerformanceMeasure,
	JvmStatMeasure,
	CicsTransactionMeasure,
	BtValueMeasure,
	EndUserStreamingMediaMeasure,
	WebserverMeasure,
	MobileErrorMeasure,
	PhpErrorMeasure,
	PhpMeasure,
	@Deprecated
	HadoopMeasure,
	
	MobileWebRequestResponseTimeMeasure,
	
	ImsTransactionMeasure,
	ImsApplicationMeasure,
	
	DbOraclePerformanceMeasure,
	
	DbSqlServerPerformanceMeasure,
	
	DbMySQLPerformanceMeasure,
	/**
	 * Append new constants only before this semicolon; reordering or removing any constant changes
	 * the ordinals read by fromOrdinal.
	 */
	;

	/**
	 * Cached once so each lookup avoids the array copy made by values().
	 */
	private static final MeasureType[] valuesByOrdinal = values();

	/**
	 * Throws ArrayIndexOutOfBoundsException for a negative ordinal or one past the last constant.
	 */
	public static MeasureType fromOrdinal(int ordinal) {
		return valuesByOrdinal[ordinal];
	}

}
