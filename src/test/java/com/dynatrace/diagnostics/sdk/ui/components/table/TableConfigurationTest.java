/*
 * Exercises a three-column table configuration (text, byte size, integer) over Object[] rows where
 * each column reads the array element at its own index. One test saves a customised layout to a
 * memento and restores it into a fresh instance; the other checks byte formatting, numeric
 * comparison, search labels with a hidden column and sortability of an out-of-range index.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.SortDirection;

import org.junit.jupiter.api.Test;

class TableConfigurationTest {

	/**
	 * Columns take indices 0, 1 and 2 in the order setColumn is called, which the restore test
	 * relies on when it finds "Count" at index 2.
	 */
	private static class ThreeColumns extends TableConfiguration<Object[]> {

		@Override
		protected void initializeTable() {
			setTableParameters("threecolumns", "Three columns", 0); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		protected void initializeColumns() {
			setColumn("Name", 100, ColumnFormat.None); //$NON-NLS-1$
			setColumn("Size", 80, ColumnFormat.Bytes); //$NON-NLS-1$
			setColumn("Count", 60, ColumnFormat.Integer); //$NON-NLS-1$
		}

		@Override
		public Object getValueForColumn(Object[] row, int column) {
			return row[column];
		}
	}

	@Test
	void savedLayoutIsRestoredWithoutTemporaryHiding() {
		ThreeColumns saved = new ThreeColumns();
		saved.setTableColumnOrder(new int[] { 2, 0, 1 });
		saved.setTableColumnWidth(0, 222);
		saved.setTableColumnHiddenState(1, true);
		// Column 2 is only temporarily hidden, and the restored column 2 is expected visible, so
		// temporary hiding is left out of the saved state while column 1's permanent hidden flag
		// is kept.
		saved.getColumnAt(2).setTemporarilyHidden(true);
		saved.setTableSorting(2, SortDirection.Down);
		MementoInterface memento = saved.saveState();

		ThreeColumns restored = new ThreeColumns();
		restored.restoreState(memento);
		assertTrue(restored.isDeSerialized());
		assertArrayEquals(new int[] { 2, 0, 1 }, restored.getColumnOrder());
		// Order {2, 0, 1} puts column 2, "Count", in the first visible position.
		assertEquals("Count", restored.getColumnsOrdered().get(0).getHeaderText()); //$NON-NLS-1$
		assertEquals(222, restored.getColumnAt(0).getWidth());
		assertTrue(restored.getColumnAt(1).isHidden());
		assertFalse(restored.getColumnAt(2).isHidden());
		assertEquals(2, restored.getColumnIndexToSort());
		assertEquals(SortDirection.Down, restored.getColumnSortDirection());
	}

	@Test
	void formatsComparesAndSearchesByColumn() {
		ThreeColumns configuration = new ThreeColumns();
		// The rows are chosen so text order and value order disagree: size 3145728 against 512
		// bytes, and count 9 against 10.
		Object[] big = { "big", Long.valueOf(3 * 1024 * 1024), Integer.valueOf(9) }; //$NON-NLS-1$
		Object[] small = { "small", Long.valueOf(512), Integer.valueOf(10) }; //$NON-NLS-1$

		assertEquals("512 Bytes", configuration.getFormattedValueForColumn(small, 1)); //$NON-NLS-1$
		assertTrue(configuration.isColumnNumerical(2));
		// numbers compare by value, not by text
		assertTrue(configuration.compare(big, small, 2) < 0);
		// Count 9 sorts before 10 by value although "9" would follow "10" as text; size 3145728
		// sorts after 512.
		assertTrue(configuration.compare(big, small, 1) > 0);

		configuration.setTableColumnHiddenState(0, true);
		// With column 0 hidden only the two visible columns give labels for searching, so three
		// columns yield two.
		assertEquals(2, configuration.getLabelsForSearchAndFilter(small).size());
		// Index 3 is one past the last column and is reported as not sortable rather than failing.
		assertFalse(configuration.isColumnSortable(3));
	}
}
