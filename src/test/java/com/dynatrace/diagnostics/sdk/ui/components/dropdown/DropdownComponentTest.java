/*
 * Checks the filtering dropdown. Setting its text opens the list filtered to matching items, and
 * Enter selects the single match. Selection notifies listeners with the item's data, shows its
 * label and closes the list, and reselecting the current item fires no second notification.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DropdownComponentTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void typingFiltersTheListAndEnterSelectsTheMatch() {
		shell.setLayout(new GridLayout());
		// The test reads the package-visible text, dropdown and selectedItem fields directly.
		DropdownComponent<Integer> dropdown = new DropdownComponent<Integer>(shell, Style.DEFAULT);
		dropdown.addItem(new DropdownItem<Integer>("apple", 1)); //$NON-NLS-1$
		dropdown.addItem(new DropdownItem<Integer>("banana", 2)); //$NON-NLS-1$
		dropdown.addItem(new DropdownItem<Integer>("cherry", 3)); //$NON-NLS-1$
		final List<Integer> selected = new ArrayList<Integer>();
		dropdown.addSelectionListener(item -> selected.add(item.getData()));
		shell.setSize(300, 100);
		shell.open();

		// Matching ignores case: "AN" matches banana only, not apple or cherry.
		dropdown.text.setText("AN"); //$NON-NLS-1$
		assertTrue(dropdown.dropdown.isOpen());

		Event enter = new Event();
		enter.character = SWT.CR;
		enter.keyCode = SWT.CR;
		// The key event goes straight to the text field's listeners, without a real keyboard.
		dropdown.text.notifyListeners(SWT.KeyDown, enter);
		assertEquals(Arrays.asList(2), selected);
		assertEquals(Integer.valueOf(2), dropdown.getSelection());
		assertEquals("banana", dropdown.getText()); //$NON-NLS-1$
		assertFalse(dropdown.dropdown.isOpen());

		// choosing the selected item again informs nobody
		dropdown.selectItem(dropdown.selectedItem, true);
		// The listener list still holds only the earlier 2.
		assertEquals(1, selected.size());
	}
}
