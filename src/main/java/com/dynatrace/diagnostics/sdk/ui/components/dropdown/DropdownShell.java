/*
 * Shows a dropdown's list in its own borderless, always-on-top shell, with a column of item rows
 * next to a vertical slider. Rows are created into the container one at a time and styled with the
 * stored theme. Each row forwards its selection to the registered listeners through
 * notifyItemSelected. Warning rows display the no-data and no-match messages, and clear disposes
 * every row. Whenever the popup shell is activated, activation is handed straight back to the
 * parent shell, so the owning window stays active while the list is shown.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.Themeable;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.AssetDropdownItemComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.DropdownItemDataDefaultComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.DropdownItemWarningNoDataComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.DropdownItemWarningNoMatchComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.IDropdownItemComponent;
import com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.IDropdownItemDataComponent;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/*
 * Shell triggered by a selection dropdown component in order to render a list of items matching the (searched) string provided by the user.
 */
final class DropdownShell<T> implements Themeable {

	private static final Logger logger = Logger.getLogger(DropdownShell.class.getName());

	/**
	 * Callbacks for item selection and hovering; within this class only selected is ever invoked,
	 * from notifyItemSelected.
	 */
	public interface Listener<U> {
		void selected(final DropdownItem<U> item);

		void hovered(final DropdownItem<U> item);
	}

	/**
	 * The zero rectangle that isOpen compares against; a shell whose bounds equal it counts as
	 * closed even while visible.
	 */
	final static Rectangle emptyBounds = new Rectangle(0, 0, 0, 0);

	private final Shell shell;

	private final Composite container;
	private final Slider verticalBar;

	private AbstractTheme theme;

	private String messageNoData;
	private String messageNoMatch;

	/**
	 * A hash set, so adding the same listener twice registers it only once; every access is
	 * synchronized on the set.
	 */
	private final Set<Listener<T>> listeners = new HashSet<Listener<T>>(1);

