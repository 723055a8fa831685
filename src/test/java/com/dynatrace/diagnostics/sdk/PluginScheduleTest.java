/*
 * Saves a task schedule reference that wraps a PluginSchedule into a memento, restores it into an
 * empty reference, and checks that the schedule type, the executor id and the plug-in keys survive
 * the round trip.
 */
package com.dynatrace.diagnostics.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import org.junit.jupiter.api.Test;

class PluginScheduleTest {

	@Test
	void savedTaskPluginScheduleRestoresItsPluginConfiguration() {
		PluginInstanceConfig plugin = new PluginInstanceConfig();
		plugin.setKey("com.example.config");
		plugin.setRoleKey("com.example.task");
		plugin.setRoleType(PluginType.TASK);
		TaskPluginScheduleConfig config = new TaskPluginScheduleConfig();
		config.setPluginConfig(plugin);
		// The schedule is built from the plug-in config and the executor id; its first argument is
		// left null.
		PluginSchedule schedule = new PluginSchedule(null, config, "TaskPluginExecutor");
		TaskScheduleReference<?, ?> task = new TaskScheduleReference<>("example task", schedule);

		// saveState writes the whole reference, with its schedule, to a memento; restoreState then
		// fills the fresh reference from it.
		MementoInterface memento = MementoBuilder.saveState(task);
		TaskScheduleReference<?, ?> restored = new TaskScheduleReference<>();
		StatefulObjectBuilder.restoreState(memento, restored);

		// The restored reference must hold a PluginSchedule again, not just any
		// TaskScheduleInterface.
		assertTrue(restored.getDataObjectReadOnly() instanceof PluginSchedule);
		PluginSchedule read = (PluginSchedule) restored.getDataObjectReadOnly();
		assertEquals(TaskScheduleInterface.ScheduleType.plugintask, read.getType());
		assertEquals("TaskPluginExecutor", read.getExecutorId());
		// The required extensions are the plug-in's key followed by its role key, in that order.
		assertArrayEquals(new String[] { "com.example.config", "com.example.task" }, read.getRequiredExtensions());
	}
}
