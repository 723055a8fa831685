/*
 * Wraps an SWT table viewer so that its columns, sorting, filtering, searching, selection, context
 * menus and clipboard export follow a TableConfiguration. A subclass builds the viewer in
 * initViewer during construction. applyTableConfiguration may then be called only once; it creates
 * column controls, content and label providers and the context menu. It also registers a listener
 * that reruns updateTable whenever the configuration reports a finished bulk change or restored
 * state. updateTable and rebuildTable bring the SWT columns in line with the configuration, while
 * resize and move listeners on each column write user changes back into it. The last seen
 * selection is remembered so refreshes can restore it, and the sort, filter and search wrappers
 * refresh the viewer and notify registered listeners after each operation.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.SDKActivator;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractDashletTableAction;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.ClipboardFeeder;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.XMLSpreadSheetHelper;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.XMLSpreadsheetTransfer;
import com.dynatrace.diagnostics.sdk.dashboard.internal.GroupedContextMenuManager;
import com.dynatrace.diagnostics.sdk.filter.FilterListener;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectChangeListener;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.search.SearchListener;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sort.SortListener;
import com.dynatrace.diagnostics.sdk.sort.Sortable;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.components.CellListener;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TableComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProviderInterface;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryTooltip;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.tree.CellPaintListener;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Base implementation of {@link TableComponentInterface} on top of a {@link StructuredViewer}.
 * 
 * <p>Note: Subclasses enable sorting, searching and filtering via {@link #enableSorting(Sortable)},
 * {@link #enableSearching(Searchable)} and {@link #enableFiltering(Filterable)}.
 */
@SuppressWarnings("unchecked")
abstract class AbstractTableComponent<T> implements TableComponentInterface<T> {

	/**
	 * Logging messages are written to this {@link Logger}.
	 */
	private static final Logger logger = Logger.getLogger(AbstractTableComponent.class.getName());

	/**
	 * This flag enables debug output of the table framework
	 */
	public final static boolean isDebugTableFramework = Boolean.parseBoolean(System
			.getProperty("com.dynatrace.diagnostics.debugTableFramework", "false"));

	/**
	 * Per default, all SWT columns are disposed if they are not used.
	 */
	private static final boolean defaultColumnDisposal = true;

	/** Data key of a column control, which holds the configuration index of the column. */
	public final static String TABLECONFIG_COLUMNINDEX = "TABLECONFIG_COLUMNINDEX";

	/** Flag if a windows xp workstation is detected. */
	protected final static boolean IS_WS_WINDOS_XP = ClientUtils.isWindowsXP();

	/**
	 * Returned by getSelectionIndices in place of a null result from the subclass, so callers
	 * always receive an array; one zero-length instance is shared.
	 */
	private static final int[] emptyIndices = new int[] {};

	/**
	 * Set once by applyTableConfiguration and null until then, while updateTable, rebuildTable and
	 * styleContextMenu dereference it without a check.
	 */
	private TableConfiguration<T> tableConfiguration;

	/**
	 * Created in initLabelProvider; applyTheme writes a default foreground into it whenever a
	 * configuration is present.
	 */
	private TableComponentLabelProvider<T> labelProvider;

	/**
	 * Read on every call by the tooltip callback registered in initSummaryTooltip, so replacing it
	 * through setSummaryDetailsProvider changes later tooltips without registering again.
	 */
	private SummaryDetailsProvider<T> summaryDetailsProvider;

	private Composite composite;

	private AbstractTheme theme;

	/**
	 * Like filterable and searchable below, holds a wrapper around the object passed to
	 * enableSorting, enableFiltering or enableSearching; it stays null until then, and sort and
	 * search do nothing while it is null.
	 */
	private Sortable sortable;

	private Filterable filterable;

	private Searchable searchable;

	/**
	 * Created with the component, but its widgets are only built in initControls, below the viewer
	 * in the same composite.
	 */
	private SearchAndFilterControl searchAndFilterControl = new SearchAndFilterControl();

	/**
	 * Optional; when set, setEnabled forwards the enabled state to it, and it rebuilds the context
	 * menu each time the menu opens.
	 */
	private TableItemManager tableItemManager;

	private AbstractAction doubleClickAction;

	/**
	 * Enabled in the constructor only for multi-selection styles; styleContextMenu adds both
	 * actions to every context menu it prepares.
	 */
	private AbstractTableComponent<T>.SelectAllAction selectAllAction = new SelectAllAction();

	private AbstractTableComponent<T>.DeselectAllAction deselectAllAction = new DeselectAllAction();

	/**
	 * One Listener shared by all sortable column headers; enableSorting creates it and updateTable
	 * and rebuildTable add it to columns created later.
	 */
	private ColumnSortListener columnSortListener;

	/**
	 * Maps between configuration column indices and SWT column control indices; built in
	 * initControls from the viewer's control, so it is null before then.
	 */
	private ControlWrapper<? extends Composite, ? extends Item> controlWrapper;

	/**
	 * The menu manager currently installed; createContextMenu detaches menuUpdateListener from it
	 * before a new manager replaces it.
	 */
	private GroupedContextMenuManager contextMenuManager;

	private AbstractAction customizeLayoutAction;

	/**
	 * The selection-changed and double-click lists are copied before notification so listeners may
	 * unregister themselves while being called; their add methods ignore null and duplicates,
	 * unlike the sort, filter and search lists.
	 */
	private final List<ISelectionChangedListener> selectionChangedListeners = new ArrayList<ISelectionChangedListener>();

	private final List<IDoubleClickListener> doubleClickListeners = new ArrayList<IDoubleClickListener>();

	private final List<SortListener> sortListeners = new ArrayList<SortListener>();

	private final List<FilterListener> filterListeners = new ArrayList<FilterListener>();

	private final List<SearchListener> searchListeners = new ArrayList<SearchListener>();

	/**
	 * Remembered so they can be attached to column controls created later, since disposing a
	 * column control also drops its listeners.
	 */
	private final List<SelectionListener> columnSelectionListeners = new ArrayList<SelectionListener>();

	/**
	 * Filled by addCellPaintListener; dispose calls disposeResources on each entry and clears the
	 * list.
	 */
	private final List<CellPaintListener<?>> cellPaintListeners = new ArrayList<CellPaintListener<?>>();
	
	/**
	 * Decides whether hidden columns lose their SWT control (true) or keep it at zero width
	 * (false); see initColumns and updateTable.
	 */
	private boolean columnDisposalEnabled = defaultColumnDisposal;

	/**
	 * Selected objects are in here.
	 */
	private volatile List<T> rememberedSelectedObjects = new ArrayList<T>(0);

	/**
	 * This is used to block handling of ISelectionChangedEvents.
	 */
	private boolean selectionEventsEnabled = true;

	/**
	 * One-shot flag set by refreshAfterSelectionChange: the next selection change that reaches
	 * listeners is followed by one viewer refresh, then the flag is cleared.
	 */
	private boolean refreshAfterSelectionChange = false;

	/**
	 * One-shot flag set by requestSelectionRestore: the next selection event is consumed and the
	 * remembered selection is reapplied instead of adopting the new one.
	 */
	private boolean selectionRestorePending = false;

	/**
	 * Tracks focus so that disposing the control while focused still clears the status line
	 * message that focusGained had set.
	 */
	private boolean focused = false;

	/**
	 * Keeps the double-click action marked as the default menu item after the menu manager
	 * rebuilds its items.
	 */
	private GroupedContextMenuManager.GroupedContextMenuManagerUpdateListener menuUpdateListener = new GroupedContextMenuManager.GroupedContextMenuManagerUpdateAdapter() {
		@Override
		public void menuManagerUpdated() {
			updateDefaultMenuItem();
		}
	};

	/**
	 * A finished bulk change and a finished state restore both rerun updateTable, while finished
	 * saves are ignored. applyTableConfiguration registers this listener and dispose unregisters
	 * it.
	 */
	private class InternalTableConfigurationChangeListener implements StatefulObjectChangeListener,
			TableConfiguration.TableConfigurationListener {

		@Override
		public void handleBulkChange() {
			updateTable();
		}

		@Override
		public void restoreStateFinished(StatefulObjectInterface soi) {
			updateTable();
		}

		@Override
		public void saveStateFinished(StatefulObjectInterface soi, MementoInterface memento) {
			// not interested in
		}

		private void registerConfigurationListeners(TableConfiguration<?> tableConfiguration) {
			tableConfiguration.addTableConfigurationListener(this);
			tableConfiguration.addStatefulObjectChangeListener(this);
		}

		private void unregisterConfigurationListeners(TableConfiguration<?> tableConfiguration) {
			tableConfiguration.removeTableConfigurationListener(this);
			tableConfiguration.removeStatefulObjectChangeListener(this);
		}
	}

	/**
	 * Header context-menu check box that shows or hides one column; the label falls back to the
	 * alternative header text when the header is blank, and the initial check mark is the inverse
	 * of the hidden flag.
	 */
	private class ToggleColumnAction extends AbstractAction {
		private TableColumnComponent column;

		public ToggleColumnAction(TableColumnComponent column) {
			super("", Action.AS_CHECK_BOX);

			this.column = column;

			String headerText = column.getHeaderText();
			if ((headerText == null) || headerText.trim().isEmpty()) {
				// if there is no header text for the column, use the additional title
				headerText = column.getAlternativeHeaderText();
			}

			setText(headerText);
			setChecked(!column.isHidden());
		}

		@Override
		public void run() {
			// For a check-box action, JFace flips the checked state before run is called, so
			// isChecked already holds the state the user chose; hidden becomes its negation and
			// forceVisible mirrors it.
			boolean isVisible = isChecked();

			column.setHidden(!isVisible);
			column.setForceVisible(isVisible);

			// Firing the bulk change makes InternalTableConfigurationChangeListener run
			// updateTable, which creates, shows, hides or disposes the column control; the viewer
			// is refreshed afterwards so cell contents follow the new layout.
			tableConfiguration.fireBulkChangeFinished();
			internalRefreshViewer();
		}
	}

	private AbstractTableComponent<T>.InternalTableConfigurationChangeListener configurationChangeListener = new InternalTableConfigurationChangeListener();

	/**
	 * Called from the constructor, so subclass instance fields are not yet initialised when it
	 * runs; columnDisposalEnabled is already set by then.
	 */
	protected abstract void initViewer(Composite container, int checkedStyle);

	protected abstract StructuredViewer getViewer();

	/**
	 * A null result is tolerated: initContentProvider logs it, and refreshes then return early
	 * because the viewer has no content provider.
	 */
	protected abstract IStructuredContentProvider createContentProvider();

	/**
	 * Invoked by every refresh path here, and by onSelectionChanged when a refresh after selection
	 * change was requested.
	 */
	protected abstract void internalRefreshViewer();

