/*
 * Drives a tree controller over two-column rows, a name and a count parsed from the second string,
 * inside a shell. One test feeds three rows and checks the displayed order, that a filter keeps
 * only rows whose labels match and that clearing it brings all rows back; the other checks the
 * first two context menu entries when the controller is built with two extra flags.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TreeControllerTest {

	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * Column 1 parses row[1] with Integer.valueOf, so a row whose second string is not a number
	 * throws NumberFormatException.
	 */
	private static class CountTableConfiguration extends TableConfiguration<String[]> {

		@Override
		protected void initializeTable() {
			setTableParameters("counts", 0); //$NON-NLS-1$
		}

		@Override
		protected void initializeColumns() {
			setColumn("Name", 100, ColumnFormat.None); //$NON-NLS-1$
			setColumn("Count", 60, ColumnFormat.Integer); //$NON-NLS-1$
		}

		@Override
		public Object getValueForColumn(String[] row, int column) {
			return column == 0 ? row[0] : Integer.valueOf(row[1]);
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void filtersFlatTreeByColumnLabels() {
		// With the one-argument constructor the control is a Table, as the cast below requires.
		TreeController<String[]> controller = new TreeController<>(new CountTableConfiguration());
		controller.createControl(shell, SWT.NONE);
		controller.setSourceModel(Arrays.asList(new String[] { "beta", "2" }, new String[] { "alpha", "1" }, new String[] { "gamma", "10" }));
		shell.open();
		Table table = (Table) controller.getControl();

		assertEquals(3, table.getItemCount());
		// The rows arrive as beta, alpha, gamma, yet alpha is shown first, so the controller
		// reorders rows for display.
		assertEquals("alpha", table.getItem(0).getText(0));

		// "mm" occurs only in "gamma"; no other label (beta, 2, alpha, 1, 10) contains it, so one
		// row remains.
		controller.applyFilter("mm"); //$NON-NLS-1$
		assertEquals(1, table.getItemCount());
		assertEquals("gamma", table.getItem(0).getText(0));
		// The count cell shows the parsed Integer as its text, "10".
		assertEquals("10", table.getItem(0).getText(1));

		controller.clearFilter();
		assertEquals(3, table.getItemCount());
	}

	@Test
	void contextMenuOffersExpandAndCollapseAll() {
		// without the flat structure the rows form a tree, so the tree actions apply
		TreeController<String[]> controller = new TreeController<>(new CountTableConfiguration(), true, false);
		controller.createControl(shell, SWT.NONE);

		// Only the first two entries are checked, so further menu items may follow without
		// breaking the test.
		MenuItem[] items = controller.getControl().getMenu().getItems();
		assertEquals("Expand All", items[0].getText()); //$NON-NLS-1$
		assertEquals("Collapse All", items[1].getText()); //$NON-NLS-1$
	}
}
