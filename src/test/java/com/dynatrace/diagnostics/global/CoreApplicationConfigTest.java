/*
 * Tests CoreApplicationConfig's choice of agent group from agent and host name, that a deep-copied
 * AgentMappingReference keeps its timer mode and argument, and that the agent settings of a newly
 * added group clone through a SerializationManager to an equal object.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.SerializationManager;
import com.dynatrace.diagnostics.sdk.resources.AgentTimer;
import com.dynatrace.diagnostics.util.modern.Version;

class CoreApplicationConfigTest {

	/**
	 * Both the agent name and the host name match by prefix. An empty host prefix, as in "any
	 * shop", lets any host through.
	 */
	private static AgentMappingReference mapping(String key, String agentName, String hostName) {
		AgentInstanceConfig instance = new AgentInstanceConfig();
		instance.setAgentName(agentName);
		instance.setAgentNameMatch(AgentGroupConfig.Match.starts);
		instance.setHostName(hostName);
		instance.setHostNameMatch(AgentGroupConfig.Match.starts);
		return new AgentMappingReference(key, instance);
	}

	@Test
	void agentGoesToTheGroupWhoseMappingAlsoMatchesItsHostElseToTheFirstNameMatch() {
		CoreApplicationConfig<CoreApplicationProfileConfig> profile = new CoreApplicationConfig<CoreApplicationProfileConfig>();
		AgentGroupReference java = new AgentGroupReference("Java", new AgentGroupConfig());
		AgentGroupReference dc1 = new AgentGroupReference("Shop DC1", new AgentGroupConfig());
		profile.addAgentGroup(java, false);
		profile.addAgentGroup(dc1, false);
		profile.addAgentMapping(mapping("any shop", "shop", ""), java, false);
		profile.addAgentMapping(mapping("shop in dc1", "shop", "dc1"), dc1, false);

		// Both mappings match the name "shop-frontend"; the dc1 group wins because its host prefix
		// also matches. "DC1-host7" matching "dc1" requires the prefix check to ignore case.
		assertSame(dc1, profile.getMatchingAgentGroup("shop-frontend", "DC1-host7"));
		// The dc2 host fails the dc1 mapping, so the agent falls back to "any shop", whose empty
		// host prefix matches.
		assertSame(java, profile.getMatchingAgentGroup("shop-frontend", "dc2-host3"));
		// The matched instance config carries the reference of the mapping that was chosen.
		assertEquals("shop in dc1", profile.getMatchingAgentInstanceConfig("shop-1", "dc1").agentMappingReference.getKeyId());
		// "billing" matches neither name prefix, so no group is returned.
		assertNull(profile.getMatchingAgentGroup("billing", "dc1-host7"));
	}

	@Test
	void aCopiedAgentMappingKeepsItsTimerMode() throws Exception {
		AgentInstanceConfig instance = new AgentInstanceConfig();
		instance.setTimerMode(AgentTimer.pmc, AgentTimer.pmc.argList[1]);

		AgentInstanceConfig copy = new AgentMappingReference("vm agents", instance).deepCopy().getDataObjectReadOnly();
		assertEquals(AgentTimer.pmc, copy.getTimerMode());
		// assertSame requires the copy to hold the same argument object, not an equal copy of it.
		assertSame(AgentTimer.pmc.argList[1], copy.getTimerModeArg());
	}

	@Test
	void agentSettingsOfANewGroupCloneThroughTheSerializers() throws Exception {
		CoreApplicationConfig<CoreApplicationProfileConfig> profile = new CoreApplicationConfig<CoreApplicationProfileConfig>(
				new ArrayList<CoreApplicationProfileConfig>(), new CoreApplicationProfileConfig("Production"));
		AgentGroupReference group = new AgentGroupReference("Java", new AgentGroupConfig());
		profile.addAgentGroup(group, true);
		// The settings are those that the profile holds for the group just added.
		AgentSettingsConfig settings = profile.getAgentSettingsConfig(group);

		// Unlike SerializationManagerTest, this manager has no global cache registered before
		// cloning.
		AgentSettingsConfig clone = new SerializationManager<>(CommonSerializationFactory.getCommonInstance(), Version.current, false)
				.cloneObject(settings, AgentSettingsConfig.class);

		assertEquals(settings, clone);
	}
}
