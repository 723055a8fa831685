package com.dynatrace.diagnostics.sdk.notification;

/**
 * Each configured alerting profile has a collection of attributes, which
 * describe the notification.
 * <p>
 */
public interface NotificationConfiguration10 extends
		NotificationConfigurationInterface {

	/**
	 * Server may provide additional key-value pain information. Useful in case the notifcation
	 * plug-in is not implemented in Java.
	 * 
	 * @deprecated This member is deprecated.
	 * @return key-value pair configuration string 
	 */
	@Deprecated
	public abstract String getConfiguration();

	/**
	 * The specified metric group (e.g. Javamethods or Logging).
	 * <li>JVM</li>
	 * <li>JMX</li>
	 * <li>JavaMethods</li>
	 * <li>Logging</li> 
	 * <li>Exceptions</li>
	 * <li>Servlets</li>
	 * <li>Webservices</li>
	 * <li>JDBC</li>
	 * <li>JMS</li>
	 * <li>JNDI</li>
	 * <li>EJBs</li>
	 * <li>RMI calls</li>
	 * <p>
	 * Local enhancements to the Dynatrace Server can modify this list.
	 * @deprecated Will not be filled.
	 * @return metric group
	 */
	@Deprecated
	public abstract String getMetricGroup();

	/**
	 * Provides further information about the alert. Usually this is a text describing the metric's role in the system. 
	 * @deprecated Will not be filled.
	 * @return metric description
	 */
	@Deprecated
	public abstract String getMetricDescription();

	/**
	 * Provides information about the metric being violated by the alert.
	 * @deprecated Will not be filled.
	 * @return metric name
	 */
	@Deprecated
	public abstract String getMetricName();

	/**
	 * Provides the unit description of the metric (e.g. Milliseconds ...)
	 * @deprecated Will not be filled.
	 * @return metric unit
	 */
	@Deprecated
	public abstract String getMetricUnit();

	/**
	 * This is the lower severe threshold defined by the reliability parameter
	 * of the profile. The notification has a high severity
	 * (i.e. "SEVERE"). The actual value that triggered the alert will be in the
	 * sensor value.
	 * @deprecated Will not be filled. Use NotificationData20.getMeasurements instead.
	 * @return lower severe threshold
	 */
	@Deprecated
	public abstract double getThresholdLowerSevere();

	/**
	 * This is the lower warning threshold defined by the reliability parameter
	 * of the profile. The notification has a medium
	 * severity (i.e. "WARNING"). The actual value that triggered the alert will
	 * be the in sensor value.
         * For alerting on host/process agents, there is a new entry called "Threshold" in NotificationData which can be used instead.
         * Please be aware that these Thresholds have the old semantics of upper and lower thresholds.
         * This means if you get a threshold of 10 (for example) for this entry, you have to act as if the upper violated threshold was 11 and the lower one 9.
         * The Threshold entry in the NotificationData map will always have the value 10 for a threshold of 10.
         * The NotificationConfiguration20 getConditionsAsString() or getConditionMeasures() methods do not change their behaviour.
         * @deprecated Will not be filled. Use NotificationData20.getMeasurements instead.
	 * @return lower warning threshold
	 */
	@Deprecated
	public abstract double getThresholdLowerWarning();

	/**
	 * This is the upper warning threshold defined by the reliability parameter
	 * of the profile. The notification has a medium
	 * severity (i.e. "WARNING"). The actual value that triggered the alert will
	 * be the in sensor value.
         * For alerting on host/process agents, there is a new entry called "Threshold" in NotificationData which can be used instead.
         * Please be aware that these Thresholds have the old semantics of upper and lower thresholds.
         * This means if you get a threshold of 10 (for example) for this entry, you have to act as if the upper violated threshold was 11 and the lower one 9.
         * The Threshold entry in the NotificationData map will always have the value 10 for a threshold of 10.
         * The NotificationConfiguration20 getConditionsAsString() or getConditionMeasures() methods do not change their behaviour.
         * @deprecated Will not be filled. Use NotificationData20.getMeasurements instead.
	 * @return upper warning threshold
	 */
	@Deprecated
	public abstract double getThresholdUpperWarning();

	/**
	 * This is the upper severe threshold defined by the reliability parameter
	 * of the profile. The notification has a high severity
	 * (i.e. "SEVERE"). The actual value that triggered the alert will be the
	 * sensor value.
         * For alerting on host/process agents, there is a new entry called "Threshold" in NotificationData which can be used instead.
         * Please be aware that these Thresholds have the old semantics of upper and lower thresholds.
         * This means if you get a threshold of 10 (for example) for this entry, you have to act as if the upper violated threshold was 11 and the lower one 9.
         * The Threshold entry in the NotificationData map will always have the value 10 for a threshold of 10.
         * The NotificationConfiguration20 getConditionsAsString() or getConditionMeasures() methods do not change their behaviour.
         * @deprecated Will not be filled. Use NotificationData20.getMeasurements instead.
	 * @return upper severe threshold
	 */
	@Deprecated
	public abstract double getThresholdUpperSevere();

	/**
	 * The type of two supported notifications. Log, Purepaths, ...
	 * @return notification type
	 */
	public abstract String getViolationType();
}
