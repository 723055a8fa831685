package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractRequestResponseHandler;

/**
 * The request response handler for the dashlets of type Diagnostics.
 */
public abstract class DiagnosticsRequestResponseHandler extends AbstractRequestResponseHandler {

}
