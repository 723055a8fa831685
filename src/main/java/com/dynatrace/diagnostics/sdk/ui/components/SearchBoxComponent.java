/*
 * Builds a bordered search field: a canvas holding a search icon label, a text field and a clear
 * icon label in one grid row. Text changes go through a DeferredListener built with SEARCH_DELAY,
 * which tells every registered FilterListener either that the filter was cleared (trimmed text
 * empty) or applied (trimmed text otherwise), skipping repeats of the same trimmed text. ESC or a
 * left click on the clear icon first runs the clear listeners and then empties the field, which
 * goes through that same modify path. Both listener lists are emptied when the canvas is disposed,
 * and the custom colors are read at each paint of the canvas.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.filter.FilterListener;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Search box used in title mode.
 */
public class SearchBoxComponent {

	/**
	 * Delay handed to the DeferredListener that reports text changes to the filter listeners.
	 */
	private static final int SEARCH_DELAY = 500;
	protected final Shell parentShell;
	protected final Canvas main;
	protected final Label searchLabel;
	protected final Text text;
	protected final Label clearLabel;
	
	/**
	 * When true, updateClearLabelVisibility keeps the clear icon shown even for an empty field.
	 */
	private boolean clearLabelPinned;

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public SearchBoxComponent(final Composite parent, final int style) {
		parentShell = parent.getShell();
		main = new Canvas(parent, style);
		// Three columns hold the search label, the text and the clear label; the 4/3 pixel
		// extended margins keep them inside the one-pixel border drawn by the paint listener.
		main.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).extendedMargins(4, 4, 3, 3).spacing(0, 0).numColumns(3).create());

		searchLabel = new Label(main, SWT.NONE);
		searchLabel.setCursor(ClientConstants.CURSOR_HAND);

		text = new Text(main, SWT.NONE);
		// Only the text grabs extra space, so the two icons keep their image width.
		text.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true).create());

		clearLabel = new Label(main, SWT.NONE);
		clearLabel.setCursor(ClientConstants.CURSOR_HAND);

		// The icons take the field's background so they blend into it; setBackgroundColor(null)
		// restores this state later.
		clearLabel.setBackground(text.getBackground());
		searchLabel.setBackground(text.getBackground());

		main.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {

				// Locks the same monitor as the add/remove methods, so a disposal cannot
				// interleave with registration.
				synchronized (filterListeners) {
					filterListeners.clear();
				}

				synchronized (clearListeners) {
					clearListeners.clear();
				}

			}
		});

		main.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(final PaintEvent e) {

				if (!(e.widget instanceof Control)) {
					return;
				}

				Point size = ((Control) e.widget).getSize();
				// Nothing to draw on a zero-sized control, and size - 1 below would go negative.
				if ((size.x <= 0) || (size.y <= 0)) {
					return;
				}

				e.gc.setAntialias(SWT.ON);

				// use given background color
				AbstractTheme theme = ClientUtils.getTheme();
				// An explicit color wins, then the theme color, then white when no theme is
				// available; the foreground follows the same order with black.
				Color background = backgroundColor != null ? backgroundColor : (theme == null ? ClientConstants.WHITE : theme.getBackgroundColor());
				e.gc.setBackground(background);
				// fill background
				e.gc.fillRectangle(0, 0, size.x - 1, size.y - 1);

				// use given foreground color
				Color foreground = foregroundColor != null ? foregroundColor : (theme == null ? ClientConstants.BLACK : theme.getZeroDashboardBorder());

				// draw rectangle
				e.gc.setForeground(foreground);
				// Drawing to size - 1 keeps the right and bottom border lines inside the control
				// bounds.
				e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
			}
		});

		// Field initializers have already run, so this listener exists; calling mouseExit(null)
		// sets the idle search image before any mouse event arrives.
		searchLabelMouseTrackListener.mouseExit(null);
		searchLabel.addMouseTrackListener(searchLabelMouseTrackListener);
		searchLabel.addListener(SWT.MouseUp, searchLabelMouseUpListener);

		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updateClearLabelVisibility();
			}
		});
		// Fires one Modify right away so the clear icon is hidden for the initially empty field
		// unless pinned.
		text.notifyListeners(SWT.Modify, null);

		text.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

				// reset the search upon pressing ESC
				if (e.keyCode == SWT.ESC) {
					clearSearch();
					return;
				}
			}
		});

		DeferredListener textChangeListener = new DeferredListener(SEARCH_DELAY) {

			// Starts empty, so an empty field never reports a clear first; typing "ab" then "ab "
			// trims both to "ab" and the second change is skipped.
			private String lastText = "";

			@Override
			public void runEvent(Event event) {

				String t = text.getText().trim();

				// ignore repeated calls with the same text
				if (t.equals(lastText)) {
					return;
				}

				lastText = t;
				boolean empty = t.isEmpty();
				// Listeners are called while the list is locked, so a listener that adds or
				// removes filter listeners from another thread waits until this loop ends.
				synchronized (filterListeners) {
					for (FilterListener l : filterListeners) {
						if (empty) {
							l.notifyFilterCleared();
						} else {
							l.notifyFilterApplied(new FilterTaskParams(t, false), -1);
						}
					}
				}

			}
		};
		text.addListener(SWT.Modify, textChangeListener);


		// Same initial image trick as for the search label.
		clearLabelMouseTrackListener.mouseExit(null);
		clearLabel.addMouseTrackListener(clearLabelMouseTrackListener);
		clearLabel.addListener(SWT.MouseUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Only a left button released inside the label counts, so pressing and dragging
				// off the icon does nothing.
				if (MouseUtils.isLeftMouseButtonUpInside(event, clearLabel)) {
					clearSearch();
				}
			}
		});
	}

	/**
	 * Sets custom meta data on main canvas.
	 * 
	 * @param key
	 *            metadata key
	 * @param value
	 *            metadata value
	 */
	public void setMetaData(final String key, final String value) {
		if (UiUtils.check(main)) {
			main.setData(key, value);
		}
	}

	/**
	 * Clear listeners get a null event, and they run before the field is emptied, so getText still
	 * returns the old search there.
	 */
	private void clearSearch() {

		for (Listener l : clearListeners) {
			l.handleEvent(null);
		}

		text.setText("");
	}

	/**
	 * Overridable hooks; the default moves keyboard focus into the field when the search icon is
	 * clicked.
	 */
	protected void onSearchLabelMouseUp() {
		text.forceFocus();
	}

	protected void onSearchLabelMouseEnter() {
		setSearchImage("searchbox/search_glow.png");
	}

	protected void onSearchLabelMouseExit() {
		setSearchImage("searchbox/search.png");
	}

	public void setLayoutData(Object layoutData) {
		if (UiUtils.check(main)) {
			main.setLayoutData(layoutData);
		}
	}

	/**
	 * Trimmed like the text sent to filter listeners; a disposed field yields an empty string.
	 */
	public String getText() {
		if (UiUtils.check(text)) {
			return text.getText().trim();
		}

		return "";
	}


	public void setText(String s) {
		if (UiUtils.check(text) && s != null) {
			text.setText(s);
		}
	}

	public void setMessage(final String message) {
		if (UiUtils.check(text) && (message != null)) {
			text.setMessage(message);
		}
	}

	/**
	 * Disabling and re-enabling the field makes it give up keyboard focus while leaving it usable.
	 */
	public void looseFocus() {
		text.setEnabled(false);
		text.setEnabled(true);
	}

	public void addModifyListener(ModifyListener listener) {
		if (UiUtils.check(text) && listener != null) {
			text.addModifyListener(listener);
		}
	}

	public void removeModifyListener(ModifyListener listener) {
		if (UiUtils.check(text) && listener != null) {
			text.removeModifyListener(listener);
		}
	}

	/**
	 * Guarded by its own monitor; read by the deferred text listener and emptied on dispose.
	 */
	private final List<FilterListener> filterListeners = New.ArrayList();

	public void addFilterListener(FilterListener listener) {
		if (listener != null) {
			synchronized (filterListeners) {
				filterListeners.add(listener);
			}
		}
	}

	public void removeFilterListener(FilterListener listener) {
		if (listener != null) {
			synchronized (filterListeners) {
				filterListeners.remove(listener);
			}
		}
	}

	/**
	 * Run by clearSearch before the field is emptied.
	 */
	private final List<Listener> clearListeners = New.ArrayList();

	public void addClearListener(Listener listener) {
		if (listener != null) {
			synchronized (clearListeners) {
				clearListeners.add(listener);
			}
		}
	}

	public void removeClearListener(Listener listener) {
		if (listener != null) {
			synchronized (clearListeners) {
				clearListeners.remove(listener);
			}
		}
	}

	private final void updateClearLabelVisibility() {
		if (UiUtils.check(clearLabel)) {
			if (clearLabelPinned) {
				clearLabel.setVisible(true);
			} else {
				if (UiUtils.check(text)) {
					// Uses the untrimmed text, so a field holding only spaces keeps the clear icon
					// visible although filter listeners were told the filter is cleared.
					clearLabel.setVisible(StringUtils.isNotEmpty(text.getText()));
				}
			}
		}
	}

	/**
	 * The "clear" label is not pinned (it's only displayed when the search text
	 * is not empty) by default. If pinned, it will always be visible.
	 * 
	 * @param pin
	 */
	public void pinClearLabel(boolean pin) {
		clearLabelPinned = pin;
		updateClearLabelVisibility();
	}

	/**
	 * Registered for SWT.MouseUp in the constructor and forwards a left click inside the label to
	 * onSearchLabelMouseUp.
	 */
	protected final Listener searchLabelMouseUpListener = new Listener() {

		@Override
		public void handleEvent(Event event) {
			if (MouseUtils.isLeftMouseButtonUpInside(event, searchLabel)) {
				onSearchLabelMouseUp();
			}
		}
	};

	protected final MouseTrackListener searchLabelMouseTrackListener = new MouseTrackAdapter() {

		@Override
		public void mouseExit(MouseEvent e) {
			onSearchLabelMouseExit();
		}

		@Override
		public void mouseEnter(MouseEvent e) {
			onSearchLabelMouseEnter();
		}
	};

	/**
	 * Swaps between the normal and hover clear images; the constructor calls mouseExit(null) once
	 * to set the normal image.
	 */
	private final MouseTrackListener clearLabelMouseTrackListener = new MouseTrackAdapter() {

		@Override
		public void mouseExit(MouseEvent e) {
			setClearImage("searchbox/cancel.png");
		}

		@Override
		public void mouseEnter(MouseEvent e) {
			setClearImage("searchbox/cancel_hover.png");
		}
	};

	/**
	 * Images are looked up by path through the shared ImageManager instance.
	 */
	private void setClearImage(String filename) {
		clearLabel.setImage(ImageManager.instance().getImage(filename));
	}

	private void setSearchImage(String filename) {
		searchLabel.setImage(ImageManager.instance().getImage(filename));
	}

	public void setFocus() {
		if (UiUtils.check(text)) {
			text.forceFocus();
		}
	}

	/**
	 * Null means the theme defaults in the paint listener; the setters do not redraw, so a change
	 * shows at the next paint of the canvas.
	 */
	private Color foregroundColor = null;
	private Color backgroundColor = null;

	public void setForegroundColor(final Color color) {
		this.foregroundColor = color;
	}

	public void setBackgroundColor(final Color color) {
		this.backgroundColor = color;

		// special case - set label's background to the color of the text field
		if (color == null) {

			// The null case copies the field's background, so the text must also be undisposed
			// here.
			if (!UiUtils.check(text) || !UiUtils.check(searchLabel) || !UiUtils.check(clearLabel)) {
				return;
			}

			searchLabel.setBackground(text.getBackground());
			clearLabel.setBackground(text.getBackground());

		} else {

			if (!UiUtils.check(searchLabel) || !UiUtils.check(clearLabel)) {
				return;
			}

			searchLabel.setBackground(color);
			clearLabel.setBackground(color);

		}
	}

	/**
	 * Gives callers the outer canvas for layout or disposal; the inner labels and text are its
	 * children.
	 */
	public Control getControl() {
		return main;
	}

}
