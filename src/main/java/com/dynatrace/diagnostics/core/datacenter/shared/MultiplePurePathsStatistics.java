/*
 * Aggregates properties of many pure paths into one set of flags, an API category bit set and a
 * count. Each addPurePath call can only switch flags on, merges the path's categories and
 * increments the count, so the result summarizes every path added so far. The thirteen-argument
 * constructor instead restores an already aggregated state field by field. Getters answer
 * PurePathStatisticsInterface queries from these fields. isBrowserError is separate from the path
 * data: constructors set it to false and only setBrowserError changes it.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import java.util.Collection;

public class MultiplePurePathsStatistics implements PurePathStatisticsInterface {

	protected boolean hasBusinessTransactions = false;
	protected boolean hasSuspensionTime = false;
	protected boolean hasTaggedWebRequests = false;
	protected boolean hasWebRequests = false;
	protected boolean hasErrorsFailingTransactions = false;
	protected boolean hasErrorsFailingUEMAction = false;

	/**
	 * Bit set of APICategory values merged from every added path; containsAPICategory tests one
	 * category against it.
	 */
	protected short apiCategories = 0;

	/**
	 * Counts added non-null identifiers; adding the same identifier twice counts it twice, since
	 * nothing is deduplicated.
	 */
	protected long nrOfPurePaths = 0;

	protected boolean containsServerSidePurePaths = false;
	protected boolean containsBrowserPaths = false;
	protected boolean containsUEMPaths = false;
	protected boolean containsNonProcessingPurePath = false;

	protected boolean hasErrors = false;
	protected boolean isBrowserError = false;

	/**
	 * Initalize new MultiplePurePathsStatistics
	 */
	public MultiplePurePathsStatistics() {
		// even if pure path set is empty, we need a new MultiplePurePathsStatistics object
	}

	/**
	 * Initialize a new MultiplePurePathsStatistics for the given path identifiers
	 * @param pathIdentifiers
	 */
	public MultiplePurePathsStatistics(Collection<ExtendedPathIdentifier> pathIdentifiers) {
		// Feeds each element through addPurePath; a null collection makes the for-each loop throw
		// NullPointerException.
		addPurePaths(pathIdentifiers);
		this.isBrowserError = false;
	}

	/**
	 * Sets every aggregated field directly without inspecting any path; note that
	 * hasWebRequestEntryPoint is stored in the hasWebRequests field.
	 */
	public MultiplePurePathsStatistics(boolean hasBusinessTransactions, boolean hasSuspensionTime, boolean hasTaggedWebRequests, //
			boolean hasWebRequestEntryPoint, boolean hasErrorsFailingTransactions, boolean hasErrorsFailingUEMActions, //
			short apiCategories, boolean containsServerSidePurePaths, boolean containsBrowserPaths, //
			boolean containsUEMPaths, boolean containsNonProcessingPurePath, boolean hasErrors, long nrOfPurePaths) {

		this.hasBusinessTransactions = hasBusinessTransactions;
		this.hasSuspensionTime = hasSuspensionTime;
		this.hasTaggedWebRequests = hasTaggedWebRequests;
		this.hasWebRequests = hasWebRequestEntryPoint;

		this.hasErrorsFailingTransactions = hasErrorsFailingTransactions;
		this.hasErrorsFailingUEMAction = hasErrorsFailingUEMActions;

		this.apiCategories = apiCategories;

		this.containsServerSidePurePaths = containsServerSidePurePaths;
		this.containsBrowserPaths = containsBrowserPaths;
		this.containsUEMPaths = containsUEMPaths;
		this.containsNonProcessingPurePath = containsNonProcessingPurePath;

		this.hasErrors = hasErrors;
		this.nrOfPurePaths = nrOfPurePaths;

		this.isBrowserError = false;
	}

	/**
	 * Adds a purePathIdentifier to this MultiplePurePathsStatistics object.
	 *
	 * @param purePathIdentifier
	 */
	public void addPurePath(ExtendedPathIdentifier purePathIdentifier) {
		// A null identifier is skipped entirely and is not counted in nrOfPurePaths.
		if (purePathIdentifier == null) // should not occur
			return;

		if (purePathIdentifier.hasBusinessTransactions())
			hasBusinessTransactions = true;
		if (purePathIdentifier.hasSuspensionTime())
			hasSuspensionTime = true;
		if (purePathIdentifier.hasTaggedWebRequests())
			hasTaggedWebRequests = true;
		if (purePathIdentifier.hasWebRequestEntryPoint())
			hasWebRequests = true;
		if (purePathIdentifier.hasErrors())
			hasErrors = true;

		if (purePathIdentifier.hasErrorsFailingTransactions())
			hasErrorsFailingTransactions = true;
		if (purePathIdentifier.hasErrorsFailingUEMActions())
			hasErrorsFailingUEMAction = true;

		// Each path sets exactly one of the three contains flags here, with browser checked before
		// end user; a path reporting both isBrowserPath and isEndUserPath sets only
		// containsBrowserPaths in this step.
		if (isBrowserPath(purePathIdentifier))
			containsBrowserPaths = true;
		else if (isEndUserPath(purePathIdentifier))
			containsUEMPaths = true;
		else
			containsServerSidePurePaths = true;

		// special case for linked purepaths: uplink-purepaths of e.g. browser pure paths are browser paths
		// but not detected by the above
		if (isUplinkForBrowserPaths(purePathIdentifier))
			containsBrowserPaths = true;

		// special case for linked purepaths: uplink-purepaths of e.g. end user pure paths are uem paths
		// but not detected by the above
		if (isUplinkForUEMPaths(purePathIdentifier))
			containsUEMPaths = true;

		// check for purepaths that are not processing
		if (!purePathIdentifier.isPurePathProcessing())
			this.containsNonProcessingPurePath = true;

		// Merges the path's categories into the running bit set before counting; e.g. two non-null
		// paths plus one null give nrOfPurePaths 2.
		apiCategories = APICategory.mergeAndReturn(apiCategories, purePathIdentifier.getAPICategories());
		nrOfPurePaths++;
	}

	/**
	 * Returns hasUplink alone, so any path with an uplink sets containsBrowserPaths whatever its
	 * own classification was.
	 */
	private boolean isUplinkForBrowserPaths(ExtendedPathIdentifier ppi) {
		return ppi.hasUplink();
	}

	/**
	 * Same test as isUplinkForBrowserPaths, so a path with an uplink also sets containsUEMPaths;
	 * one uplinked server path therefore turns on all three contains flags.
	 */
	private boolean isUplinkForUEMPaths(ExtendedPathIdentifier ppi) {
		return ppi.hasUplink();
	}

	public boolean containsNonProcessingPurePath() {
		return containsNonProcessingPurePath;
	}

	/**
	 * Adds several PurePath to this MultiplePurePathsStatistics
	 *
	 * @param purePathIdentifiers
	 */
	public final void addPurePaths(Collection<ExtendedPathIdentifier> purePathIdentifiers) {
		// Applies addPurePath in iteration order; since flags only ever switch on, the boolean
		// results do not depend on that order.
		for (ExtendedPathIdentifier ppi : purePathIdentifiers) {
			addPurePath(ppi);
		}
	}

	@Override
	public boolean hasBusinessTransactions() {
		return hasBusinessTransactions;
	}

	@Override
	public boolean hasSuspensionTime() {
		return hasSuspensionTime;
	}

	@Override
	public boolean hasTaggedWebRequests() {
		return hasTaggedWebRequests;
	}

	@Override
	public boolean hasWebRequestEntryPoint() {
		return hasWebRequests;
	}

	@Override
	public boolean hasErrors() {
		return hasErrors;
	}

	/**
	 * Not derived from the added paths; it stays false unless setBrowserError changes it.
	 */
	public boolean isBrowserError() {
		return isBrowserError;
	}

	public void setBrowserError(boolean isBrowserError) {
		this.isBrowserError = isBrowserError;
	}

	@Override
	public boolean hasErrorsFailingTransactions() {
		return hasErrorsFailingTransactions;
	}

	@Override
	public boolean hasErrorsFailingUEMActions() {
		return hasErrorsFailingUEMAction;
	}

	@Override
	public long getNrOfPurePaths() {
		return nrOfPurePaths;
	}

	public boolean containsServerSidePurePaths() {
		return containsServerSidePurePaths;
	}

	public boolean containsBrowserPaths() {
		return containsBrowserPaths;
	}

	@Override
	public boolean containsEndUserPaths() {
		return containsUEMPaths;
	}

	/**
	 * Static helpers delegate to the identifier so callers can classify a single path without a
	 * statistics object; a null argument throws NullPointerException.
	 */
	public static boolean isEndUserPath(ExtendedPathIdentifier ppi) {
		return ppi.isEndUserPath();
	}

	public static boolean isSynthetic(ExtendedPathIdentifier ppi) {
		return ppi.isSynthetic();
	}

	public static boolean isBrowserPath(ExtendedPathIdentifier ppi) {
		return ppi.isBrowserPath();
	}

	@Override
	public boolean containsAPICategory(APICategory cat) {
		// Delegates the membership test to the category, checking it against the merged bit set.
		return cat.isInBitSet(apiCategories);
	}

	public short getAPICategories() {
		return apiCategories;
	}

}
