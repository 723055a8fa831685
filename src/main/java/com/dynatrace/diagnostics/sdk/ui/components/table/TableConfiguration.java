package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.filter.FilterLabelProvider;
import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnAlign;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.SortDirection;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The column model of a table plus the value, format, image and colour provider for its rows. Subclasses define
 * the table in {@link #initializeTable()} and the columns in {@link #initializeColumns()}. The layout (order, widths,
 * hidden columns, sorting) is saved and restored as a memento.
 */
public abstract class TableConfiguration<T> extends AbstractStatefulObject implements FilterLabelProvider<T>, ShowSearchResultChildrenInterface {

	/**
	 * Notified when several layout changes were made at once.
	 */
	public interface TableConfigurationListener {
		void handleBulkChange();
	}

	private static final String KEY_ORDER = "order"; //$NON-NLS-1$
	private static final String KEY_WIDTHS = "widths"; //$NON-NLS-1$
	private static final String KEY_HIDDEN = "hidden"; //$NON-NLS-1$
	private static final String KEY_SORT_COLUMN = "sortcolumn"; //$NON-NLS-1$
	private static final String KEY_SORT_DIRECTION = "sortdirection"; //$NON-NLS-1$
	private static final String KEY_VIEW_MODE = "viewmode"; //$NON-NLS-1$
	private static final String KEY_STRUCTURE_BUILDER = "structurebuilder"; //$NON-NLS-1$
	private static final String KEY_DESCRIPTION = "description"; //$NON-NLS-1$

	protected final List<TableColumnComponent> columns = new ArrayList<TableColumnComponent>();

	/**
	 * Maps display position to column index and must stay as long as the column list; setColumn
	 * appends each new index, so the initial order is 0..n-1.
	 */
	private int[] columnOrder = new int[0];
	private String tableName;
	private String tableDisplayName;
	private String description;
	/**
	 * -1 means no sort column.
	 */
	private int columnIndexToSort = -1;
	private SortDirection columnSortDirection = SortDirection.None;
	private String viewMode;
	private String structureBuilderId;
	/**
	 * Set only by restoreValidatedState.
	 */
	private boolean deSerialized;
	private ArrayList<TableColumnGroup> columnGroups;
	/**
	 * Copy-on-write lets a listener add or remove listeners while fireBulkChangeFinished iterates.
	 */
	private final List<TableConfigurationListener> listeners = new CopyOnWriteArrayList<TableConfigurationListener>();

	public TableConfiguration() {
		this(null);
	}

	/**
	 * @param initializer sets fields of the subclass before the table and columns are defined, may be null
	 */
	public TableConfiguration(TableConfigurationInitializer initializer) {
		// The hooks below run inside this constructor, before subclass field initializers and
		// constructor bodies, so fields they need must be set by the initializer.
		if (initializer != null) {
			initializer.initialize(this);
		}
		// The table parameters come first because setColumn compares each new index with
		// columnIndexToSort.
		initializeTable();
		initializeColumns();
		styleTableColumnComponents();
	}

	/**
	 * Defines the table with {@link #setTableParameters(String, String, int)}.
	 */
	protected void initializeTable() {
	}

	/**
	 * Defines the columns with the setColumn methods; their order gives the column indices.
	 */
	protected void initializeColumns() {
	}

	/**
	 * Adjusts the columns after they were defined.
	 */
	protected void styleTableColumnComponents() {
	}

	/**
	 * Fills the column groups shown in the summary details.
	 */
	protected void createColumnGroups(ArrayList<TableColumnGroup> columnGroups) {
	}

	protected TableColumnComponent createTableColumnComponentInstance() {
		return new TableColumnComponent();
	}

	protected void setTableParameters(String tableName, int columnIndexToSort) {
		setTableParameters(tableName, tableName, columnIndexToSort);
	}

	protected void setTableParameters(String tableName, String tableDisplayName, int columnIndexToSort) {
		this.tableName = tableName;
		this.tableDisplayName = tableDisplayName;
		this.columnIndexToSort = columnIndexToSort;
	}

	protected TableColumnComponent setColumn(String headerText, int width, ColumnFormat format) {
		return setColumn(headerText, width, ColumnAlign.Left, format, SortDirection.None, false, null);
	}

	protected TableColumnComponent setColumn(String headerText, int width, ColumnFormat format, String id) {
		return setColumn(headerText, width, ColumnAlign.Left, format, SortDirection.None, false, id);
	}

	protected TableColumnComponent setColumn(String headerText, int width, boolean hidden, ColumnFormat format, String id) {
		return setColumn(headerText, width, ColumnAlign.Left, format, SortDirection.None, hidden, id);
	}

	protected TableColumnComponent setColumn(String headerText, int width, ColumnAlign align, ColumnFormat format, String id) {
		return setColumn(headerText, width, align, format, SortDirection.None, false, id);
	}

