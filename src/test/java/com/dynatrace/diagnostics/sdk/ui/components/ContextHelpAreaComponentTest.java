/*
 * Checks that the context help area shows the hint of whichever field gained focus. Each field
 * gets its own focus listener from the component, carrying that field's hint, and focus-in
 * replaces the area's text. A hint set before the first paint is held back until the shell is
 * shown, and a null hint disables the text control.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContextHelpAreaComponentTest {

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void showsTheHintOfTheFocusedField() {
		shell.setLayout(new GridLayout());
		Text host = new Text(shell, SWT.BORDER);
		Text port = new Text(shell, SWT.BORDER);
		ContextHelpAreaComponent help = new ContextHelpAreaComponent();
		help.addToUI(shell);
		// a hint set before the area is painted is kept until then
		help.setText("Enter the collector"); //$NON-NLS-1$
		assertEquals("", help.getTextControl().getText()); //$NON-NLS-1$
		shell.setSize(400, 300);
		shell.open();
		// Pumps the event loop for half a second so the shell gets painted and the held-back hint
		// is applied.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			display.readAndDispatch();
		}
		assertEquals("Enter the collector", help.getTextControl().getText()); //$NON-NLS-1$
		host.addFocusListener(help.getInstanceOfContextHelpListener("Name of the collector host")); //$NON-NLS-1$
		port.addFocusListener(help.getInstanceOfContextHelpListener("Port the collector listens on")); //$NON-NLS-1$

		// Focus events are sent straight to the listeners, so no real focus change or event loop
		// is needed.
		port.notifyListeners(SWT.FocusIn, null);
		assertEquals("Port the collector listens on", help.getTextControl().getText()); //$NON-NLS-1$
		host.notifyListeners(SWT.FocusIn, null);
		assertEquals("Name of the collector host", help.getText()); //$NON-NLS-1$
		assertTrue(help.getTextControl().getEnabled());

		// an empty hint greys the area out
		help.setText(null);
		assertFalse(help.getTextControl().getEnabled());
	}
}
