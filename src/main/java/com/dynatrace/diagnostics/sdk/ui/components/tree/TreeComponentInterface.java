package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.components.MenuManagerAppender;
import com.dynatrace.diagnostics.sdk.ui.components.SortManagerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * General interface for all TreeComponents built for the client platform
 * 
 */
public interface TreeComponentInterface<T> extends TreeNodeViewerInterface<T>,
		TreeContextMenuManagerInterface {
	/**
	 * Sets the input of (tree) viewers. The type is depending on the actual
	 * (tree) input. e.g. TreeNodeInterface
	 * 
	 * @param element
	 *            Element to set as input
	 */
	void setInput(Object element);

	/**
	 * Provide some optimization for the operating system to know how much items
	 * will be displayed
	 * 
	 * @param expectedItemCount
	 *            Number of expected items
	 */
	void setItemCount(int expectedItemCount);

	/**
	 * Narrows the input type to a tree node, whereas setInput accepts any Object.
	 */
	TreeNodeInterface getInput();

	/**
	 * Sets a given menu manager appender
	 * 
	 * @param menuManagerAppender
	 *            MenuManagerAppender to set
	 */
	void setMenuManagerAppender(MenuManagerAppender menuManagerAppender);

	/**
	 * The flag chooses whether the existing menu managers are rebuilt right away with the new
	 * appender.
	 */
	void setMenuManagerAppender(MenuManagerAppender menuManagerAppender,
			boolean updateMenuManagers);

	/**
	 * Sets the label provider of this viewer
	 * 
	 * @param labelProvider
	 *            Label provider to set
	 */
	void setLabelProvider(IBaseLabelProvider labelProvider);

	/**
	 * Returns the {@link ISelectionProvider} of this component
	 */
	ISelectionProvider getSelectionProvider();

	/**
	 * Add context menu actions of this component to the current context action
	 * bar
	 * 
	 * @param menuManager
	 *            The IMenuManager into where the actions of this component are
	 *            added
	 */
	@Override
	void addDefaultContextActions(IMenuManager menuManager);

	/**
	 * Brings the tree's columns into line with the given configuration; this replaces the
	 * deprecated no-argument update below.
	 */
	void syncWithTableConfiguration(TableConfiguration<T> tableConfig);

	/**
	 * Updates the columns of the table according to the columns of the
	 * {@link TableConfiguration}.
	 * 
	 * @deprecated use {@link #syncWithTableConfiguration(TableConfiguration)}
	 *             instead.
	 */
	@Deprecated
	void updateTableConfiguration();

	/**
	 * Builds the tree as a table with columns defined by the configuration.
	 */
	void createTreeTable(TableConfiguration<T> tableConfig);

	/**
	 * The sort manager decides how rows are ordered when sorting is turned on.
	 */
	void enableSorting(SortManagerInterface sortManager);

	/**
	 * Cell paint listeners can customise the drawing of individual cells; remove them with the
	 * matching method.
	 */
	void addCellPaintListener(CellPaintListener<T> cellPaintListener);

	void removeCellPaintListener(CellPaintListener<T> cellPaintListener);

	IBaseLabelProvider getLabelProvider();

	/**
	 * Shows or hides the header row and the item lines of the tree table
	 * 
	 * @param headerVisible
	 *            Show header row?
	 * @param linesVisible
	 *            Show item lines?
	 */
	void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible);

	void setItemManager(TableItemManager tableItemManager);
}
