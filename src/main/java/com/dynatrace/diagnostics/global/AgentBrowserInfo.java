/*
 * Maps agent mapping identifiers to the agents found under each, and answers which agents match a
 * GlobalAgentIdentifier. The static lookups pick a mapping filter and an agent filter from the
 * identifier's kind (single agent instance, agent mapping, agent group or session reference), then
 * walk every mapping, keep those passing the mapping filter and collect their agents that pass the
 * agent filter. A null identifier yields an empty list, and an identifier of none of these kinds
 * matches nothing.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class AgentBrowserInfo {

	/**
	 * Holds the very collections passed to add, not copies, so later adds for the same key append
	 * into the caller's collection.
	 */
	private final Map<GlobalAgentMappingIdentifier, Collection<AgentInfo>> agentInfosByIdentifier = new HashMap<GlobalAgentMappingIdentifier, Collection<AgentInfo>>();

	public void add(GlobalAgentMappingIdentifier agentMappingIdentifier) {
		// Registers the mapping with an empty, growable list, so it appears among the identifiers
		// even before any agents are known.
		add(agentMappingIdentifier, new ArrayList<AgentInfo>(0));
	}

	public void add(GlobalAgentMappingIdentifier agentMappingIdentifier, Collection<AgentInfo> agentInfos) {
		Collection<AgentInfo> addAgentInfos = this.agentInfosByIdentifier.get(agentMappingIdentifier);
		// An existing key keeps its collection and gains the new agents; a collection that rejects
		// additions makes this throw UnsupportedOperationException.
		if (addAgentInfos != null) {
			addAgentInfos.addAll(agentInfos);
		} else {
			agentInfosByIdentifier.put(agentMappingIdentifier, agentInfos);
		}
	}

	public Collection<GlobalAgentMappingIdentifier> getGlobalAgentMappingIdentifiers() {
		// Returns a snapshot of the keys, so callers may iterate it while this object changes.
		return new ArrayList<GlobalAgentMappingIdentifier>(agentInfosByIdentifier.keySet());
	}

	public Collection<AgentInfo> getAgentInfos(GlobalAgentMappingIdentifier agentMappingIdenfifier) {
		// Null for an identifier never added; collectAgentInfos checks for that.
		return agentInfosByIdentifier.get(agentMappingIdenfifier);
	}

	/**
	 * Returns the first AgentInfo from the AgentBrowserInfo structure that matches the GlobalAgentIdentifier.
	 * 
	 * @param identifier - The agent identifier
	 * @param agentBrowserInfo - The agents user can access
	 * @return An information about one particular agent matching the identifier, or <code>null</code> if no such agent is found.
	 */
	public static AgentInfo getAgentInfo(final GlobalAgentIdentifier identifier, final AgentBrowserInfo agentBrowserInfo) {
		Collection<AgentInfo> agentInfos = getAgentInfos(identifier, agentBrowserInfo);
		// Which agent counts as first follows HashMap key order across mappings, which is
		// unspecified, then the order of each mapping's collection.
		return agentInfos.isEmpty() ? null : agentInfos.iterator().next();
	}

	public static List<AgentInfo> getAgentInfos(final GlobalAgentIdentifier agentIdentifier, final AgentBrowserInfo agentBrowserInfo) {
		ArrayList<AgentInfo> result = new ArrayList<AgentInfo>();
		if (agentIdentifier != null) {
			// Both filters start by accepting everything, and each branch below replaces only the
			// filter it needs.
			Predicate<GlobalAgentMappingIdentifier> mappingPredicate = new AllAgentMappingEvaluator();
			Predicate<AgentInfo> agentPredicate = new AllAgentInfoEvaluator();
			// Branches are tried in this order and the first kind the identifier reports wins; an
			// instance identifier keeps the accept-all mapping filter and so searches every
			// mapping.
			if (agentIdentifier.isAgentInstance()) {
				// Match a single agent by process id and host, where given.
				agentPredicate = new Predicate<AgentInfo>() {

					@Override
					public boolean eval(AgentInfo agentInfo) {
						// Process id and host are each checked only when the identifier has one.
						// Example: an identifier with a host but no process id matches every agent
						// on that host, in any mapping.
						if (agentIdentifier.hasProcessId() && agentInfo.getProcessId() != agentIdentifier.getProcessId()) {
							return false;
						}
						if (agentIdentifier.hasHost() && !agentIdentifier.getHost().equals(agentInfo.getHost())) {
							return false;
						}
						return true;
					}
				};
			} else if (agentIdentifier.isAgentMapping()) {
				// Find the corresponding mappings
				mappingPredicate = new Predicate<GlobalAgentMappingIdentifier>() {

					@Override
					public boolean eval(GlobalAgentMappingIdentifier agentMappingIdentifier) {
						// Selects the mapping equal to the identifier's own mapping and keeps all
						// of its agents.
						return agentMappingIdentifier.equals(agentIdentifier.getAgentMappingIdentifier());
					}
				};
			} else if (agentIdentifier.isAgentGroup()) {
				// Keep all mappings of the same agent group
				mappingPredicate = new Predicate<GlobalAgentMappingIdentifier>() {

					@Override
					public boolean eval(GlobalAgentMappingIdentifier agentMappingIdentifier) {
						// Any mapping whose agent group reference key equals the identifier's is
						// kept, however its other fields differ.
						return agentMappingIdentifier.getAgentGroupReferenceKeyId()
								.equals(agentIdentifier.getAgentMappingIdentifier().getAgentGroupReferenceKeyId());
					}
				};
			} else if (agentIdentifier.isSessionReference()) {
				mappingPredicate = new Predicate<GlobalAgentMappingIdentifier>() {

					@Override
					public boolean eval(GlobalAgentMappingIdentifier agentMappingIdentifier) {
						// Keeps mappings whose session reference equals the identifier's, with all
						// their agents.
						return agentMappingIdentifier.getSessionReference().equals(agentIdentifier.getAgentMappingIdentifier().getSessionReference());
					}
				};
			} else {
				// Unknown identifier kinds reject every mapping and agent, giving an empty result.
				mappingPredicate = new NoneAgentMappingEvaluator();
				agentPredicate = new NoneAgentInfoEvaluator();
			}

			result.addAll(collectAgentInfos(agentBrowserInfo, mappingPredicate, agentPredicate));
		}

		return result;
	}

	private static List<AgentInfo> collectAgentInfos(final AgentBrowserInfo agentBrowserInfo, Predicate<GlobalAgentMappingIdentifier> mappingPredicate,
			Predicate<AgentInfo> agentPredicate) {
		ArrayList<AgentInfo> result = new ArrayList<AgentInfo>();
		// Outer loop filters mappings; only for those kept is each agent tested against the agent
		// filter.
		for (GlobalAgentMappingIdentifier agentMappingIdentifier : agentBrowserInfo.getGlobalAgentMappingIdentifiers()) {
			if (mappingPredicate.eval(agentMappingIdentifier)) {
				Collection<AgentInfo> agentInfos = agentBrowserInfo.getAgentInfos(agentMappingIdentifier);
				// Guards against a key whose value is null.
				if (agentInfos != null) {
					for (AgentInfo agentInfo : agentInfos) {
						if (agentPredicate.eval(agentInfo)) {
							result.add(agentInfo);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Constant predicates used below as the accept-all defaults and the match-nothing fallback in
	 * getAgentInfos.
	 */
	private static class NoneAgentInfoEvaluator implements Predicate<AgentInfo> {

		@Override
		public boolean eval(AgentInfo p) {
			return false;
		}

	}

	private static class AllAgentInfoEvaluator implements Predicate<AgentInfo> {

		@Override
		public boolean eval(AgentInfo p) {
			return true;
		}

	}

	private static class NoneAgentMappingEvaluator implements Predicate<GlobalAgentMappingIdentifier> {

		@Override
		public boolean eval(GlobalAgentMappingIdentifier p) {
			return false;
		}

	}

	private static class AllAgentMappingEvaluator implements Predicate<GlobalAgentMappingIdentifier> {

		@Override
		public boolean eval(GlobalAgentMappingIdentifier p) {
			return true;
		}

	}
}
