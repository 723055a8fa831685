/*
 * Checks ClientUtils' status line on a real SWT display: first a row-count message, then a timed
 * message that must appear and clear again. The display, manager and control are static
 * ClientUtils settings, so they are reset in finally for later tests. waitFor pumps the event loop
 * while it polls, so updates posted to the display can take effect.
 */
package com.dynatrace.diagnostics.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ClientUtilsTest {

	@Test
	void statusLineShowsRowCountsAndATimedMessageClearsItself() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		StatusLineManager manager = new StatusLineManager();
		Control statusLine = manager.createControl(shell);
		ClientUtils.setDisplay(display);
		ClientUtils.setStatusLineManager(manager);
		ClientUtils.setStatusLineControl(statusLine);
		try {
			// Both counts must appear, each after the word "table".
			ClientUtils.setStatusLineMessageRowCount(5, 2);
			waitFor(display, () -> text(statusLine).contains("5"));
			assertTrue(text(statusLine).contains("table 5"));
			assertTrue(text(statusLine).contains("table 2"));

			// The message "saved" must show and, after about 100 ms, clear to empty.
			ClientUtils.setStatusLineMessage("saved", 100);
			waitFor(display, () -> text(statusLine).equals("saved"));
			waitFor(display, () -> text(statusLine).isEmpty());
			assertEquals("", text(statusLine));
		} finally {
			ClientUtils.setStatusLineManager(null);
			ClientUtils.setStatusLineControl(null);
			ClientUtils.setDisplay(null);
			shell.dispose();
		}
	}

	private static String text(Control statusLine) {
		// Reads the first CLabel child of the status line; a null text, or no label at all, gives
		// an empty string.
		for (Control child : ((Composite) statusLine).getChildren()) {
			if (child instanceof CLabel) {
				String text = ((CLabel) child).getText();
				return text == null ? "" : text;
			}
		}
		return "";
	}

	private static void waitFor(Display display, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				// The no-op timer wakes sleep within about 20 ms, so the condition and the
				// deadline are rechecked even when no other event comes.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
