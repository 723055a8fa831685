package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/** Request the user to repeat the analysis of the same session */
public class ReAnalyzeSessionRequest extends InteractiveSessionBasedRequest {

	private boolean skipDialog;	//should the analysis-dialog be skipped?

	/**
	 * constructor to build a re-analyze session request
	 * @param portletId		UUID of the appropriate UI-Portlet
	 * @param skipDialog	true, if the Analyze Dialog should be skipped
	 */
	public ReAnalyzeSessionRequest(UUID portletId, boolean skipDialog) {
		super(portletId, InteractiveRequestResponseIdentifier.ReAnalyzeSession);
		this.skipDialog = skipDialog;
	}

	/**
	 * gets if the Analyze Dialog should be shown (or not)
	 * @return	true, if the Analyze Dialog should be skipped
	 */
	public boolean isSkipDialog() {
		return skipDialog;
	}
}
