/*
 * A combo-like control made of a single-line StyledText and a painted arrow button in a bordered
 * composite, plus a separate DropdownShell that lists items below it. Typing, the down arrow or a
 * button click opens the list with the items whose text contains the filter, ignoring case;
 * Escape, a second click or lost focus hides it. Enter or a click in the list hands the item to
 * the subclass's selectItem, while setSelection and setText change the shown value without opening
 * the list.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A text field with a button that opens a list of items below it. Typing filters the list to the items whose text
 * contains the typed text; choosing an item selects it.
 */
public abstract class AbstractDropdownComponent<T> {

	private static final int BUTTON_SIZE = 16;

	protected final StyledText text;

	protected final DropdownShell<T> dropdown;

	protected DropdownItem<T> selectedItem;

	/**
	 * This class only adds and removes listeners, each under the set's own lock; subclasses are
	 * the ones that read it.
	 */
	protected final Set<DropdownSelectionListener<T>> selectionListeners = new HashSet<DropdownSelectionListener<T>>(1);

	private final DropdownComposite composite;

	private final Style style;

	/**
	 * Every item that can be offered; the list shows only the matching subset, rebuilt on each
	 * opening.
	 */
	private final List<DropdownItem<T>> items = new ArrayList<DropdownItem<T>>();

	/** Set while the text is changed by the component, so the change does not open the list. */
	private boolean settingText;

