/*
 * Drives a SamplingOptionsControl built into a real SWT shell and checks that edits to its rate
 * scale and its duration text reach a stub configuration. The stub keeps the interval and duration
 * in plain fields. The helper find walks the widget tree to reach the scale and the text, so the
 * tests need no handle on the control's own widgets. Each test disposes its shell in a finally
 * block.
 */
package com.dynatrace.diagnostics.core.sampling;

import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class SamplingOptionsControlTest {

	/**
	 * Stub that only stores what the control writes; the interval starts at 200 and the duration
	 * at 0 milliseconds.
	 */
	private static class Configuration implements SamplingModeConfiguration {
		int interval = 200;
		long duration;

		@Override
		public void setInterval(int intervalMillis) {
			interval = intervalMillis;
		}

		@Override
		public int getInterval() {
			return interval;
		}

		@Override
		public void setDuration(long durationMillis) {
			duration = durationMillis;
		}

		@Override
		public long getDuration() {
			return duration;
		}
	}

	/**
	 * Depth-first search in child order that returns the first control of the given type, or null
	 * if none is found; a composite is checked against the type before the search descends into
	 * it.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void rateAndDurationEditsReachTheConfiguration() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Configuration configuration = new Configuration();
			SamplingOptionsControl control = new SamplingOptionsControl(false);
			List<Object> changes = new ArrayList<>();
			// Records every argument the control passes to its observers.
			control.addObserver((observable, argument) -> changes.add(argument));
			control.extendOptionsCustomizationControl(shell, configuration, new ContextHelpAreaComponent());

			// The scale starts at the medium rate, and the configuration's interval is expected to
			// match that rate right after building.
			assertEquals(SamplingOptions.MEDIUM_RATE.level, find(shell, Scale.class).getSelection());
			assertEquals(SamplingOptions.MEDIUM_RATE.interval, configuration.getInterval());

			Text duration = find(shell, Text.class);
			duration.setText("120");
			// The text is in seconds: 120 becomes 120 * 1000 = 120000 milliseconds.
			assertEquals(120000, configuration.getDuration());
			assertNull(control.getErrMsg());
			duration.setText("99999");
			// A value this large is expected to make the control report an error message.
			assertNotNull(control.getErrMsg());
			// Exactly two observer notifications are expected in total, over building and both
			// edits, the rejected 99999 included.
			assertEquals(2, changes.size());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void durationIsShownInSecondsAndStoredInMilliseconds() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Configuration configuration = new Configuration();
			configuration.setDuration(90000);
			new SamplingOptionsControl(true).extendOptionsCustomizationControl(shell, configuration, new ContextHelpAreaComponent());

			Text duration = find(shell, Text.class);
			// The stored 90000 milliseconds are shown as 90 seconds.
			assertEquals("90", duration.getText());
			duration.setText("60");
			assertEquals(60000, configuration.getDuration());
		} finally {
			shell.dispose();
		}
	}
}