	protected TableColumnComponent setColumn(String headerText, int width, ColumnFormat format, SortDirection sortDirection, String id) {
		return setColumn(headerText, width, ColumnAlign.Left, format, sortDirection, false, id);
	}

	/**
	 * Adds a column at the next index.
	 */
	protected TableColumnComponent setColumn(String headerText, int width, ColumnAlign align, ColumnFormat format, SortDirection sortDirection, boolean hidden, String id) {
		TableColumnComponent column = createTableColumnComponentInstance();
		int index = columns.size();
		column.init(index, headerText, width, align, format, sortDirection, hidden, id);
		columns.add(column);
		// Grows the order by one and appends the new index, e.g. {0, 1} becomes {0, 1, 2}.
		int[] order = new int[index + 1];
		System.arraycopy(columnOrder, 0, order, 0, index);
		order[index] = index;
		columnOrder = order;
		// Only the column named as sort column by setTableParameters sets the table's direction;
		// with columnIndexToSort 2, the third column's direction is taken.
		if (sortDirection != SortDirection.None && columnIndexToSort == index) {
			columnSortDirection = sortDirection;
		}
		return column;
	}

	// --- values per row

	public abstract Object getValueForColumn(T object, int columnIndex);

	public Object getValueForColumn(T object, TableColumnComponent column) {
		return getValueForColumn(object, column.getIndex());
	}

	@SuppressWarnings("unchecked")
	public Object getValueForColumnUntyped(Object object, int columnIndex) {
		return getValueForColumn((T) object, columnIndex);
	}

	public String getFormattedValueForColumn(T object, int columnIndex) {
		// getColumnAt throws for an index outside 0..count-1.
		return getColumnAt(columnIndex).getFormatter().format(getValueForColumn(object, columnIndex));
	}

	@SuppressWarnings("unchecked")
	public String getFormattedValueForColumnUntyped(Object object, int columnIndex) {
		return getFormattedValueForColumn((T) object, columnIndex);
	}

	/**
	 * @return the value shown in the summary details; by default the cell value
	 */
	public Object getDetailValueForColumn(T object, int columnIndex) {
		return getValueForColumn(object, columnIndex);
	}

	public Object getDetailValueForColumn(T object, TableColumnComponent column) {
		return getDetailValueForColumn(object, column.getIndex());
	}

	public String getFormattedDetailValueForColumn(T object, int columnIndex) {
		return getColumnAt(columnIndex).getFormatter().format(getDetailValueForColumn(object, columnIndex));
	}

	/**
	 * @return the tokens to emphasise in the detail value of the column, or null
	 */
	public Collection<String> getDetailsFormatTokens(TableColumnComponent column, T object) {
		return null;
	}

	/**
	 * @return the value the search compares with
	 */
	public Object getSearchableValueForColumnUntyped(Object object, TableColumnComponent column) {
		return getValueForColumnUntyped(object, column.getIndex());
	}

	public ImageReference getImageReferenceForColumn(T object, int columnIndex) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public ImageReference getImageReferenceForColumnUntyped(Object object, int columnIndex) {
		return getImageReferenceForColumn((T) object, columnIndex);
	}

	public ImageReference getImageReferenceForColumnInSummaryDetails(T object, int columnIndex) {
		return getImageReferenceForColumn(object, columnIndex);
	}

	public String getTooltipTextForImage(T object, int columnIndex) {
		return null;
	}

	/**
	 * @return true if URLs in the column's values are to be clickable in the summary details
	 */
	public boolean shouldHaveClickableLinks(int columnIndex) {
		return false;
	}

	public FontDescriptor getFontDescriptor(T object, int columnIndex) {
		return null;
	}

	public RgbColor getForegroundColor(T object, int columnIndex) {
		return null;
	}

	/**
	 * @return the foreground colour of the cell, or the given default if the row defines none
	 */
	public RgbColor getForegroundColor(T object, int columnIndex, RgbColor defaultColor) {
		RgbColor color = getForegroundColor(object, columnIndex);
		return color != null ? color : defaultColor;
	}

	@SuppressWarnings("unchecked")
	public RgbColor getForegroundColorUntyped(Object object, int columnIndex) {
		return getForegroundColor((T) object, columnIndex);
	}

	public RgbColor getBackgroundColor(T object, int columnIndex) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public RgbColor getBackgroundColorUntyped(Object object, int columnIndex) {
		return getBackgroundColor((T) object, columnIndex);
	}

