/*
 * Exercises the table controller built by the component factory. It covers rendering, numeric
 * sorting, filtering and selection of string-array rows, plus taking over a theme applied to the
 * table and the viewer's double-click action. Other tests cover maximizing in a sash form,
 * resetting a search control with no searchable, and editor controls in editable tables. One
 * configuration has name and count columns, the other puts a push button in both columns,
 * optionally in single mode. The SWT table is located by depth-first search under the main
 * control, as it may sit below wrapping composites.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.sort.Sortable;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.ControlEditorWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.EditableTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TableControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.EditorControlInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.theme.DefaultDarkTheme;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TableControllerTest {

	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * Name and count columns over string arrays; the count is parsed to an Integer so it sorts and
	 * formats as a number.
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

	/** Shows a button in both columns, or in single mode only for the refreshed row. */
	private static class ButtonConfiguration extends ControlableTableConfiguration<String> {

		/**
		 * Selects single mode or not; the two editor tests use one value each.
		 */
		private final boolean single;

		ButtonConfiguration(boolean single) {
			this.single = single;
		}

		@Override
		protected void initializeTable() {
			setTableParameters("buttons", 0); //$NON-NLS-1$
		}

		@Override
		protected void initializeColumns() {
			setColumn("Name", 100, ColumnFormat.None); //$NON-NLS-1$
			setColumn("Action", 60, ColumnFormat.None); //$NON-NLS-1$
		}

		@Override
		protected void initEditorControllers() {
			// One factory serves both columns and creates a new push button for each cell it is
			// asked for.
			EditorControlInterface button = (parent, row) -> new Button(parent, SWT.PUSH);
			setDefaultEditorController(0, button);
			setDefaultEditorController(1, button);
		}

		@Override
		public Object getValueForColumn(String row, int column) {
			// Every column shows the row string itself.
			return row;
		}

		@Override
		public boolean isSingleControlable() {
			return single;
		}

		/**
		 * Refresh and styling hooks do nothing, so the buttons are created but never changed
		 * afterwards.
		 */
		@Override
		public void refreshEditorController(String row, Item item, Control control, int state, int column) {
		}

		@Override
		protected void styleEditorController(ControlEditorWrapperInterface<Composite, Item, ControlEditor> cew, Control control,
				ControlEditor ce, Item item, int column) {
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void showsSortsAndFiltersRows() {
		shell.setLayout(new GridLayout());
		// The rows arrive as beta, alpha, gamma, yet alpha is expected first, so the table shows
		// its own order rather than the input order.
		TableControllerInterface<String[]> table = UIComponentFactory.createTable(new CountTableConfiguration(), shell, SWT.BORDER | SWT.MULTI);
		table.setData(Arrays.asList(new String[] { "beta", "2" }, new String[] { "alpha", "10" }, new String[] { "gamma", "1" }));
		shell.open();
		Table swtTable = findTable(table.getMainControl());

		assertEquals(2, swtTable.getColumnCount());
		assertEquals("Count", swtTable.getColumn(1).getText());
		assertEquals(3, swtTable.getItemCount());
		assertEquals("alpha", swtTable.getItem(0).getText(0));
		assertEquals("10", swtTable.getItem(0).getText(1));

		// numeric sort, not by text
		table.sort(1, Sortable.SORT_DIRECTION_DOWN);
		// Counts 10, 2 and 1 sorted downward give alpha, beta, gamma; sorting the text would have
		// put "2" above "10".
		assertEquals("alpha", swtTable.getItem(0).getText(0));
		assertEquals("gamma", swtTable.getItem(2).getText(0));

		// "mm" occurs only in gamma, and getData then returns just that row, so the filter narrows
		// the data as well as the view.
		table.applyFilter(new FilterTaskParams("mm", false)); //$NON-NLS-1$
		assertEquals(1, swtTable.getItemCount());
		assertEquals("gamma", swtTable.getItem(0).getText(0));
		assertEquals(1, table.getData().size());

		// Selecting by row object selects the matching SWT item.
		table.setSelectedObject(table.getData().get(0));
		assertEquals("gamma", table.getSelectedObject()[0]);
		assertEquals(1, swtTable.getSelectionCount());
	}

	@Test
	void takesOverTheThemeAppliedToItsTable() {
		TableControllerInterface<String[]> table = UIComponentFactory.createTable(new CountTableConfiguration(), shell, SWT.BORDER);
		Table swtTable = findTable(table.getMainControl());
		DefaultDarkTheme theme = new DefaultDarkTheme();

		// The theme is applied to the SWT table directly, yet the controller reports it as its
		// current theme.
		theme.applyTo(swtTable);
		assertSame(theme, table.getCurrentTheme());
		assertEquals(theme.getBackgroundColor(), swtTable.getBackground());
	}

	@Test
	void runsTheDoubleClickActionOnceAfterItWasReset() {
		TableController<String[]> table = (TableController<String[]>) UIComponentFactory.createTable(new CountTableConfiguration(), shell, SWT.BORDER);
		Table swtTable = findTable(table.getMainControl());
		final AtomicInteger runs = new AtomicInteger();
		AbstractAction action = new AbstractAction() {
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		};
		// Setting an action and then null must leave no action, so the first default selection
		// runs nothing.
		table.viewer.setDoubleClickAction(action);
		table.viewer.setDoubleClickAction(null);
		// DefaultSelection is the SWT event for a double click or Enter on an item.
		swtTable.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(0, runs.get());

		table.viewer.setDoubleClickAction(action);
		swtTable.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(1, runs.get());
	}

	@Test
	void restoringTheSashFormClearsItsMaximizedControl() {
		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		TableControllerInterface<String[]> table = UIComponentFactory.createTable(new CountTableConfiguration(), sash, SWT.BORDER);

		// Maximizing hands the sash form the table's parent rather than the table itself, and
		// restoring leaves no maximized control.
		table.getControlWrapper().setMaximizedControl(sash, true);
		assertSame(findTable(table.getMainControl()).getParent(), sash.getMaximizedControl());
		table.getControlWrapper().setMaximizedControl(sash, false);
		assertNull(sash.getMaximizedControl());
	}

	@Test
	void resetsTheFilterBoxOfAControlWithoutSearchable() {
		SearchAndFilterControl control = new SearchAndFilterControl();
		control.createControl(shell, SWT.NONE);
		// A search and filter control created without any searchable must still reset without
		// throwing.
		assertDoesNotThrow(control::resetFilter);
	}

	@Test
	void singleModeRefreshShowsTheEditorOfTheRefreshedRow() {
		EditableTableInterface<String> table = UIComponentFactory.createEditableTable(new ButtonConfiguration(true), shell, SWT.BORDER);
		table.setData(Arrays.asList("alpha", "beta")); //$NON-NLS-1$ //$NON-NLS-2$
		shell.open();
		Table swtTable = findTable(table.getMainControl());

		// In single mode, refreshing the second row gives only that row an editor, so the table
		// has exactly one child control.
		table.refresh(table.getData().get(1));
		assertEquals(1, swtTable.getChildren().length);
	}

	@Test
	void editorsShowAgainWithTheirColumn() {
		ButtonConfiguration configuration = new ButtonConfiguration(false);
		EditableTableInterface<String> table = UIComponentFactory.createEditableTable(configuration, shell, SWT.BORDER, SWT.NONE, false);
		table.setData(Arrays.asList("alpha")); //$NON-NLS-1$
		shell.open();

		// Hiding the column, firing bulk change finished and refreshing hides the cell editor;
		// showing the column the same way brings the editor back.
		configuration.getColumnAt(1).setHidden(true);
		configuration.fireBulkChangeFinished();
		table.refresh();
		assertFalse(table.getCellEditor(0, 1).getVisible());

		configuration.getColumnAt(1).setHidden(false);
		configuration.fireBulkChangeFinished();
		table.refresh();
		assertTrue(table.getCellEditor(0, 1).getVisible());
	}

	/**
	 * Depth-first search that returns the first Table found, or null when the tree holds none.
	 */
	private static Table findTable(Control control) {
		if (control instanceof Table) {
			return (Table) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Table table = findTable(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
