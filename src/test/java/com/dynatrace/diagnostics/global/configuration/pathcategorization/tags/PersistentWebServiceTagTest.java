/*
 * Saves a web service tag to a memento and restores it into a fresh tag, checking that the slow
 * trigger time threshold, given as the last constructor argument 10.0, survives the round trip.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

class PersistentWebServiceTagTest {

	@Test
	void slowTriggerThresholdSurvivesSaveAndRestore() {
		PersistentWebServiceTag tag = new PersistentWebServiceTag(PathTagPosition.WebService_Slow,
				"Slow", -1.0, -1, 0.8, -1, -1.0, 10.0);
		PersistentWebServiceTag restored = new PersistentWebServiceTag();
		// Restoring goes into an instance made by the no-argument constructor, so the value can
		// only have come from the memento.
		StatefulObjectBuilder.restoreState(MementoBuilder.saveState(tag), restored);
		assertEquals(10.0, restored.getSlowTriggerTimeThreshold());
	}
}
