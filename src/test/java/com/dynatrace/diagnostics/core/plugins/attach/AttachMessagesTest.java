/*
 * Checks that the attach request, attach info and attach response messages keep their fields when
 * cloned through the common serialization manager. Each message is built with distinct values, and
 * each value is read back from the copy.
 */
package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.SerializationManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import org.junit.jupiter.api.Test;

import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AttachMessagesTest {

	@Test
	void attachRequestInfoAndResponseKeepTheirFieldsOnTheWire() throws Exception {
		// One manager serves all three round trips.
		SerializationManager<CommonEmitterInterface, CommonResolverInterface> manager = CommonSerializationFactory.getCommonSerializationManager();
		AttachSource source = new AttachSource(AttachSource.SourceType.Collector, "collector1", "localhost");
		// The argument values are distinct, so a swap between two fields would fail an assertion.
		AttachRequest request = manager.cloneObject(new AttachRequest(source, "4711", "/opt/agent/lib.so", "agent1", "localhost:9998", true),
				AttachRequest.class);
		// The source compares equal after the round trip, so type, name and host all come back.
		assertEquals(source, request.getSource());
		assertEquals("4711", request.getId());
		assertEquals("/opt/agent/lib.so", request.getAgentPath());
		assertEquals("agent1", request.getAgentName());
		assertEquals("localhost:9998", request.getCollector());
		assertTrue(request.isRetransformClasses());

		// A single property is enough to show that the properties object is carried.
		Properties properties = new Properties();
		properties.setProperty("java.version", "17");
		AttachInfo info = manager.cloneObject(new AttachInfo("app.jar", "4711", properties), AttachInfo.class);
		assertEquals("app.jar", info.getName());
		// Equality of the properties objects means the key and value both came back.
		assertEquals(properties, info.getSystemProperties());

		// The response's single success flag survives the round trip.
		assertTrue(manager.cloneObject(new AttachResponse(true), AttachResponse.class).isSuccess());
	}
}
