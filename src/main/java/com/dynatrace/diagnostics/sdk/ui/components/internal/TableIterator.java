/*
 * Walks a table model row by row and, within each row, column by column, answering questions about
 * the current cell from a TableConfiguration. Rows come from an iterator of TableElement wrappers,
 * each pairing a row object with its tree level, which is -1 for flat rows. Call nextRow before
 * any row accessor and nextColumn before any column accessor. A column position is mapped through
 * the configuration's column order to the configuration's own column index.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Iterator;
import java.util.NoSuchElementException;

class TableIterator<T> implements TableIteratorInterface<T> {

	public static class TableElement<D> {

		private D object;
		private int level;

		public TableElement(D object) {
			this.object = object;
			this.level = -1;
		}

		public TableElement(D object, int level) {
			this.object = object;
			this.level = level;
		}

		public int getLevel() {
			return level;
		}

		public D getObject() {
			return object;
		}
	}

	private Iterator<TableElement<T>> rowIterator;
	private TableConfiguration<T> configuration;
	private TableElement<T> currentRow;
	/**
	 * -1 means "before the first column", and nextRow resets it to that. With three columns,
	 * hasMoreColumns is true at -1, 0 and 1, so three nextColumn calls reach index 2 and a fourth
	 * throws.
	 */
	private int columnIndex = -1;

	public TableIterator(Iterator<TableElement<T>> rowIterator, TableConfiguration<T> configuration) {
		this.configuration = configuration;
		this.rowIterator = rowIterator;
	}

	@Override
	public boolean hasMoreRows() {
		return rowIterator.hasNext();
	}

	@Override
	public void nextRow() {
		currentRow = rowIterator.next();
		columnIndex = -1;
	}

	@Override
	public boolean hasMoreColumns() {
		return columnIndex < configuration.getColumnCount() - 1;
	}

	@Override
	public void nextColumn() {
		if (hasMoreColumns()) {
			columnIndex += 1;
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public Object getValue() {
		return configuration.getValueForColumn(currentRow.getObject(), configuration.getColumnOrder()[columnIndex]);
	}

	@Override
	public T getObject() {
		return currentRow.getObject();
	}

	@Override
	public String getHeader() {
		TableColumnComponent column = configuration.getColumnAt(configuration.getColumnOrder()[columnIndex]);
		String headerText = column.getHeaderText();
		// An empty header falls back to the alternative text, and null becomes "", so callers
		// never receive null.
		if (headerText == null || headerText.isEmpty()) {
			headerText = column.getAlternativeHeaderText();
		}
		if (headerText == null) {
			headerText = "";
		}
		return headerText;
	}

	@Override
	public int getLevel() {
		return currentRow.getLevel();
	}

	@Override
	public boolean isColumnHidden() {
		return configuration.getColumnAt(configuration.getColumnOrder()[columnIndex]).isHidden();
	}

	@Override
	public TableColumnComponent.ColumnFormat getColumnFormat() {
		return configuration.getColumnAt(configuration.getColumnOrder()[columnIndex]).getColumnFormat();
	}
}