	/**
	 * Compares two rows by the values of a column; null values come first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(T object1, T object2, int columnIndex) {
		// Both values come from getValueForColumn, so the order follows the raw values, not the
		// shown text, where they are comparable.
		Object v1 = getValueForColumn(object1, columnIndex);
		Object v2 = getValueForColumn(object2, columnIndex);
		if (v1 == null || v2 == null) {
			// Both null gives 0; a null first value sorts before any value.
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		// Values of different classes fall back to the formatted text, e.g. Integer 10 and Long 9
		// formatted as "10" and "9" compare as text, putting 10 first.
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return getFormattedValueForColumn(object1, columnIndex).compareToIgnoreCase(getFormattedValueForColumn(object2, columnIndex));
	}

	@SuppressWarnings("unchecked")
	public int compareUntyped(Object object1, Object object2, int columnIndex) {
		return compare((T) object1, (T) object2, columnIndex);
	}

	/**
	 * @return the formatted values of the visible columns
	 */
	@Override
	public List<String> getLabelsForSearchAndFilter(T object) {
		List<String> labels = new ArrayList<String>();
		for (TableColumnComponent column : columns) {
			// Temporarily hidden columns also count as hidden here unless forced visible.
			if (!column.isHidden()) {
				labels.add(getFormattedValueForColumn(object, column.getIndex()));
			}
		}
		return labels;
	}

	@SuppressWarnings("unchecked")
	public List<String> getLabelsOfVisibleColumnsUntyped(Object object) {
		return getLabelsForSearchAndFilter((T) object);
	}

	// --- column model

	public List<TableColumnComponent> getColumns() {
		// Returns the list in index order, not display order; columnOrder is not updated if the
		// list is changed.
		return columns;
	}

	/**
	 * @return the columns in display order
	 */
	public List<TableColumnComponent> getColumnsOrdered() {
		List<TableColumnComponent> ordered = new ArrayList<TableColumnComponent>(columns.size());
		for (int index : getColumnOrder()) {
			ordered.add(getColumnAt(index));
		}
		return ordered;
	}

	public TableColumnComponent getColumnAt(int columnIndex) {
		return columns.get(columnIndex);
	}

	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * @return the column indices in display order
	 */
	public int[] getColumnOrder() {
		// A copy, so callers cannot change the display order.
		return columnOrder.clone();
	}

	public void setTableColumnOrder(int[] order) {
		setTableColumnOder(order);
	}

	/**
	 * An order of the wrong length is ignored without notice; its entries are not checked, and
	 * getColumnsOrdered fails on an index outside the column range.
	 */
	public void setTableColumnOder(int[] order) {
		if (order.length == columns.size()) {
			columnOrder = order.clone();
		}
	}

	public void setTableColumnWidth(int columnIndex, int width) {
		getColumnAt(columnIndex).setWidth(width);
	}

	public void setTableColumnHiddenState(int columnIndex, boolean hidden) {
		setTableColumnHiddenState(getColumnAt(columnIndex), hidden);
	}

	public void setTableColumnHiddenState(TableColumnComponent column, boolean hidden) {
		column.setHidden(hidden);
	}

	/**
	 * @return the index of the column the tree is drawn in
	 */
	public int getColumnIndexToDraw() {
		return 0;
	}

	public List<TableColumnGroup> getColumnGroups() {
		// Created on first access and only once, after the constructor has run.
		if (columnGroups == null) {
			columnGroups = new ArrayList<TableColumnGroup>();
			createColumnGroups(columnGroups);
		}
		return columnGroups;
	}

	/**
	 * @return the first column group that holds the column, or null
	 */
	public TableColumnGroup findColumnGroup(TableColumnComponent column) {
		for (TableColumnGroup group : getColumnGroups()) {
			if (group.contains(column)) {
				return group;
			}
		}
		return null;
	}

	public int getColumnGroupIndex(TableColumnGroup group) {
		return getColumnGroups().indexOf(group);
	}

	// --- sorting

	public int getColumnIndexToSort() {
		return columnIndexToSort;
	}

	public void setColumnIndexToSort(int columnIndexToSort) {
		this.columnIndexToSort = columnIndexToSort;
	}

	public SortDirection getColumnSortDirection() {
		return columnSortDirection;
	}

	public void setColumnSortDirection(SortDirection direction) {
		this.columnSortDirection = direction;
		// The table keeps the direction even when the index names no column; only a valid index
		// updates that column.
		if (columnIndexToSort >= 0 && columnIndexToSort < columns.size()) {
			getColumnAt(columnIndexToSort).setSortDirection(direction);
		}
	}

	public void setTableSorting(int columnToSort, SortDirection direction) {
		// The index is set first so that the direction lands on the new column.
		setColumnIndexToSort(columnToSort);
		setColumnSortDirection(direction);
	}

	/**
	 * @return the sorted column, or null
	 */
	public TableColumnComponent getColumnToSort() {
		// Null for -1 or an index past the last column.
		return columnIndexToSort >= 0 && columnIndexToSort < columns.size() ? getColumnAt(columnIndexToSort) : null;
	}

