/*
 * Checks that a monitor plugin schedule config keeps its plugin key, role key, master monitor key,
 * host and try-run flag across three copy paths: memento save and restore, serialization cloning
 * and clone(). A second test checks the plugin config that an action schedule builds from its
 * constructor arguments.
 */
package com.dynatrace.diagnostics.core.plugin;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MonitorPluginScheduleConfigTest {

	/**
	 * Builds a config in which every field the comparison helper reads has a distinct,
	 * recognisable value.
	 */
	private static MonitorPluginScheduleConfig config() {
		PluginInstanceConfig pluginConfig = new PluginInstanceConfig();
		pluginConfig.setKey("Host Monitor");
		pluginConfig.setRoleKey("com.example.monitor");
		HostServiceSpecificConfig host = new HostServiceSpecificConfig();
		host.setServiceId("web-1");
		MonitorPluginScheduleConfig config = new MonitorPluginScheduleConfig();
		config.setPluginConfig(pluginConfig);
		config.setHosts(Collections.singletonList(host));
		config.setMasterMonitorKeyId("Host Monitor@easyTravel");
		config.setTryRun(true);
		return config;
	}

	/**
	 * First asserts that the copy is a different object, then compares each field set by the
	 * builder.
	 */
	private static void assertSameContent(MonitorPluginScheduleConfig expected, MonitorPluginScheduleConfig actual) {
		assertNotSame(expected, actual);
		assertTrue(actual.isTryRun());
		assertEquals("Host Monitor", actual.getPluginConfig().getKey());
		assertEquals("com.example.monitor", actual.getPluginConfig().getRoleKey());
		assertEquals("Host Monitor@easyTravel", actual.getMasterMonitorKeyId());
		assertEquals("web-1", actual.getHosts().iterator().next().getServiceId());
	}

	@Test
	void monitorScheduleSurvivesMementoStreamAndClone() throws Exception {
		MonitorPluginScheduleConfig config = config();

		MonitorPluginScheduleConfig restored = new MonitorPluginScheduleConfig();
		// The memento is restored into a separate, freshly constructed instance, not into the
		// original.
		StatefulObjectBuilder.restoreState(MementoBuilder.saveState(config), restored);
		assertSameContent(config, restored);

		assertSameContent(config, CommonSerializationFactory.getCommonSerializationManager().cloneObject(config, MonitorPluginScheduleConfig.class));

		// Cloning is checked as a third copy path, with the same content assertions as the other
		// two.
		MonitorPluginScheduleConfig clone = config.clone();
		assertSameContent(config, clone);
		// The host entry is a new object as well, so clone() copies the host list's elements and
		// not only the list.
		assertNotSame(config.getHosts().iterator().next(), clone.getHosts().iterator().next());
	}

	@Test
	void actionTryRunWithoutPropertiesGivesItsPluginConfig() {
		// The role key comes first and the key second; the trailing true is passed without
		// properties.
		PluginInstanceConfig pluginConfig = new ActionPluginScheduleConfig("com.example.action", "Mail", true).getPluginConfig();
		assertEquals("Mail", pluginConfig.getKey());
		assertEquals("com.example.action", pluginConfig.getRoleKey());
	}
}
