/*
 * Pairs an exception pattern with the agent it belongs to. The constructor builds a private
 * ExceptionSensorProperty with equals matching on both the throwable class and the message, and
 * each of the interface's pattern methods forwards to that property. The agent supplies the group
 * id and the technology byte that the grouping classes use to file and filter rules. Equality and
 * hashing combine the agent's group id with the wrapped property, so rules from different agents
 * in the same group with the same pattern are equal.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.AgentInfo;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class ExcludeExceptionSensorRule implements ExceptionPatternInterface {

	public static final String EXCLUDED_EXCEPTIONS_ID = "excludedexceptions";

	private final ExceptionSensorProperty sensorProperty;
	private final AgentInfo agentInfo;

	public ExcludeExceptionSensorRule(final String throwableClassPattern,
			final String messagePattern,
			final AgentInfo agentInfo) {
		// A null agent fails here with the NullPointerException thrown by Validate.notNull, before
		// the property is built.
		this.agentInfo = Validate.notNull(agentInfo, "The passed %s instance must not be null", AgentInfo.class.getSimpleName());
		this.sensorProperty = new ExceptionSensorProperty();
		this.sensorProperty.setThrowableClassPattern(throwableClassPattern);
		this.sensorProperty.setThrowableClassPatternMatch(Sensor.MatchType.equals);
		// A null message becomes the empty string, while a null class pattern is stored unchanged.
		this.sensorProperty.setMessagePattern(StringUtils.defaultString(messagePattern));
		this.sensorProperty.setMessagePatternMatch(Sensor.MatchType.equals);
	}

	public String getAgentGroupId() {
		return agentInfo.getAgentGroupId();
	}

	public ExceptionSensorProperty getExceptionSensorProperty() {
		// Hands out a clone instead of the internal property; the internal property can only be
		// changed through the delegate setters.
		return sensorProperty.clone();
	}

	public byte getAgentTechnology() {
		return agentInfo.getAgentTechnology();
	}

	// --------------------------------------------------------------------------------
	// Delegate methods
	// --------------------------------------------------------------------------------

	@Override
	public boolean isEnabled() {
		return sensorProperty.isEnabled();
	}

	@Override
	public String getThrowableClassPattern() {
		return sensorProperty.getThrowableClassPattern();
	}

	@Override
	public Sensor.MatchType getThrowableClassPatternMatch() {
		return sensorProperty.getThrowableClassPatternMatch();
	}

	@Override
	public String getMessagePattern() {
		return sensorProperty.getMessagePattern();
	}

	@Override
	public Sensor.MatchType getMessagePatternMatch() {
		return sensorProperty.getMessagePatternMatch();
	}

	@Override
	public void setThrowableClassPattern(final String pattern) {
		sensorProperty.setThrowableClassPattern(pattern);
	}

	@Override
	public void setThrowableClassPatternMatch(final Sensor.MatchType match) {
		sensorProperty.setThrowableClassPatternMatch(match);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		sensorProperty.setEnabled(enabled);
	}

	@Override
	public void setMessagePattern(final String pattern) {
		sensorProperty.setMessagePattern(pattern);
	}

	@Override
	public void setMessagePatternMatch(final Sensor.MatchType match) {
		sensorProperty.setMessagePatternMatch(match);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the agent's group id is hashed, with null counting as 0, which keeps the hash
		// consistent with equals.
		result = prime * result + ((agentInfo == null || agentInfo.getAgentGroupId() == null) ? 0 : agentInfo.getAgentGroupId().hashCode());
		result = prime * result + ((sensorProperty == null) ? 0 : sensorProperty.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ExcludeExceptionSensorRule other = (ExcludeExceptionSensorRule) obj;
		// Agents are compared by group id rather than identity: two different agents with the same
		// group id, or both with a null id, count as equal here.
		if (agentInfo == null) {
			if (other.agentInfo != null) {
				return false;
			}
		}
		else
			if (agentInfo.getAgentGroupId() == null) {
				if (other.agentInfo.getAgentGroupId() != null) {
					return false;
				}
			}
			else
				if (!agentInfo.getAgentGroupId().equals(other.agentInfo.getAgentGroupId())) {
					return false;
				}
		// The property comparison covers the patterns, match types, enabled and aggregation flags,
		// and the superclass state.
		if (sensorProperty == null) {
			if (other.sensorProperty != null) {
				return false;
			}
		}
		else
			if (!sensorProperty.equals(other.sensorProperty)) {
				return false;
			}
		return true;
	}
}
