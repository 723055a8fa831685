/*
 * Follows the revision UUID of a SchedulerConfig as a reference is added and its data object is
 * replaced. It checks renameIfNecessary when a key is already taken. Finally it restores the
 * container from a memento to show that both contents and revision survive.
 */
package com.dynatrace.diagnostics.sdk.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TimeTable;
import com.dynatrace.diagnostics.scheduling.api.config.SchedulerConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ReferenceObjectContainerTest {

	@Test
	void containerRevisionFollowsItsReferencesAndSurvivesTheMemento() {
		SchedulerConfig schedules = new SchedulerConfig(false);
		UUID empty = schedules.getRevision();
		ScheduleReference nightly = new ScheduleReference("nightly", new TimeTable());
		schedules.add(nightly);
		UUID added = schedules.getRevision();
		assertNotEquals(empty, added);

		// Committing a new data object to a contained reference also changes the revision of the
		// container.
		nightly.commitNewDataObject(new TimeTable());
		assertNotEquals(added, schedules.getRevision());

		ScheduleReference pasted = new ScheduleReference("nightly", new TimeTable());
		// A new reference with the taken key nightly is renamed and reports true, while the free
		// key weekly stays unchanged and reports false.
		assertTrue(pasted.renameIfNecessary(schedules));
		assertNotEquals("nightly", pasted.getKeyId());
		assertFalse(new ScheduleReference("weekly", new TimeTable()).renameIfNecessary(schedules));

		SchedulerConfig restored = new SchedulerConfig(false);
		StatefulObjectBuilder.restoreState(MementoBuilder.saveState(schedules), restored);
		assertNotNull(restored.get("nightly"));
		assertEquals(1, restored.size());
		// The restored copy holds one reference and counts as the same revision as the original.
		assertTrue(restored.isEqualToRevision(schedules));
	}
}
