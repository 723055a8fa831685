/*
 * Tests TaskRecord for plugin tasks. applyPluginConfigState marks a record active by finding its
 * plugin config by key or by name from the task details, and update takes the status and last run
 * time of a newer record while a clone keeps its own details map.
 */
package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.PluginTypeConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TaskRecordTest {

	@Test
	void pluginTasksAreActiveOnlyWhileTheirPluginIsActive() {
		// A record points at its plugin through a "pluginconfig.key" or a "pluginconfig.name"
		// detail.
		TaskRecord byKey = pluginRecord("pluginconfig.key", "com.example");
		TaskRecord byName = pluginRecord("pluginconfig.name", "Other");
		TaskRecord unknown = pluginRecord("pluginconfig.key", "com.unknown");
		PluginTypeConfig active = plugin("com.example", "Example", true);
		PluginTypeConfig inactive = plugin("com.other", "Other", false);

		// byKey finds the active config by key; byName finds the inactive one by name and stays
		// inactive; unknown matches no config and stays inactive.
		TaskRecord.applyPluginConfigState(Arrays.asList(byKey, byName, unknown), List.of(active, inactive));

		assertTrue(byKey.isPluginActive());
		assertFalse(byName.isPluginActive());
		assertFalse(unknown.isPluginActive());
	}

	@Test
	void updateTakesOverTheNewerRunWhileClonesKeepTheirOwnDetails() {
		TaskRecord record = pluginRecord("pluginconfig.key", "com.example");
		TaskRecord newer = pluginRecord("pluginconfig.key", "com.example");
		newer.setExecutionStatus(TaskRecord.ExecutionStatus.finished);
		newer.setLastRun(1234L);

		// newer has finished with last run 1234, and after update the record shows both.
		record.update(newer);
		TaskRecord copy = record.clone();
		// Changing the clone's details leaves the original's value, so the clone holds its own
		// map.
		copy.getTaskDetails().put("pluginconfig.key", "changed");

		assertEquals(TaskRecord.ExecutionStatus.finished, record.getExecutionStatus());
		assertEquals(1234L, record.getLastRun());
		assertEquals("com.example", record.getTaskDetails().get("pluginconfig.key"));
	}

	/**
	 * A record shaped like a plugin task: plugin executor id, plugintask schedule type and a
	 * single detail.
	 */
	private static TaskRecord pluginRecord(String detailKey, String detailValue) {
		TaskRecord record = new TaskRecord();
		record.setExecutorId("TaskPluginExecutor");
		record.setScheduleType(TaskScheduleInterface.ScheduleType.plugintask);
		Map<String, String> details = new HashMap<>();
		details.put(detailKey, detailValue);
		record.setTaskDetails(details);
		return record;
	}

	private static PluginTypeConfig plugin(String key, String name, boolean active) {
		PluginTypeConfig config = new PluginTypeConfig();
		config.setKey(key);
		config.setName(name);
		config.setActive(active);
		return config;
	}
}