	public boolean isSorted() {
		return getColumnToSort() != null && columnSortDirection != SortDirection.None;
	}

	public boolean isColumnSortable(int columnIndex) {
		// By default every existing column is sortable.
		return columnIndex >= 0 && columnIndex < columns.size();
	}

	/**
	 * @return true if the column shows numbers
	 */
	public boolean isColumnNumerical(int columnIndex) {
		return getColumnAt(columnIndex).getFormatter().isNumerical();
	}

	// --- metadata and flags

	public String getTableName() {
		return tableName;
	}

	/**
	 * @return the element name of the table when its rows are written as XML; <code>null</code> where the table
	 *         names none
	 */
	public String getTableXmlTagName() {
		return null;
	}

	/**
	 * @return the element name of one row when the rows are written as XML; <code>null</code> where the table names
	 *         none
	 */
	public String getRecordXmlTagName() {
		return null;
	}

	public String getInternalTableName() {
		return tableName;
	}

	public String getTableDisplayName() {
		// Falls back to the internal table name.
		return tableDisplayName != null ? tableDisplayName : tableName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** @return the label of the active tree structure, or null */
	public String getViewMode() {
		return viewMode;
	}

	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}

	public String getStructureBuilderId() {
		return structureBuilderId;
	}

	public void setStructureBuilderId(String structureBuilderId) {
		this.structureBuilderId = structureBuilderId;
	}

	public boolean isSummaryTooltipAllowed() {
		return true;
	}

	public boolean isLayoutCustomizeable() {
		return true;
	}

	public boolean isDefaultLayoutSaveable() {
		return true;
	}

	/**
	 * @return true if a new table is to get the saved default layout
	 */
	public boolean isRestoreDefaultLayout() {
		return false;
	}

	/**
	 * @return true if the layout was restored from a memento
	 */
	public boolean isDeSerialized() {
		return deSerialized;
	}

	@Override
	public boolean isShowChildrenOnSearchEnabled() {
		return false;
	}

	// --- listeners

	public void addTableConfigurationListener(TableConfigurationListener listener) {
		listeners.add(listener);
	}

	public void removeTableConfigurationListener(TableConfigurationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that a set of layout changes is complete.
	 */
	public void fireBulkChangeFinished() {
		for (TableConfigurationListener listener : listeners) {
			listener.handleBulkChange();
		}
	}

	// --- layout memento

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		int[] widths = new int[columns.size()];
		// Stored as 1 for hidden and 0 otherwise, because the memento holds integer arrays.
		int[] hidden = new int[columns.size()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = columns.get(i).getWidth();
			// hiding by the active tree structure is not part of the layout
			hidden[i] = columns.get(i).isHidden() && !columns.get(i).isTemporarilyHidden() ? 1 : 0;
		}
		// Widths and hidden are indexed by column index, order by display position.
		memento.putIntegerArray(KEY_ORDER, columnOrder);
		memento.putIntegerArray(KEY_WIDTHS, widths);
		memento.putIntegerArray(KEY_HIDDEN, hidden);
		memento.putInteger(KEY_SORT_COLUMN, columnIndexToSort);
		memento.putEnum(KEY_SORT_DIRECTION, columnSortDirection);
		memento.putString(KEY_VIEW_MODE, viewMode);
		memento.putString(KEY_STRUCTURE_BUILDER, structureBuilderId);
		memento.putString(KEY_DESCRIPTION, description);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface builder) {
		// A saved order whose length differs from the current column count is dropped, keeping the
		// order defined by setColumn.
		setTableColumnOrder(memento.getIntegerArray(KEY_ORDER, columnOrder));
		int[] widths = memento.getIntegerArray(KEY_WIDTHS, null);
		int[] hidden = memento.getIntegerArray(KEY_HIDDEN, null);
		// Columns beyond a shorter saved array keep their defined width and hidden state; extra
		// saved entries are ignored.
		for (int i = 0; i < columns.size(); i++) {
			if (widths != null && i < widths.length) {
				columns.get(i).setWidth(widths[i]);
			}
			if (hidden != null && i < hidden.length) {
				columns.get(i).setHidden(hidden[i] != 0);
			}
		}
		// Set before the direction so that setColumnSortDirection updates the restored column; the
		// index is not range-checked.
		columnIndexToSort = memento.getInteger(KEY_SORT_COLUMN, columnIndexToSort);
		setColumnSortDirection(memento.getEnum(KEY_SORT_DIRECTION, columnSortDirection));
		viewMode = memento.getString(KEY_VIEW_MODE, viewMode);
		structureBuilderId = memento.getString(KEY_STRUCTURE_BUILDER, structureBuilderId);
		description = memento.getString(KEY_DESCRIPTION, description);
		// Set last, after every value has been restored.
		deSerialized = true;
	}

	@Override
	public String toString() {
		return getInternalTableName();
	}
}
