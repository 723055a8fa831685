/*
 * Checks that a notification built with two buttons reports each button click through its listener
 * as one event carrying that button's position and label. The buttons are found by walking the
 * shell's widget tree, and the shell is disposed after each test.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NotificationComponentTest {

	/**
	 * A fresh shell is made for each test instance and disposed in the teardown method below.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void eachButtonReportsItsOwnIndexAndLabel() {
		shell.setLayout(new GridLayout());
		final List<NotificationComponent.InteractionEvent> events = new ArrayList<NotificationComponent.InteractionEvent>();
		NotificationComponent.createControl(shell, "Server down", "Line one\nline & two", NotificationType.WARN, //$NON-NLS-1$ //$NON-NLS-2$
				events::add, new String[] { "Retry", "Ignore" }); //$NON-NLS-1$ //$NON-NLS-2$
		shell.open();
		List<Button> buttons = new ArrayList<Button>();
		collect(shell, buttons);
		assertEquals(2, buttons.size());

		// The second button is clicked before the first, so the assertions show that the index and
		// tag come from the button itself and not from the click order: events[0] is index 1,
		// "Ignore".
		buttons.get(1).notifyListeners(SWT.Selection, null);
		buttons.get(0).notifyListeners(SWT.Selection, null);
		assertEquals(2, events.size());
		assertEquals(NotificationComponent.InteractionSourceType.button, events.get(0).getSourceType());
		assertEquals(1, events.get(0).getIndex());
		assertEquals("Ignore", events.get(0).getTag()); //$NON-NLS-1$
		assertEquals(0, events.get(1).getIndex());
		assertEquals("Retry", events.get(1).getTag()); //$NON-NLS-1$
	}

	/**
	 * Depth-first walk that adds Buttons in the order getChildren yields them, so list positions
	 * match the order the buttons were laid out; a Button is not searched further.
	 */
	private static void collect(Control control, List<Button> buttons) {
		if (control instanceof Button) {
			buttons.add((Button) control);
		}
		else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, buttons);
			}
		}
	}
}