	public DropdownShell(final Shell parentShell) {

		if (!UiUtils.check(parentShell)) {
			logger.severe("Dropdown component could no be instantiated because its parent Composite is either null or already disposed."); //$NON-NLS-1$
			throw new IllegalArgumentException();
		}

		// NO_FOCUS keeps the popup from taking focus when it opens, and ON_TOP keeps it above the
		// parent shell.
		this.shell = new Shell(parentShell, SWT.NO_TRIM | SWT.TITLE | SWT.ON_TOP | SWT.NO_FOCUS);
		// The two columns hold the item container and the slider; the 1-pixel margins leave room
		// for the border drawn by the paint listener.
		this.shell.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).extendedMargins(1, 1, 1, 1).create());
		this.shell.setText(DropdownShell.class.getSimpleName());
		this.shell.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				final Point size = shell.getSize();
				// Painting is skipped while the shell has no size yet.
				if (size.x > 0 && size.y > 0) {
					e.gc.setAntialias(SWT.ON);

					final ButtonStyle buttonStyle = ClientUtils.getTheme().getDropdownStyle();

					e.gc.setForeground(ColorManager.getInstance().getSwtColor(buttonStyle.getBorderColor(ButtonState.normal)));
					e.gc.setBackground(ColorManager.getInstance().getSwtColor(buttonStyle.getBackground()));
					// The outline is drawn one pixel inside the size so that its right and bottom
					// edges fall within the shell.
					e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
				}
			}
		});

		this.container = new Composite(shell, SWT.NONE);
		this.container.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		this.container.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).create());
		// INHERIT_FORCE makes every row added to the container paint with the container's
		// background.
		this.container.setBackgroundMode(SWT.INHERIT_FORCE);
		this.container.setBackground(IDropdownItemComponent.COLOR_BACKGROUND);

		this.verticalBar = new Slider(shell, SWT.VERTICAL);
		this.verticalBar.setLayoutData(GridDataFactory.fillDefaults().grab(false, true).create());

		shell.addShellListener(new ShellAdapter() {

			@Override
			public void shellActivated(final ShellEvent e) {

				// give the focus back to the parent shell
				e.display.asyncExec(new Runnable() {

					@Override
					public void run() {

						// Runs asynchronously so the parent is reactivated after the current
						// activation event has been handled.
						parentShell.setActive();
					}
				});
			}
		});
	}

	public void addListener(final Listener<T> listener) {

		// A null listener is ignored and never stored.
		if (listener == null) {
			return;
		}

		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(final Listener<T> listener) {

		if (listener == null) {
			return;
		}

		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	private void notifyItemSelected(final IDropdownItemDataComponent<T> dropdownItem) {

		synchronized (this.listeners) {
			for (final Listener<T> listener : this.listeners) {
				// Listeners receive the DropdownItem carried by the row, not the row component.
				listener.selected(dropdownItem.getItem());
			}
		}
	}

	public boolean isOpen() {

		if (UiUtils.check(this.shell)) {
			// Open means the shell passes UiUtils.check, has bounds other than emptyBounds, and is
			// visible; a shell that fails the check counts as closed.
			return !this.shell.getBounds().equals(emptyBounds) && this.shell.isVisible();
		} else {
			return false;
		}
	}

	public final Shell getShell() {
		return this.shell;
	}

	public Slider getVerticalBar() {
		return this.verticalBar;
	}

	/*
	 * Shows/hides the vertical bar according to the provided input value.
	 */
	public void setVerticalBarVisible(boolean visible) {

		if (!UiUtils.check(this.verticalBar)) {
			return;
		}

		// Hiding the slider also excludes it from the grid layout, so its column no longer
		// reserves space once the shell is laid out again.
		this.verticalBar.setLayoutData(GridDataFactory.fillDefaults().grab(false, true).exclude(!visible).create());
		this.verticalBar.setVisible(visible);
	}

	/*
	 * Updates the vertical bar's values according to the provided input.
	 */
	public void setVerticalBarValues(final int selection, final int minimum, final int maximum, final int thumb, final int increment, final int pageIncrement) {

		if (!UiUtils.check(this.verticalBar)) {
			return;
		}

		// Arguments go to Slider.setValues in the same order: selection, minimum, maximum, thumb,
		// increment, page increment.
		this.verticalBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
	}

	/*
	 * Updates the vertical bar's current value according to the provided input.
	 */
	public void handleMouseWheelEventCount(final int count) {

		if (!this.isOpen() || !UiUtils.check(this.verticalBar)) {
			return;
		}

		// Adds the wheel count to the current position, for example 10 plus -3 gives 7; nothing
		// happens while the popup is closed.
		this.verticalBar.setSelection(this.verticalBar.getSelection() + count);
	}

	/*
	 * Adds a default dropdown item component for the provided item.
	 */
	public void addItemDataDefault(final DropdownItem<T> item) {

		if (!UiUtils.check(this.container) || item == null) {
			return;
		}

		// The row becomes the container's last child, so rows appear in the order they are added;
		// the theme passed is null until applyTheme has run.
		final DropdownItemDataDefaultComponent<T> component = new DropdownItemDataDefaultComponent<T>(this.container, item, this.theme);
		// Rows stretch to the container's width but keep their own height.
		component.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		if (this.theme != null) {
			this.theme.applyToRecursively(component.getControl());
		}

		// Each row gets its own listener, which hands the row's selection to every shell listener.
		component.addListener(new IDropdownItemDataComponent.Listener<T>() {

			@Override
			public void selected(IDropdownItemDataComponent<T> item) {
				notifyItemSelected(item);
			}
		});
	}

    /*
    * Adds a dropdown item with the provided asset content.
    */
	public void addAssetItem(final DropdownItem<T> item) {
		
		if (!UiUtils.check(this.container) || item == null) {
			return;
		}
		
		// Same path as addItemDataDefault, but the row is an AssetDropdownItemComponent.
		final AssetDropdownItemComponent<T> component = new AssetDropdownItemComponent<T>(this.container, item, this.theme);
		component.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		
		if (this.theme != null) {
			this.theme.applyToRecursively(component.getControl());
		}
		
		component.addListener(new IDropdownItemDataComponent.Listener<T>() {
			
			@Override
			public void selected(IDropdownItemDataComponent<T> item) {
				notifyItemSelected(item);
			}
		});
	}
	
	/*
	 * Adds a warning item showing the message set for missing data.
	 */
	public void addItemWarningNoData() {

		if (!UiUtils.check(this.container)) {
			return;
		}

		final DropdownItemWarningNoDataComponent<T> component = new DropdownItemWarningNoDataComponent<T>(this.container);
		component.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		if (this.theme != null) {
			this.theme.applyToRecursively(component.getControl());
		}

		// The text is the last non-empty message given to setMessageNoData, or null if none was
		// given.
		component.setText(this.messageNoData);
	}

	/*
	 * Adds a warning item showing the message set for when no item matches the text provided by the user.
	 */
	public void addItemWarningNoMatch() {

		if (!UiUtils.check(this.container)) {
			return;
		}

		final DropdownItemWarningNoMatchComponent<T> component = new DropdownItemWarningNoMatchComponent<T>(this.container);
		component.getControl().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		if (this.theme != null) {
			this.theme.applyToRecursively(component.getControl());
		}

		// The text is the last non-empty message given to setMessageNoMatch, or null if none was
		// given.
		component.setText(this.messageNoMatch);
	}

	/*
	 * Sets the message shown when the list is empty.
	 */
	public void setMessageNoData(final String message) {

		// A null or empty message is ignored and the previous message is kept.
		if (StringUtils.isNotEmpty(message)) {
			this.messageNoData = message;
		}
	}

	/*
	 * Sets the message shown when the list has no items matching the text provided by the user.
	 */
	public void setMessageNoMatch(final String message) {

		if (StringUtils.isNotEmpty(message)) {
			this.messageNoMatch = message;
		}
	}

	/*
	 * Clears all items displayed in this shell.
	 */
	public void clear() {

		if (!UiUtils.check(this.container)) {
			return;
		}

		// Disposing every child removes all rows, warning rows included; the shell and the slider
		// stay.
		for (final Control control : this.container.getChildren()) {
			control.dispose();
		}
	}

	@Override
	public void applyTheme(AbstractTheme theme) {

		// A null argument falls back to ClientUtils.getTheme(), so the stored theme is non-null
		// after this call and rows added later are styled with it.
		this.theme = theme != null ? theme : ClientUtils.getTheme();

		this.container.setBackground(this.theme.getBackgroundColor());
		// Only the container's colors change here; rows that already exist are not restyled.
		this.container.setForeground(this.theme.getForegroundColor());
	}

	@Override
	public AbstractTheme getCurrentTheme() {
		// Null until applyTheme has been called.
		return this.theme;
	}
}
