/*
 * Tests how AgentBrowserInfo.getAgentInfos selects agents for a GlobalAgentIdentifier: one agent
 * instance, every agent under one mapping, every agent in a group, or none for an empty
 * identifier. Four agents in two groups are registered, one mapping identifier per agent, giving
 * three distinct group and mapping pairs.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AgentBrowserInfoTest {

	/**
	 * Sets only the name, host, process id, group id and mapping id that the identifiers and the
	 * assertions use.
	 */
	private static AgentInfo agent(String name, String host, int pid, String group, String mapping) {
		AgentInfo agent = new AgentInfo();
		agent.setName(name);
		agent.setHost(host);
		agent.setProcessId(pid);
		agent.setAgentGroupId(group);
		agent.setAgentMappingId(mapping);
		return agent;
	}

	private static List<String> names(List<AgentInfo> agents) {
		List<String> names = new ArrayList<String>();
		for (AgentInfo agent : agents) {
			names.add(agent.getName());
		}
		// Sorting makes the comparisons independent of the order in which the browser returns
		// agents.
		names.sort(null);
		return names;
	}

	@Test
	void identifiersSelectOneAgentAMappingOrAWholeGroup() {
		AgentInfo a1 = agent("a1", "h1", 1, "Shop", "frontend");
		AgentInfo a2 = agent("a2", "h2", 2, "Shop", "frontend");
		AgentInfo a3 = agent("a3", "h3", 3, "Shop", "backend");
		AgentInfo a4 = agent("a4", "h4", 4, "Billing", "backend");
		AgentBrowserInfo browser = new AgentBrowserInfo();
		for (AgentInfo agent : Arrays.asList(a1, a2, a3, a4)) {
			GlobalAgentMappingIdentifier mapping = new GlobalAgentMappingIdentifier();
			mapping.setValuesByAgent(agent);
			browser.add(mapping, new ArrayList<AgentInfo>(Arrays.asList(agent)));
		}
		// a1 and a2 share Shop and frontend, so their two adds fall under one identifier and four
		// adds give three.
		assertEquals(3, browser.getGlobalAgentMappingIdentifiers().size());

		GlobalAgentIdentifier single = new GlobalAgentIdentifier(a2);
		assertTrue(single.isAgentInstance());
		assertEquals(Arrays.asList("a2"), names(AgentBrowserInfo.getAgentInfos(single, browser)));

		GlobalAgentIdentifier frontend = new GlobalAgentIdentifier();
		frontend.getAgentMappingIdentifier().setValuesByAgent(a1);
		// An identifier filled from a1's mapping selects both frontend agents, a1 and a2.
		assertEquals(Arrays.asList("a1", "a2"), names(AgentBrowserInfo.getAgentInfos(frontend, browser)));

		GlobalAgentIdentifier shop = new GlobalAgentIdentifier();
		shop.getAgentMappingIdentifier().setAgentGroupReferenceKeyId("Shop");
		assertTrue(shop.isAgentGroup());
		// Only the group key is set, so every Shop agent is selected across both of its mappings.
		// a4 is left out even though it shares the "backend" mapping id with a3, because it
		// belongs to Billing.
		assertEquals(Arrays.asList("a1", "a2", "a3"), names(AgentBrowserInfo.getAgentInfos(shop, browser)));

		// An identifier with nothing set selects no agents and yields an empty list.
		assertEquals(0, AgentBrowserInfo.getAgentInfos(new GlobalAgentIdentifier(), browser).size());
	}
}
