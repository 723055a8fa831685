/*
 * Carries the outcome of validating db agent connections: a set of per-agent results plus an
 * optional error message. The constructor copies the given results into a TreeSet, so they are
 * kept in the order set by the nested result type's compareTo, which is instance id first and then
 * agent name. Equality, hashing and string form cover both the result set and the message.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Response of a db agent connection validation.
 * 
 */
public class DbAgentConnectionValidationResponse65 {

	/**
	 * The set uses compareTo, which looks only at instance id and agent name, so two results that
	 * share both but differ in validation result count as one and only the first added is kept.
	 */
	private final SortedSet<DbAgentConnectionValidationSingleResult> discoveredAgents = new TreeSet<DbAgentConnectionValidationSingleResult>();

	private final String errorMessage;

	/**
	 * Copies the given results into the sorted set, so the caller's set is not held; a null set
	 * makes addAll throw a NullPointerException.
	 */
	DbAgentConnectionValidationResponse65(Set<DbAgentConnectionValidationSingleResult> discoveredAgents,
			String errorMessage) {
		this.discoveredAgents.addAll(discoveredAgents);
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the internal set itself, so changes made by a caller alter this response and its
	 * hashCode.
	 */
	public SortedSet<DbAgentConnectionValidationSingleResult> getDiscoveredAgents() {
		return discoveredAgents;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(discoveredAgents).append(errorMessage).build();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DbAgentConnectionValidationResponse65 other = (DbAgentConnectionValidationResponse65) obj;
		return new EqualsBuilder().append(discoveredAgents, other.discoveredAgents)
				.append(errorMessage, other.errorMessage).build();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append(discoveredAgents)
				.append(errorMessage).build();
	}

	public static class DbAgentConnectionValidationSingleResult
		implements Comparable<DbAgentConnectionValidationSingleResult> {

		private final DbAgentConfig dbAgent;
		private final ConnectionValidationResult validationResult;
		private final Integer instanceId;

		public DbAgentConnectionValidationSingleResult(DbAgentConfig dbAgent, ConnectionValidationResult result,
				Integer instanceId) {
			this.dbAgent = dbAgent;
			this.validationResult = result;
			this.instanceId = instanceId;
		}

		/**
		 * Leaves the instance id null, which sorts before any numbered instance in compareTo.
		 */
		public DbAgentConnectionValidationSingleResult(DbAgentConfig dbAgent, ConnectionValidationResult result) {
			this(dbAgent, result, null);
		}

		public DbAgentConfig getDbAgent() {
			return dbAgent;
		}

		public ConnectionValidationResult getValidationResult() {
			return validationResult;
		}

		public Integer getInstanceId() {
			return instanceId;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(dbAgent).append(instanceId).append(validationResult)
					.build();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			DbAgentConnectionValidationSingleResult other = (DbAgentConnectionValidationSingleResult) obj;
			return new EqualsBuilder().append(dbAgent, other.dbAgent).append(instanceId, other.instanceId)
					.append(validationResult, other.validationResult).build();
		}

		@Override
		public String toString() {
			return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append(dbAgent)
					.append(instanceId).append(validationResult).build();
		}

		/**
		 * CompareToBuilder puts a null before any non-null value, and a null agent counts as a
		 * null name; for example, instance 1 with agent "b" sorts before instance 2 with agent
		 * "a", because names are compared only when the ids are equal.
		 */
		@Override
		public int compareTo(DbAgentConnectionValidationSingleResult o) {
			return new CompareToBuilder()
					.append(this.instanceId, o.instanceId)
					.append((this.dbAgent == null ? null : this.dbAgent.getAgentName()),
							(o.dbAgent == null ? null : o.dbAgent.getAgentName()))
					.build();
		}

	}

}
