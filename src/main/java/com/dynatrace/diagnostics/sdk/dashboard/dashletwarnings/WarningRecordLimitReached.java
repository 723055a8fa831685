/*
 * Dashlet warning that an analyzer reached its record limit, described from the analyzer's result:
 * the limit, the portlet name, the number of analyzed paths, the diagnose timeframe and a name for
 * the result records. getMessage reads all of these from the stored result on every call.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.core.datacenter.shared.AnalyzerResultInterface;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Date;

public class WarningRecordLimitReached extends AbstractDashletWarning {
	/**
	 * Set only by the first two constructors.
	 */
	private AnalyzerResultInterface analyzerResult;

	public WarningRecordLimitReached(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, PortletConfig<?> portletConfig, boolean wasOpenedItself, AnalyzerResultInterface analyzerResult) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
		this.analyzerResult = analyzerResult;
	}

	public WarningRecordLimitReached(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, boolean wasOpenedItself, AnalyzerResultInterface analyzerResult) {
		super(sourceRef, sessionRef, portletId, wasOpenedItself);
		this.analyzerResult = analyzerResult;
	}

	public WarningRecordLimitReached(PortletConfig<?> portletConfig, boolean wasOpenedItself) {
		super(portletConfig, wasOpenedItself);
	}

	@Override
	public String getMessage() {
		int recordLimit = analyzerResult.getRecordLimit();
		// Start and end are epoch milliseconds formatted as dates only, so a timeframe inside one
		// day shows the same date twice.
		long startTime = analyzerResult.getDiagnoseTimeframeStart();
		long endTime = analyzerResult.getDiagnoseTimeframeEnd();
		int pathsCount = analyzerResult.getNumberOfAnalyzedPaths();
		String resultRecordNames = analyzerResult.getAnalyzerType().getResultRecordsName();
		// Falls back to a generic record name when the analyzer type gives none or an empty one.
		if (resultRecordNames == null || resultRecordNames.isEmpty())
			resultRecordNames = Messages.WarningRecordLimitReached_RESULT_RECORDS;
		return TextUtils.merge(Messages.WarningRecordLimitReached_RESULT_LIMIT_REACHED_ERROR_MESSAGE, recordLimit, getPortletName(), pathsCount, TextUtils.formatDate(new Date(startTime)), TextUtils.formatDate(new Date(endTime)), resultRecordNames);
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.record_limit_reached;
	}
	
	/**
	 * Prints the current date and time to standard output; no other member shown here calls it.
	 */
	public static void main(String[] args) {
		System.out.println(new Date());
	}
	}
