/*
 * Checks that SampleExpander rebuilds full call stacks from slices that carry only the changed
 * tail of a stack. Each slice gives a diff start index and the methods from that index on, and the
 * expander keeps the earlier prefix from the sample before it. An AgentTimeCalculator turns the
 * slice ticks into timestamps, and with a null calculator the result is empty.
 */
package com.dynatrace.diagnostics.global.transactionsampling.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.AgentTimeCalculator;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.ResolvedSlice;
import com.dynatrace.diagnostics.global.transactionsampling.Sample;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SampleExpanderTest {

	@Test
	void slicesThatOnlyCarryTheChangedStackPartExpandToFullSamples() {
		MethodRecord main = new MethodRecord("main", "([Ljava/lang/String;)V", "Shop");
		MethodRecord order = new MethodRecord("order", "()V", "Shop");
		MethodRecord query = new MethodRecord("query", "()V", "Dao");
		MethodRecord render = new MethodRecord("render", "()V", "View");
		// Bit 1 marks "order", index 1 of the first stack, as instrumented; the second sample
		// shares that prefix and keeps the bit.
		OpenBitSet orderInstrumented = new OpenBitSet(3);
		orderInstrumented.set(1);
		// Trace: slice one starts at 0 and gives [main, order, query]; slice two starts at 2,
		// keeps [main, order] and appends render; slice three starts at 1, keeps [main] and
		// appends query.
		List<ResolvedSlice> slices = Arrays.asList(
				new ResolvedSlice((byte) 0, 10, (short) 0, new MethodRecord[] { main, order, query }, orderInstrumented),
				new ResolvedSlice((byte) 0, 20, (short) 2, new MethodRecord[] { render }, new OpenBitSet(1)),
				new ResolvedSlice((byte) 0, 30, (short) 1, new MethodRecord[] { query }, new OpenBitSet(1)));
		// agent ticks are milliseconds here
		AgentTimeCalculator ticksAsMillis = (AgentTimeCalculator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AgentTimeCalculator.class }, (proxy, method, args) -> ((Long) args[0]).doubleValue());

		// expandSlices is iterated and also checked with isEmpty, so its samples are gathered in
		// order into a list.
		List<Sample> samples = new ArrayList<>();
		for (Sample sample : SampleExpander.expandSlices(slices, ticksAsMillis)) {
			samples.add(sample);
		}

		assertEquals(3, samples.size());
		assertArrayEquals(new MethodRecord[] { main, order, render }, samples.get(1).getMethods());
		assertEquals(2, samples.get(1).getDiffStartIndex());
		assertTrue(samples.get(1).isInstrumented(1));
		// render at index 2 comes from a slice whose one-bit set is empty, so it is not
		// instrumented.
		assertFalse(samples.get(1).isInstrumented(2));
		assertArrayEquals(new MethodRecord[] { main, query }, samples.get(2).getMethods());
		assertEquals(1, samples.get(2).getDiffStartIndex());
		// The third slice has tick 30, and the proxy returns its first argument as a double, so
		// the timestamp is 30.0.
		assertEquals(30.0, samples.get(2).getTimeStamp());
		// The same slices with a null calculator expand to nothing.
		assertTrue(SampleExpander.expandSlices(slices, null).isEmpty());
	}
}
