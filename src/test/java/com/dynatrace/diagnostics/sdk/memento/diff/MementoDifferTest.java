/*
 * Checks MementoDiffer and MementoDiffApplier together: the differ produces the changes that turn
 * a source memento into a destination, and applying them to the source must give a memento with
 * the destination's state. The tests cover changed, added and removed children and attributes.
 * They also cover unmatched children that come before matching ones.
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.List;

import org.junit.jupiter.api.Test;

class MementoDifferTest {

	@Test
	void appliedDiffTurnsTheSourceIntoTheDestination() throws Exception {
		MementoInterface source = new GenericMemento("dashboard");
		MementoInterface dashlet = source.createChild("dashlet");
		dashlet.putString("id", "1");
		dashlet.putString("title", "old");
		source.createChild("filter").putString("id", "f");

		MementoInterface destination = new GenericMemento("dashboard");
		MementoInterface changed = destination.createChild("dashlet");
		changed.putString("id", "1");
		changed.putString("title", "new");
		destination.createChild("dashlet").putString("id", "2");

		// Dashlet 1 gets its title replaced, dashlet 2 is added and the filter is removed; the
		// last assertion expects the source dashlet still to read old, so apply must not change
		// the source passed to it.
		MementoInterface patched = new MementoDiffApplier().apply(source, new MementoDiffer().diff(source, destination));
		assertEquals("new", patched.getChildren("dashlet")[0].getString("title", null));
		assertEquals(2, patched.getChildren("dashlet").length);
		assertNull(patched.getChild("filter"));
		assertTrue(patched.hasEqualState(destination));
		assertEquals("old", dashlet.getString("title", null));
	}

	@Test
	void appliedDiffDropsTheAttributesTheDestinationLacks() throws Exception {
		MementoInterface source = new GenericMemento("dashboard");
		// Cloned while both are still empty, so the two then differ only in the title attribute
		// that the destination's dashlet lacks.
		MementoInterface destination = source.clone();
		source.createChild("dashlet").putString("title", "old");
		destination.createChild("dashlet");

		MementoInterface patched = new MementoDiffApplier().apply(source, new MementoDiffer().diff(source, destination));
		assertTrue(patched.hasEqualState(destination));
	}

	@Test
	void childWithoutMatchDoesNotHideTheIdenticalChildAfterIt() {
		MementoInterface source = new GenericMemento("dashboard");
		source.createChild("filter").putString("name", "gone");
		source.createChild("filter").putString("name", "kept");
		MementoInterface destination = new GenericMemento("dashboard");
		destination.createChild("filter").putString("name", "kept");

		List<? extends MementoChange> changes = new MementoDiffer().diff(source, destination).getChanges();
		// Only the gone filter is removed; the kept filter must pair with its identical
		// destination child and produce no change.
		assertEquals(1, changes.size());
		assertEquals("/dashboard/filter[@name='gone']", ((ElementRemove) changes.get(0)).getElementToRemoveSelector().toString());
	}

	@Test
	void childWithUnmatchedIdDoesNotHideTheChangedChildAfterIt() {
		MementoInterface source = new GenericMemento("dashboard");
		source.createChild("dashlet").putString("id", "9");
		source.createChild("filter").putString("name", "old");
		MementoInterface destination = new GenericMemento("dashboard");
		destination.createChild("filter").putString("name", "new");

		List<? extends MementoChange> changes = new MementoDiffer().diff(source, destination).getChanges();
		// The unmatched dashlet 9 must not stop the filter from pairing with its destination
		// counterpart, so the name shows up as a replace to new; only the first of the two changes
		// is checked.
		assertEquals(2, changes.size());
		assertEquals("new", ((AttributeReplace) changes.get(0)).getNewAttributeValue());
	}

	@Test
	void appliedDiffAddsTheChildUnderItsOwnParent() throws Exception {
		MementoInterface source = new GenericMemento("dashboard");
		source.createChild("dashlet").putString("id", "1");
		source.createChild("dashlet").putString("id", "2");
		MementoInterface destination = source.clone();
		// The filter goes under the second dashlet, id 2, so the applier has to pick the right
		// parent among siblings of the same name.
		destination.getChildren("dashlet")[1].createChild("filter");

		MementoInterface patched = new MementoDiffApplier().apply(source, new MementoDiffer().diff(source, destination));
		assertTrue(patched.hasEqualState(destination));
	}
}
