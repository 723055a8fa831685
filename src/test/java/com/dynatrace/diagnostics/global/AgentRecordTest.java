/*
 * Tests that a ServerAgentRecord copies its system profile match and properties into the AgentInfo
 * it creates, and that it follows a profile replacement to the new profile's agent group. Also
 * checks that a DbAgentInfo keeps its name, process id and properties across a save to a
 * GenericMemento and a restore into an empty instance.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.configuration.SystemProfileMatchInfo;
import com.dynatrace.diagnostics.global.dbagent.DbAgentInfo;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.util.modern.Version;

class AgentRecordTest {

	/**
	 * Builds a profile with the given name, an active configuration "Default" and an agent group
	 * "Shop". Calling it twice gives two distinct profiles with the same content, which the
	 * profile change test needs.
	 */
	private static CoreApplicationConfig<CoreApplicationProfileConfig> profile(String name) {
		CoreApplicationConfig<CoreApplicationProfileConfig> profile = new CoreApplicationConfig<CoreApplicationProfileConfig>(
				new ArrayList<CoreApplicationProfileConfig>(), new CoreApplicationProfileConfig("Default"));
		profile.setName(name);
		profile.addAgentGroup(new AgentGroupReference("Shop", new AgentGroupConfig()), true);
		return profile;
	}

	@Test
	void agentInfoCarriesTheProfileAssignmentWhichFollowsAProfileChange() {
		CoreApplicationConfig<CoreApplicationProfileConfig> before = profile("Shop");
		// The same timestamp is used for both time arguments and for the DriftCalculator.
		long now = System.currentTimeMillis();
		ServerAgentRecord record = new ServerAgentRecord(Version.current, 12, "shop-1", "host7", 4711, 1, now, now, 0, 1.0,
				new DriftCalculator(now));
		record.setProperty("agent.type.dtang", "true");
		SystemProfileMatchInfo match = new SystemProfileMatchInfo();
		match.setSystemProfile(before);
		match.setConfiguration(before.getActiveProfileConfig());
		match.setAgentGroup(before.getAgentGroup("Shop"));
		match.setInternalSystemSequenceNumber(3);
		// The profile, configuration, group and sequence number 3 set here are each checked on the
		// AgentInfo below.
		record.setSystemProfileMatchInfo(match);

		AgentInfo info = record.createAgentInfo();
		assertEquals("Shop", info.getSystemProfileName());
		assertEquals("Default", info.getConfigurationId());
		assertEquals("Shop", info.getAgentGroupId());
		assertEquals(3, info.getInternalSystemSequenceNumber());
		assertEquals("true", info.getProperty("agent.type.dtang"));
		// "agent.version" was never set on the record, and the AgentInfo returns null for it.
		assertNull(info.getProperty("agent.version"));

		CoreApplicationConfig<CoreApplicationProfileConfig> after = profile("Shop");
		// After the change, assertSame requires the record to hold the new profile and the group
		// object from the new profile, not the equal group from the old one.
		record.systemProfileChanged(before, after);
		assertSame(after, record.getSystemProfile());
		assertSame(after.getAgentGroup("Shop"), record.getAgentGroup());
	}

	@Test
	void dbAgentKeepsItsAgentInfoAcrossSaveAndRestore() {
		AgentInfo agent = new AgentInfo();
		agent.setName("orders-db");
		agent.setHost("dbhost");
		agent.setProcessId(4711);
		Properties properties = new Properties();
		properties.setProperty("agent.db.connection.string", "jdbc:oracle:thin:@//dbhost:1521/orders");
		agent.setProperties(properties);
		DbAgentInfo dbAgent = new DbAgentInfo(agent);

		GenericMemento parent = new GenericMemento("dbagents");
		// saveState adds a child named "dbagentinfo" to the parent, and the restore reads it back
		// from there into an empty DbAgentInfo.
		dbAgent.saveState(parent, new MementoBuilder(false));
		DbAgentInfo restored = new DbAgentInfo();
		StatefulObjectBuilder.restoreState(parent.getChildren("dbagentinfo")[0], restored);

		// The db agent name comes back as the name of the wrapped AgentInfo.
		assertEquals("orders-db", restored.getDbAgentName());
		assertEquals(4711, restored.getAgentInfo().getProcessId());
		assertEquals("jdbc:oracle:thin:@//dbhost:1521/orders", restored.getAgentInfo().getProperty("agent.db.connection.string"));
	}
}
