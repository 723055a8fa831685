package com.dynatrace.diagnostics.core.datacenter.shared;

/**
 * Summary flags and counts for a set of PurePaths, so callers can check for content without
 * scanning the paths.
 */
public interface PurePathStatisticsInterface {

	public boolean hasSuspensionTime();
	public boolean hasBusinessTransactions();
	public boolean hasTaggedWebRequests();
	public boolean hasWebRequestEntryPoint();
	public boolean hasErrors();
	/**
	 * @return <code>true</code> if has recorded transactions failing because of exceptions
	 */
	public boolean hasErrorsFailingTransactions();
	/**
	 * @return <code>true</code> if has recorded end-user action failing because of exceptions
	 */
	public boolean hasErrorsFailingUEMActions();
	public long getNrOfPurePaths();
	public boolean  containsEndUserPaths();
	public boolean containsAPICategory(APICategory aCategory);
	
}
