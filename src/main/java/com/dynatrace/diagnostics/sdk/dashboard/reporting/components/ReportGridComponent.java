package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * A ReportGridComponent - holds sub components in a row/col grid for display
 *
 */
public class ReportGridComponent extends AbstractReportComponent {

	private final CellItem[][] cells;

	private final int colCount, rowCount;

	/**
	 * A cell item
	 */
	public static class CellItem {
		private final ReportAlign align;
		private final ReportLayoutComponentInterface component;

		public CellItem(ReportLayoutComponentInterface component, ReportAlign align) {
			this.component = component;
			this.align = align;
		}

		/**
		 * @return the align
		 */
		public ReportAlign getAlign() {
			return align;
		}

		/**
		 * @return the component
		 */
		public ReportLayoutComponentInterface getComponent() {
			return component;
		}
	}

	/**
	 * Generates a new grid with the given dimensions
	 * 
	 * @param colCount
	 * @param rowCount
	 */
	public ReportGridComponent(int colCount, int rowCount) {
		this.colCount = colCount;
		this.rowCount = rowCount;
		// The array is indexed column-first. A count of 0 is accepted here, but then setItem and
		// getItem always throw.
		cells = new CellItem[colCount][rowCount];
	}

	/**
	 * @return the rowCount
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * @return the colCount
	 */
	public int getColCount() {
		return colCount;
	}
	
	/**
	 * Sets a component to the given row/col with the given alignment
	 * 
	 * @param component
	 *            to be added
	 * @param col
	 *            position
	 * @param row
	 *            position
	 * @param align
	 *            orientation
	 */
	public void setItem(ReportLayoutComponentInterface component, int col, int row, ReportAlign align) {
		// Positions are 1-based. Col 1 to colCount and row 1 to rowCount are valid; 0 or negative
		// values throw.
		if ((col > colCount) || (row > rowCount) || (col <= 0) || (row <= 0))
			throw new IndexOutOfBoundsException("grid size: [" + colCount + "," + rowCount + "], but was col: " + col + " row: " + row);
		cells[col - 1][row - 1] = new CellItem(component, align);
	}

	/**
	 * Returns the contained component
	 * 
	 * @param col
	 * @param row
	 * @return the cell item
	 */
	public CellItem getItem(int col, int row) {
		if ((col > colCount) || (row > rowCount) || (col <= 0) || (row <= 0))
			throw new IndexOutOfBoundsException("grid size: [" + colCount + "," + rowCount + "], but was col: " + col + " row: " + row);
		// An empty cell is treated as an error rather than returning null, so callers must fill a
		// cell before reading it.
		if (cells[col - 1][row - 1] == null)
			throw new IllegalArgumentException("Cannot return a null value at col: " + col + ", row: " + row);
		return cells[col - 1][row - 1];
	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.GRID;
	}

	/**
	 * Returns if the grid contains only label or text cells
	 * 
	 * @return true if is a label or text grid
	 */
	public boolean isLabelOrTextGrid() {
		// The outer array holds columns even though the loop variable says rows. Order does not
		// matter here, since every cell is checked.
		for (CellItem[] rowCells : cells) {
			for (CellItem cell : rowCells) {
				if (isNonTextCell(cell)) {	
					return false;
				}
			}			

		}

		return true;
	}

	private boolean isNonTextCell(CellItem cell) {
		
		// Assumes every cell is filled. An empty cell or a cell with a null component throws
		// NullPointerException.
		return cell.getComponent().getType() != ReportLayoutComponentType.LABEL && cell.getComponent().getType() != ReportLayoutComponentType.TEXT;
	}
}
