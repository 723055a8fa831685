/*
 * Saves a system profile to a memento and restores it into an empty config, checking each part
 * came back. The profile holds an active profile config, one agent group, an agent mapping,
 * per-group agent settings and technology types. The group lookup after restore goes through the
 * restored mapping, so it only finds "Shop" if the mapping, its name match mode and its link to
 * the group all survived.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.ClientServerConstants.ClassTechnologyType;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

class SystemProfileMementoTest {

	@Test
	void profileWithGroupsMappingsAndRuntimeSettingsSurvivesSaveAndRestore() {
		CoreApplicationProfileConfig production = new CoreApplicationProfileConfig("Production");
		CoreApplicationConfig<CoreApplicationProfileConfig> profile = new CoreApplicationConfig<CoreApplicationProfileConfig>(
				new ArrayList<CoreApplicationProfileConfig>(), production);
		AgentGroupReference shop = new AgentGroupReference("Shop", new AgentGroupConfig());
		profile.addAgentGroup(shop, true);
		AgentInstanceConfig instance = new AgentInstanceConfig();
		instance.setAgentName("shop");
		instance.setAgentNameMatch(AgentGroupConfig.Match.starts);
		// The mapping matches agent names starting with "shop", which is why the agent name
		// "shop-7" on an arbitrary host resolves to this group after restore.
		profile.addAgentMapping(new AgentMappingReference("shop agents", instance), shop);
		profile.getAgentSettingsConfig(shop).setStringCaptureLength((short) 250);
		// Technology types are zeroed first and then java and php are set one at a time. The
		// checks after restore show each set adds to the earlier one, and dotnet stays unset.
		profile.setTechnologyTypes((byte) 0);
		profile.setTechnologyType(ClassTechnologyType.java.getAgentTechType());
		profile.setTechnologyType(ClassTechnologyType.php.getAgentTechType());

		MementoInterface memento = MementoBuilder.saveState(profile);
		// The restore target comes from the no-argument constructor, so every value asserted below
		// must come from the memento.
		CoreApplicationConfig<CoreApplicationProfileConfig> restored = new CoreApplicationConfig<CoreApplicationProfileConfig>();
		StatefulObjectBuilder.restoreState(memento, restored);

		assertEquals("Production", restored.getActiveProfileConfig().getName());
		AgentGroupReference restoredShop = restored.getMatchingAgentGroup("shop-7", "anyhost");
		assertEquals("Shop", restoredShop.getKeyId());
		assertEquals(250, restored.getAgentSettingsConfig(restoredShop).getStringCaptureLength());
		assertTrue(restored.hasTechnologyType(ClassTechnologyType.php.getAgentTechType()));
		assertTrue(restored.hasTechnologyType(ClassTechnologyType.java.getAgentTechType()));
		assertFalse(restored.hasTechnologyType(ClassTechnologyType.dotnet.getAgentTechType()));
	}
}
