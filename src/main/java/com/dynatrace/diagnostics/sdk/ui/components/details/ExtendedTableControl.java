/*
 * Builds a paged grid of StyledText cells through a SummaryDetailsProvider, which creates every
 * cell widget. Each constructor stores headers, values, alignments and spans, then calls
 * buildTable. buildTable creates the header cells. If there are more rows than rowsPerPage, it
 * also puts the cells in a nested table with a navigator bar holding a page label and two arrow
 * labels. Only the first page's widgets are ever created, and the remaining rows are also appended
 * as text to the shared SummaryDetailsProvider.detailString. An arrow click calls showPage, which
 * refills the same widgets with that page's values, relayouts the shell and passes the height
 * change to a ScrolledComposite. Page numbers here are 1-based.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnAlign;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * ExtendedTableControl represents a table.
 * 
 * This Table mimics the behavior of an extended {@linkplain StyledText} (such as {@linkplain ExtendedTextControl}). To this end the Table is divided into pages,
 * plus a navigation bar above the rows.
 * 
 */
public class ExtendedTableControl<T> {
	public static final int defaultMaxRows = 10;

	/**
	 * navigation elements (between header and rows)
	 */
	private Composite pageNavigator;
	private Label pageOverviewLabel;
	private Label previousPageArrow;
	private Label nextPageArrow;

	/**
	 * the parent of this {@linkplain ExtendedTableControl}, for UI updates
	 */
	private Composite tableParent;

	/**
	 * table elements
	 */
	private SummaryDetailsProvider<T> detailsProvider;
	private List<String> headers;
	private List<List<String>> values;
	private List<ColumnAlign> columnAligns;
	/**
	 * One list of cell widgets per row of the first page, in column order. showPage reuses them
	 * for every page instead of creating new ones.
	 */
	private List<List<StyledText>> cells;

	/**
	 * When true, the columns alternate between a row header at even indexes and its value at odd
	 * indexes.
	 */
	private boolean hasRowHeaders = false;

	private int columnCount;
	private int rowsPerPage;
	private int rowCount;
	/**
	 * 1-based page shown. It stays within 1..pageCount once paging exists.
	 */
	private int currentPage;
	private int pageCount;

	/**
	 * Horizontal span of each column, indexed like the values. Their sum becomes the navigator's
	 * span.
	 */
	private List<Integer> columnSpans;

	public ExtendedTableControl(Composite parent, SummaryDetailsProvider<T> detailsProvider, int rowsPerPage, int cols, List<List<String>> values,
			List<ColumnAlign> columnAligns) {
		// Each column spans one grid cell, e.g. cols=4 gives spans [1,1,1,1].
		this(parent, detailsProvider, rowsPerPage, cols, values, columnAligns, Collections.nCopies(cols, 1));
	}

	/**
	 * Row-header form: there is no header row, and each row holds header/value pairs.
	 */
	public ExtendedTableControl(Composite parent, SummaryDetailsProvider<T> detailsProvider, int rowsPerPage, int cols, List<List<String>> values,
			List<ColumnAlign> columnAligns, List<Integer> columnSpans) {

		// Columns pair a header with a value, so an odd count such as 3 is rejected.
		if (cols % 2 != 0) {
			throw new IllegalArgumentException("columns must be a multiple of 2");
		}

		this.detailsProvider = detailsProvider;
		this.columnCount = cols;
		this.rowsPerPage = rowsPerPage;
		// With an empty header list, buildTable creates no header cells.
		this.headers = Collections.<String>emptyList();
		this.values = values;
		this.rowCount = 0;
		this.currentPage = 1;

		this.tableParent = parent;

		this.columnAligns = columnAligns;
		this.columnSpans = columnSpans;

		hasRowHeaders = true;

		buildTable();
	}

	public ExtendedTableControl(Composite parent, SummaryDetailsProvider<T> detailsProvider, int rowsPerPage, List<String> headers,
			List<List<String>> values, List<ColumnAlign> columnAligns) {
		this(parent, detailsProvider, rowsPerPage, headers, values, columnAligns, Collections.nCopies(headers.size(), 1));
	}

