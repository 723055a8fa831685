/*
 * Checks the running count, minimum, maximum and sum of StatTupleCounter and its fresh start after
 * send. Also checks that the shared empty tuple and tick counter instances throw instead of
 * changing.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.counter.StatTupleCounter;

import org.junit.jupiter.api.Test;

class StatTupleTest {

	@Test
	void countsMinimumMaximumAndSumOfAddedValues() {
		StatTupleCounter counter = new StatTupleCounter();
		counter.add(7);
		counter.add(-3);
		counter.add(12);
		assertEquals(3, counter.getCount());
		assertEquals(-3.0, counter.getMin(), 0.0);
		assertEquals(12.0, counter.getMax(), 0.0);
		// The sum is 7 + (-3) + 12 = 16, and the negative value also becomes the minimum.
		assertEquals(16.0, counter.getSum(), 0.0);

		// After send, the next add starts over, giving count 1 and minimum 5 rather than the
		// earlier -3.
		counter.send();
		counter.add(5);
		assertEquals(1, counter.getCount());
		assertEquals(5.0, counter.getMin(), 0.0);
	}

	@Test
	void sharedEmptyInstancesCannotChange() {
		assertTrue(EmptyStatTuple.instance.isEmptyInstance());
		assertThrows(UnsupportedOperationException.class, () -> EmptyStatTuple.instance.add(1));
		assertThrows(UnsupportedOperationException.class, () -> EmptyAggregateTickCounter.instance.increaseCounters(1L));
	}
}
