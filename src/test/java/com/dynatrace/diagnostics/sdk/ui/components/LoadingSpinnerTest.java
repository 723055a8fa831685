/*
 * Checks the loading spinner's timing, with a 150 ms start delay and no minimum duration. A close
 * before the delay shows nothing, while a show left open past the delay starts spinning. An
 * animated close stops the spinning, and dispose then disposes it.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoadingSpinnerTest {

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void spinsOnlyAfterTheDelayAndStopsOnClose() {
		shell.setLayout(new GridLayout());
		Composite content = new Composite(shell, SWT.NONE);
		content.setLayoutData(new GridData(300, 300));
		shell.pack();
		shell.open();
		LoadingSpinner spinner = new LoadingSpinner(content, false);
		spinner.setDelayedStartTime(150);
		spinner.setMinimumDurationTime(0);

		// a short operation closes before the delay is over: nothing is shown
		spinner.showLoadingSpinner();
		spinner.closeLoadingSpinner(false);
		run(300);
		assertFalse(spinner.isSpinning());

		spinner.showLoadingSpinner();
		// Right after the call the 150 ms delay has not passed, so it is not yet spinning.
		assertFalse(spinner.isSpinning());
		run(300);
		assertTrue(spinner.isSpinning());

		spinner.closeLoadingSpinner(true);
		run(50);
		assertFalse(spinner.isSpinning());
		spinner.dispose();
		assertTrue(spinner.isDisposed());
	}

	/**
	 * Pumps SWT events until the given milliseconds pass, yielding the thread when none are
	 * pending, so timer-driven spinner changes get a chance to run.
	 */
	private void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.yield();
			}
		}
	}
}
