/*
 * Holds an incident's data in final fields and derives its open or closed state from the end time.
 * An incident counts as closed only when its end time is non-null and set, and getDuration,
 * getState and isOpen all build on isClosed. getAgents is computed from the violations on each
 * call rather than stored.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.AgentSource;
import com.dynatrace.diagnostics.pdk.Duration;
import com.dynatrace.diagnostics.pdk.Incident;
import com.dynatrace.diagnostics.pdk.IncidentRule;
import com.dynatrace.diagnostics.pdk.Key;
import com.dynatrace.diagnostics.pdk.PurePath;
import com.dynatrace.diagnostics.pdk.Timestamp;
import com.dynatrace.diagnostics.pdk.Violation;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implementation class for the {@link Incident} interface; open until its end time is set.
 */
public class Incident30Impl implements Incident {

	private final Key key;
	private final int id;
	private final String message;
	private final String serverName;
	private final IncidentRule incidentRule;
	/**
	 * Stored as given, not copied; getAgents iterates it, so it must not be null.
	 */
	private final Collection<Violation> violations;
	private final String recordedSessionId;
	private final String recordedSessionName;
	private final Timestamp startTime;
	/**
	 * A null or unset end time marks the incident as open.
	 */
	private final Timestamp endTime;
	private final Severity severity;
	private final Collection<PurePath> purePaths;

	public Incident30Impl(Key key, int id, String message, String serverName, IncidentRule incidentRule,
			Collection<Violation> violations, String recordedSessionId, String recordedSessionName, Timestamp startTime,
			Timestamp endTime, Severity severity, Collection<PurePath> purePaths) {
		this.key = key;
		this.id = id;
		this.message = message;
		this.serverName = serverName;
		this.incidentRule = incidentRule;
		this.violations = violations;
		this.recordedSessionId = recordedSessionId;
		this.recordedSessionName = recordedSessionName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.severity = severity;
		this.purePaths = purePaths;
	}

	public int getId() {
		return id;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public IncidentRule getIncidentRule() {
		return incidentRule;
	}

	@Override
	public Collection<Violation> getViolations() {
		return violations;
	}

	/**
	 * @return the agents that are the sources of the violated measures
	 */
	@Override
	public Collection<AgentSource> getAgents() {
		// A LinkedHashSet drops agents that occur in more than one violation and keeps the order
		// in which they were first found; a new set is built on each call.
		Set<AgentSource> agents = new LinkedHashSet<AgentSource>();
		for (Violation violation : violations) {
			// Only measures whose source is an AgentSource contribute, and other sources are
			// skipped.
			if (violation.getViolatedMeasure().getSource() instanceof AgentSource) {
				agents.add((AgentSource) violation.getViolatedMeasure().getSource());
			}
		}
		return agents;
	}

	@Override
	public String getRecordedSessionId() {
		return recordedSessionId;
	}

	@Override
	public String getRecordedSessionName() {
		return recordedSessionName;
	}

	@Override
	public Timestamp getStartTime() {
		return startTime;
	}

	@Override
	public Timestamp getEndTime() {
		return endTime;
	}

	@Override
	public Duration getDuration() {
		// Both ends must be set; e.g. a start of 1000 ms and an end of 4500 ms give a duration of
		// 3500 ms.
		if (startTime != null && startTime.isSet() && isClosed()) {
			return new Duration30Impl(endTime.getTimestampInMs() - startTime.getTimestampInMs());
		}
		// Open incidents, and those without a usable start time, get a Duration30Impl built by its
		// no-argument constructor.
		return new Duration30Impl();
	}

	@Override
	public boolean isOpen() {
		return !isClosed();
	}

	@Override
	public boolean isClosed() {
		return endTime != null && endTime.isSet();
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}

	@Override
	public Collection<PurePath> getPurePaths() {
		return purePaths;
	}

	@Override
	public int getState() {
		// A closed incident maps to STATE_CLOSE_INCIDENT; every other case, including a null end
		// time, maps to STATE_CREATE_INCIDENT.
		return isClosed() ? STATE_CLOSE_INCIDENT : STATE_CREATE_INCIDENT;
	}
}
