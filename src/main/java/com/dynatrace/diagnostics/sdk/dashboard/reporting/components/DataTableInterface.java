package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Read-only view of tabular data for report export. Row and column indexes are zero-based.
 */
public interface DataTableInterface {

	/**
	 * Sort column index used when no column is specified. (value: -1)
	 */
	public static final int SORT_COLUMN_NOT_SPECIFIED = -1;

	/**
	 * Unique id of the table
	 * 
	 * @return an UID as key
	 */
	public UUID getId();

	/**
	 * Name of the table for better identification
	 * 
	 * @return the name of the table
	 */
	public String getName();

	/**
	 * Retrieves the list of the table's columns.
	 * 
	 * @return the header list of this table
	 */
	public List<String> getColumns();

	/**
	 * Retrieves the data stored in parameter cell. It is a a String value.
	 * 
	 * @param row
	 *            the row in which data is stored
	 * @param col
	 *            the column in which data is stored (0 value the 1st column)
	 * @return the data as a String.
	 */
	public String getData(int row, int col);

	/**
	 * Retrieves the data stored in the 'row' row, 'col' column. It can be any
	 * kind of object, as retrieved from the query result.
	 * 
	 * @param row
	 *            the row in which data is stored
	 * @param col
	 *            the column in which data is stored (0 value the 1st column)
	 * @return the data as an Object.
	 */
	public Object getRawData(int row, int col);

	/**
	 * Retrieves a link specified by parameter name which is associated to the
	 * cell stored in this table (if it is provided, returns NULL if not)
	 * 
	 * @param row
	 *            the row in which data is stored
	 * @param col
	 *            the column in which data is stored (0 value the 1st column)
	 * @param linkName
	 *            the name of the link
	 * @return the link, or null
	 */
	public String getLink(int row, int col, String linkName);

	/**
	 * Sets the Session Reference data that allows drilldown into a specific
	 * measure
	 * 
	 * @param from
	 *            the session reference corresponding to the starting date
	 * @param until
	 *            the session other corresponding to the end date
	 * @param tags
	 *            the tag in the Tag Bar currently selected by the user (may be
	 *            null to signify no tag)
	 */
	public void setSessionReferencesForLink(SessionReference from, SessionReference until, List<String> tags);

	/**
	 * Gets the sort direction of this table :<br>
	 * - SortDir.none : no sorting order defined yet<br>
	 * - SortDir.up : sorting is ascending<br>
	 * - SortDir.down : sorting is descending<br>
	 * 
	 * @return sorting direction
	 */
	SortDir getSortDirection();

	/**
	 * Returns the sorting column idx.
	 * 
	 * @return the the column index.
	 */
	public int getSortColumnIdx();

	/**
	 * Returns the number of rows.
	 * 
	 * @return the row count.
	 */
	public int getRowCount();

	/**
	 * Returns the number of columns.
	 * 
	 * @return the column count.
	 */
	public int getColCount();

	/**
	 * Returns the column width percentages for the pdf creation.
	 * 
	 * @return a list with percentage values. The sum of the values must be
	 *         100.0.
	 */
	public List<Integer> getColumnWidthPercentage(int orientation);

	/**
	 * Returns the column width percentages for the pdf creation.
	 * 
	 * @param orientation
	 *            the page orientation
	 * @param landscapeMode
	 *            specifies if the orientation is Portrait or LandScape
	 * @return a list with percentage values. The sum of the values must be
	 *         100.0.
	 */
	public List<Integer> getColumnWidthPercentage(int orientation, boolean landscapeMode);

	/**
	 * Returns the datatype of the column
	 * 
	 * @param columnIdx
	 * @return the datatype as string.
	 */
	public String getDatatype(int columnIdx);

	/**
	 * Returns the nr of lines cut of in export (e.g. for hierarchy entries)<br>
	 * (only relevant for hierarchy tables)
	 * 
	 * @return nr of lines cut of
	 */
	public abstract int getLinesCutOff();

	/**
	 * Returns the nr of levels cut off in export (for the hierarchy column)
	 * 
	 * @return nr of levels cut off
	 */
	public abstract int getLevelsCutOff();

	/**
	 * Returns a collection of all columns where equal values will be shown as
	 * multi cell if required.
	 * 
	 * @return List of column indexes.
	 */
	Collection<Integer> getEqualValueColumns();

	/**
	 * Clears the list so that means every unmarked column will be handled
	 * as-usual way.
	 */
	void clearEqualColumns();

	
	
	/**
	 * The sorting direction of the data table.
	 *
	 */
	public enum SortDir {
		/** ascending */
		up,
		/** descending */
		down,
		/** no sorting order */
		none;
	}

}
