package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.DropdownItemDataDefaultComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.DropdownItemWarningNoDataComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.DropdownItemWarningNoMatchComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.IDropdownItemComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.IDropdownItemDataComponent;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * Internal class that manages a separate {@link Shell} and a
 * {@link Composite}-component for displaying a list of items. The whole idea of
 * this class is to allow the separation of the actual dropdown listing-panel
 * from the main-control ({@link Shell}) of the {@link DropdownControl} to
 * prevent overlapping and re-getting the focus issues on platforms (Mac)
 * without {@link Shell#TRIM_FOCUS}-function. Mac users should see a
 * black-framed and rectangle combo dropdown box instead of a rounded
 * platform-default one.
 * 
 * 
 * @param <T>
 *            Type of the content this dropdown component is representing.
 */
final class InternalDropdownComponent<T> {

	private static final Logger LOGGER = Logger.getLogger(InternalDropdownComponent.class.getName());

	private Shell shell;
	private Composite main;

	// component managed by this class, but not provided for custom layout
	private Slider verticalBar;

	private String itemWarningNoDataComponentText;
	private String itemWarningNoMatchComponentText;

	/**
	 * A collection of added {@link DropdownControl.SelectionListener} to
	 * indicate item selection changes.
	 */
	private final Set<SelectionListener<T>> selectionListeners = new HashSet<>(1);

	/**
	 * Throws before any widget exists, so an instance whose shell and main composite were never
	 * created can never be observed.
	 */
	public InternalDropdownComponent(Shell parent) {
		if (parent == null || parent.isDisposed()) {
			LOGGER.severe("Dropdown component could no be instantiated because its parent Composite is either null or already disposed.");
			throw new IllegalArgumentException();
		}

		createControl(parent);
	}

	private Shell createControl(Shell parent) {
		// NO_FOCUS keeps the dropdown shell from taking focus from the parent control, ON_TOP
		// keeps it above other windows, and TOOL gives it a frameless tool-window style.
		shell = new Shell(parent, SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
		// Two columns so the item composite and the vertical slider sit side by side; zero spacing
		// keeps them flush.
		shell.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).create());
		// INHERIT_FORCE passes the background set on main down to every item component added to
		// it.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);

		main = new Composite(shell, SWT.NONE);
		main.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		// The one-pixel margin leaves a frame of the shell background around the item list.
		main.setLayout(GridLayoutFactory.fillDefaults().margins(1, 1).spacing(0, 0).create());
		main.setBackground(IDropdownItemComponent.COLOR_BACKGROUND);

		verticalBar = new Slider(shell, SWT.VERTICAL);
		verticalBar.setLayoutData(GridDataFactory.fillDefaults().grab(false, true).create());

		// ensure the dropdown is not visible when the parent creates and shows it
		// (needed because of mac focus issues - see JavaDoc for more information)
		shell.setVisible(false);

		return shell;
	}

	/**
	 * Adds the given listener if it doesn't exist yet. If {@code null} is
	 * given, this method will return immediately.
	 * 
	 * @param listener
	 *            The listener to add (can be {@code null}).
	 */
	public void addSelectionListener(SelectionListener<T> listener) {
		if (listener != null) {
			// Listeners are added, removed and iterated under the same lock, so a change from
			// another thread cannot cause a ConcurrentModificationException while notifying. The
			// set also ignores a listener added twice.
			synchronized (selectionListeners) {
				selectionListeners.add(listener);
			}
		}
	}

	/**
	 * Removes the given listener if it exists. If {@code null} is given, this
	 * method will return immediately.
	 * 
	 * @param listener
	 *            The listener to remove (can be {@code null}).
	 */
	public void removeSelectionListener(SelectionListener<T> listener) {
		if (listener != null) {
			synchronized (selectionListeners) {
				selectionListeners.remove(listener);
			}
		}
	}

	/**
	 * Notifies the "internal" listener that an entry was selected. This call
	 * will notify all further selection listeners added by
	 * {@link #addSelectionListener}.
	 * 
	 * @param itemDataComponent
	 *            The selected item component.
	 */
	private void notifySelected(IDropdownItemDataComponent<T> itemDataComponent) {
		// The listeners run while the lock is held, so a listener that adds or removes a listener
		// on this instance from inside selected() changes the set during iteration and fails.
		synchronized (selectionListeners) {
			for (SelectionListener<T> listener : selectionListeners) {
				listener.selected(itemDataComponent.getItem());
			}
		}
	}

	/**
	 * @return The current {@link Shell} used by this class for the dropdown
	 *         panel.
	 */
	public final Shell getShell() {
		return shell;
	}

	/**
	 * @return The default vertical slider for this dropdown.
	 */
	public Slider getVerticalBar() {
		return verticalBar;
	}

	/**
	 * See {@link Control#setVisible(boolean)}.
	 */
	public void setVerticalBarVisible(boolean visible) {
		if (!verticalBar.isDisposed()) {
			// Excluding the slider from the layout as well as hiding it lets main take the full
			// width; hiding it alone would leave an empty column.
			verticalBar.setLayoutData(GridDataFactory.fillDefaults().grab(false, true).exclude(!visible).create());
			verticalBar.setVisible(visible);
		}
	}

	/**
	 * See {@link Slider#setValues}.
	 */
	public void setVerticalBarValues(int selection, int minimum, int maximum, int thumb, int increment, int pageIncrement) {
		if (!verticalBar.isDisposed()) {
			verticalBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
		}
	}

	/**
	 * See {@link Slider#getSelection}.
	 */
	public int getVerticalBarSelection() {
		if (!verticalBar.isDisposed()) {
			return verticalBar.getSelection();
		}

		// -1 is returned only once the slider is disposed; a live slider's selection is never
		// below its minimum.
		return -1;
	}

	/**
	 * Handles the given event count by modifying the current vertical slider
	 * selection value (if the dropdown is currently visible and the slider is
	 * not disposed). This is for forwarding menu listener mouse wheel events to
	 * (re-)position the vertical slider of this dropdown.
	 * 
	 * @param count
	 *            The mouse wheel event count to apply, can also be negative.
	 */
	public void handleMouseWheelEventCount(int count) {
		if (isVisible() && !verticalBar.isDisposed()) {
			// The slider itself clamps the sum to its minimum and maximum, so large or negative
			// counts cannot move it out of range.
			verticalBar.setSelection(verticalBar.getSelection() + count);
		}
	}

	/**
	 * @return {@link Shell#isVisible()} or {@code false} if disposed.
	 */
	public boolean isVisible() {
		if (!shell.isDisposed()) {
			return shell.isVisible();
		}

		return false;
	}

	/**
	 * @return The current computed {@link Point size} of the {@link Shell} or a
	 *         zero size if disposed.
	 */
	public Point computeShellSize() {
		if (!shell.isDisposed()) {
			return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}

		// A zero size lets callers size and place the dropdown without checking for disposal
		// first.
		return new Point(0, 0);
	}

	/**
	 * Adds the given {@link DropdownItem} instance to as an
	 * {@link DropdownItemComponent}. If the {@link Composite} of this instance
	 * is already disposed or if the content provider instance is {@code null},
	 * this method will return immediately.
	 * 
	 * @param contentProvider
	 *            The {@link DropdownItem} to add (can be {@code null}).
	 */
	public void addItemDataDefault(DropdownItem<T> contentProvider) {
		if (main.isDisposed() || contentProvider == null) {
			return;
		}

		// The new component becomes the last child of main, so items show in the order they were
		// added.
		// The component shows the item's hover state and match ranges itself; without a theme it
		// uses the default dropdown colours.
		DropdownItemDataDefaultComponent<T> itemComponent = new DropdownItemDataDefaultComponent<>(main, contentProvider, null);
		itemComponent.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		// Item-level selection is turned into the content provider and forwarded to all listeners
		// added through addSelectionListener.
		itemComponent.addListener(new IDropdownItemDataComponent.Listener<T>() {

			@Override
			public void selected(IDropdownItemDataComponent<T> itemDataComponent) {
				notifySelected(itemDataComponent);
			}
		});
	}

	/**
	 * See {@link DropdownItemWarningNoDataComponent}.
	 */
	public void addItemWarningNoData() {
		if (main.isDisposed()) {
			return;
		}

		DropdownItemWarningNoDataComponent<T> itemComponent = new DropdownItemWarningNoDataComponent<>(main);
		itemComponent.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		if (itemWarningNoDataComponentText != null) {
			itemComponent.setText(itemWarningNoDataComponentText);
		}
	}

	/**
	 * See {@link DropdownItemWarningNoMatchComponent}.
	 */
	public void addItemWarningNoMatch() {
		if (main.isDisposed()) {
			return;
		}

		DropdownItemWarningNoMatchComponent<T> itemComponent = new DropdownItemWarningNoMatchComponent<>(main);
		itemComponent.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		if (itemWarningNoMatchComponentText != null) {
			itemComponent.setText(itemWarningNoMatchComponentText);
		}
	}

	/**
	 * @see DropdownControl#setHintNoData(String)
	 */
	public void setHintNoData(String text) {
		itemWarningNoDataComponentText = text;
	}

	/**
	 * @see DropdownControl#setHintNoMatch(String)
	 */
	public void setHintNoMatch(String text) {
		itemWarningNoMatchComponentText = text;
	}

	/**
	 * Removes all current added {@link #addItemWarningNoData()},
	 * {@link #addItemWarningNoMatch()} or {@link #addItemDataDefault}.
	 */
	public void clear() {
		// Disposing every child also removes the warning components, so a caller refilling the
		// list must call clear first or the old items stay.
		for (Control child : main.getChildren()) {
			child.dispose();
		}
	}

	/**
	 * {@link InternalDropdownComponent}-specific listener interface that is
	 * called whenever the user selects an entry.
	 * 
	 * @see DropdownControl.SelectionListener
	 */
	public static interface SelectionListener<U> {

		/**
		 * Called whenever the user selects an entry.
		 * 
		 * @param selected
		 *            The selected entry.
		 */
		void selected(DropdownItem<U> selected);
	}
}
