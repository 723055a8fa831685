/*
 * Runs a task plug-in through UserPluginManager.executePlugin and records which lifecycle methods
 * the plug-in instance received. The manager is given a one-type configuration provider and an
 * instantiator that returns a CountingTask for any name, so no plug-in class is loaded by name.
 * The instance reports into the static calls list. The tests check for a successful status and
 * that setup and execute ran with the configured count, both with and without a log level on the
 * type.
 */
package com.dynatrace.diagnostics.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.configuration.LoggingConfig;
import com.dynatrace.diagnostics.pdk.Plugin;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.pdk.Task;
import com.dynatrace.diagnostics.pdk.TaskEnvironment;
import com.dynatrace.diagnostics.sdk.scheduling.SimpleTaskFeedBackImpl;
import com.dynatrace.diagnostics.sdk.types.LongType;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserPluginManagerTest {

	/**
	 * Static so that the CountingTask the manager creates can write to it; it is cleared before
	 * each test so entries never carry over between tests. CopyOnWriteArrayList accepts additions
	 * from any thread.
	 */
	static final List<String> calls = new CopyOnWriteArrayList<>();

	@BeforeEach
	void clearCalls() {
		calls.clear();
	}

	@Test
	void scheduledTaskPluginIsSetUpAndExecutedWithItsConfiguration(@TempDir Path logDir) {
		InternalStatus status = executeCountingTask(exampleType(), logDir);

		assertEquals(Status.StatusCode.Success.getCode(), status.getStatus());
		// The list must hold exactly these two entries: setup came before execute, execute saw
		// count 7, and teardown had not been recorded by the time executePlugin returned.
		assertEquals(List.of("setup", "execute 7"), calls);
	}

	@Test
	void taskPluginRunsWhenItsTypeHasNoLogLevel(@TempDir Path logDir) {
		PluginTypeConfig type = exampleType();
		// A null log level must not stop the plug-in from running.
		type.setLogLevel(null);

		InternalStatus status = executeCountingTask(type, logDir);

		assertEquals(Status.StatusCode.Success.getCode(), status.getStatus());
		assertEquals(List.of("setup", "execute 7"), calls);
	}

	private static PluginTypeConfig exampleType() {
		PluginTypeConfig type = new PluginTypeConfig();
		type.setKey("com.example.config");
		type.setName("Example");
		// The value 7 is what the task later reads as count.
		PluginPropertyTypeConfig count = new PluginPropertyTypeConfig("count", new LongType(7L, 1L));
		type.addPluginPropertyConfig(count);
		return type;
	}

	private static InternalStatus executeCountingTask(PluginTypeConfig type, Path logDir) {
		PluginRole role = new PluginRole();
		role.setKey("com.example.task");
		role.setType(PluginType.TASK);
		// Names CountingTask as the role's class, although the instantiator below hands out
		// instances without looking at it.
		role.setClassname(CountingTask.class.getName());
		type.addPluginRole(role);
		TaskPluginScheduleConfig scheduleConfig = new TaskPluginScheduleConfig();
		// The schedule carries an instance config made for this role, holding the type's property
		// values.
		scheduleConfig.setPluginConfig(type.createInstanceForRole(role));
		// Arguments passed as null or 0 are left unset; the log directory is the test's temporary
		// folder.
		UserPluginManager manager = new UserPluginManager(null, 0, new PluginTypeConfigurationProvider() {
			@Override
			public PluginTypeConfig getPluginTypeConfig(String key) {
				// Only this type's key resolves; any other key gives null.
				return type.getKey().equals(key) ? type : null;
			}

			@Override
			public Collection<PluginTypeConfig> getPluginTypeConfigs() {
				return Collections.singleton(type);
			}
		}, logDir.toString(), new LoggingConfig(), null);
		manager.setPluginInstantiator(new UserPluginManager.PluginInstantiator() {
			@Override
			public Plugin createInstance(String pluginName, String classname) {
				// Ignores both names and returns a fresh CountingTask on each call.
				return new CountingTask();
			}
		});

		// The tests compare the int code of the returned status with the code of Success.
		return manager.executePlugin(null, scheduleConfig, null, false, null, new SimpleTaskFeedBackImpl());
	}

	public static final class CountingTask implements Task {

		@Override
		public Status setup(TaskEnvironment env) {
			calls.add("setup");
			return new Status(Status.StatusCode.Success);
		}

		@Override
		public Status execute(TaskEnvironment env) {
			calls.add("execute " + env.getConfigLong("count"));
			return new Status(Status.StatusCode.Success);
		}

		@Override
		public void teardown(TaskEnvironment env) {
			calls.add("teardown");
		}
	}
}
