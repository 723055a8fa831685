/*
 * Builds a plug-in type config from an extension through PluginDispatcher.createPluginConfig and
 * checks that a task plug-in run with an instance of that type reads the configured default. The
 * extension's configs, version and vendor come from FixedResolver, so no plug-in bundle or
 * registry is needed.
 */
package com.dynatrace.diagnostics.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.discovery.ExtensionInfo;
import com.dynatrace.diagnostics.discovery.ExtensionResolver;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.pdk.Task;
import com.dynatrace.diagnostics.pdk.TaskEnvironment;

import java.io.StringReader;
import java.net.URL;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class PluginDispatcherTest {

	@Test
	void pluginConfigExtensionGivesTheSettingsATaskPluginReads() throws Exception {
		// The information element gives the display name and category; the configuration element
		// declares the long property count with default 3.
		Element[] configs = { parse("<information><displayname value=\"Example\"/><category value=\"Tests\"/></information>"),
				parse("<configuration><property key=\"count\" label=\"Count\" type=\"long\" default=\"3\"/></configuration>") };
		ExtensionInfo extension = new ExtensionInfo("com.example.config", PluginDispatcher.PLUGINCONFIG_EXT, "Example",
				new FixedResolver(configs), "com.example", 0L);

		// The display name, the category and the resolver's contributor version 1.2.0 must end up
		// on the type, as the assertions below check.
		PluginTypeConfig type = PluginDispatcher.createPluginConfig(extension);
		PluginRole role = new PluginRole();
		role.setKey("com.example.task");
		role.setType(PluginType.TASK);
		type.addPluginRole(role);
		// The instance created for the role carries the property defaults, here count = 3.
		PluginInstanceConfig instance = type.createInstanceForRole(role);
		TaskEnvironment environment = new TaskEnvironment30Impl(new HostImpl(), instance, type, false, null);
		// Only execute is called; the task's message is the count it read, so "3" proves that the
		// default reached the environment.
		Status status = new CountingTask().execute(environment);

		assertEquals("Example", type.getDisplayname());
		assertEquals("Tests", type.getCategory());
		assertEquals("1.2.0", type.getBundleVersion().toString());
		assertEquals(Status.StatusCode.Success, status.getStatusCode());
		assertEquals("3", status.getMessage());
	}

	private static Element parse(String xml) throws Exception {
		// detachRootElement takes the root out of its parsed document so that it stands alone.
		return new SAXBuilder().build(new StringReader(xml)).detachRootElement();
	}

	/** Reports the configured count as its message. */
	private static final class CountingTask implements Task {

		@Override
		public Status setup(TaskEnvironment env) {
			return new Status(Status.StatusCode.Success);
		}

		@Override
		public Status execute(TaskEnvironment env) {
			// The third Status argument is what getMessage returns, which the assertion on "3"
			// relies on.
			return new Status(Status.StatusCode.Success, "count", String.valueOf(env.getConfigLong("count")));
		}

		@Override
		public void teardown(TaskEnvironment env) {
		}
	}

	/** The configs, version and vendor of one contributed extension. */
	private static final class FixedResolver implements ExtensionResolver {

		private final Element[] configs;

		FixedResolver(Element[] configs) {
			this.configs = configs;
		}

		/**
		 * This extension contributes no classes or resources: class lookups fail and resource
		 * lookups give null.
		 */
		@Override
		public <T> Class<T> loadClass(String extensionId, String className) throws ClassNotFoundException {
			throw new ClassNotFoundException(className);
		}

		@Override
		public URL loadResource(String extensionId, String resourceName) {
			return null;
		}

		@Override
		public Element[] getConfigs(String extensionId) {
			return configs;
		}

		/**
		 * Both version lookups answer 1.2.0 for any id, the value the test expects as the bundle
		 * version.
		 */
		@Override
		public String getContributorVersion(String extensionId) {
			return "1.2.0";
		}

		@Override
		public String getActualContributorVersion(String contributor) {
			return "1.2.0";
		}

		@Override
		public String getVendor(String contributor) {
			return "Example";
		}
	}
}
