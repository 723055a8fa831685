/*
 * Builds a virtual table from a two-column configuration and a filterable controller whose
 * provider returns fixed rows, then checks display, sorting by a header click, filtering,
 * searching and spreadsheet export. Rows flow from getUnfilteredData through the controller, and
 * doAll pushes them into the component; the tests call doAll again after each filter change before
 * reading the table. The second test shows rows appear even when createTable is never called.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ui.components.table.FilterableTableContentProvider;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VirtualTableComponentTest {

	private final Shell shell = new Shell(Display.getDefault());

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
	void showsSortsFiltersAndFindsRows() throws Exception {
		final List<String[]> rows = Arrays.asList(new String[] { "beta", "2" }, new String[] { "alpha", "1" }, new String[] { "gamma", "10" });
		CountTableConfiguration configuration = new CountTableConfiguration();
		// The anonymous provider supplies the data; everything else about filtering comes from the
		// base provider class.
		FilterableTableController<String[]> controller = new FilterableTableController<>(new FilterableTableContentProvider<String[]>(configuration) {

			@Override
			public List<String[]> getUnfilteredData() {
				return rows;
			}
		});
		VirtualTableComponent<String[]> component = new VirtualTableComponent<>(shell, SWT.MULTI);
		// The columns are created from the configuration before the controller is attached and
		// doAll fills the rows.
		component.createTable(configuration);
		component.setVirtualTableController(controller);
		controller.doAll(component);
		shell.open();
		Table table = component.getTable();

		assertEquals(3, table.getItemCount());
		assertEquals("Count", table.getColumn(1).getText());
		// alpha is first although beta came first in the data, so the initial display is
		// reordered.
		assertEquals("alpha", table.getItem(0).getText(0));
		assertEquals("1", table.getItem(0).getText(1));

		// a click on the count header sorts by number, descending
		table.getColumn(1).notifyListeners(SWT.Selection, new Event());
		// Descending by Integer value gives 10, 2, 1, so gamma leads and alpha is last; sorting by
		// text would have put "2" first.
		assertEquals("gamma", table.getItem(0).getText(0));
		assertEquals("alpha", table.getItem(2).getText(0));

		controller.applyFilter("mm"); //$NON-NLS-1$
		// doAll runs after applyFilter before the item count is read; only gamma contains "mm".
		controller.doAll(component);
		assertEquals(1, table.getItemCount());
		assertEquals("gamma", table.getItem(0).getText(0));

		controller.clearFilter();
		controller.doAll(component);
		// Searching "BET" finds and selects beta, so with these flags the search ignores case.
		assertTrue(component.find("BET", true, false)); //$NON-NLS-1$
		assertEquals("beta", component.getSelectedFirstItem()[0]);
		// No row contains "delta", so find reports false.
		assertFalse(component.find("delta", true, false)); //$NON-NLS-1$

		// one header row and one data row of two cells each
		StringWriter out = new StringWriter();
		// The output is gathered in memory so the written cells can be counted.
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		// The "ss" prefix is bound to the spreadsheet namespace so elements in that namespace are
		// written as ss:Cell, which the count below looks for.
		writer.setPrefix("ss", "urn:schemas-microsoft-com:office:spreadsheet"); //$NON-NLS-1$ //$NON-NLS-2$
		component.writeDataAsSpreadsheet(writer);
		writer.close();
		// split with limit -1 keeps trailing empty pieces, so pieces minus one equals the number
		// of "<ss:Cell" occurrences; the whole output is the failure message.
		assertEquals(4, out.toString().split("<ss:Cell", -1).length - 1, out.toString()); //$NON-NLS-1$
	}

	@Test
	void countsRowsWithoutTableConfiguration() {
		CountTableConfiguration configuration = new CountTableConfiguration();
		FilterableTableController<String[]> controller = new FilterableTableController<>(new FilterableTableContentProvider<String[]>(configuration) {

			@Override
			public List<String[]> getUnfilteredData() {
				return Arrays.asList(new String[] { "beta", "2" }, new String[] { "alpha", "1" });
			}
		});
		// the rows come from the controller alone, createTable is never called
		VirtualTableComponent<String[]> component = new VirtualTableComponent<>(shell, SWT.NONE);
		// Only the controller is attached before doAll, and two rows are still expected.
		component.setVirtualTableController(controller);
		controller.doAll(component);

		assertEquals(2, component.getTable().getItemCount());
	}
}
