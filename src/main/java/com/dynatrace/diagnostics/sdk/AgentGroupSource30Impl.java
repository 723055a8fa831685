/*
 * Describes a plugin source made of agent groups, identified by a non-null collection of group
 * names kept as given. toString joins the names with commas once and caches the result.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.AgentGroupSource;
import com.dynatrace.diagnostics.pdk.SourceType;

import java.util.Collection;
import java.util.Iterator;

public class AgentGroupSource30Impl implements AgentGroupSource {
	private final Collection<String> agentGroupNames;
	/**
	 * Built on the first toString and never refreshed, even if the collection changes later; for
	 * example, names {a, b} give "a, b" from then on.
	 */
	private String joinedNames;
	
	public AgentGroupSource30Impl(Collection<String> agentGroupNames) {
		if (agentGroupNames == null) {
			throw new IllegalArgumentException("agentGroupNames must not be null");
		} else {
			this.agentGroupNames = agentGroupNames;
		}
	}

	@Override
	public SourceType getSourceType() {
		return SourceType.AgentGroup;
	}

	@Override
	public Collection<String> getAgentGroupNames() {
		return agentGroupNames;
	}
	
	@Override
	public String toString() {
		if (joinedNames == null) {
			StringBuilder sb = new StringBuilder();
			Iterator<String> iter = agentGroupNames.iterator();
			while (iter.hasNext()) {
				sb.append(iter.next());
				if (iter.hasNext()) {
					sb.append(", ");
				}
			}
			joinedNames = sb.toString();
		}
		return joinedNames;
	}
}
