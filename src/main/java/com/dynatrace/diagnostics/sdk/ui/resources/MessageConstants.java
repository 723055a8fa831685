package com.dynatrace.diagnostics.sdk.ui.resources;

import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;

/**
 * This class has been deprecated. Use {@link com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants} instead.
 */
@Deprecated
public final class MessageConstants extends GlobalMessageConstants {}
