/*
 * Checks four counters. StatCounter keeps count, sum, min, max, average, first and last and skips
 * negative values. ExtendedStatCounter flags whether the last add moved min or max.
 * StatTupleCounter averages ints and can be merged into a StatCounter. AtomicStatCounter gathers
 * adds from several threads and empties on getAndReset.
 */
package com.dynatrace.diagnostics.global.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StatCounterTest {

	@Test
	void keepsCountSumMinMaxAndAverageAndIgnoresNegativeValues() {
		StatCounter counter = new StatCounter();
		// An empty counter reports an average of -1.
		assertEquals(-1.0, counter.getAvg());
		counter.add(4);
		// The -3 is skipped, so 4, 2 and 9 count: 3 values, sum 15, min 2, max 9, average 5, first
		// 4, last 9.
		counter.add(-3);
		counter.add(2);
		counter.add(9);
		assertEquals(3, counter.getCount());
		assertEquals(15.0, counter.getSum());
		assertEquals(2.0, counter.getMin());
		assertEquals(9.0, counter.getMax());
		assertEquals(5.0, counter.getAvg());
		assertEquals(4.0, counter.getFirst());
		assertEquals(9.0, counter.getLast());

		// Started with the value 1 and then merged with the three values above, it holds 4 values;
		// 1 stays both min and first.
		StatCounter other = new StatCounter(1);
		other.add(counter);
		assertEquals(4, other.getCount());
		assertEquals(1.0, other.getMin());
		assertEquals(1.0, other.getFirst());
	}

	@Test
	void extendedCounterTellsWhetherTheLastValueMovedMinOrMax() {
		ExtendedStatCounter counter = new ExtendedStatCounter();
		counter.add(5);
		// The first value moves min and max at once.
		assertTrue(counter.minChangedByLast && counter.maxChangedByLast);
		counter.add(7);
		assertFalse(counter.minChangedByLast);
		assertTrue(counter.maxChangedByLast);
		// prevMax keeps the max from before the last add, 5.
		assertEquals(5.0, counter.prevMax);
		counter.reset();
		assertFalse(counter.maxChangedByLast);
		assertTrue(counter.isEmpty());
	}

	@Test
	void tupleCounterAveragesItsIntsAndCanBeMergedIntoAStatCounter() {
		StatTupleCounter tuple = new StatTupleCounter();
		assertTrue(tuple.isEmpty());
		tuple.add(3);
		tuple.add(8);
		// 3 and 8 average to 5.5.
		assertEquals(5.5, tuple.getAvg());
		StatCounter counter = new StatCounter();
		// Merging adds the tuple's two values: count 2, min 3, sum 11.
		counter.add(tuple);
		assertEquals(2, counter.getCount());
		assertEquals(3.0, counter.getMin());
		assertEquals(11.0, counter.getSum());
		tuple.send();
		// After send the tuple reports empty.
		assertTrue(tuple.isEmpty());
	}

	@Test
	void atomicCounterSumsAllThreadsAndResetsOnGetAndReset() throws InterruptedException {
		AtomicStatCounter counter = new AtomicStatCounter(3);
		// Four threads each add 1 to 100, so the total is 400 values summing to 4 * 5050, with min
		// 1 and max 100.
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 1; i <= 100; i++) {
					counter.add(i);
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			// Joining every thread first means all adds are done before the totals are read.
			thread.join();
		}
		StatCounterInterface total = counter.getAndReset();
		assertEquals(400, total.getCount());
		assertEquals(4 * 5050.0, total.getSum());
		assertEquals(1.0, total.getMin());
		assertEquals(100.0, total.getMax());
		// After getAndReset the live counter is empty again.
		assertTrue(counter.get().isEmpty());
	}
}
