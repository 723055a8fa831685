package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Incident;
import com.dynatrace.diagnostics.pdk.IncidentRule;
import com.dynatrace.diagnostics.pdk.Key;
import com.dynatrace.diagnostics.pdk.Threshold;
import com.dynatrace.diagnostics.pdk.Timestamp;
import com.dynatrace.diagnostics.pdk.Violation;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentReference;

import java.util.Collections;

/**
 * Virtual incident declaration for virtual host based measure results.
 */
public class HostIncidentImpl extends Incident30Impl {

	/**
	 * 
	 * @param completeMetricName
	 *            the measure name
	 * @param key
	 *            the incident key
	 * @param id
	 *            the incident ID
	 * @param title
	 *            the display name
	 * @param description
	 *            the description
	 * @param rule
	 *            the incident rule
	 * @param startTime
	 *            the incident start timestamp
	 * @param endTime
	 *            the incident end timestamp
	 * @param severity
	 *            the severity
	 * @param pgi
	 *            the agent details
	 * @param measurePath
	 *            the measure path
	 */
	public HostIncidentImpl(String completeMetricName, Key key, int id, String title,
			String description, IncidentRule rule, Timestamp startTime, Timestamp endTime,
			Incident.Severity severity, AgentReference pgi, String measurePath) {
		// The incident always carries exactly one synthetic violation and no extra entries. Fixed
		// dash values fill the fields that a host measure does not have.
		super(key, id, title, description, rule,
				Collections.singletonList(createViolation(completeMetricName, pgi, measurePath)), "-", "-", startTime,
				endTime, severity, Collections.emptySet());
	}

	/**
	 * Creates a violation representing the host measure.
	 * 
	 * @param completeMetricName
	 *            the measure name
	 * @param pgi
	 *            the agent details
	 * @param measurePath
	 *            the measure path
	 * @return the new violation object
	 */
	private static Violation createViolation(String completeMetricName, AgentReference pgi, String measurePath) {
		// With no agent reference, the name and host default to empty strings instead of null.
		String hostName = "";
		String host = "";
		if (pgi != null) {
			hostName = pgi.getName();
			host = pgi.getHost();
		}
		final AgentSource30Impl as = new AgentSource30Impl(hostName, host, measurePath);
		final Metric30Impl pdkMetric = new Metric30Impl(completeMetricName, "virtual host metric", "host metrics", "unknown");
		final Measure30Impl measure = new Measure30Impl(completeMetricName, "A measure provided by Host-Agent", "-", null, pdkMetric,
				as, null, null, null, null, null, Collections.emptyList(), null);
		// The threshold is a placeholder: LowerSevere with an empty value, because a host measure
		// violation has no real limit.
		return new Violation30Impl(measure, null, new Threshold30Impl(Threshold.Type.LowerSevere, new Value30Impl()));
	}

}
