/*
 * Checks that ReflectionHelper turns a bean into a memento and back, and that it describes the
 * bean's annotated fields as plugin properties. A package-private bean with four @Param fields and
 * one plain field serves as the subject.
 */
package com.dynatrace.diagnostics.core.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.sdk.types.Param;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ReflectionHelperTest {

	@Test
	void annotatedBeanSurvivesItsMementoAndDescribesItsProperties() {
		PollerSettings settings = new PollerSettings();
		settings.host = "db.example";
		settings.port = 5433;
		settings.retryDelays = new int[] { 1, 5, 30 };
		settings.password = "s3cret";

		// The restored object is cast back to PollerSettings, so the helper must recreate the
		// bean's own class.
		PollerSettings restored = (PollerSettings) ReflectionHelper.memento2Bean(ReflectionHelper.bean2Memento(settings));
		assertEquals("db.example", restored.host);
		assertEquals(5433, restored.port);
		assertArrayEquals(new int[] { 1, 5, 30 }, restored.retryDelays);
		assertEquals("s3cret", restored.password);
		// The field without @Param is left null after restore, so only annotated fields are
		// carried.
		assertEquals(null, restored.unannotated);

		Map<String, PluginPropertyTypeConfig> properties = new HashMap<>();
		// Properties are keyed by name so they can be checked without relying on their order.
		for (PluginPropertyTypeConfig property : ReflectionHelper.bean2Config(settings)) {
			properties.put(property.getKey(), property);
		}
		// Four matches the four annotated fields; the unannotated field is not described.
		assertEquals(4, properties.size());
		assertEquals("string", properties.get("host").getTypeId());
		// The int field is described with type long, and its default is the bean's current value
		// 5433 as a long.
		assertEquals("long", properties.get("port").getTypeId());
		assertEquals(5433L, properties.get("port").getDefaultValue());
		assertEquals("Port", properties.get("port").getLabel());
		// The field annotated with scrambled set to true gets the password type.
		assertEquals("password", properties.get("password").getTypeId());
	}
}

class PollerSettings {
	@Param(label = "Host", description = "database host", scrambled = false, order = 1)
	public String host;
	@Param(label = "Port", description = "database port", scrambled = false, order = 2)
	public int port;
	@Param(label = "Retry delays", description = "seconds between retries", scrambled = false, order = 3)
	public int[] retryDelays;
	@Param(label = "Password", description = "database password", scrambled = true, order = 4)
	public String password;
	public String unannotated;
}
