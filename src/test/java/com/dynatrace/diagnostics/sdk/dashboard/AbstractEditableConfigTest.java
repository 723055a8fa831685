/*
 * Checks two behaviours of the editable configuration base class through a minimal subclass. A
 * change event from a registered sub-configuration marks the parent dirty, until the parent is
 * deep-cleaned or the child is removed. A bulk listener hears nested bulk changes as one start and
 * one end, and still hears each single change in between.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractEditableConfigTest {

	/**
	 * Smallest concrete configuration: one string property that reports its changes through
	 * firePropertyChange, so the base class's dirty tracking and listeners see them, and is
	 * persisted under the memento key value.
	 */
	private static final class Config extends AbstractEditableConfig {
		private String value;

		void setValue(String value) {
			String old = this.value;
			this.value = value;
			firePropertyChange("value", old, value);
		}

		/**
		 * Opens the protected sub-config registration to the test, which also passes null to show
		 * that null is accepted without an exception.
		 */
		void add(AbstractEditableConfig child) {
			addSubConfig(child);
		}

		void remove(AbstractEditableConfig child) {
			removeSubConfig(child);
		}

		@Override
		public void saveState(MementoInterface memento, MementoCacheInterface cache) {
			memento.putString("value", value);
		}

		@Override
		protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
			value = memento.getString("value", null);
		}
	}

	@Test
	void changesOfSubConfigurationsMakeTheParentDirty() {
		Config parent = new Config();
		Config child = new Config();
		parent.add(child);
		parent.add(null);
		child.setValue("a");
		assertTrue(parent.isDirty());

		// Deep cleaning also clears the child's flag, so the next check sees only new changes.
		parent.setDeepDirty(false);
		assertFalse(child.isDirty());
		child.setValue("a");
		assertFalse(parent.isDirty(), "an equal value is no change");

		parent.remove(child);
		parent.remove(null);
		child.setValue("b");
		assertFalse(parent.isDirty());
	}

	@Test
	void bulkListenersHearOfTheBulkAndOfEveryChange() {
		Config config = new Config();
		List<String> heard = new ArrayList<String>();
		config.addPropertyChangeListener("value", new BulkPropertyChangeAdapter() {
			@Override
			public void bulkChangeStarted() {
				heard.add("start");
			}

			@Override
			public void bulkChangeFinished() {
				heard.add("end");
			}

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				heard.add((String) evt.getNewValue());
			}
		});
		// Two nested starts: the listener hears start once, and end only after the second
		// bulkChangeEnd, while x and y reach it as they are set, which gives start, x, y, end.
		config.bulkChangeStart();
		config.bulkChangeStart();
		config.setValue("x");
		config.bulkChangeEnd();
		config.setValue("y");
		config.bulkChangeEnd();
		assertEquals(java.util.Arrays.asList("start", "x", "y", "end"), heard);
		assertTrue(config.hasListeners("value"));
	}
}
