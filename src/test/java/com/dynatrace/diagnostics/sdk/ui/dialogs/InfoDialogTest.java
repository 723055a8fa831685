/*
 * Opens a non-blocking three-button dialog twice: pressing button 1 gives return code 1, and
 * closing the shell gives SWT.DEFAULT. Either way getShell is null afterwards, so the dialog has
 * closed.
 */
package com.dynatrace.diagnostics.sdk.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InfoDialogTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void returnsThePressedButtonsIndexOrDefaultWhenClosed() {
		InfoDialog dialog = open();
		dialog.getButton(1).notifyListeners(SWT.Selection, null);
		assertEquals(1, dialog.getReturnCode());
		assertNull(dialog.getShell());

		dialog = open();
		dialog.getShell().close();
		// Closing the window without a button yields SWT.DEFAULT, not the default button index 0.
		assertEquals(SWT.DEFAULT, dialog.getReturnCode());
		assertNull(dialog.getShell());
	}

	private InfoDialog open() {
		InfoDialog dialog = new InfoDialog(shell, "Delete", null, "Delete the 3 selected sessions?", //$NON-NLS-1$ //$NON-NLS-2$
				new String[] { "Keep", "Delete", "Cancel" }, 0, null, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// open returns at once instead of running an event loop, so the test can press buttons
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}
}
