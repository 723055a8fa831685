/*
 * Checks that the simple progress component follows a job's progress monitor. Progress reported
 * before the bar is shown appears once it is, and later progress moves the bar. Finishing the
 * monitor hides the component and disposes its bar, and pending SWT events are drained after each
 * step before the bar is read.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendableProgressMonitor;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SimpleProgressComponentTest {

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void followsTheJobsMonitorAndHidesWhenDone() {
		// The UI-thread executor is replaced by one that runs each runnable at once on the calling
		// thread, whether async or not.
		ClientUtils.setUIThreadExecutor((runnable, async) -> runnable.run());
		shell.setLayout(new GridLayout());
		SimpleProgressComponent component = new SimpleProgressComponent(shell, SWT.NONE);
		ExtendableProgressMonitor monitor = new ExtendableProgressMonitor(null);
		monitor.setProgress(40);

		// Only the monitor is given to the job descriptor; the other arguments are null or zero.
		component.initialize(new JobDescriptor(null, monitor, null, 0, 0L));
		component.showProgressComponentAndProgressBar(true);
		shell.open();
		ProgressBar bar = findProgressBar(component);
		dispatch();
		// a bar shown late catches up with the work done so far
		assertEquals(40, bar.getSelection());

		monitor.setProgress(70);
		dispatch();
		assertEquals(70, bar.getSelection());

		monitor.done();
		dispatch();
		assertFalse(component.isVisible());
		assertTrue(bar.isDisposed());
	}

	/**
	 * Handles pending events until readAndDispatch reports none left; it does not wait for new
	 * ones.
	 */
	private void dispatch() {
		while (display.readAndDispatch()) {
			// process the pending updates
		}
	}

	private static ProgressBar findProgressBar(Control control) {
		if (control instanceof ProgressBar) {
			return (ProgressBar) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				ProgressBar bar = findProgressBar(child);
				if (bar != null) {
					return bar;
				}
			}
		}
		return null;
	}
}