	/**
	 * The row count reported to the status line and by getVisualObjectsCount.
	 */
	protected abstract int getDataModelSize();

	/**
	 * Receives the SWT alignment converted from the column's configured align value and the column
	 * tooltip; createColumnItem sets text, data and listeners on the result.
	 */
	protected abstract Item createColumnControl(int convertColumnAlign, String tooltipText);

	/**
	 * @return the amount of created columns within the viewer
	 */
	protected abstract int getColumnCountOfControl();

	/**
	 * @return the current column, which is used for sorting the viewer
	 */
	protected abstract Item getSortColumnOfControl();

	/**
	 * @return the current sort direction of the viewer
	 */
	protected abstract int getSortDirectionOfControl();

	/**
	 * Apply the column order for the viewer
	 * 
	 * @param controlIndexOrder
	 */
	protected abstract void setColumnOrderToControl(int controlIndexOrder[]);

	/**
	 * @param column
	 * @param sortDirection
	 */
	protected abstract void setSortParamsToControl(Item column, int sortDirection);

	/**
	 * @param column
	 * @return the configured width of the column
	 */
	protected abstract int getColumnWidth(Item column);

	/**
	 * @param column
	 * @return true, if the users is able to reorder this column
	 */
	protected abstract boolean isColumnMoveable(Item column);

	/**
	 * @param column
	 * @return true, if the user is able to resize this column
	 */
	protected abstract boolean isColumnResizeable(Item column);

	/**
	 * Set the column with to the viewer.
	 * 
	 * @param columnControl
	 *            - the widget, which handles the column
	 * @param newWidth
	 */
	protected abstract void setColumnWidth(Item columnControl, int newWidth);

	/**
	 * Set moveable and resizeable state to the viewer to the specified column.
	 * 
	 * @param item
	 * @param moveable
	 * @param resizeable
	 */
	protected abstract void setColumnParams(Item item, boolean moveable, boolean resizeable);

	/**
	 * Make the columns visible again.
	 * 
	 * @param item
	 *            to show
	 * @param columnWidth
	 *            to set
	 * @param moveable
	 * @param resizeable
	 */
	protected abstract void showColumn(Item item, int columnWidth, boolean moveable, boolean resizeable);

	/**
	 * Hide the column in according to the specified column param.
	 * 
	 * @param columnControl
	 *            to hide
	 * @param dispose
	 *            indicates if column should be disposed
	 */
	protected abstract void hideColumn(Item columnControl, boolean dispose);

	/**
	 * @param headerItem
	 *            where the listener is attached
	 * @param l
	 *            add the selection listener
	 */
	protected abstract void addSelectionListener(Item headerItem, SelectionListener l);

	/**
	 * @param headerItem
	 *            where the listeners are attached
	 * @param l
	 *            the listener which should be removed.
	 */
	protected abstract void removeSelectionListener(Item headerItem, SelectionListener l);

	/**
	 * Returns the element specified by the SWT row.
	 * 
	 * @param item
	 *            - the item element must be the row at the swt-viewer
	 * @return the typed data element specified by the given SWT row
	 */
	protected abstract T getTypedDataOfItem(Item item);

	/**
	 * Subclasses could use this method to get the currently selected indices within {@link #getSelectionIndices()}
	 * 
	 * @return the selected indices
	 */
	protected abstract int[] internalGetSelectedIndices();

	/**
	 * Forces the viewer to recalculate its selection indices
	 */
	protected abstract void forceSelectionIndices();

	/**
	 * Selects all items in the viewer
	 */
	protected abstract void selectAllItems();

