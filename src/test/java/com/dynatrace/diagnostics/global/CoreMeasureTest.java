/*
 * Checks that cloning a core measure deep-copies its JMX measure config, including the key
 * property list and its pairs. The source group list of the clone can also be replaced without
 * touching the original. The test edits the clone after copying and then reads the original back,
 * so any object the two share would show up as a changed domain, value or group.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CoreMeasureTest {

	@Test
	void cloneCopiesTheMeasureConfigAndSourceGroups() {
		JmxMeasureConfig config = new JmxMeasureConfig();
		config.setDomain("java.lang");
		config.setAttributeName("HeapMemoryUsage");
		// The key properties go into a fresh ArrayList, so the config holds a mutable list whose
		// first pair is later changed in place through the clone.
		config.setKeyProperties(new ArrayList<JmxMeasureConfig.KeyValuePair>(
				Arrays.asList(new JmxMeasureConfig.KeyValuePair("type", "Memory", false))));
		CoreMeasure<JmxMeasureConfig> measure = new CoreMeasure<JmxMeasureConfig>(config);
		AgentGroupReference shop = new AgentGroupReference("Shop", new AgentGroupConfig());
		measure.setSourceGroupIds(Arrays.asList(shop));

		CoreMeasure<JmxMeasureConfig> clone = measure.clone();
		assertNotSame(config, clone.getConfig());
		clone.getConfig().setDomain("com.example");
		clone.getConfig().getKeyProperties().get(0).setValue("Threading");
		// Giving the clone an empty group list must leave the original's first group as the very
		// same shop reference, as checked by assertSame.
		clone.setSourceGroupIds(new ArrayList<AgentGroupReference>());

		assertEquals("java.lang", measure.getConfig().getDomain());
		assertEquals("Memory", measure.getConfig().getKeyProperties().get(0).getValue());
		assertSame(shop, measure.getFirstSourceGroupId());
		assertEquals(MeasureConfigType.JmxMeasureConfig, clone.getConfig().getMeasureConfigType());
	}
}
