package com.dynatrace.diagnostics.sdk.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ToolbarButtonTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void leftClickInsideRunsTheActionOnlyWhenEnabled() {
		final AtomicInteger runs = new AtomicInteger();
		Image image = new Image(shell.getDisplay(), 16, 16);
		ToolbarButton button = new ToolbarButton(shell, image, new Action() {
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		});
		button.setBounds(0, 0, 24, 24);
		shell.setBounds(0, 0, 100, 100);
		shell.open();
		Display display = shell.getDisplay();
		// a click counts where the pointer really is
		display.setCursorLocation(button.toDisplay(10, 10));
		while (display.readAndDispatch()) {
			// let the pointer arrive
		}

		click(button, 1);
		click(button, 3);
		assertEquals(1, runs.get());

		button.setEnabled(false);
		click(button, 1);
		assertEquals(1, runs.get());
		image.dispose();
	}

	private static void click(ToolbarButton button, int mouseButton) {
		Event event = new Event();
		event.button = mouseButton;
		button.notifyListeners(SWT.MouseDown, event);
		button.notifyListeners(SWT.MouseUp, event);
	}
}