	/**
	 * NO_FOCUS is taken off the viewer style and set on the enclosing composite instead. After
	 * building that composite with a grid layout that has no margins or spacing, the constructor
	 * creates the viewer and controls, routes viewer selection and double-click events into this
	 * class's own listener lists and ties the status line to focus. The table configuration is
	 * still unset afterwards, so applyTableConfiguration must follow.
	 */
	AbstractTableComponent(Composite parent, int style, boolean columnDisposalEnabled) {

		int parentStyle = SWT.NONE;
		if ((style & SWT.NO_FOCUS) != 0) {
			parentStyle = SWT.NO_FOCUS;
			style = style & ~SWT.NO_FOCUS;
		}
		this.columnDisposalEnabled = columnDisposalEnabled; // must be executed before initViewer gets called

		// prepare Select All action and enable if style is NOT SingleSelect!
		boolean multiSelect = (style & SWT.MULTI) != 0;
		boolean singleSelect = (style & SWT.SINGLE) != 0;

		// Enabled only when SWT.MULTI is set and SWT.SINGLE is not; for example MULTI|SINGLE,
		// SINGLE alone or neither flag leave select-all disabled.
		selectAllAction.setEnabled(multiSelect && !singleSelect);

		// create main composite
		composite = new Composite(parent, parentStyle) {
			@Override
			public String toString() {
				return "MainComposite of " + AbstractTableComponent.this.toString();
			}
		};

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;

		composite.setLayout(gridLayout);

		// Fill layout data is set only for a GridLayout parent; for other layouts the caller
		// supplies it through setLayoutData.
		if (parent.getLayout() instanceof GridLayout) {
			composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		}

		initViewer(composite, checkStyle(style));
		initControls(composite);

		// Viewer events pass through onSelectionChanged and onDoubleClick, which apply the enable
		// flag, pending restore requests and duplicate filtering before listeners of this
		// component are called.
		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged(event);
			}
		});

		getViewer().addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				onDoubleClick(event);
			}
		});

		// update the status line as soon as the selection changed
		addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateStatusLine();
			}
		});

		// While the table has focus the status line shows row and selection counts; losing focus
		// clears it.
		getControl2().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				updateStatusLine();
				focused = true;
			}
			@Override
			public void focusLost(FocusEvent e) {
				ClientUtils.setStatusLineMessage(null);
				focused = false;
			}
		});
		getControl2().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (focused) {
					ClientUtils.setStatusLineMessage(null);
					focused = false;
				}
			}
		});
	}

	/**
	 * Throws if initViewer did not create a control. Builds the control wrapper, stores this
	 * component on the control under the DTTableAndTreeController key, installs the select-all
	 * shortcut and the dispose hook, then creates the search and filter control in the same parent
	 * and attaches it to the table with a matching background.
	 */
	protected void initControls(final Composite parent) {
		final Control control = getControl2();
		if ((control == null) || control.isDisposed()) {
			throw new IllegalStateException("Control was not created successfully");
		}

		controlWrapper = createControlWrapper(control);

		control.setData(MetaDataKeys.DTTableAndTreeController.name(), this);

		control.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Only key code 97 with stateMask exactly equal to SWT.MOD1 triggers select-all;
				// any further modifier changes stateMask and the key is left alone.
				if (e.keyCode == 97 && e.stateMask == SWT.MOD1) {
					selectAll();
					return;
				}
			}
		});

		// Disposing the SWT control unregisters the configuration listeners and releases cell
		// painter resources through dispose.
		control.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});

		searchAndFilterControl.createControl(parent, SWT.NONE);
		searchAndFilterControl.attachControl(control);
		searchAndFilterControl.setBackgroundColor(control.getBackground());
	}

	/**
	 * Events are dropped while selection events are disabled. A pending restore consumes this one
	 * event and reapplies the remembered selection with events off. Otherwise the new selection is
	 * compared by identity with the remembered one, and only a real change is stored, sent to
	 * listeners and, if requested, followed by one refresh.
	 */
	private void onSelectionChanged(SelectionChangedEvent event) {
		if (!selectionEventsEnabled) {
			return;
		}

		if (selectionRestorePending) {
			selectionRestorePending = false;
			// Events are turned off during the restore because setting the selection can fire
			// another selection event, which would re-enter this method; the earlier enabled state
			// is put back afterwards.
			boolean isSelectionEventsEnabledBefore = isSelectionEventsEnabled();
			disableSelectionEvents();
			restoreRememberedSelection(false);
			if (isSelectionEventsEnabledBefore) {
				enableSelectionEvents();
			}
			return;
		}

		// The volatile field is read once, so the comparison works on a single list even if
		// another thread replaces the field meanwhile.
		List<T> rememberedSelectedObjects = this.rememberedSelectedObjects;
		List<T> selectedObjects = getSelectedObjects();

		// ignore same selections
		if (isSameSelection(rememberedSelectedObjects, selectedObjects)) {
			return;
		}

		// create an event if none was passed, e.g. when all items were selected directly
		if (event == null) {
			event = new SelectionChangedEvent(getViewer(), new StructuredSelection(selectedObjects));
		}

		// remember the new selection
		setRememberedSelectedObjects(selectedObjects);

		notifySelectionChangedListeners(event);

		// Events are blocked during this refresh because refreshing reapplies the remembered
		// selection, which would otherwise run this handler again.
		if (refreshAfterSelectionChange) {
			disableSelectionEvents();

			internalRefreshViewer();

			enableSelectionEvents();

			refreshAfterSelectionChange = false;
		}
	}

	/**
	 * Notifies all {@link #addSelectionChangedListener(ISelectionChangedListener) ISelectionChangedListeners} added to
	 * this TableComponent.
	 * 
	 * @param event
	 *            to pass to registered listeners
	 */
	protected void notifySelectionChangedListeners(SelectionChangedEvent event) {
		// Iterates over a copy so a listener may add or remove listeners during notification
		// without a ConcurrentModificationException.
		for (ISelectionChangedListener l : new ArrayList<ISelectionChangedListener>(selectionChangedListeners)) {
			l.selectionChanged(event);
		}
	}

	private void onDoubleClick(DoubleClickEvent event) {
		for (IDoubleClickListener l : new ArrayList<IDoubleClickListener>(doubleClickListeners)) {
			l.doubleClick(event);
		}
	}

	protected TableConfiguration<T> getTableConfiguration() {
		return tableConfiguration;
	}

	protected TableComponentLabelProvider<T> getLabelProvider() {
		return labelProvider;
	}

	/**
	 * Stores the list reference as given; refreshes later set it back as the viewer selection.
	 */
	protected final void setRememberedSelectedObjects(List<T> selectedObjects) {
		rememberedSelectedObjects = selectedObjects;
	}

	protected List<T> getRememberedSelectedObjects() {
		return rememberedSelectedObjects;
	}

	/**
	 * The default wrapper casts the control to an SWT Table; a viewer with another control type
	 * must override this method or the cast fails.
	 */
	protected ControlWrapper<? extends Composite, ? extends Item> createControlWrapper(Control control) {
		return new TableControlWrapper((Table) control);
	}

	/**
	 * Override this method if the panel is build for viewer types which requires another style.
	 * 
	 * @param style
	 *            - typically the style which is used to create the viewer
	 */
	protected int checkStyle(int style) {
		return style;
	}

	/**
	 * Accepts one non-null configuration for the component's lifetime; null or a second call
	 * throws IllegalStateException. The steps run in order: subclass check, listener registration,
	 * tooltip, columns, providers, then the context menu, whose header entries read the
	 * configuration. A configuration that asks for the default layout and was not loaded from
	 * saved state then has the restore-default-layout action run at once, if the activator is
	 * available.
	 */
	final void applyTableConfiguration(TableConfiguration<T> tableConfiguration) {
		if (tableConfiguration == null) {
			throw new IllegalStateException("No TableConfiguration applied.");
		}
		if (this.tableConfiguration != null) {
			throw new IllegalStateException("Attempted to replace TableConfiguration.");
		}

		checkTableConfiguration(tableConfiguration);

		this.tableConfiguration = tableConfiguration;

		configurationChangeListener.registerConfigurationListeners(this.tableConfiguration);

		initSummaryTooltip(this.tableConfiguration);
		initializeTable(this.tableConfiguration);

		createContextMenu(new GroupedContextMenuManager());

		if (tableConfiguration.isRestoreDefaultLayout() && !tableConfiguration.isDeSerialized()) {
			if (SDKActivator.getDefault() != null) {
				SDKActivator.getActionService().createRestoreDefaultTableLayoutAction(tableConfiguration).run();
			}
		}
	}

	/**
	 * Initializes the summary details provider and associates it to this class.
	 */
	private void initSummaryTooltip(TableConfiguration<T> tableConfiguration) {
		// The callback reads the summaryDetailsProvider field on each call, so a provider set
		// later is used. Any failure here is logged and the table keeps working without summary
		// tooltips.
		try {
			summaryDetailsProvider = new SummaryDetailsProvider<T>();

			SummaryTooltip.setTooltip(this, tableConfiguration, new SummaryDetailsProviderInterface<T>() {
				@Override
				public boolean createTooltipContent(Composite parent, T dataObject,
						TableConfiguration<T> tableConfiguration, TableColumnGroup tooltipColumnGroup) {

					return summaryDetailsProvider.createTooltipContent(parent, dataObject, tableConfiguration,
							tooltipColumnGroup);
				}
			});
		}
		catch (Throwable t) {
			logger.log(Level.WARNING, "Failed to initialize summary details provider", t);
		}
	}

	/**
	 * Hook for subclasses to reject an unsuitable configuration by throwing before any part of it
	 * is applied; the default accepts every configuration.
	 */
	protected void checkTableConfiguration(TableConfiguration<T> tableConfiguration) {
	}

	/**
	 * Columns come first and initColumns ends with updateTable; the label provider is created last
	 * and is given the control wrapper that maps column indices.
	 */
	protected void initializeTable(TableConfiguration<T> tableConfiguration) {
		initColumns(tableConfiguration);
		initContentProvider(tableConfiguration);
		initLabelProvider(tableConfiguration);
	}

	/**
	 * Disposes and re-creates all column controls if their number does not match the configuration.
	 * 
	 * @see TableConfiguration
	 */
	public final void rebuildTable() {
		// Returns early when the number of SWT column controls already matches: with disposal
		// enabled the count from countVisibleControls, without it every configured column.
		// Otherwise all controls are disposed with redraw off and recreated, and the sort and
		// column selection listeners lost with the old controls are attached again.
		Item[] columnControls = controlWrapper.getColumnControls();

		// first test if columns needs to be disposed or not?
		if ((isColumnDisposalEnabled() && (columnControls.length == countVisibleControls()))
				|| (!isColumnDisposalEnabled() && (columnControls.length == tableConfiguration.getColumnCount()))) {
			return;
		}

		getControl2().setRedraw(false);

		// dispose all columns, to rebuild them
		for (Item column : columnControls) {
			if ((column != null) && !column.isDisposed()) {
				column.dispose();
			}
		}

		getControl2().setRedraw(true);

		initColumns(tableConfiguration);
		addColumnSortListeners();
		reattachColumnSelectionListeners();
	}

	private void reattachColumnSelectionListeners() {
		for (Item column : controlWrapper.getColumnControls()) {
			for (SelectionListener l : columnSelectionListeners) {
				addSelectionListener(column, l);
			}
		}
	}

	/**
	 * Counts columns that have a control and are not hidden, leaving out configuration index 0
	 * even when it is visible. Example: four control-backed columns with index 2 hidden count
	 * indices 1 and 3, giving 2.
	 */
	private int countVisibleControls() {
		int count = 0;
		int columnCount = tableConfiguration.getColumnCount();
		for (int ii = 0; ii < columnCount; ii++) {
			TableColumnComponent column = tableConfiguration.getColumnAt(ii);
			if (column.hasControl()) {
				if (column.isHidden() == false) {
					if (ii > 0) {
						// count visible columns with a control, except the first one
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Makes this Table apply the TableConfiguration: creates missing columns and updates column order, texts,
	 * visibility and widths.
	 * 
	 * @see TableConfiguration
	 */
	public final void updateTable() {
		// Does nothing after disposal. Runs with redraw off on the control and its parent; any
		// exception is logged, and the finally block still refreshes through notifyTableUpdated
		// and turns redraw back on.
		if (isDisposed()) {
			return;
		}
		final Control control = getControl2();
		try {
			disableRedraw();

			aboutToUpdateTable();

			// create the controls of visible columns which have none yet
			List<TableColumnComponent> columns = tableConfiguration.getColumns();

			for (int ii = 0; ii < columns.size(); ii++) {
				TableColumnComponent col = columns.get(ii);
				if (col.hasControl()) {
					if (!col.isHidden()) {
						// A negative control index means this visible column has no SWT control
						// yet, so one is created and the index is looked up again for the creation
						// notice.
						int hiddenIndex = controlWrapper.lookupControlIndexForColum(ii);
						if (hiddenIndex < 0) {
							Item newControl = createColumnItem(ii, col);
							hiddenIndex = controlWrapper.lookupControlIndexForColum(ii);
							if (isDebugTableFramework && logger.isLoggable(Level.INFO)) {
								logger.info("create control for columnheader=\"" + col.getHeaderText() + "\", configindex="
										+ col.getIndex() + " viewerIndex=" + hiddenIndex);
							}
							notifyColumnWasCreated(newControl, hiddenIndex);

							// add listener only for columns that are supposed to be sortable
							if (tableConfiguration.isColumnSortable(ii)) {
								// Without enableSorting there is no listener yet; enableSorting
								// later attaches it to all sortable columns through
								// addColumnSortListeners.
								if (columnSortListener != null) {
									newControl.addListener(SWT.Selection, columnSortListener);
								}
							}
						}
					}
				}
			}

			// always reset the column order, because we have to update the column indices, which could have changed,
			// depending on visibility and if the columns are created or not.
			if (controlWrapper.getColumnControlCount() > 0) {
				// The configuration's order uses configuration indices; the wrapper maps it to
				// control indices, which shift whenever controls are created or disposed. With no
				// controls, no order is applied.
				int columnOrder[] = tableConfiguration.getColumnOrder();
				columnOrder = controlWrapper.mapConfigIndicesToControlIndices(columnOrder);
				setColumnOrderToControl(columnOrder);
			}

			Item[] controls = controlWrapper.getColumnControls();

			for (int ii = 0; ii < controls.length; ii++) {
				Item column = controls[ii];
				if (column == null) {
					continue;
				}
				// Each control is mapped back to its configuration column; header text and, for
				// Table or Tree columns, the tooltip are written only when they differ from the
				// widget's value, and a null text or tooltip leaves the widget as it is.
				int columnIndex = controlWrapper.lookupIndexForControl(column);
				TableColumnComponent tableColumn = tableConfiguration.getColumnAt(columnIndex);
				String headerText = tableColumn.getHeaderText();
				if (headerText != null && !headerText.equals(column.getText())) {
					column.setText(headerText);
				}
				String tooltip = tableColumn.getTooltipText();

				if (column instanceof TableColumn) {
					TableColumn tc = (TableColumn) column;
					if (tooltip != null && !tooltip.equals(tc.getToolTipText())) {
						tc.setToolTipText(tooltip);
					}
				}
				if (column instanceof TreeColumn) {
					TreeColumn tc = (TreeColumn) column;
					if (tooltip != null && !tooltip.equals(tc.getToolTipText())) {
						tc.setToolTipText(tooltip);
					}
				}

				setColumnParams(column, tableColumn.isMoveable(), tableColumn.isResizeable());

				// A column hidden in place but configured visible is shown with its configured
				// width. A visible column configured hidden is hidden and, with disposal enabled
				// and not at control index 0, disposed after its column listeners are removed. A
				// visible column that stays visible only gets its width corrected.
				if (isColumnInvisible(column)) {
					if (!tableColumn.isHidden()) {
						showColumn(column, tableColumn.getWidth(), tableColumn.isMoveable(),
								tableColumn.isResizeable());
					}
				}
				else if (tableColumn.isHidden()) {
					boolean dispose = false;
					// the first column is never disposed
					if (isColumnDisposalEnabled() && ii != 0) {
						// notify about to dispose
						if (isDebugTableFramework && logger.isLoggable(Level.INFO)) {
							logger.info("dispose control for columnheader=\"" + tableColumn.getHeaderText()
									+ "\", configindex=" + tableColumn.getIndex() + " viewerIndex=" + ii);
						}
						notifyColumnWillBeDisposed(column, ii);
						dispose = true;
					}
					hideColumn(column, dispose);
				}
				else {
					// column is visible
					int configuredColWidth = tableColumn.getWidth();
					if (getColumnWidth(column) != configuredColWidth) {
						setColumnWidth(column, configuredColWidth);
					}
				}
			}

			// The internal and display table names are stored on the control under MetaDataKeys
			// names, so other code can read them from the widget.
			control.setData(MetaDataKeys.DTtableName.name(), tableConfiguration.getInternalTableName());
			control.setData(MetaDataKeys.DTtableDisplayName.name(), tableConfiguration.getTableDisplayName());

			// apply the sort params asynchronously
			control.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!control.isDisposed()) {
						// set sorting also to last time sorted column.
						int lastTimeSortedConfigColumnIndex = getTableConfiguration().getColumnIndexToSort();
						int lastTimeSortedViewerColumnIndex = controlWrapper
								.lookupControlIndexForColum(lastTimeSortedConfigColumnIndex);
						if ((lastTimeSortedViewerColumnIndex >= 0)
								&& (lastTimeSortedViewerColumnIndex < controlWrapper.getColumnControlCount())) {
							Item column = controlWrapper.getColumnControl(lastTimeSortedViewerColumnIndex);
							if (column != null) {
								int direction = UiUtils.convertSortDirection(getTableConfiguration()
										.getColumnSortDirection());
								setSortParamsToControl(column, direction);
							}
						}
					}
				}
			});
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "Failed to apply table configuration", e);
		}
		finally {
			notifyTableUpdated();
			enableRedraw();
		}
	}

	/**
	 * Called with redraw already disabled, before any column is created or changed.
	 */
	protected void aboutToUpdateTable() {
		// hook for subclasses
	}

	/**
	 * A subclass that overrides this without calling super loses the refresh that updateTable
	 * otherwise performs at its end.
	 */
	protected void notifyTableUpdated() {
		// hook for subclasses
		refresh();
	}

	/**
	 * Called by updateTable just before a column control is disposed, so the remembered column
	 * selection listeners are detached from it first.
	 */
	protected void notifyColumnWillBeDisposed(final Item column, final int columnIndex) {
		for (SelectionListener l : columnSelectionListeners) {
			removeSelectionListener(column, l);
		}
	}

	/**
	 * Called by updateTable after it creates a missing control, so the new column gets every
	 * remembered column selection listener.
	 */
	protected void notifyColumnWasCreated(final Item column, final int columnIndex) {
		for (SelectionListener l : columnSelectionListeners) {
			addSelectionListener(column, l);
		}
	}

	/**
	 * Enables or disables typing directly into the control.
	 */
	public final void setSupportsInControlTyping(boolean enabled) {
		searchAndFilterControl.setTextInputEnabled(enabled);
	}

	public final void setSearchAndFilterControlVisible(boolean visible, boolean forDefaultMode) {
		searchAndFilterControl.setExpanded(visible, forDefaultMode);
	}

	/**
	 * Disables interaction with the {@link SearchAndFilterControl}.
	 * 
	 * @see #enableFiltering(Filterable)
	 */
	public final void disableSearchAndFilterControl() {
		searchAndFilterControl.setInteractive(false);
	}

	/**
	 * This enables the filter mode, and then applies the given parameter to the filter control.
	 * 
	 * @param module
	 *            when supported, string input the parameter
	 */
	public final void applyFilter(String module) {
		setSearchAndFilterControlVisible(true, false);
		searchAndFilterControl.setFilterText(module);
	}

	public final void refresh() {
		internalRefresh();
	}

	/**
	 * Implementation detail for subclasses to be able to change {@link #forceSelectionIndices()} behavior
	 * 
	 * @see {@link StructuredViewer#refresh(boolean)}
	 * @param forceSelectionIndices
	 */
	protected final void refresh(boolean forceSelectionIndices) {
		// The flag goes on to internalRefresh; true makes the restored selection use the viewer's
		// reveal argument and recompute selection indices.
		internalRefresh(forceSelectionIndices);
	}

	@Override
	public void refreshAfterSelectionChange() {
		// Only sets the flag; the refresh happens in onSelectionChanged after listeners are told
		// about the next real selection change.
		refreshAfterSelectionChange = true;
	}

	public final void repaint() {
		internalRepaint(null);
	}

	public final void repaint(T element) {
		internalRepaint(element);
	}

	/**
	 * A null collection repaints every row; null entries are skipped and an empty collection
	 * repaints nothing.
	 */
	public final void repaint(Collection<T> elements) {
		if (elements == null) {
			internalRepaint(null);
		}
		else {
			for (T element : elements) {
				if (element != null) {
					internalRepaint(element);
				}
			}
		}
	}

	/**
	 * Null refreshes the whole viewer, otherwise only the given element; labels are updated in
	 * both cases.
	 */
	protected void internalRepaint(Object element) {
		if (element == null) {
			getViewer().refresh(true);
		}
		else {
			getViewer().refresh(element, true);
		}
	}

	/**
	 * Called from the control's dispose listener. Unregisters from the configuration and releases
	 * resources held by each cell paint listener; widgets are not disposed here.
	 */
	public final void dispose() {
		configurationChangeListener.unregisterConfigurationListeners(tableConfiguration);

		for (CellPaintListener<?> l : cellPaintListeners) {
			if (l != null) {
				l.disposeResources();
			}
		}
		cellPaintListeners.clear();
	}

	/**
	 * The table control, the search and filter control and the item manager are switched together;
	 * an item manager attached later receives the state in setTableItemManager.
	 */
	public final void setEnabled(boolean enabled) {
		if (isDisposed()) {
			return;
		}

		getControl2().setEnabled(enabled);
		searchAndFilterControl.setInteractive(enabled);

		if (tableItemManager != null) {
			tableItemManager.setEnabled(enabled);
		}
	}

	public final boolean isEnabled() {
		if (isDisposed()) {
			return false;
		}
		return getControl2().isEnabled();
	}

	final SearchAndFilterControl getSearchAndFilterControl() {
		return searchAndFilterControl;
	}

	public final Composite getFilterControlExtension(int padding, int controlStyle) {
		return searchAndFilterControl.getFilterControlExtension(padding, controlStyle);
	}

	final void resetSearchAndFilterControl() {
		searchAndFilterControl.applyNow();
	}

	/**
	 * Redraw is turned off on the control and on its parent composite; enableRedraw must follow,
	 * which updateTable ensures in its finally block.
	 */
	void disableRedraw() {
		if (isDisposed()) {
			return;
		}
		getControl2().setRedraw(false);
		getControl2().getParent().setRedraw(false);

	}

	void enableRedraw() {
		if (isDisposed()) {
			return;
		}
		getControl2().setRedraw(true);
		getControl2().getParent().setRedraw(true);
	}

	/**
	 * Plain flags read by onSelectionChanged; code that turns events off restores the earlier
	 * state afterwards, as onSelectionChanged does around a restore.
	 */
	final void disableSelectionEvents() {
		selectionEventsEnabled = false;
	}

	final void enableSelectionEvents() {
		selectionEventsEnabled = true;
	}

	/**
	 * The next selection event reaching onSelectionChanged is consumed to reapply the remembered
	 * selection.
	 */
	final void requestSelectionRestore() {
		selectionRestorePending = true;
	}

	final boolean isSelectionEventsEnabled() {
		return selectionEventsEnabled;
	}

	/**
	 * All widget access goes through the viewer's control; isDisposed treats a null control as
	 * disposed.
	 */
	final Control getControl2() {
		return getViewer().getControl();
	}

	/**
	 * The tab shows the outer composite, which holds both the table and the search and filter
	 * control.
	 */
	public final void applyToTabItem(CTabItem tabItem) {
		tabItem.setControl(composite);
	}

	public final ControlWrapperInterface<Composite, Item> getControlWrapper() {
		return (ControlWrapperInterface<Composite, Item>) controlWrapper;
	}

	/**
	 * Assumes the wrapper also implements the extended interface; addCellPaintListener relies on
	 * it for cell bounds and column mapping.
	 */
	protected final ExtendedControlWrapperInterface<Composite, Item> getAdvancedControlWrapper() {
		return (ExtendedControlWrapperInterface<Composite, Item>) controlWrapper;
	}

	public final void setLayoutData(Object layoutData) {
		composite.setLayoutData(layoutData);
	}

	public Control getMainControl() {
		return composite;
	}

	public final Filterable getFilterHandler() {
		return filterable;
	}

	public void setSelectedObject(T data) {
		setSelectedObject(data, true);
	}

	public void setSelectedObject(T data, boolean rememberSelection) {
		internalSetSelectedObjects(rememberSelection, data);
	}

	public void setSelectedObjects(Collection<T> datas) {
		setSelectedObjects(datas, true);
	}

	/**
	 * A null or empty collection falls through to setEmptySelection, which always passes
	 * rememberSelection as true, whatever the argument was.
	 */
	public void setSelectedObjects(Collection<T> datas, boolean rememberSelection) {
		if ((datas != null) && !datas.isEmpty()) {
			internalSetSelectedObjects(rememberSelection, datas.toArray());
		}
		else {
			setEmptySelection();
		}
	}

	public final void setEmptySelection() {
		setSelectedObject(null);
	}

	public final void setFullSelection() {
		selectAll();
	}

	/**
	 * The handler is called directly with a null event, so onSelectionChanged builds the event
	 * from the current selection and still skips notification if that selection did not change.
	 */
	private void selectAll() {
		selectAllItems();
		onSelectionChanged((SelectionChangedEvent) null);
	}

	public final ISelection getSelection() {
		return getViewer().getSelection();
	}

	public final void setSelection(ISelection selection) {
		getViewer().setSelection(selection);
	}

	/**
	 * Assumes the viewer returns a StructuredSelection; a null selection counts as zero.
	 */
	public final int getSelectionCount() {
		StructuredSelection selection = (StructuredSelection) getSelection();
		if (selection != null) {
			return selection.size();
		}
		return 0;
	}

	public final int[] getSelectionIndices() {
		int[] selectedIndices = internalGetSelectedIndices();
		if (selectedIndices == null) {
			selectedIndices = emptyIndices;
		}
		return selectedIndices;
	}

	/**
	 * Returns the first element in selection order, or null when nothing is selected.
	 */
	public T getSelectedObject() {
		List<T> selectedObjects = getSelectedObjects();
		return selectedObjects.isEmpty() ? null : selectedObjects.get(0);
	}

	/**
	 * Never returns null; a null list from the subclass becomes an immutable empty list, so
	 * callers must not add to the result.
	 */
	public List<T> getSelectedObjects() {
		List<T> selectedObjects = internalGetSelectedObjects();
		return selectedObjects == null ? (List<T>) Collections.emptyList() : selectedObjects;
	}

	public final int getVisualObjectsCount() {
		return getDataModelSize();
	}

	/**
	 * Registers an SWT PaintItem listener that resolves the row element and cell bounds, skips
	 * rows without an element and zero-sized cells, and passes the configuration column index
	 * mapped from event.index to the paint callback. The SWT listener is handed to the cell paint
	 * listener, which is kept for dispose. Nothing happens after disposal.
	 */
	@Override
	public final void addCellPaintListener(final CellPaintListener<T> cellPaintListener) {
		if (isDisposed()) {
			return;
		}

		Listener cellPaintInternalListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				final Item item = (Item) event.item;
				final T elementAtRow = getTypedDataOfItem(item);
				if (elementAtRow == null) { // this can happen
					return;
				}
				final ExtendedControlWrapperInterface<Composite, Item> ccw = getAdvancedControlWrapper();
				Rectangle cellBounds = ccw.getBounds(item, event.index);
				if (cellBounds.width == 0 || cellBounds.height == 0) {
					return;
				}

				int columnIndex = ccw.lookupIndexForColumn(event.index);

				cellPaintListener.paintCell(event.gc, cellBounds, columnIndex, elementAtRow);
			}
		};

		getControl2().addListener(SWT.PaintItem, cellPaintInternalListener);
		cellPaintListener.setPaintListener(cellPaintInternalListener);
		cellPaintListeners.add(cellPaintListener);
	}

	@Override
	public final void setTableItemManager(TableItemManager tableItemManager) {
		setTableItemManager(tableItemManager, null);
	}

	/**
	 * Attaches the manager and gives it the current enabled state. The menu, a new
	 * GroupedContextMenuManager when none is given, is cleared and rebuilt by the manager each
	 * time it opens, then installed through createContextMenu, which throws for any other
	 * MenuManager type. A null manager is stored but no menu changes.
	 */
	public final void setTableItemManager(final TableItemManager tableItemManager, MenuManager menu) {
		this.tableItemManager = tableItemManager;

		if (tableItemManager != null) {
			tableItemManager.attach(this);
			tableItemManager.setEnabled(isEnabled());

			if (menu == null) {
				menu = new GroupedContextMenuManager();
			}

			menu.setRemoveAllWhenShown(true);
			menu.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					// build context menu for ITableItem
					tableItemManager.notifyMenuAboutToShow();
					tableItemManager.buildMenu(manager);
				}
			});

			createContextMenu(menu);
		}
	}

	/**
	 * The update listener moves from the old manager to the new one, styleContextMenu adds the
	 * standard entries, any SWT menu already on the control is disposed and replaced, and the
	 * double-click action is marked as default.
	 */
	public final void createContextMenu(MenuManager menuManager) {
		if (!(menuManager instanceof GroupedContextMenuManager)) {
			throw new IllegalArgumentException(
					"Unable to create context menu. Only instances of GroupedContextMenuManager are allowed.");
		}

		if (contextMenuManager != null) {
			contextMenuManager.removeUpdateListener(menuUpdateListener);
		}

		contextMenuManager = (GroupedContextMenuManager) menuManager;

		contextMenuManager.addUpdateListener(menuUpdateListener);
		styleContextMenu(contextMenuManager);
		if (!isDisposed()) {
			final Control control = getControl2();
			Menu menu = control.getMenu();
			if (menu != null) {
				menu.dispose();
			}

			control.setMenu(contextMenuManager.createContextMenu(control));
			updateDefaultMenuItem();
		}
	}

	/**
	 * Registers a menu for the column header. Each time it opens it offers, when allowed and the
	 * activator exists, save and restore default layout actions, then one toggle per candidate
	 * column, then the customize layout action.
	 */
	private void addHeaderContextMenu(GroupedContextMenuManager manager, final boolean getDefaultLayoutAllowed) {
		manager.registerTableHeaderContextMenu(getControl2(), new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				if ((SDKActivator.getDefault() != null) && getDefaultLayoutAllowed) {
					manager.add(SDKActivator.getActionService().createSaveDefaultTableLayoutAction(tableConfiguration));
					manager.add(SDKActivator.getActionService()
							.createRestoreDefaultTableLayoutAction(tableConfiguration));
					manager.add(SDKActivator.getActionService().createRestoreFactoryDefaultTableLayoutAction(
							tableConfiguration));
					manager.add(new Separator());
				}

				// decide if add column toggle actions for which columns:
				List<TableColumnComponent> columnList;
				// Candidates come from the first column group when groups exist, else from all
				// columns. Iteration follows the configured column order; a hidden column is
				// offered only if that list contains it, and deprecated columns, or debug columns
				// outside debug mode, are never offered.
				List<TableColumnGroup> groups = tableConfiguration.getColumnGroups();
				if ((groups != null) && (groups.size() > 0)) {
					// first column group
					TableColumnGroup group = groups.get(0);
					columnList = group.getColumns();
				}
				else {
					// toggle all columns
					columnList = tableConfiguration.getColumns();
				}

				// create and fill list of columns to view in header context menu
				List<TableColumnComponent> toggleColumns = new ArrayList<TableColumnComponent>(10);
				for (TableColumnComponent column : tableConfiguration.getColumnsOrdered()) {
					if (column.isHidden() && (columnList == null || !columnList.contains(column))) {
						// skip hidden columns which are not in the column list
						continue;
					}

					if (column.isDeprecated()) {
						continue;
					}

					if (column.isDebug() && (!ClientUtils.isDebugMode())) {
						continue;
					}

					toggleColumns.add(column);
				}

				// Toggles appear only when at least two columns qualify; with one or none, no
				// column entries are added.
				if (toggleColumns.size() > 1) {
					for (TableColumnComponent composit : toggleColumns) {
						manager.add(new ToggleColumnAction(composit));
					}
				}

				manager.add(new Separator());

				if (customizeLayoutAction != null) {
					manager.add(customizeLayoutAction);

					// A dashlet table action receives the table's display name each time the menu
					// opens.
					if (customizeLayoutAction instanceof AbstractDashletTableAction) {
						AbstractDashletTableAction dashletTable = (AbstractDashletTableAction) customizeLayoutAction;
						dashletTable.setTableName(tableConfiguration.getTableDisplayName());
					}
				}
			}
		});
	}

	public AbstractAction getCustomizeLayoutAction() {
		return customizeLayoutAction;
	}

	/**
	 * Read by the header context menu each time it opens; null leaves the entry out.
	 */
	public void setCustomizeLayoutAction(AbstractAction action) {
		customizeLayoutAction = action;
	}

	/**
	 * Adds the show action of the search and filter control, select all and deselect all to the
	 * "controlActionGroup_Begin" group between separators, registers the header menu when layout
	 * customization is allowed, and calls contextMenuAboutToShow before each display. It
	 * dereferences tableConfiguration, so it only works after the configuration was applied.
	 */
	protected void styleContextMenu(GroupedContextMenuManager menu) {
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				contextMenuAboutToShow();
			}
		});

		menu.add(new Separator(), "controlActionGroup_Begin");
		menu.add(getSearchAndFilterControl().getShowAction(), "controlActionGroup_Begin");

		if (tableConfiguration.isLayoutCustomizeable()) {
			addHeaderContextMenu(menu, tableConfiguration.isDefaultLayoutSaveable());
		}

		menu.add(selectAllAction, "controlActionGroup_Begin");
		menu.add(deselectAllAction, "controlActionGroup_Begin");
		menu.add(new Separator(), "controlActionGroup_Begin");
	}

	protected void contextMenuAboutToShow() {
		// hook for subclasses
	}

	/**
	 * Reads doubleClickAction on each event, so replacing the action needs no new listener;
	 * setting null stops it from running while the listener stays registered.
	 * shouldRunDoubleClickActionOnEvent lets subclasses veto single events.
	 */
	private final IDoubleClickListener doubleClickActionListener = new IDoubleClickListener() {
		public void doubleClick(final DoubleClickEvent event) {
			AbstractAction action = doubleClickAction;
			if ((action != null) && shouldRunDoubleClickActionOnEvent()) {
				action.run();
			}
		}
	};

	public final void setDoubleClickAction(AbstractAction action) {
		doubleClickAction = action;

		// The forwarding listener is a single instance, which addDoubleClickListener registers at
		// most once. Later calls only swap the field it reads, so it is never registered twice.
		if (doubleClickAction != null) {
			addDoubleClickListener(doubleClickActionListener);
		}

		updateDefaultMenuItem();
	}

	protected boolean shouldRunDoubleClickActionOnEvent() {
		return true;
	}

	/**
	 * Marks the menu item whose contribution wraps the double-click action as the menu's default
	 * item; the first match wins, and nothing changes when none matches.
	 */
	private void updateDefaultMenuItem() {
		if (isDisposed()) {
			return;
		}

		Menu menu = getControl2().getMenu();
		if (menu != null) {
			for (MenuItem item : menu.getItems()) {
				Object data = item.getData();
				if ((data instanceof ActionContributionItem)
						&& (((ActionContributionItem) data).getAction() == doubleClickAction)) {
					menu.setDefaultItem(item);
					return;
				}
			}
		}
	}

	protected AbstractAction getDoubleClickAction() {
		return doubleClickAction;
	}

	/**
	 * @return the {@link TableItemManager}. could be null
	 */
	public final TableItemManager getTableItemManager() {
		return tableItemManager;
	}

	@Override
	public final void setSummaryDetailsProvider(SummaryDetailsProvider<T> summaryDetailsProvider) {
		// A null provider is ignored, so the provider created in initSummaryTooltip cannot be
		// removed this way.
		if (summaryDetailsProvider == null) {
			return;
		}

		this.summaryDetailsProvider = summaryDetailsProvider;
	}

	@Override
	public SummaryDetailsProvider<T> getSummaryDetailsProvider() {
		return summaryDetailsProvider;
	}

	/**
	 * Adds a selection listener to all column controls.
	 */
	public final void addColumnSelectionListener(SelectionListener l) {
		// remember which columnSelectionListeners were attached, because if we dispose columns, also the listeners are
		// lost.
		// so reattach columnSelectionListeners when columns are reinitalized (rebuildTable())!
		this.columnSelectionListeners.add(l);
		// Attaches to the current controls at once; controls created later get it through
		// notifyColumnWasCreated or rebuildTable. Adding the same listener twice stores it twice.
		Item[] columns = controlWrapper.getColumnControls();
		for (Item column : columns) {
			addSelectionListener(column, l);
		}
	}

	/**
	 * Removes a selection listener from all column controls.
	 * 
	 * @see #addColumnSelectionListener(SelectionListener)
	 */
	public final void removeColumnSelectionListenerToColumns(SelectionListener l) {
		// Detaches from the current controls first, then forgets the listener so recreated columns
		// no longer receive it.
		Item[] columns = controlWrapper.getColumnControls();
		for (Item column : columns) {
			removeSelectionListener(column, l);
		}
		this.columnSelectionListeners.remove(l);
	}

	/**
	 * Adds a {@link SortListener}.
	 */
	public final void addSortListener(SortListener l) {
		sortListeners.add(l);
	}

	/**
	 * Removes a {@link SortListener}.
	 */
	public final void removeSortListener(SortListener l) {
		sortListeners.remove(l);
	}

	/**
	 * Adds a {@link FilterListener}.
	 */
	public final void addFilterListener(FilterListener l) {
		filterListeners.add(l);
	}

	/**
	 * Removes a {@link FilterListener}.
	 */
	public final void removeFilterListener(FilterListener l) {
		filterListeners.remove(l);
	}

	/**
	 * Adds a {@link SearchListener}.
	 */
	public final void addSearchListener(SearchListener l) {
		searchListeners.add(l);
	}

	/**
	 * Removes a {@link SearchListener}.
	 */
	public final void removeSearchListener(SearchListener l) {
		searchListeners.remove(l);
	}

	/**
	 * Null and already registered listeners are ignored; contains compares with equals.
	 */
	public final void addDoubleClickListener(IDoubleClickListener l) {
		if ((l == null) || doubleClickListeners.contains(l)) {
			return;
		}
		doubleClickListeners.add(l);
	}

	public final void removeDoubleClickListener(IDoubleClickListener l) {
		if (l == null) {
			return;
		}
		doubleClickListeners.remove(l);
	}

	public final void addSelectionChangedListener(ISelectionChangedListener l) {
		if ((l == null) || selectionChangedListeners.contains(l)) {
			return;
		}
		selectionChangedListeners.add(l);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener l) {
		if (l == null) {
			return;
		}
		selectionChangedListeners.remove(l);
	}

	/**
	 * Detaches any previous header listener first. A non-null sortable is wrapped in
	 * RefreshingSortable so every sort refreshes the viewer and notifies sort listeners, and a new
	 * header listener is attached to all sortable columns. With null the headers lose their
	 * listener, while the previous sortable stays in place.
	 */
	protected void enableSorting(Sortable sortable) {
		removeColumnSortListeners();

		if (sortable != null) {
			this.sortable = new RefreshingSortable(sortable);

			// register sorting listener at columns
			columnSortListener = new ColumnSortListener();
			addColumnSortListeners();
		}
	}

	private void removeColumnSortListeners() {
		if (columnSortListener != null) {
			for (Item column : controlWrapper.getColumnControls()) {
				if (column != null) {
					column.removeListener(SWT.Selection, columnSortListener);
				}
			}
		}
	}

	private void addColumnSortListeners() {
		if (columnSortListener != null) {
			for (Item column : controlWrapper.getColumnControls()) {
				// register listener only to columns which should be sortable
				if ((column != null) && tableConfiguration.isColumnSortable(controlWrapper.lookupIndexForControl(column))) {
					column.addListener(SWT.Selection, columnSortListener);
				}
			}
		}
	}

	/**
	 * No-op until enableSorting has installed a sortable.
	 */
	public void sort() {
		if (sortable != null) {
			sortable.sort();
		}
	}

	/**
	 * col is a viewer column index; it is mapped to the configuration index before the wrapper
	 * sorts.
	 */
	public void sort(final int col, final int direction) {
		if (sortable != null) {
			int confColumnIndex = controlWrapper.lookupIndexForColumn(col);
			sortable.sort(confColumnIndex, direction);
		}
	}
	
	protected void onSortFinished() {
		refresh();
	}

	/**
	 * Wraps the filterable in RefreshingFilterable and hands it to the search and filter control,
	 * which runs filtering from user input.
	 */
	protected void enableFiltering(Filterable filterable) {
		this.filterable = new RefreshingFilterable(filterable);
		searchAndFilterControl.setFilterable(this.filterable);
	}

	/**
	 * Loads the parameters into the search and filter control, applies them at once and refreshes
	 * while restoring the selection; the result is the value applyNow reports.
	 */
	public final int applyFilter(FilterTaskParams params) {
		getSearchAndFilterControl().restoreFilterParams(params);

		int filterResult = getSearchAndFilterControl().applyNow();
		refreshWithSelection();

		return filterResult;
	}

	public final void clearFilter() {
		getSearchAndFilterControl().resetFilter();
		getSearchAndFilterControl().applyNow();
		refreshWithSelection();
	}

	/**
	 * False until enableFiltering was called, and otherwise whatever the wrapped filterable
	 * reports.
	 */
	public boolean isFilterable() {
		return (filterable != null) && filterable.isFilterable();
	}

	/**
	 * Refreshes and reapplies the remembered selection with the reveal argument and selection
	 * index recomputation turned on.
	 */
	void refreshWithSelection() {
		refresh(true);
	}

	/**
	 * Wrapped in SelectingSearchable so a found element becomes the selection and search listeners
	 * are told.
	 */
	protected void enableSearching(Searchable searchable) {
		this.searchable = new SelectingSearchable(searchable);
		searchAndFilterControl.setSearchable(this.searchable);
	}

	/**
	 * Returns null when searching was never enabled, or when the control is disposed and the
	 * wrapper's display runnable is dropped.
	 */
	public Object search(SearchTaskParams filterParams) {
		if (searchable != null) {
			return searchable.search(filterParams);
		}

		return null;
	}

	/**
	 * Ignored after disposal. Stores the theme and, once a configuration is applied, passes a
	 * color built from the theme background, or the system list background when the theme has
	 * none, to the label provider as default foreground. The theme is then applied to the table
	 * and to the search and filter control.
	 */
	public void applyTheme(AbstractTheme theme) {
		if (isDisposed()) {
			return;
		}

		this.theme = theme;

		if (getTableConfiguration() != null) {
			Color bgColor = theme.getBackgroundColor();
			Control control = getControl2();
			if (control != null && !control.isDisposed()) {
				if (bgColor == null) {
					Display display = control.getDisplay();
					bgColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
				}
				labelProvider.setDefaultForeground(RgbColorFactory.createInstance(bgColor.getRed(), bgColor.getGreen(),
						bgColor.getBlue()));
			}
		}

		theme.applyTo(getControl2());
		searchAndFilterControl.applyTheme(theme);
	}

	public AbstractTheme getCurrentTheme() {
		return theme;
	}

	public final boolean isDisposed() {
		Control control = getControl2();
		return (control == null) || control.isDisposed();
	}

	public final void setFocus() {
		if (isDisposed()) {
			return;
		}
		getControl2().setFocus();
	}

	public boolean forceFocus() {
		if (isDisposed()) {
			return false;
		}

		return getControl2().forceFocus();
	}

	/**
	 * Wraps each data object in a TableElement in the given order and iterates them together with
	 * the table configuration; the list must not be null.
	 */
	public TableIteratorInterface<T> createIterator(List<T> dataObjects) {
		List<TableIterator.TableElement<T>> elements = new ArrayList<TableIterator.TableElement<T>>(dataObjects.size());
		for (T dO : dataObjects) {
			elements.add(new TableIterator.TableElement<T>(dO));
		}

		return new TableIterator<T>(elements.iterator(), tableConfiguration);
	}

	/**
	 * @return true, if the default writeDataAsSpreadSheet method should print hierarchy level in XML Copy action
	 *         otherwise false will determine that writeDataAsSpreadSheet method should be overwritten
	 */
	protected boolean printLevelInXMLCopyData() {
		return false;
	}

	/**
	 * @return the list of {@link XMLSpreadSheetHelper.XMLCopyDataObject}s for the elements of the
	 *         {@link #getSelectedObjects()} list
	 */
	protected List<XMLSpreadSheetHelper.XMLCopyDataObject<T>> getXMLCopyDataObjects() {
		// One copy object per selected row in selection order; subclasses may override this, for
		// example to supply the levels that writeDataAsSpreadsheet prints.
		List<T> selectedRows = getSelectedObjects();

		List<XMLSpreadSheetHelper.XMLCopyDataObject<T>> dataObjects = new ArrayList<XMLSpreadSheetHelper.XMLCopyDataObject<T>>(
				selectedRows.size());
		for (T object : selectedRows) {
			dataObjects.add(new XMLSpreadSheetHelper.XMLCopyDataObject<T>(object));
		}

		return dataObjects;
	}

	/**
	 * Writes an XML document with the selected rows through XMLSpreadSheetHelper into a string.
	 * The writer is closed even when writing fails; any exception is logged and the fixed text
	 * "Failed to copy data" is returned instead, so the result is never null.
	 */
	public final String getXMLCopyData() {
		String result = null;

		try {
			StringWriter out = new StringWriter();
			XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
			XMLStreamWriter writer = outputFactory.createXMLStreamWriter(out);
			try {
				writer.writeStartDocument("utf-8", "1.0");

				XMLSpreadSheetHelper.reportSimpleXMLTable(writer, null, getXMLCopyDataObjects(), tableConfiguration,
						tableConfiguration.getTableDisplayName(), printLevelInXMLCopyData());
			}
			finally {
				writer.close();
			}
			result = out.toString();
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "Failed to copy data: " + e.getMessage(), e);
		}

		if (result == null) {
			result = "Failed to copy data"; // default result
		}

		return result;
	}

	/**
	 * Writes a header row of bold column names, then one row per selected object, both in
	 * configured column order with hidden columns skipped, so headers and cells line up. When
	 * printLevelInXMLCopyData is true, an extra first column "Level" holds each object's level
	 * plus one, for example 1 for level 0.
	 */
	public final void writeDataAsSpreadsheet(XMLStreamWriter writer) throws XMLStreamException {
		List<XMLSpreadSheetHelper.XMLCopyDataObject<T>> dataObjects = getXMLCopyDataObjects();

		writer.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row");

		if (printLevelInXMLCopyData()) {
			// write the Level Column
			writer.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Cell");
			writer.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Data");
			writer.writeDefaultNamespace("http://www.w3.org/TR/REC-html40");
			writer.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String");
			writer.writeStartElement("B");
			writer.writeCharacters("Level");
			writer.writeEndElement(); // B
			writer.writeEndElement(); // Data
			writer.writeEndElement(); // Cell
		}

		// print the column header
		int[] configIndices = tableConfiguration.getColumnOrder();

		for (int ii = 0; ii < configIndices.length; ii++) {
			TableColumnComponent tableColumn = tableConfiguration.getColumnAt(configIndices[ii]);
			if (tableColumn.isHidden()) { // skip hidden columns
				continue;
			}

			writer.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Cell");
			String text = tableColumn.getHeaderText();
			// Blank header text falls back to the alternative header text and then to an empty
			// string, so every visible column gets a header cell.
			if ((text == null) || (text.length() < 1)) {
				text = tableColumn.getAlternativeHeaderText();
			}
			if (text == null) {
				text = "";
			}
			writer.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Data");
			writer.writeDefaultNamespace("http://www.w3.org/TR/REC-html40");
			writer.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String");
			writer.writeStartElement("B");
			writer.writeCharacters(text);
			writer.writeEndElement(); // B
			writer.writeEndElement(); // Data
			writer.writeEndElement(); // Cell
		}
		writer.writeEndElement(); // Row

		// print the content
		for (XMLSpreadSheetHelper.XMLCopyDataObject<T> o : dataObjects) {
			T t = o.getDataObject();

			// now write the line to the XML
			writer.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row");
			if (printLevelInXMLCopyData()) {
				// write the Level Column
				XMLSpreadSheetHelper.writeDataCell(writer, o.getLevel() + 1, null);
			}
			for (int ii = 0; ii < configIndices.length; ii++) {
				TableColumnComponent tableColumn = tableConfiguration.getColumnAt(configIndices[ii]);
				if (tableColumn.isHidden()) { // skip hidden columns
					continue;
				}
				Object value = tableConfiguration.getValueForColumn(t, tableColumn);

				// Only an empty-string value is replaced by the column's detail value; null and
				// other values are written unchanged with the column format.
				if ("".equals(value)) { // tries to write details if value is empty
					value = tableConfiguration.getDetailValueForColumn(t, tableColumn);
				}

				XMLSpreadSheetHelper.writeDataCell(writer, value, tableColumn.getColumnFormat());
			}

			writer.writeEndElement(); // Row
		}
	}

	public boolean isAbleToWriteAsSpreadsheet() {
		return true;
	}

	/**
	 * The two payloads pair with getSupportedCopyTransfers by position: the XML copy text goes as
	 * plain text, the spreadsheet XML as the spreadsheet transfer.
	 */
	public final void provideCopyDataSet(ClipboardFeeder feeder) {
		feeder.sendToClipboard(new String[] { getXMLCopyData(), XMLSpreadSheetHelper.createXMLSpreadSheet(this) },
				getSupportedCopyTransfers());
	}

	public final Transfer[] getSupportedCopyTransfers() {
		return new Transfer[] { TextTransfer.getInstance(), XMLSpreadsheetTransfer.getInstance() };
	}

	public final PermissionChecker getPermissionChecker() {
		return null;
	}

	public final SessionReference[] getSessionReferences() {
		return null;
	}

	public final SystemPermissionChecker getSystemPermissionChecker() {
		return null;
	}

	public final boolean isCopyOptionEnabled() {
		return true;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getSimpleName());

		if (tableConfiguration != null) {
			builder.append(" for ");
			builder.append(tableConfiguration.getTableDisplayName());
		}

		return builder.toString();
	}

	/**
	 * Null entries are dropped; if none remain, or data itself is null, the empty selection is
	 * set. Example: setSelectedObject(null) arrives as a one-element array holding null and ends
	 * as an empty selection. The flag is passed to the viewer as its reveal argument.
	 */
	protected final void internalSetSelectedObjects(boolean rememberSelection, Object... data) {
		ArrayList<Object> correctData = null;
		if (data != null) {
			correctData = new ArrayList<Object>(data.length);
			for (Object o : data) {
				if (o != null) {
					correctData.add(o);
				}
			}
		}

		ISelection selection = (correctData != null && !correctData.isEmpty()) ? new StructuredSelection(
				correctData.toArray()) : StructuredSelection.EMPTY;

		getViewer().setSelection(selection, rememberSelection);

		if (rememberSelection) {
			// a StructuredSelection does not contain indices, so currently selected indices do
			// not represent changes made to objects set as selection. force the viewer
			// to update its indices to keep status bar updated and make getSelectionCount work.
			forceSelectionIndices();
		}
	}

	protected final void internalRefresh() {
		internalRefresh(false);
	}

	/**
	 * Returns early for a disposed control and for a viewer without content provider, which is the
	 * state before applyTableConfiguration; otherwise refreshes the viewer, then
	 * afterInternalRefreshViewer restores the remembered selection and updates the status line.
	 */
	protected final void internalRefresh(boolean rememberSelection) {
		if (getControl2().isDisposed()) {
			return;
		}

		if (getViewer().getContentProvider() == null) {
			// content provider not yet set
			return;
		}

		internalRefreshViewer();
		afterInternalRefreshViewer(rememberSelection);
	}

	/**
	 * Hook for subclasses if they override {@link #internalRefreshViewer()}.
	 * 
	 * @param rememberSelection
	 */
	protected void afterInternalRefreshViewer(boolean rememberSelection) {
		// An empty remembered list results in an empty selection; the flag goes on to
		// setSelectedObjects.
		restoreRememberedSelection(rememberSelection);
		updateStatusLine();
	}

	private void restoreRememberedSelection(boolean rememberSelection) {
		List<T> selectedObjects = getRememberedSelectedObjects();
		setSelectedObjects(selectedObjects, rememberSelection);
	}

	/**
	 * Only the focused table writes to the status line, showing its model size and selection
	 * count.
	 */
	protected void updateStatusLine() {
		if (isDisposed()) {
			return;
		}

		if (getControl2().isFocusControl()) {
			ClientUtils.setStatusLineMessageRowCount(getDataModelSize(), getSelectionCount());
		}
	}

	/**
	 * A null content provider is logged and left unset, which makes later internalRefresh calls
	 * return early.
	 */
	private void initContentProvider(TableConfiguration<T> tableConfiguration) {
		IStructuredContentProvider contentProvider = createContentProvider();
		if (contentProvider == null) {
			logger.log(Level.WARNING, "No content provider available, continue without content provider");
			return;
		}
		getViewer().setContentProvider(contentProvider);
	}

	/**
	 * A null label provider is logged and the viewer keeps its current one. Otherwise the control
	 * background, or the system list background if there is none, is passed as an RgbColor default
	 * foreground before the provider is installed.
	 */
	private void initLabelProvider(TableConfiguration<T> tableConfiguration) {
		labelProvider = createLabelProvider(tableConfiguration);
		if (labelProvider == null) {
			logger.log(Level.WARNING, "No label provider available, continue without label provider");
			return;
		}

		Control control = getControl2();
		if (control != null && !control.isDisposed()) {
			Color bgColor = control.getBackground();
			if (bgColor == null) {
				Display display = control.getDisplay();
				bgColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			}
			labelProvider.setDefaultForeground(RgbColor.createInstance(bgColor.getRed(), bgColor.getGreen(),
					bgColor.getBlue()));
		}

		getViewer().setLabelProvider(labelProvider);
	}

	protected TableComponentLabelProvider<T> createLabelProvider(TableConfiguration<T> tableConfiguration) {
		return new TableComponentLabelProvider<T>(tableConfiguration, getControlWrapper());
	}

	/**
	 * A column counts as hidden in place when it has zero width and can be neither moved nor
	 * resized; updateTable uses this to decide whether a kept control needs showing.
	 */
	private boolean isColumnInvisible(Item column) {
		return (getColumnWidth(column) == 0) && !isColumnMoveable(column) && !isColumnResizeable(column);
	}

	/**
	 * Returns all elements selected in the viewer.
	 * 
	 * @return all elements selected in the viewer
	 */
	protected List<T> internalGetSelectedObjects() {
		// Assumes the viewer returns a StructuredSelection; its list is returned directly.
		StructuredSelection selection = (StructuredSelection) getViewer().getSelection();
		return selection.toList();
	}

	/**
	 * Creates controls in configuration order for columns that have one. With disposal enabled,
	 * hidden columns are skipped except configuration index 0; without it every such column gets a
	 * control and hiding is left to updateTable, which runs at the end to apply order, widths and
	 * visibility.
	 */
	private void initColumns(TableConfiguration<T> tableConfiguration) {
		List<TableColumnComponent> columns = tableConfiguration.getColumns();
		for (int ii = 0; ii < columns.size(); ii++) {
			TableColumnComponent col = columns.get(ii);
			if (col.hasControl()) {
				if (isColumnDisposalEnabled()) {
					// with column disposal, hidden columns get no control, except the first one
					if (!col.isHidden() || ii <= 0) {
						createColumnItem(ii, col);
					}
				}
				else {
					createColumnItem(ii, col);
				}
			}
		}
		updateTable();
	}

	/**
	 * The configuration index is stored on the control under TABLECONFIG_COLUMNINDEX, together
	 * with the width mode; a header image is set only when the reference yields an image.
	 */
	private Item createColumnItem(final int ii, TableColumnComponent col) {
		Item column = createColumnControl(UiUtils.convertColumnAlign(col.getAlign()), col.getTooltipText());
		column.setText(col.getHeaderText());
		column.setData(TABLECONFIG_COLUMNINDEX, ii);
		column.setData("width_mode", col.getWidthMode());
		ImageReference headerImageReference = col.getHeaderImageReference();
		if (headerImageReference != null) {
			Image image = ImageManager.instance().createImage(headerImageReference);
			if (image != null) {
				column.setImage(image);
			}
		}

		final Item item = column;

		// User resizes are written back to the configuration under the column's configuration
		// index.
		column.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				int confColumnIndex = controlWrapper.lookupIndexForControl(item);
				tableConfiguration.setTableColumnWidth(confColumnIndex, getColumnWidth(item));
			}

		});

		// After a drag, the wrapper turns the control order into a configuration order, which
		// replaces the order stored in the configuration.
		column.addListener(SWT.Move, new Listener() {
			@Override
			public void handleEvent(Event event) {
				int[] colorder = tableConfiguration.getColumnOrder();
				colorder = controlWrapper.getColumnOrder(colorder);
				tableConfiguration.setTableColumnOrder(colorder);
			}

		});

		return column;
	}

	/**
	 * @param confColIndex
	 *            the configuration column index of the column to sort
	 * @param direction
	 *            SWT direction of sorting.
	 */
	private void sortByDirectionFlag(int confColIndex, int direction) {
		// Maps the SWT direction to the integer passed to the Sortable: SWT.UP gives 2, SWT.DOWN
		// gives 1, anything else 0. Nothing happens without a sortable.
		if (sortable == null) {
			return;
		}

		int lessOrGreater = 0;

		if (direction == SWT.UP) {
			lessOrGreater = 2;
		}
		if (direction == SWT.DOWN) {
			lessOrGreater = 1;
		}

		sortable.sort(confColIndex, lessOrGreater);
	}

	/**
	 * The result is cast unchecked and selected with reveal on; a null result therefore clears the
	 * selection.
	 */
	protected final void onSearchFinished(SearchTaskParams params, Object result) {
		try {
			setSelectedObject((T) result, true);
		}
		catch (ClassCastException e) {
			logger.log(Level.WARNING, "Failed to apply search result to viewer", e);
		}
	}

	/**
	 * Checks whether both lists contain the same elements, compared by identity.
	 */
	private boolean isSameSelection(List<T> list1, List<T> list2) {
		// Order is ignored and identity is used, not equals. Only membership is checked, so [a, b]
		// against [a, a] counts as the same, while lists of different size never do; two nulls
		// match and a single null does not.
		if (list1 == list2) {
			return true;
		}

		// ensure that lists are != null to prevent NPEs below
		if ((list1 == null) || (list2 == null)) {
			return false;
		}

		if (list1.size() != list2.size()) {
			return false;
		}

		IdentityHashMap<T, Void> map = new IdentityHashMap<T, Void>();

		for (T element : list1) {
			map.put(element, null);
		}

		for (T element : list2) {
			if (!map.containsKey(element)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Sorts the table when a column header is clicked. Clicking the currently sorted column toggles the sort
	 * direction.
	 */
	private class ColumnSortListener implements Listener {

		/**
		 * The viewer's sort column and direction are read first; without a sort column, control 0
		 * counts as current, and without a direction DOWN is assumed. Clicking the current column
		 * flips the direction, another column keeps it. Example: nothing sorted, a click on column
		 * 0 gives UP; a later click on column 2 keeps UP. The configuration index is sorted and
		 * the indicator set on the clicked header.
		 */
		public void handleEvent(Event event) {
			// Which column is currently sorted and what is the direction of it right now?
			Item currentColumn = getSortColumnOfControl();
			Item sourceColumn = (Item) event.widget;

			int resultingDirection = getSortDirectionOfControl();

			if (currentColumn == null) {
				if (controlWrapper.getColumnControlCount() <= 0) {
					return;
				}
				currentColumn = controlWrapper.getColumnControl(0);
				if (currentColumn == null) {
					return;
				}
			}
			if (resultingDirection == SWT.NONE) {
				resultingDirection = SWT.DOWN;
			}

			if (currentColumn == sourceColumn && resultingDirection != SWT.NONE) {
				if (resultingDirection == SWT.UP) {
					resultingDirection = SWT.DOWN;
				}
				else {
					resultingDirection = SWT.UP;
				}
			}

			int confColumnIndex = controlWrapper.lookupIndexForControl(sourceColumn); // configuration index of the column
			if (isDebugTableFramework && logger.isLoggable(Level.INFO)) {
				logger.info("sorting table by column=" + sourceColumn.toString() + " configindex=" + confColumnIndex
						+ " direction=" + ((resultingDirection == SWT.UP) ? "up" : "down"));
			}
			sortByDirectionFlag(confColumnIndex, resultingDirection);

			setSortParamsToControl(sourceColumn, resultingDirection);
		}
	}

	/**
	 * Runs the delegate's sort, refreshes through onSortFinished, then notifies sort listeners
	 * with the same arguments, all on the caller's thread.
	 */
	private class RefreshingSortable implements Sortable {

		private Sortable delegate;

		private RefreshingSortable(Sortable sortable) {
			this.delegate = sortable;
		}

		public void sort(int col, int direction) {
			delegate.sort(col, direction);
			onSortFinished();

			for (SortListener l : sortListeners) {
				l.notifySorted(col, direction);
			}
		}

		public void sort() {
			delegate.sort();
			onSortFinished();

			for (SortListener l : sortListeners) {
				l.notifySorted();
			}
		}

	}

	/**
	 * This is a refreshing wrapper for a {@link Filterable}, refreshing the viewer when necessary.
	 */
	private class RefreshingFilterable implements Filterable {

		private Filterable delegate;

		private RefreshingFilterable(Filterable delegate) {
			this.delegate = delegate;
		}

		public boolean isFilterable() {
			return delegate.isFilterable();
		}

		/**
		 * The delegate clears first; the refresh and listener notices then run synchronously on
		 * the display thread, and are skipped when the control or display is disposed.
		 */
		public void clearFilter() {
			delegate.clearFilter();

			runSyncInDisplayThread(new Runnable() {
				@Override
				public void run() {
					refreshWithSelection();
					for (FilterListener l : filterListeners) {
						l.notifyFilterCleared();
					}
				}
			});
		}

		/**
		 * A refresh and listener notices follow only for results other than -2; the delegate's
		 * result is returned either way.
		 */
		public int applyFilter(final FilterTaskParams params) {
			final int result = delegate.applyFilter(params);
			// -2 signals that the filter was not applied
			if (result != -2) {
				runSyncInDisplayThread(new Runnable() {
					@Override
					public void run() {
						refreshWithSelection();
						for (FilterListener l : filterListeners) {
							l.notifyFilterApplied(params, result);
						}
					}
				});
			}

			return result;
		}
	}

	private class SelectingSearchable implements Searchable {
		private Searchable delegate;

		private SelectingSearchable(Searchable delegate) {
			this.delegate = delegate;
		}

		/**
		 * synchronized makes concurrent searches run one after another; the delegate search,
		 * selection of the result and listener notices all run on the display thread through
		 * syncExec, and the element comes back through the one-element array.
		 */
		@Override
		public synchronized Object search(final SearchTaskParams filterParams) {

			final Object[] result = { null };

			runSyncInDisplayThread(new Runnable() {
				public void run() {
					Object element = delegate.search(filterParams);
					onSearchFinished(filterParams, element);

					for (SearchListener l : searchListeners) {
						l.notifySearched(filterParams, element);
					}

					result[0] = element;
				}
			});

			return result[0];
		}
	}

	/**
	 * Menu action forwarding to setFullSelection, with the select-all accelerator from
	 * ClientConstants.
	 */
	private class SelectAllAction extends AbstractAction {
		private SelectAllAction() {
			super(Messages.AbstractTableComponent_ACTION_SELECT_ALL);

			setAccelerator(Action.convertAccelerator(ClientConstants.ACCELERATOR_SELECT_ALL));
		}

		public void run() {
			setFullSelection();
		}
	}

	/**
	 * Menu action forwarding to setEmptySelection.
	 */
	private class DeselectAllAction extends AbstractAction {
		private DeselectAllAction() {
			super(Messages.AbstractTableComponent_ACTION_DESELECT_ALL);
		}

		public void run() {
			setEmptySelection();
		}
	}

	/**
	 * Per default, all SWT columns are disposed if they are not used.
	 * 
	 * @return enabled status of the column disposal for this viewer
	 */
	protected boolean isColumnDisposalEnabled() {
		return columnDisposalEnabled;
	}

	/**
	 * @see #isColumnDisposalEnabled()
	 * 
	 * @param value
	 *            - if disposal should be used or not
	 */
	protected void setColumnDisposalEnabled(boolean value) {
		// Only sets the flag; existing column controls change when initColumns, updateTable or
		// rebuildTable next run.
		columnDisposalEnabled = value;
	}

	/**
	 * Blocks until the runnable has run on the control's display thread; if the control or display
	 * is disposed, the runnable is not run at all.
	 */
	protected final void runSyncInDisplayThread(final Runnable runnable) {
		Control control = getControl2();
		if ((control != null) && !control.isDisposed()) {
			Display display = control.getDisplay();
			if ((display != null) && !display.isDisposed()) {
				display.syncExec(runnable);
			}
		}
	}

	/**
	 * Installs four mouse listeners on the table control for one viewer column index. Each
	 * resolves the pointer to a row element and that column's cell bounds; clicks and hovers fire
	 * only inside the cell. The two AtomicReferences hold the last entered bounds and element
	 * shared by the move and exit handlers, and the casts require an SWT Table control.
	 */
	@Override
	public void addCellListener(final int columnIndex, final CellListener<T> cellListener) {
		if (!UiUtils.check(getControl2())) {
			return;
		}

		final AtomicReference<Rectangle> lastBounds = new AtomicReference<Rectangle>();
		final AtomicReference<T> lastElement = new AtomicReference<T>();

		getControl2().addListener(SWT.MouseExit, new Listener() {
			public void handleEvent(Event event) {
				if (lastElement.get() != null) {
					cellListener.cellExit(event, lastElement.get());
					lastElement.set(null);
					lastBounds.set(null);
				}
			}
		});
		getControl2().addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event event) {
				Table table = (Table) event.widget;
				Point point = new Point(event.x, event.y);
				TableItem item = table.getItem(point);
				if (item == null) {
					if (lastElement.get() != null) {
						cellListener.cellExit(event, lastElement.get());
						lastElement.set(null);
						lastBounds.set(null);
					}
					return;
				}
				T element = getTypedDataOfItem(item); // should be the same element as in labelprovider
				if (element == null) {
					if (lastElement.get() != null) {
						cellListener.cellExit(event, lastElement.get());
						lastElement.set(null);
						lastBounds.set(null);
					}
					return;
				}

				if (columnIndex < 0 || columnIndex >= table.getColumnCount()) {
					if (lastElement.get() != null) {
						cellListener.cellExit(event, lastElement.get());
						lastElement.set(null);
						lastBounds.set(null);
					}
					return;
				}
				Rectangle cellBounds = item.getBounds(columnIndex);
				event.data = item;

				// Exit fires when the pointer reaches cell bounds other than the recorded ones, or
				// stays in the same row but leaves the recorded cell, for example by moving into
				// another column of that row.
				if (!cellBounds.equals(lastBounds.get()) && lastBounds.get() != null
						|| (cellBounds.equals(lastBounds.get()) && !cellBounds.contains(point))) {
					cellListener.cellExit(event, lastElement.get());
					lastBounds.set(null);
					lastElement.set(null);
				}

				// cellEnter fires on every move inside the cell, not only on entry, and each time
				// records the bounds and element again.
				if (cellBounds.contains(point)) {
					cellListener.cellEnter(event, element);
					lastBounds.set(cellBounds);
					lastElement.set(element);
				}
			}
		});
		getControl2().addListener(SWT.MouseUp, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Table table = (Table) event.widget;
				Point point = new Point(event.x, event.y);
				TableItem item = table.getItem(point);
				if (item == null) {
					return;
				}
				T element = getTypedDataOfItem(item); // should be the same element as in labelprovider
				if (element == null) {
					return;
				}

				if (columnIndex < 0 || columnIndex >= table.getColumnCount()) {
					return;
				}
				Rectangle cellBounds = item.getBounds(columnIndex);
				event.data = item; // store for listener usage.

				if (cellBounds.contains(point)) {
					cellListener.cellClick(event, element);
				}
			}
		});
		getControl2().addListener(SWT.MouseHover, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Table table = (Table) event.widget;
				Point point = new Point(event.x, event.y);
				TableItem item = table.getItem(point);
				if (item == null) {
					return;
				}
				T element = getTypedDataOfItem(item); // should be the same element as in labelprovider
				if (element == null) {
					return;
				}

				if (columnIndex < 0 || columnIndex >= table.getColumnCount()) {
					return;
				}
				Rectangle cellBounds = item.getBounds(columnIndex);
				event.data = item; // store for listener usage.

				if (cellBounds.contains(point)) {
					cellListener.cellHover(event, element);
				}
			}
		});
	}

	/**
	 * Scales configuration value to screen resolution.
	 * 
	 * @param value
	 *            Value to be scaled.
	 * @return DPI-scaled value
	 */
	protected int confToScreen(int value) {
		// Multiplies by ScaleUtils.SCALING_RATIO and truncates toward zero; with a ratio of 1.5,
		// 101 becomes 151, from 151.5.
		return Double.valueOf(value * ScaleUtils.SCALING_RATIO).intValue();
	}

	/**
	 * Scales screen resolution-dependent value to a configuration value.
	 * 
	 * @param value
	 *            Value to be scaled.
	 * @return screen-scaled value
	 */
	protected int screenToConf(int value) {
		// Divides and truncates, so a round trip can lose a pixel: with a ratio of 1.5, 151
		// becomes 100, not 101.
		return Double.valueOf(value / ScaleUtils.SCALING_RATIO).intValue();
	}
}
