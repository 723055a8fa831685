package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;

/**
 * Switches that are all on by default; each can be turned off through its named flag to disable
 * one processing stage.
 */
public class PurePathProcessingDebugFlags {
	
	/**
	 * Gates post-processing as a whole, alongside separate flags for tier detection, application
	 * detection and path categorization.
	 */
	public static final DebugFlag POST_PROCESSING_ENABLED = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.postprocessing.enabled", true);
	public static final DebugFlag POST_PROCESSING_TIER_DETECTION_ENABLED = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.postprocessing.tierdetection.enabled", true);
	public static final DebugFlag POST_PROCESSING_APP_DETECTION_ENABLED = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.postprocessing.appdetection.enabled", true);
	public static final DebugFlag POST_PROCESSING_PUREPATH_CATEGORIZATION_ENABLED = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.postprocessing.pathcategorization.enabled", true);
	public static final DebugFlag RTA_ENABLED = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.rta.enabled", true);
	public static final DebugFlag STORAGE_ENABLED = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.storage.enabled", true);
	
}
