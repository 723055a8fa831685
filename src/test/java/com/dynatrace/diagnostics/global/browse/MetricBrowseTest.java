/*
 * Sends browse results and measure probes through the common serialization manager and checks
 * their fields survive. The objects are a JMX MBean description with two attributes, a JMX probe
 * with key properties, exclude keys, aggregation type and path expression, and a PerfMon probe.
 * Each is serialized as its base type and cast back to its subtype, so the round trip must also
 * keep the concrete class, or the cast throws ClassCastException.
 */
package com.dynatrace.diagnostics.global.browse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.SerializationManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.util.modern.Version;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MetricBrowseTest {

	/**
	 * One manager serves every round trip; it is built from the common serialization factory at
	 * the current version, with the third flag false.
	 */
	private final SerializationManager<CommonEmitterInterface, CommonResolverInterface> manager = new SerializationManager<>(
			CommonSerializationFactory.getCommonInstance(), Version.current, false);

	/**
	 * Serializes the object under the given type and copies the bytes out of the result into a new
	 * array. It then deserializes from a fresh wrapper around that copy, so reading starts from an
	 * independent buffer at position zero.
	 */
	private <T> T overTheWire(T object, Class<T> type) throws Exception {
		ByteBuffer bytes = manager.serializeObject(object, type).getBuffer();
		// remaining() sizes the copy, so only the bytes between the buffer's position and limit
		// are taken, not its whole capacity.
		byte[] copy = new byte[bytes.remaining()];
		bytes.get(copy);
		return manager.deserializeObject(type, new ByteBufferWrapper(ByteBuffer.wrap(copy)));
	}

	@Test
	void browsedMBeansAndTheChosenProbeCrossTheWireIntact() throws Exception {
		MetricBrowseJmxMetadata mbean = new MetricBrowseJmxMetadata("java.lang:type=Memory", "heap and non-heap");
		mbean.getAttributes().add(new MetricBrowseAttribute("HeapMemoryUsage", "used heap", false));
		// The second attribute has a null description and the primitive flag set; the later check
		// shows the flag survives next to the null field.
		mbean.getAttributes().add(new MetricBrowseAttribute("ObjectPendingFinalizationCount", null, true));
		MetricBrowseJmxMetadata browsed = (MetricBrowseJmxMetadata) overTheWire((MetricBrowseMetadata) mbean, MetricBrowseMetadata.class);
		assertEquals("java.lang:type=Memory", browsed.getMBeanName());
		assertEquals("heap and non-heap", browsed.getDescription());
		assertEquals(2, browsed.getAttributes().size());
		assertEquals("HeapMemoryUsage", browsed.getAttributes().get(0).getName());
		assertTrue(browsed.getAttributes().get(1).isPrimitive());

		AgentInfo agent = new AgentInfo();
		agent.setName("shop");
		agent.setHost("web1");
		JmxMeasureProbe probe = new JmxMeasureProbe();
		probe.setAgentInfo(agent);
		probe.setDomain("java.lang");
		probe.getPropertyKeys().put("type", "Memory");
		probe.getExcludeKeys().add("name");
		probe.setAttributeName("HeapMemoryUsage");
		// The aggregation type is only checked to come back as the same number.
		probe.setAggregationType((byte) 3);
		probe.setPathExpression("used");
		JmxMeasureProbe chosen = (JmxMeasureProbe) overTheWire((MeasureProbe) probe, MeasureProbe.class);
		assertEquals("java.lang", chosen.getDomain());
		assertEquals("shop", chosen.getAgentInfo().getName());
		assertEquals("Memory", chosen.getPropertyKeys().get("type"));
		assertEquals(Arrays.asList("name"), chosen.getExcludeKeys());
		assertEquals(3, chosen.getAggregationType());
		assertEquals("used", chosen.getPathExpression());

		// The PerfMon probe reuses the agent info of the JMX probe; only its object, counter and
		// instance fields are checked after the trip.
		PerfMonMeasureProbe perfMon = new PerfMonMeasureProbe();
		perfMon.setAgentInfo(agent);
		perfMon.setPerformanceObject("Processor");
		perfMon.setPerformanceCounter("% Processor Time");
		perfMon.setInstance("_Total");
		PerfMonMeasureProbe counter = (PerfMonMeasureProbe) overTheWire((MeasureProbe) perfMon, MeasureProbe.class);
		assertEquals("Processor", counter.getPerformanceObject());
		assertEquals("% Processor Time", counter.getPerformanceCounter());
		assertEquals("_Total", counter.getInstance());
	}
}
