/*
 * Value type that names an agent by name and host. Two references are equal exactly when both
 * fields are equal, with nulls included, so they can serve as set members and map keys.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import com.dynatrace.diagnostics.sdk.analytics.AgentReferenceInterface;

import java.io.Serializable;

/**
 * Identifies an agent by its name and host. Equal when both are equal.
 */
public class AgentReference implements AgentReferenceInterface, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String host;

	public AgentReference(String name, String host) {
		this.name = name;
		this.host = host;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AgentReference)) {
			return false;
		}
		AgentReference other = (AgentReference) obj;
		// Null-aware comparison: two null names, or two null hosts, count as equal.
		return (name == null ? other.name == null : name.equals(other.name))
				&& (host == null ? other.host == null : host.equals(other.host));
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0, which keeps hashing in step with equals. For example, name "a"
		// with a null host gives 31 * "a".hashCode().
		return 31 * (name == null ? 0 : name.hashCode()) + (host == null ? 0 : host.hashCode());
	}

	@Override
	public String toString() {
		// A null part prints as "null", for example "null@host".
		return name + '@' + host;
	}
}
