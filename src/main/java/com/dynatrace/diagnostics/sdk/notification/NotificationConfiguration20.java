package com.dynatrace.diagnostics.sdk.notification;

import java.util.List;

/**
 * Adds incident rule, condition and server details to the 1.0 configuration; the conditions come
 * both as one comma separated string and as a list.
 */
public interface NotificationConfiguration20 extends
		NotificationConfiguration10 {
	/**
	 * The name of the incident rule of the violation.
	 * @return name of incident rule
	 */
	public String getIncidentRuleName();

	/**
	 * A comma separated list of the conditions for which notifications should be sent.
	 * @return comma separated list
	 */
	public String getConditionsAsString();

	/**
	 * A list of the conditions for which notifications should be sent.
	 * @return list of conditions
	 */
	public List<String> getConditionMeasures();

	/**
	 * The name of the server that triggered the violation.
	 * @return the server name
	 */
	public String getServerName();
}
