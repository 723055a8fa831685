/*
 * Extends a PurePath identifier with a start time, a duration, a 16-bit flag word and a bit set of
 * API categories. Flags are read and written through FlagUtils using the FLAG_ constants. setState
 * derives the processing, RIA, end-user, uplink and browser bits from a state value through
 * PurePathState. applyPathIdentifier copies identity and storage from any PathIdentifier, and
 * copies the extra fields too when the source is also extended. getPathTimeframe spans a group of
 * paths from the earliest start to the latest end.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;
import com.dynatrace.diagnostics.util.modern.FlagUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A {@link ExtendedPathIdentifier} enables the identification of a PurePath
 * within the PurePath storage. In addition the PathIdentifier can store the
 * start timestamp and duration of a PurePath.
 * 
 * @see PathIdentifier
 *
 */
@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public final class ExtendedPathIdentifier extends PathIdentifier {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a distinct flag index passed to FlagUtils, and indices 0 to 13 are each
	 * used once, so a new flag needs an unused index.
	 */
	private static final byte FLAG_ERROR_DETECTED = 0;
	private static final byte FLAG_ERROR_FAILING_TRANSACTION = 1;
	private static final byte FLAG_ERROR_FAILING_UEM_ACTION = 2;
	private static final byte FLAG_SUSPENSION_TIME = 3;
	private static final byte FLAG_BUSINESS_TRANSACTIONS = 4;
	private static final byte FLAG_TAGGED_WEB_REQUESTS = 5;
	private static final byte FLAG_WEB_REQUEST_ENTRY_POINT = 6;

	private static final byte FLAG_PURE_PATH_PROCESSING = 7;
	private static final byte FLAG_RIA_PATH = 8;
	private static final byte FLAG_END_USER_PATH = 9;
	private static final byte FLAG_UPLINK = 10;
	private static final byte FLAG_BROWSER_PATH = 11;
	private static final byte FLAG_SYNTHETIC = 12;
	private static final byte FLAG_ASYNC_PUREPATH_RESPONSE_TIME = 13;

	/**
	 * startTime is in milliseconds since the epoch; getEndTime adds duration to it as
	 * milliseconds.
	 */
	private long startTime = 0;
	private double duration = 0;
	private short flags = 0;
	/**
	 * A bit set of APICategory values, built by APICategory.toBitSet and tested by
	 * containsAPICategory; it is kept apart from flags.
	 */
	private short apiCategories;
	
	public ExtendedPathIdentifier() {
		super();
	}

	public ExtendedPathIdentifier(int agentId, int tagId) {
		super(agentId, tagId);
	}

	public ExtendedPathIdentifier(int agentId, int tagId, String sessionId, int filePathId) {
		super(agentId, tagId, sessionId, filePathId);
	}

	/**
	 * Creates an ExtendedPathIdentifier from the agent id, tag id and storage
	 * location of the given identifier. Flags are not copied.
	 *
	 * @param identifier
	 *            the identifier to copy from
	 */
	@Deprecated
	public ExtendedPathIdentifier(PathIdentifier identifier) {
		// Duration, start time and API categories also stay at their defaults here, unlike in
		// applyPathIdentifier.
		super(identifier.getAgentId(), identifier.getTagId(), identifier.getSessionId(), identifier.getFilePathId());
	}

	/**
	 * Overwrites this identifier in place. Agent, tag, session and file path come from any
	 * PathIdentifier. Flags, duration, start time and API categories are copied only when the
	 * source is an ExtendedPathIdentifier; otherwise this object keeps its previous values for
	 * them.
	 */
	public void applyPathIdentifier(PathIdentifier identifier) {
		setAgentId(identifier.getAgentId());
		setTagId(identifier.getTagId());
		setStorageLocation(identifier.getSessionId(), identifier.getFilePathId());
		
		if (identifier instanceof ExtendedPathIdentifier) {
			flags = ((ExtendedPathIdentifier)identifier).flags;
			duration = ((ExtendedPathIdentifier)identifier).duration;
			startTime = ((ExtendedPathIdentifier)identifier).startTime;
			apiCategories = ((ExtendedPathIdentifier)identifier).apiCategories;
		}
	}
	
	/**
	 * @return the duration
	 */
	public double getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(double duration) {
		this.duration = duration;
	}

	/**
	 * Set the start time in UNIX time in milliseconds
	 * @param startTime
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the start time in UNIX time in milliseconds
	 */
	public long getStartTime() {
		return startTime;
	}
	
	public Date getStartDate() {
		return new Date(startTime);
	}
	
	public long getEndTime() {
		// The cast drops the fraction: start 1000 with duration 250.7 gives an end of 1250.
		return (long) (startTime + duration);
	}
	
	public Date getEndDate() {
		return new Date(getEndTime());
	}

	public boolean hasUplink() {
		return FlagUtils.isFlagSet(flags, FLAG_UPLINK);
	}

	public boolean isEndUserPath() {
		return FlagUtils.isFlagSet(flags, FLAG_END_USER_PATH);
	}

	public boolean isSynthetic() {
		return FlagUtils.isFlagSet(flags, FLAG_SYNTHETIC);
	}

	public boolean isRiaPath() {
		// End user and RIA path interferes with each other.
		// Every end user path is also a RIA path, but we want to distinct them in this case!
		return FlagUtils.isFlagSet(flags, FLAG_RIA_PATH) && !isEndUserPath();
	}
	
	/**
	 * Replaces the whole flag word at once, including the bits that setState and the error setters
	 * manage.
	 */
	public void setFlags(short flags) {
		this.flags = flags;
	}
	
	public short getFlags() {
		return this.flags;
	}

	public void setErrorDetected(boolean errorDetected) {
		flags = FlagUtils.setFlag(flags, FLAG_ERROR_DETECTED, errorDetected);
	}

	public void setErrorFailingTransactionDetected(boolean errorDetected) {
		flags = FlagUtils.setFlag(flags, FLAG_ERROR_FAILING_TRANSACTION, errorDetected);
	}
	
	public void setErrorFailingUEMActionDetected(boolean errorDetected) {
		flags = FlagUtils.setFlag(flags, FLAG_ERROR_FAILING_UEM_ACTION, errorDetected);
	}

	/**
	 * Throws IllegalArgumentException for null or empty input. The result runs from the smallest
	 * start to the largest end: a path at 100 lasting 50 and one at 120 lasting 10 give 100 to
	 * 150. Because max starts at 0, the end is 0 if every end time is negative.
	 */
	public static CustomTimeframe getPathTimeframe(Collection<ExtendedPathIdentifier> paths) {
		if (paths == null || paths.size() == 0) {
			throw new IllegalArgumentException();
		}
		
		long min = Long.MAX_VALUE;
		long max = 0;
		for (ExtendedPathIdentifier path : paths) {
			long startTime = path.getStartTime();
			if (startTime < min) {
				min = startTime;
			}
			
			long endTime = path.getEndTime();
			if (endTime > max) {
				max = endTime;
			}
		}
		
		return Timeframes.createCustom(min, max);
	}

	@Deprecated
	public static List<ExtendedPathIdentifier> convert(Collection<PathIdentifier> paths) {
		// Converts each entry through the deprecated copy constructor, so every result has default
		// flags, times and API categories. A null collection throws NullPointerException at
		// size().
		ArrayList<ExtendedPathIdentifier> list = new ArrayList<ExtendedPathIdentifier>(paths.size());
		for (PathIdentifier path : paths) {
			list.add(new ExtendedPathIdentifier(path));
		}
		return list;
	}
	
	/**
	 * Sets the bit at flagIdentifier when hasFlag is true and clears it otherwise; the final
	 * has-setters and the async response time setter use it.
	 */
	private void updateFlag(boolean hasFlag, int flagIdentifier) {
		if (hasFlag) {
			flags = FlagUtils.setFlag(flags, flagIdentifier);
		} else {
			flags = FlagUtils.clearFlag(flags, flagIdentifier);
		}
	}

	public final void setHasSuspensionTime(boolean hasSuspension) {
		updateFlag(hasSuspension, FLAG_SUSPENSION_TIME);
	}

	/**
	 * @return true if this path includes suspension time
	 */
	public final boolean hasSuspensionTime() {
		return FlagUtils.isFlagSet(flags, FLAG_SUSPENSION_TIME);
	}

	/**
	 * @param hasBusinessTransactions
	 *            whether this path contains business transactions
	 */
	public final void setHasBusinessTransactions(boolean hasBusinessTransactions) {
		updateFlag(hasBusinessTransactions, FLAG_BUSINESS_TRANSACTIONS);
	}

	/**
	 * @return true if this path contains business transactions
	 */
	public final boolean hasBusinessTransactions() {
		return FlagUtils.isFlagSet(flags, FLAG_BUSINESS_TRANSACTIONS);
	}

	public final void setHasTaggedWebRequests(boolean hasTaggedWebRequests) {
		updateFlag(hasTaggedWebRequests, FLAG_TAGGED_WEB_REQUESTS);
	}

	/**
	 * @return true if this path contains tagged web requests
	 */
	public final boolean hasTaggedWebRequests() {
		return FlagUtils.isFlagSet(flags, FLAG_TAGGED_WEB_REQUESTS);
	}

	public final void setHasWebRequestEntryPoint(boolean hasWebRequestEntryPoint) {
		updateFlag(hasWebRequestEntryPoint, FLAG_WEB_REQUEST_ENTRY_POINT);
	}

	/**
	 * @return true if this path has a web request entry point
	 */
	public final boolean hasWebRequestEntryPoint() {
		return FlagUtils.isFlagSet(flags, FLAG_WEB_REQUEST_ENTRY_POINT);
	}
	
	/**
	 * Reads only the error-detected bit. The failing transaction and failing UEM action bits are
	 * separate and are set by their own setters.
	 */
	public boolean hasErrors() {
		return FlagUtils.isFlagSet(flags, FLAG_ERROR_DETECTED);
	}
	
	public boolean hasErrorsFailingTransactions() {
		return FlagUtils.isFlagSet(flags, FLAG_ERROR_FAILING_TRANSACTION);
	}

	public boolean hasErrorsFailingUEMActions() {
		return FlagUtils.isFlagSet(flags, FLAG_ERROR_FAILING_UEM_ACTION);
	}
	
	public boolean containsEndUserPaths() {
		// True when either the end-user bit or the uplink bit is set, unlike isEndUserPath, which
		// checks the end-user bit alone.
		return FlagUtils.isFlagSet(flags, FLAG_END_USER_PATH) || FlagUtils.isFlagSet(flags, FLAG_UPLINK);
	}

	public boolean isPurePathProcessing() {
		return FlagUtils.isFlagSet(flags, FLAG_PURE_PATH_PROCESSING);
	}
	
	public boolean isBrowserPath() {
		return FlagUtils.isFlagSet(flags, FLAG_BROWSER_PATH);
	}

	public short getAPICategories() {
		return apiCategories;
	}

	public void setAPICategories(short apiCategories) {
		this.apiCategories = apiCategories;
	}

	/**
	 * The category tests itself against apiCategories, so a null category throws
	 * NullPointerException.
	 */
	public boolean containsAPICategory(APICategory category) {
		return category.isInBitSet(apiCategories);
	}
	/**
	 * Rebuilds apiCategories from API names, replacing the earlier categories instead of adding to
	 * them.
	 */
	public void setApiStrings(String[] apis) {
		this.apiCategories = APICategory.toBitSet(apis);
	}

	public void setApiStrings(Set<String> apis) {
		this.apiCategories = APICategory.toBitSet(apis);
	}

	/**
	 * Rewrites the processing, RIA, end-user and uplink bits from the state value; other flags are
	 * left as they are. The browser bit is set when the state is a RIA path, RIA special or RIA
	 * ignore, so a browser path need not be a RIA path.
	 */
	public void setState(int state) {
		this.flags = FlagUtils.setFlag(flags, FLAG_PURE_PATH_PROCESSING, PurePathState.isPurePathProcessing(state));
		this.flags = FlagUtils.setFlag(flags, FLAG_RIA_PATH, PurePathState.isRiaPath(state));
		this.flags = FlagUtils.setFlag(flags, FLAG_END_USER_PATH, PurePathState.isEndUserPath(state));
		this.flags = FlagUtils.setFlag(flags, FLAG_UPLINK, PurePathState.hasUplink(state));
		
		boolean flag = PurePathState.isRiaSpecial(state) || PurePathState.isRiaIgnore(state) || PurePathState.isRiaPath(state);
		this.flags = FlagUtils.setFlag(flags, FLAG_BROWSER_PATH, flag);
	}

	public void setSynthetic(boolean isSynthetic) {
		this.flags = FlagUtils.setFlag(flags, FLAG_SYNTHETIC, isSynthetic);
	}

	public void setHasAsyncPurePathResponseTime(boolean hasAsyncPurePathResponseTime) {
		updateFlag(hasAsyncPurePathResponseTime, FLAG_ASYNC_PUREPATH_RESPONSE_TIME);
	}

	public boolean hasAsyncPurePathResponseTime() {
		return FlagUtils.isFlagSet(flags, FLAG_ASYNC_PUREPATH_RESPONSE_TIME);
	}
}
