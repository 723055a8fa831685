/*
 * Checks that ClassTechnologyType and TechnologyType agree on agent technology bits, for single
 * types and for combined masks, and that every ShutdownType maps to a launcher exit code and back.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.ClientServerConstants.ClassTechnologyType;

class ConstantsTest {

	@Test
	void classTechnologiesAndTechnologyMasksUseTheSameAgentBits() {
		// The mask collects each type's bit through TechnologyType.set; afterwards asList(mask)
		// must hold one entry per type.
		byte mask = 0;
		for (ClassTechnologyType type : ClassTechnologyType.values()) {
			byte bit = type.getAgentTechType();
			assertEquals(type, ClassTechnologyType.fromAgentTechType(bit));
			// A single type's bit maps to one TechnologyType whose id equals the enum constant's
			// name.
			assertEquals(type.name(), TechnologyType.asList(bit).get(0).getId());
			mask = TechnologyType.set(mask, bit);
		}
		assertEquals(ClassTechnologyType.values().length, TechnologyType.asList(mask).size());
		assertTrue(TechnologyType.isPHP(mask));
		// 19 sets bits 1, 2 and 16, and asList returns java, dotnet and webserver in that order.
		// toString(3) confirms that bits 1 and 2 are Java and .NET.
		assertEquals(Arrays.asList(TechnologyType.java, TechnologyType.dotnet, TechnologyType.webserver),
				TechnologyType.asList((byte) 19));
		assertEquals("Java, .NET", TechnologyType.toString(3));
		// 64 matches no technology type, and fromAgentTechType rejects it rather than returning
		// null.
		assertThrows(IllegalArgumentException.class, () -> ClassTechnologyType.fromAgentTechType(64));
	}

	@Test
	void shutdownTypesMapToTheLauncherExitCodesAndBack() {
		for (ShutdownType type : ShutdownType.values()) {
			assertEquals(type, ShutdownType.fromExitCode(type.getExitCode()));
		}
		// newType(true) chooses RESTART, and exit code 1 belongs to no type, so fromExitCode
		// returns null.
		assertEquals(ShutdownType.RESTART, ShutdownType.newType(true));
		assertNull(ShutdownType.fromExitCode(1));
	}
}
