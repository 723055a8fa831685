/*
 * Checks how MemoryCategory picks a category from a machine's memory and cores, how verifyMemory
 * rates an amount of memory, and that serialization names read back.
 */
package com.dynatrace.diagnostics.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MemoryCategoryTest {

	@Test
	void machineSizeSelectsTheLargestCategoryItCarries() {
		MemoryCategory small = MemoryCategory.getBestMatchingCategory(
				MemoryCategory.Small.getRecommendedPhysicalMemoryInMB(), MemoryCategory.Small.getRecommendedPhysicalCores(), true);

		assertEquals(MemoryCategory.Small, small);
		// For Small, its recommended memory rates Information, exactly its total heap rates Error,
		// and one MB above the heap rates Warning.
		assertEquals(MessageType.Information, small.verifyMemory(small.getRecommendedPhysicalMemoryInMB(), new DummyServerSetupMessage(), true).getType());
		assertEquals(MessageType.Error, small.verifyMemory(small.getTotalHeapInMB(), new DummyServerSetupMessage(), true).getType());
		assertEquals(MessageType.Warning, small.verifyMemory(small.getTotalHeapInMB() + 1, new DummyServerSetupMessage(), true).getType());
		// Demo's total heap with one core matches no category, which gives null.
		assertNull(MemoryCategory.getBestMatchingCategory(MemoryCategory.Demo.getTotalHeapInMB(), 1, true));
	}

	@Test
	void serializedNamesReadBackIncludingTheLegacyName() {
		for (MemoryCategory category : MemoryCategory.values()) {
			// Names are upper-cased before they are read back, so the lookup must ignore case.
			assertEquals(category, MemoryCategory.fromSerializationString(category.getSerializationString().toUpperCase()));
		}
		// The legacy name xxLargeName must read back as xLarge96.
		assertEquals(MemoryCategory.xLarge96, MemoryCategory.fromSerializationString(MemoryCategory.xxLargeName));
	}
}