	protected AbstractDropdownComponent(Composite parent, Style style) {
		this.style = style;
		composite = new DropdownComposite(this, parent, SWT.NONE);
		// Two columns, text and arrow; the 3-pixel margins keep both clear of the painted
		// one-pixel border.
		composite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).margins(3, 3).create());
		composite.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				drawBackgroundAndText(e.gc, composite.getSize());
			}
		});

		text = new StyledText(composite, SWT.SINGLE);
		text.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Only user typing opens the list, filtered by the whole text; setText is skipped
				// through settingText.
				if (!settingText) {
					openDropdown(text.getText());
				}
			}
		});
		text.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					closeDropdown();
				} else if (e.keyCode == SWT.ARROW_DOWN) {
					// An empty filter is found at index 0 of every text, so all items are shown.
					openDropdown(""); //$NON-NLS-1$
				} else if (e.character == SWT.CR) {
					// Enter picks the first item, in insertion order, whose text contains the
					// typed text; with no match nothing happens.
					List<DropdownItem<T>> matching = getMatchingItems(text.getText());
					if (!matching.isEmpty()) {
						selectItem(matching.get(0), true);
					}
				}
			}
		});
		text.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				// a click into the list takes the focus only until the list hands it back
				e.display.timerExec(200, new Runnable() {

					@Override
					public void run() {
						if (!text.isDisposed() && !text.isFocusControl()) {
							closeDropdown();
						}
					}
				});
			}
		});

		Canvas button = new Canvas(composite, SWT.NONE);
		button.setLayoutData(GridDataFactory.swtDefaults().hint(BUTTON_SIZE, BUTTON_SIZE).align(SWT.END, SWT.CENTER).create());
		button.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// a triangle pointing down
				e.gc.setBackground(e.display.getSystemColor(isEnabled() ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
				// Vertices (4,6), (12,6) and (8,11) form a downward triangle inside the 16-pixel
				// canvas.
				e.gc.fillPolygon(new int[] { 4, 6, 12, 6, 8, 11 });
			}
		});
		button.addListener(SWT.MouseUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// A disabled component can still close an open list but cannot open one.
				if (dropdown.isOpen()) {
					closeDropdown();
				} else if (isEnabled()) {
					openDropdown(""); //$NON-NLS-1$
				}
			}
		});

		// The list is its own shell owned by the parent's top-level shell, so it can extend past
		// the parent's bounds.
		dropdown = new DropdownShell<T>(parent.getShell());
		dropdown.addListener(new DropdownShell.Listener<T>() {

			@Override
			public void selected(DropdownItem<T> item) {
				selectItem(item, true);
			}

			@Override
			public void hovered(DropdownItem<T> item) {
				// the item shows its hover state itself
			}
		});
		// Because it is not inside composite, the list shell must be disposed here explicitly.
		composite.addListener(SWT.Dispose, new Listener() {

			@Override
			public void handleEvent(Event event) {
				dropdown.getShell().dispose();
			}
		});
	}

	/**
	 * Selects the chosen item and informs the selection listeners, as the subclass decides.
	 */
	abstract void selectItem(DropdownItem<T> item, boolean closeShell);

	/**
	 * Paints the background of the component.
	 */
	protected void drawBackgroundAndText(GC gc, Point size) {
		ButtonState state = isEnabled() ? ButtonState.normal : ButtonState.disabled;
		gc.setBackground(getBackground(state));
		gc.fillRectangle(0, 0, size.x, size.y);
		gc.setForeground(ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getDropdownStyle().getBorderColor(state)));
		// Inset by one pixel because drawRectangle covers width + 1 pixels: a 100 by 24 area gets
		// a border from 0,0 to 99,23.
		gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
	}

	protected Color getBackground(ButtonState state) {
		return ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getDropdownStyle().getBackground(state));
	}

	/**
	 * Also records where the filter hits each match, replacing ranges from earlier filters.
	 * Example: filter "ser" on "User Agent" hits at index 1 and adds range (1, 3); an empty filter
	 * adds a zero-length range at 0 to every item.
	 */
	private List<DropdownItem<T>> getMatchingItems(String filter) {
		List<DropdownItem<T>> matching = new ArrayList<DropdownItem<T>>();
		String lowerFilter = filter.toLowerCase();
		for (DropdownItem<T> item : items) {
			item.clearMatchRanges();
			int index = item.getText().toLowerCase().indexOf(lowerFilter);
			if (index >= 0) {
				item.addMatchRange(index, lowerFilter.length());
				matching.add(item);
			}
		}
		return matching;
	}

	/**
	 * Shows the items that contain the filter text in the list below the component.
	 */
	private void openDropdown(String filter) {
		if (composite.isDisposed() || !UiUtils.check(dropdown.getShell())) {
			return;
		}
		dropdown.clear();
		List<DropdownItem<T>> matching = getMatchingItems(filter);
		for (DropdownItem<T> item : matching) {
			if (style == Style.ASSET_LIB) {
				dropdown.addAssetItem(item);
			} else {
				dropdown.addItemDataDefault(item);
			}
		}
		// An empty result shows a warning entry instead: no data if there are no items, no match
		// if the filter excluded them all.
		if (matching.isEmpty()) {
			if (items.isEmpty()) {
				dropdown.addItemWarningNoData();
			} else {
				dropdown.addItemWarningNoMatch();
			}
		}
		dropdown.setVerticalBarVisible(false);
		Shell shell = dropdown.getShell();
		// Opens just below the component at its width; the height is the content height capped at
		// half the display's client area, e.g. at most 300 pixels on a 600-pixel-high area.
		Point location = composite.toDisplay(0, composite.getSize().y);
		int height = shell.computeSize(composite.getSize().x, SWT.DEFAULT).y;
		shell.setBounds(location.x, location.y, composite.getSize().x, Math.min(height, composite.getDisplay().getClientArea().height / 2));
		shell.layout(true, true);
		shell.setVisible(true);
	}

	public void closeDropdown() {
		if (dropdown.isOpen()) {
			dropdown.getShell().setVisible(false);
		}
	}

	/**
	 * Shows the item as selected, without informing the selection listeners.
	 */
	public void setSelection(DropdownItem<T> item, boolean closeShell) {
		selectedItem = item;
		setText(item == null ? "" : item.getText()); //$NON-NLS-1$
		if (closeShell) {
			closeDropdown();
		}
	}

	/**
	 * Selects the item of the given data, if there is one.
	 */
	public void setSelection(T data) {
		// The first item whose data equals the value is selected and the list closed; if none
		// does, nothing changes.
		for (DropdownItem<T> item : items) {
			if (item.getData().equals(data)) {
				setSelection(item, true);
				return;
			}
		}
	}

	/**
	 * @return the data of the selected item, or null
	 */
	public T getSelection() {
		return selectedItem == null ? null : selectedItem.getData();
	}

	public Control getControl() {
		return composite;
	}

	public boolean isEnabled() {
		return composite.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		// The redraw lets the painted background and border switch between normal and disabled
		// colors.
		composite.setEnabled(enabled);
		text.setEnabled(enabled);
		composite.redraw();
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String newText) {
		// The finally block resets the flag even if setText throws; a flag left set would keep
		// typing from ever opening the list.
		settingText = true;
		try {
			text.setText(newText);
		} finally {
			settingText = false;
		}
	}

	public void addItem(DropdownItem<T> item) {
		items.add(item);
	}

	public void clear() {
		// The text stays as it is; only items, list entries and selection are dropped.
		items.clear();
		dropdown.clear();
		selectedItem = null;
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		text.removeModifyListener(listener);
	}

	public void addSelectionListener(DropdownSelectionListener<T> listener) {
		synchronized (selectionListeners) {
			selectionListeners.add(listener);
		}
	}

	public void removeSelectionListener(DropdownSelectionListener<T> listener) {
		synchronized (selectionListeners) {
			selectionListeners.remove(listener);
		}
	}
}
