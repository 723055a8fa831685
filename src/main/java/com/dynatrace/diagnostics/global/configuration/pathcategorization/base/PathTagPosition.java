/*
 * Maps each bit of a long tag mask to a tag constant. Every constant carries its bit index, an
 * optional priority, a localized display name and its PathCategory. At class initialization the
 * static block fills positionsByBit so that slot i holds the constant whose bit is i. resolveMask
 * and getTagAtBitPosition use this table to turn a mask or an index back into constants. Bit
 * indexes must be unique and lie from 0 to the constant count minus one, because the table has
 * exactly one slot per constant; the 55 constants here fill bits 0 to 54 with no gaps.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.base;

import com.dynatrace.diagnostics.util.modern.FlagUtils;

import java.util.EnumSet;

public enum PathTagPosition {
	// positions by bit field
	AreAllCategoriesEnabled(0, "allCategoriesEnabled", null),
	/**
	 * Where a priority is given, the first constant of a category has the highest number and the
	 * last has 1; here VerySlow is 5 and VeryFast is 1. Groups without priorities, such as
	 * PathState, get 0.
	 */
	ResponseTime_VerySlow(1, 5, Messages.PathTagPosition_RESPONSE_TIME_VERY_SLOW, PathCategory.ResponseTime),
	ResponseTime_Slow(2, 4, Messages.PathTagPosition_RESPONSE_TIME_SLOW, PathCategory.ResponseTime),
	ResponseTime_Normal(3, 3, Messages.PathTagPosition_RESPONSE_TIME_NORMAL, PathCategory.ResponseTime),
	ResponseTime_Fast(4, 2, Messages.PathTagPosition_RESPONSE_TIME_FAST, PathCategory.ResponseTime),
	ResponseTime_VeryFast(5, 1, Messages.PathTagPosition_RESPONSE_TIME_VERY_FAST, PathCategory.ResponseTime),
	PathState_Complete(6, Messages.PathTagPosition_PATH_STATE_COMPLETE, PathCategory.PathState),
	PathState_Processing(7, Messages.PathTagPosition_PATH_STATE_PROCESSING, PathCategory.PathState),
	PathState_Waiting(8, Messages.PathTagPosition_PATH_STATE_WAITING, PathCategory.PathState),
	PathState_Timeout(9, Messages.PathTagPosition_PATH_STATE_TIMEOUT, PathCategory.PathState),
	PathState_Corrupted(10, Messages.PathTagPosition_PATH_STATE_CORRUPTED, PathCategory.PathState),
	PathState_Truncated(11, Messages.PathTagPosition_PATH_STATE_TRUNCATED, PathCategory.PathState),
	PathState_Incomplete(12, Messages.PathTagPosition_PATH_STATE_INCOMPLETE, PathCategory.PathState),
	PathState_Error(13,  Messages.PathTagPosition_PATH_STATE_ERROR, PathCategory.PathState),
	PathState_TransactionFailed(14,  Messages.PathTagPosition_PATH_STATE_TRANSACTION_FAILED, PathCategory.PathState),
	Complexity_Complex(15, 3, Messages.PathTagPosition_COMPLEXITY_COMPLEX, PathCategory.Complexity),
	Complexity_Medium(16, 2, Messages.PathTagPosition_COMPLEXITY_MEDIUM, PathCategory.Complexity),
	Complexity_Normal(17, 1, Messages.PathTagPosition_RESPONSE_TIME_NORMAL, PathCategory.Complexity),
	Size_VeryLarge(18, 4, Messages.PathTagPosition_SIZE_VERY_LARGE, PathCategory.Size),
	Size_Large(19, 3, Messages.PathTagPosition_SIZE_LARGE, PathCategory.Size),
	Size_Medium(20, 2, Messages.PathTagPosition_COMPLEXITY_MEDIUM, PathCategory.Size),
	Size_Normal(21, 1, Messages.PathTagPosition_RESPONSE_TIME_NORMAL, PathCategory.Size),
	Threading_Heavy(22, 3, Messages.PathTagPosition_THREADING_HEAVY, PathCategory.Threading),
	Threading_Acceptable(23, 2, Messages.PathTagPosition_THREADING_ACCEPTABLE, PathCategory.Threading),
	Threading_Normal(24, 1, Messages.PathTagPosition_RESPONSE_TIME_NORMAL, PathCategory.Threading),
	Async_Heavy(25, 3, Messages.PathTagPosition_THREADING_HEAVY, PathCategory.Async),
	Async_Normal(26, 2, Messages.PathTagPosition_RESPONSE_TIME_NORMAL, PathCategory.Async),
	Async_NoAsync(27, 1, Messages.PathTagPosition_ASYN_NOASYNC, PathCategory.Async),
	Log_SevereImpact(28, 4, Messages.PathTagPosition_LOG_SEVERE_IMPACT, PathCategory.Log),
	Log_Impact(29, 3, Messages.PathTagPosition_LOG_IMPACT, PathCategory.Log),
	Log_Normal(30, 2, Messages.PathTagPosition_RESPONSE_TIME_NORMAL, PathCategory.Log),
	Log_NoLog(31, 1, Messages.PathTagPosition_LOG_NO_LOG, PathCategory.Log),
	DB_Chatty(32, Messages.PathTagPosition_DB_CHATTY, PathCategory.DbRelated),
	DB_SingleLong(33, Messages.PathTagPosition_DB_SINGLE_LONG, PathCategory.DbRelated),
	DB_NPlusOne(34, Messages.PathTagPosition_DB_NPLUSONE, PathCategory.DbRelated),
	DB_HighOverallTime(35, Messages.PathTagPosition_DB_HIGH_OVERALL_TIME, PathCategory.DbRelated),
	Error_Ok(36, Messages.PathTagPosition_ERROR_OK, PathCategory.Error),
	Error_Warning(37, Messages.PathTagPosition_ERROR_WARNING, PathCategory.Error),
	Error_Failed(38, Messages.PathTagPosition_ERROR_FAILED, PathCategory.Error),
	Error_HighErrorCount(39, Messages.PathTagPosition_ERROR_HIGH_ERROR_COUNT, PathCategory.Error),
	Error_HighExceptionCount(40, Messages.PathTagPosition_ERROR_HIGH_EXCEPTION_COUNT, PathCategory.Error),
	Breakdown_IO(41, Messages.PathTagPosition_BREAKDOWN_IO, PathCategory.Breakdown),
	Breakdown_Suspension(42, Messages.PathTagPosition_BREAKDOWN_SUSPENSION, PathCategory.Breakdown),
	Breakdown_CPU(43, Messages.PathTagPosition_BREAKDOWN_CPU, PathCategory.Breakdown),
	Breakdown_Wait(44, Messages.PathTagPosition_BREAKDOWN_WAIT, PathCategory.Breakdown),
	Breakdown_Sync(45, Messages.PathTagPosition_BREAKDOWN_SYNC, PathCategory.Breakdown),
	WebService_Payload(46, Messages.PathTagPosition_WEBSERVICE_PAYLOAD, PathCategory.WebService),
	WebService_Chatty(47, Messages.PathTagPosition_WEBSERVICE_CHATTY, PathCategory.WebService),
	WebService_Slow(48, Messages.PathTagPosition_WEBSERVICE_SLOW, PathCategory.WebService),
	WebService_NPlusOneCalls(49, Messages.PathTagPosition_WEBSERVICE_NPLUSONE_CALLS, PathCategory.WebService),
	WebService_HighTime(50, Messages.PathTagPosition_WEBSERVICE_HIGH_TIME, PathCategory.WebService),
	ContentType_StaticRequest(51, Messages.PathTagPosition_CONTENT_TYPE_STATIC, PathCategory.ContentType),
	ContentType_DynamicRequest(52, Messages.PathTagPosition_CONTENT_TYPE_DYNAMIC, PathCategory.ContentType),
	HttpStatus_4xx(53, Messages.PathTagPosition_HTTP_4xx, PathCategory.Http),
	HttpStatus_5xx(54, Messages.PathTagPosition_HTTP_5xx, PathCategory.Http),
	;

	/**
	 * Priority used by the three-argument constructor. It is a compile-time constant, so enum
	 * constructors may refer to it while the constants are being built.
	 */
	private static final int noPosition = 0;

	private final int positionInBitmask;
	private final int priority;
	private final String displayName;
	private final PathCategory category;
	/**
	 * One slot per constant. It must be declared before the static block so that it exists when
	 * buildBitLookup runs, because the constructors cannot refer to this static field.
	 */
	private static final PathTagPosition[] positionsByBit = new PathTagPosition[PathTagPosition.values().length];

	static {
		buildBitLookup();
	}
	
	private PathTagPosition(int positionInBitmask, String displayName, PathCategory category) {
		this(positionInBitmask, noPosition, displayName, category);
	}

	private PathTagPosition(int positionInBitmask, int priority, String displayName, PathCategory category) {
		this.positionInBitmask = positionInBitmask;
		this.priority = priority;
		this.displayName = displayName;
		this.category = category;
	}

	private static void buildBitLookup() {
		for (PathTagPosition position : values()) {
			// A second constant on a bit that is already taken aborts class initialization, so a
			// duplicate fails on first use of the enum instead of hiding the earlier constant. An
			// index at or above the constant count fails here as an array index error.
			if (positionsByBit[position.getPositionInBitmask()] != null) {
				throw new IllegalStateException("Bit position duplicate: " + position.name());
			}
			positionsByBit[position.positionInBitmask] = position;
		}
		
	}
	/**
	 * Collects the constants whose bit FlagUtils reports as set, testing indexes 0 to 54 only, so
	 * higher bits are ignored. Bits 0 and 2 set gives {AreAllCategoriesEnabled,
	 * ResponseTime_Slow}, and no bits set gives an empty set.
	 */
	public static EnumSet<PathTagPosition> resolveMask(long mask) {
		final EnumSet<PathTagPosition> positions = EnumSet.noneOf(PathTagPosition.class);

		for (int i = 0; i < positionsByBit.length; i++) {
		    if (FlagUtils.isFlagSet(mask, i)) { 
		        positions.add(positionsByBit[i]);
		    }
		}

		return positions;
	}
	
	
	/**
	 * Direct table lookup: an index outside 0 to 54, negative ones included, throws
	 * ArrayIndexOutOfBoundsException rather than returning null.
	 */
	public static PathTagPosition getTagAtBitPosition(int bitPosition) {
		return positionsByBit[bitPosition];
	}
	public int getPositionInBitmask() {
		return positionInBitmask;
	}

	/**
	 * 0 for constants built without a priority.
	 */
	public int getPriority() {
		return priority;
	}

	public String getDisplayName() {
		return displayName;
	}

	public PathCategory getCategory() {
		return category;
	}
	
}
