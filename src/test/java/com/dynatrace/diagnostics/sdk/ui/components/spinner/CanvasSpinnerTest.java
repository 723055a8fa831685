/*
 * Checks that a spinner drawing on a canvas that has no size yet keeps running: it starts drawing,
 * pumps the event loop for about 200 ms, and expects the drawer not to have stopped.
 */
package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CanvasSpinnerTest {

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void keepsSpinningWhileTheCanvasHasNoSize() {
		// the canvas is not laid out yet, so it has no size
		Canvas canvas = new Canvas(shell, SWT.NONE);
		CanvasSpinner spinner = new CanvasSpinner(canvas, new Point(16, 16));
		spinner.setProperties(new Rectangle(0, 0, 0, 0), new Image(display, 1, 1));
		spinner.startDrawing();
		// Events are dispatched for 200 ms so that any timed or queued drawing steps get to run;
		// yielding when the queue is empty avoids a tight spin.
		long end = System.currentTimeMillis() + 200;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.yield();
			}
		}

		// drawer is read directly from the same package; a stopped drawer here would mean the
		// zero-size canvas ended the animation.
		assertFalse(spinner.drawer.isStop());
		spinner.dispose(true);
	}
}