	public ExtendedTableControl(Composite parent, SummaryDetailsProvider<T> detailsProvider, int rowsPerPage, List<String> headers,
			List<List<String>> values, List<ColumnAlign> columnAligns, List<Integer> columnSpans) {

		// An empty values list makes values.get(0) throw IndexOutOfBoundsException before this
		// check can report.
		if (headers.size() != values.get(0).size()) { // only the first row is checked
			throw new IllegalArgumentException("headers and values content must be of the same dimension");
		}

		this.detailsProvider = detailsProvider;
		this.columnCount = headers.size();
		this.rowsPerPage = rowsPerPage;
		this.headers = headers;
		this.values = values;
		this.rowCount = 0;
		this.currentPage = 1;

		this.tableParent = parent;

		this.columnAligns = columnAligns;
		this.columnSpans = columnSpans;

		hasRowHeaders = false;

		buildTable();
	}

	private void buildTable() {

		cells = new ArrayList<List<StyledText>>(columnCount);
		rowCount = values.size();

		// Only rows of the first page get a list, e.g. 25 rows with 10 per page gives 10 lists.
		for (int i = 0; i < Math.min(rowCount, rowsPerPage); i++) {
			cells.add(new ArrayList<StyledText>());
		}

		// Ceiling division, e.g. (25 + 9) / 10 = 3 pages, and 0 rows give 0 pages. rowsPerPage
		// must be positive, or this throws ArithmeticException.
		pageCount = (rowCount + (rowsPerPage - 1)) / rowsPerPage; // rounded up

		if (rowCount > rowsPerPage) {
			// Paging needs a nested table spanning all of the parent's columns. The parent must
			// use a GridLayout and the returned table must carry GridData, or the casts throw
			// ClassCastException.
			int originalColumnCount = ((GridLayout) tableParent.getLayout()).numColumns;
			tableParent = detailsProvider.createTable(tableParent, originalColumnCount);
			((GridData) tableParent.getLayoutData()).horizontalSpan = originalColumnCount;
		}

		// build header cells
		for (String string : headers) {
			// Headers always span one column and are centred, whatever columnAligns holds.
			detailsProvider.createTableHeaderCellWithAlign(tableParent, string, 1, ColumnAlign.Center);
		}

		// Build page navigator if necessary
		if (rowCount > rowsPerPage) {

			// build navigator
			pageNavigator = new Composite(tableParent, SWT.NONE);
			GridData gd = new GridData(SWT.FILL, SWT.END, true, false);
			// Sum of spans, so the navigator fills a full row, e.g. spans [1,2,1] give 4.
			int columnHighest = 0;
			for (Integer i : columnSpans) {
				columnHighest += i.intValue();
			}
			gd.horizontalSpan = columnHighest;
			pageNavigator.setLayoutData(gd);
			// Three columns: the overview label takes the spare width and right-aligns its text,
			// followed by the previous and next arrows.
			GridLayout pageNavigatorLayout = new GridLayout(3, false);
			pageNavigatorLayout.marginHeight = 0;
			pageNavigatorLayout.marginWidth = 0;
			pageNavigatorLayout.horizontalSpacing = 0;
			pageNavigatorLayout.verticalSpacing = 0;
			pageNavigator.setLayout(pageNavigatorLayout);

			// use the row header background of SummaryDetailsProvider
			Color bgColor = SummaryDetailsProvider.getRowHeaderBackgroundColor();
			pageNavigator.setBackground(bgColor);

			// add page overview label
			pageOverviewLabel = new Label(pageNavigator, SWT.NONE);
			pageOverviewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			pageOverviewLabel.setBackground(bgColor);
			pageOverviewLabel.setAlignment(SWT.RIGHT);

			ImageManager im = ImageManager.instance();

			// add left arrow
			previousPageArrow = new Label(pageNavigator, SWT.NONE);
			previousPageArrow.setImage(im.getImage("arrowleft.gif")); //$NON-NLS-1$
			previousPageArrow.setBackground(bgColor);

			// add right arrow
			nextPageArrow = new Label(pageNavigator, SWT.NONE);
			nextPageArrow.setImage(im.getImage("arrowright.gif")); //$NON-NLS-1$
			nextPageArrow.setBackground(bgColor);

			previousPageArrow.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent arg0) {
					// Ignores clicks on page 1, since showPage would throw for page 0.
					if (currentPage > 1 && currentPage <= pageCount) {
						showPage(currentPage - 1);
					}
				}
			});

			nextPageArrow.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent arg0) {
					// Ignores clicks on the last page, since showPage rejects pageCount + 1.
					if (currentPage >= 1 && currentPage < pageCount) {
						showPage(currentPage + 1);
					}
				}
			});

			// The first page is shown at start, so the previous arrow begins disabled even though
			// its tooltip is merged with page 0.
			pageOverviewLabel.setText(TextUtils.merge(Messages.ExtendedTableControl_LABEL_DETAILS_PAGE_OVERVIEW, currentPage, pageCount));
			previousPageArrow.setEnabled(currentPage > 1);
			previousPageArrow.setToolTipText(TextUtils.merge(Messages.ExtendedTableControl_TOOLTIP_DETAILS_GOTO_PAGE, currentPage - 1, pageCount));
			nextPageArrow.setEnabled(currentPage < pageCount);
			nextPageArrow.setToolTipText(TextUtils.merge(Messages.ExtendedTableControl_TOOLTIP_DETAILS_GOTO_PAGE, currentPage + 1, pageCount));
		}

		// build content cells first page only,
		for (int i = 0; i < Math.min(rowsPerPage, rowCount); i++) {
			for (int j = 0; j < columnCount; j++) {

				StyledText addedCell;
				// With row headers, columns 0, 2, 4… are header cells. Every other cell is a data
				// cell with its own span and alignment.
				if (hasRowHeaders && j % 2 == 0) {
					// row header
					addedCell = detailsProvider.createTableRowHeaderCell(tableParent, values.get(i).get(j), columnSpans.get(j).intValue());
				} else {
					// data cell
					addedCell = detailsProvider.createTableDataCellWithAlign(tableParent, values.get(i).get(j), columnSpans.get(j).intValue(),
							columnAligns.get(j));
				}
				// Stored as cells[row][column], which is exactly how showPage reads them back.
				cells.get(i).add(addedCell);
			}
		}

		// bring remaining rows to details
		for (int i = Math.min(rowsPerPage, rowCount); i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {

				// Rows past the first page become text. With row headers each pair is written as
				// "header:<tab>value" plus a line break. Otherwise columns are tab-separated, with
				// a line break after the last one.
				SummaryDetailsProvider.detailString.append(values.get(i).get(j));

				if (hasRowHeaders) {
					if (j % 2 == 0) {
						SummaryDetailsProvider.detailString.append(":\t"); //$NON-NLS-1$
					} else {
						SummaryDetailsProvider.detailString.append(BaseConstants.CRLF_OS_INDEPENDENT);
					}
				} else {
					if (j == columnCount - 1) {
						SummaryDetailsProvider.detailString.append(BaseConstants.CRLF_OS_INDEPENDENT);
					} else {
						SummaryDetailsProvider.detailString.append("\t"); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Switches to a 1-based page by rewriting the text of the existing first-page widgets. It is
	 * only reachable through the navigator arrows, which exist only when paging is built.
	 */
	private void showPage(int page) {
		if (page < 1 || page > pageCount) {
			throw new IllegalArgumentException(String.format("Invalid Page specified: %d - max %d.", page, pageCount)); //$NON-NLS-1$
		}

		currentPage = page;

		pageOverviewLabel.setText(TextUtils.merge(Messages.ExtendedTableControl_LABEL_DETAILS_PAGE_OVERVIEW, currentPage, pageCount));
		previousPageArrow.setEnabled(currentPage > 1);
		previousPageArrow.setToolTipText(TextUtils.merge(Messages.ExtendedTableControl_TOOLTIP_DETAILS_GOTO_PAGE, currentPage - 1, pageCount));
		nextPageArrow.setEnabled(currentPage < pageCount);
		nextPageArrow.setToolTipText(TextUtils.merge(Messages.ExtendedTableControl_TOOLTIP_DETAILS_GOTO_PAGE, currentPage + 1, pageCount));

		// generate content for new page
		List<List<String>> newValues = new ArrayList<List<String>>(rowsPerPage);
		for (int i = 0; i < rowsPerPage; i++) {
			newValues.add(new ArrayList<String>());
		}
		int elementsInPage = 0;
		// Copies the page's rows into slots starting at 0. For example, page 3 of 25 rows with 10
		// per page copies rows 20..24 into slots 0..4, giving elementsInPage = 5.
		for (int i = (page - 1) * rowsPerPage; i < Math.min(rowCount, page * rowsPerPage); i++) {
			for (int j = 0; j < columnCount; j++) {
				newValues.get(i % rowsPerPage).add(values.get(i).get(j));
			}
			elementsInPage++;
		}

		// A short last page is padded with empty strings so that every reused widget gets a value.
		// In the example above, slots 5..9 end up blank.
		if (elementsInPage < rowsPerPage) {
			// enter blank strings
			for (int i = elementsInPage - 1; i < rowsPerPage; i++) {
				for (int j = 0; j < columnCount; j++) {
					newValues.get(i).add(""); //$NON-NLS-1$
				}
			}
		}

		GridData gridData;
		int heightBeforeTableFill = 0;
		int heightAfterTableFill = 0;
		// The table height is measured before and after the refill, so any growth or shrinkage can
		// be passed on to the scroll container.
		heightBeforeTableFill = tableParent.getSize().y;

		for (int i = 0; i < rowsPerPage; i++) {
			for (int j = 0; j < columnCount; j++) {
				String cellValue = newValues.get(i).get(j);
				StyledText cellControl = cells.get(i).get(j);

				// non-empty row header cells get a trailing colon and a fitting width
				if (hasRowHeaders && j % 2 == 0 && cellValue != null && cellValue.length() > 0) {
					detailsProvider.fillCell(cellControl, newValues.get(i).get(j) + ":"); //$NON-NLS-1$
					gridData = (GridData) cellControl.getLayoutData();
					// computeSize, at the cell's current height, gives the width the new text
					// needs. Using it as both minimum and hint stops GridLayout from squeezing the
					// header.
					gridData.minimumWidth = cellControl.computeSize(SWT.DEFAULT, cellControl.getSize().y).x;
					gridData.widthHint = gridData.minimumWidth;
				} else
					detailsProvider.fillCell(cellControl, ObjectUtils.defaultIfNull(cellValue, "")); //$NON-NLS-1$
				ScaleUtils.tagControlAsScaled(cellControl);
				// Clears any selection left over in the reused widget from the previous page.
				cellControl.setSelection(0, 0);
			}
		}

		// relayout the shell
		tableParent.getShell().layout(true, true);

		// For example, a page whose cells wrap onto more lines than before yields a positive
		// change.
		heightAfterTableFill = tableParent.getSize().y;
		int heightChange = heightAfterTableFill - heightBeforeTableFill;

		// Only the first ScrolledComposite among the shell's direct children is adjusted. Its
		// minimum height becomes its content height plus the change, e.g. +40 pixels. If no such
		// child exists, nothing happens.
		if (heightChange != 0) {
			for (Control control : tableParent.getShell().getChildren()) {
				if (control instanceof ScrolledComposite) {
					((ScrolledComposite) control).setMinHeight(((ScrolledComposite) control).getContent().getSize().y + heightChange);
					break;
				}
			}
		}
	}
}
