package com.dynatrace.diagnostics.sdk.notification;

import java.util.Date;
import java.util.Map;

/**
 * An alerting profile has some attributes defined. Threshold values will vary depending on the sum of licensed 
 * components and the associated alerting parameters. The service has the ability to specify non fixed values 
 * (like averages of metric charts or one of the aggregation types Average/Top/Slowest).
 * <p>
 */
public interface NotificationData10 extends NotificationDataInterface {
	
	/**
	 * @deprecated This member is deprecated.
	 * @return agent host
	 */
	@Deprecated
	public abstract String getAgentHost();

	
	/**
	 * @deprecated This member is deprecated.
	 * @return agent name
	 */
	@Deprecated
	public abstract String getAgentName();


	/**
	 * Provides information about the profile being violated.
	 * @return profile name
	 */
	public abstract String getApplicationProfile();


	/**
	 * An optional hash map in case the call tree has been enabled. This call tree has a hierarchical structure. 
	 * Profile names are used as the identifier.
	 * @return CPU time layer breakdown
	 */
	public abstract Map<?, ?> getCpuTimeLayerBreakdown();


	/**
	 * An optional hash map in case the call tree has been enabled. This call tree has a hierarchical structure. 
	 * Profile names are used as the identifier.
	 * @return time layer breakdown
	 */
	public abstract Map<?, ?> getExecutionTimeLayerBreakdown();



	/**
	 * The actual measured value that violated the threshold
	 * @deprecated Will not be filled. Use measurements in NotificationData20 instead.
	 * @return measured value
	 */
	@Deprecated
	public abstract double getMeasuredValue();

	
	/**
	 * The unique ID of the PurePath entry point. It can be used to provide a direct link to the PurePath. 
	 * Will be null, if the notification is not alerting on a PurePath / Request. See the description of the alerting profile for further information.
	 * @return PurePath entry point ID
	 */
	public abstract String getPurePathEntryPointId();
	
	
	/**
	 * The ID that can be used to form a URL that provides access to PurePaths that violated the described alerting profile.
	 * @return PurePath lookup ID
	 */
	public abstract String getPurePathLookupId();


	/**
	 * The time when the alerting parameter was exceeded for the first time. The alert will be risen using this time stamp.
	 * NotificationConfiguration10.getViolationType() will return NotificationConfigurationInterface.VIOLATION_TYPE_PURE_PATH for a 
	 * non-null value of this attribute.
	 * @return rise time
	 */
	public abstract Date getRiseTime();
	
	
	/**
	 * The time when the alerting parameter fell below the specified threshold. NotificationConfiguration10.getViolationType() 
	 * will return NotificationConfigurationInterface.VIOLATION_TYPE_PURE_PATH for a non-null value of this attribute.
	 * @return fall time
	 */
	public abstract Date getFallTime();
	
	
	/**
	 * The duration of the violation in milliseconds.
	 * @return duration time
	 */
	public abstract long getDurationTime();

	
	/**
	 * The name of the session that triggered the violation (if this information is available).
	 * @return session name
	 */
	public abstract String getSessionName();
}
