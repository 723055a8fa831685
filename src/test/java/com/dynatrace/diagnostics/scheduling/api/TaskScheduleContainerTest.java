/*
 * Checks that a TaskScheduleContainer tells tasks apart by name and profile together, not by name
 * alone.
 */
package com.dynatrace.diagnostics.scheduling.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;

import org.junit.jupiter.api.Test;

class TaskScheduleContainerTest {

	@Test
	void removingByIdentifierKeepsTheSameKeyOfAnotherProfile() {
		// Both references carry the same name, cleanup, and differ only in the session profile
		// they are attached to.
		TaskScheduleReference<MementoInterface, StringTaskResult> first = new TaskScheduleReference<>("cleanup", new GenericTaskSchedule<StringTaskResult>());
		first.setSessionReference(new LiveSessionReference("first profile"));
		TaskScheduleReference<MementoInterface, StringTaskResult> second = new TaskScheduleReference<>("cleanup", new GenericTaskSchedule<StringTaskResult>());
		second.setSessionReference(new LiveSessionReference("second profile"));
		TaskScheduleContainer container = new TaskScheduleContainer();
		container.add(first);
		container.add(second);

		// Removal by name plus profile must return the first reference and leave the second one,
		// which has the same name, in the container.
		assertSame(first, container.removeTaskReference(new TaskIdentifier("cleanup", "first profile")));
		assertEquals(1, container.size());
		assertSame(second, container.iterator().next());
	}
}
