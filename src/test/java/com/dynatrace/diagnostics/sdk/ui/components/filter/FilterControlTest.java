/*
 * Checks the filter combo. In on-enter mode typing alone applies nothing, and Enter hands the text
 * to each registered filterable and records it in the remembered filter strings. After a clear,
 * Enter leads to clearFilter instead. Filter text and visibility set before the control exists are
 * applied when it is created, and the hint font is disposed along with the shell.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FilterControlTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void enterAppliesTheTypedStringAndRemembersIt() {
		shell.setLayout(new GridLayout());
		// These constructor flags give the on-enter mode that this test relies on.
		FilterControl filter = new FilterControl(true, false);
		final List<String> calls = new ArrayList<String>();
		filter.addFilterable(new Filterable() {
			@Override
			public boolean isFilterable() {
				return true;
			}

			@Override
			public void applyFilter(String filterString) {
				calls.add(filterString);
			}

			@Override
			public void clearFilter() {
				calls.add(null);
			}
		});
		filter.createControl(shell);
		shell.open();
		Combo combo = (Combo) filter.getControl();
		combo.setText("error"); //$NON-NLS-1$
		// on-enter mode: typing alone filters nothing
		assertEquals(0, calls.size());

		Event enter = new Event();
		enter.keyCode = SWT.CR;
		combo.notifyListeners(SWT.KeyDown, enter);
		assertEquals(Arrays.asList("error"), calls); //$NON-NLS-1$
		// The remembered strings come from a static accessor, so they belong to the class rather
		// than to this control, and the test expects the just-applied string at index 0.
		assertEquals("error", FilterControl.getFilterStringsAccess().getFilterStrings().get(0)); //$NON-NLS-1$

		filter.clearPressed();
		// After clearPressed, Enter produces a clearFilter call, recorded here as null.
		combo.notifyListeners(SWT.KeyDown, enter);
		assertEquals(Arrays.asList("error", null), calls); //$NON-NLS-1$
	}

	@Test
	void appliesFilterAndVisibilitySetBeforeTheControlExists() {
		FilterControl filter = new FilterControl();
		filter.setFilter("error"); //$NON-NLS-1$
		filter.setVisible(false);
		filter.createControl(shell);
		assertEquals("error", ((Combo) filter.getControl()).getText()); //$NON-NLS-1$
		assertFalse(filter.getControl().getVisible());
	}

	@Test
	void disposesTheHintFontWithTheControl() {
		FilterControl filter = new FilterControl();
		filter.createControl(shell);
		Font hintFont = filter.getControl().getFont();
		shell.dispose();
		assertTrue(hintFont.isDisposed());
	}
}
