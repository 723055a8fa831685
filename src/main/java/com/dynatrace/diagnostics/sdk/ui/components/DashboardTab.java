/*
 * Builds a clickable tab as a Composite holding one centered Label and keeps four flags (enabled,
 * pressed, hovered, selected). ButtonState turns those flags into a state, and the TabStyle maps
 * that state to the foreground and background colors. createControl must run first. Most other
 * methods check the container or label through UiUtils and do nothing, or return a default, until
 * it has run. Mouse listeners on both controls update the hover and pressed flags. A left-button
 * release inside the tab, after a press and while enabled, notifies the selection listeners
 * asynchronously, and the action from getAction sends the same notification.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TabStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A Dashboard Tab.
 */
public class DashboardTab implements Themeable {

	private static final Font labelFont = ClientConstants.FONT_SYSTEM_PLUS_2_NORMAL;

	private Composite container;

	private boolean selected;

	private final Set<SelectionListener> selectionListeners = new HashSet<SelectionListener>(1);

	protected boolean isClick;

	protected boolean isEnabled;

	protected Label label;

	private String labelText;

	private ColorManager colorManager;

	private boolean hovered;

	private AbstractTheme theme;

	private GridData layoutData;

	private AbstractAction action;

	private boolean dirty;

	private static final int MAX_LABEL_LENGTH = 32;

	private TabStyle style;

	private DashboardInterface dashboard;

	private Composite parent;

	/**
	 * Creates the control for this widget. Layout data will already be fitted to contain the new control.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param label
	 *            the tab label
	 * @param theme
	 *            the theme providing the tab style, or null for the default style
	 * @return returns the newly created widget
	 */
	public Composite createControl(final Composite parent, final String label, final AbstractTheme theme) {
		// If nothing set, or no parent, return nothing.
		if (!UiUtils.check(parent) || StringUtils.isEmpty(label)) {
			// No field is assigned on this path, so container, label and style stay null and later
			// calls take their unchecked branches.
			return null;
		}
		// A null theme gets a fresh default TabStyle. The theme field itself is only stored by
		// applyTheme, so getCurrentTheme stays null after this.
		if (theme == null) {
			this.style = new TabStyle();
		} else {
			this.style = theme.getDashboardTabStyle();
		}
		this.parent = parent;
		this.labelText = label;
		this.container = new Composite(parent, SWT.NONE);
		// The horizontal margin here is the padding that calcWidth counts twice when it measures
		// the tab.
		this.container.setLayout(GridLayoutFactory.fillDefaults() //
			.margins(	this.style.getHorizontalPadding(),
							this.style.getVerticalPadding()).create());
		this.layoutData = GridDataFactory.fillDefaults() //
			.grab(false, true).create();
		this.container.setLayoutData(this.layoutData);
		this.colorManager = ColorManager.getInstance().createLocalManager(this.container);

		// One listener instance is registered on both the container and the label, and its checks
		// accept a press inside either control.
		final MouseAdapter mouseListener = createMouseListener();
		this.container.addMouseListener(mouseListener);

		this.label = new Label(this.container, SWT.NONE);
		// isEnabled is only set to true further down, so with the default false this first
		// foreground is the one for the disabled state until updateForeground runs.
		final ButtonState state = ButtonState.getState(!this.isEnabled, this.isClick, this.hovered, this.selected);
		this.label.setForeground(this.colorManager.getSwtColor(this.style.getForeground(state)));
		this.label.setFont(labelFont);
		// The shown text is abbreviated and padded or dirty-prefixed by buildLabelText, while the
		// tooltip keeps the full label.
		this.label.setText(buildLabelText());
		this.label.setToolTipText(label);
		this.label.addMouseListener(mouseListener);
		this.label.setLayoutData(GridDataFactory.fillDefaults() //
			.grab(true, true)
			.align(SWT.CENTER, SWT.CENTER)
			.create());
		final MouseTrackAdapter hoverListener = createHoverListener();
		this.container.addMouseTrackListener(hoverListener);
		// This overrides any earlier setEnabled(false), and it runs before updateBackground so the
		// first background uses the enabled state.
		this.isEnabled = true;
		this.label.addMouseTrackListener(hoverListener);
		updateBackground();
		return this.container;
	}

	/**
	 * The text argument is not used: the width comes from buildLabelText measured in labelFont,
	 * plus the horizontal padding on both sides. For example, padding 5 and a text width of 80
	 * gives 90. The method returns -1 for an unusable parent and needs style, which createControl
	 * sets.
	 */
	public int calcWidth(final String text, final Composite parent) {
		if (!UiUtils.check(parent)) {
			return -1;
		}
		// The GC is released in the finally block even when measuring throws.
		final GC gc = new GC(parent);
		try {
			gc.setFont(labelFont);
			final Point extent = gc.textExtent(buildLabelText());
			return 2 * this.style.getHorizontalPadding() + extent.x;
		} finally {
			UiUtils.dispose(gc);
		}
	}

	/**
	 * Hover is set when the pointer is inside either control and cleared only when it is outside
	 * both. Moving between the label and the container therefore keeps the tab highlighted.
	 */
	private MouseTrackAdapter createHoverListener() {
		return new MouseTrackAdapter() {

			@Override
			public void mouseEnter(final MouseEvent event) {
				if (MouseUtils.isInsideControl(event, DashboardTab.this.container)
						|| MouseUtils.isInsideControl(event, DashboardTab.this.label)) {
					DashboardTab.this.hovered = true;
					updateForeground();
					updateBackground();
				}
			}

			@Override
			public void mouseExit(final MouseEvent event) {
				if (!MouseUtils.isInsideControl(event, DashboardTab.this.label)
						&& !MouseUtils.isInsideControl(event, DashboardTab.this.container)) {
					DashboardTab.this.hovered = false;
					updateForeground();
					updateBackground();
				}
			}
		};
	}

	/**
	 * A press sets isClick, which also gives the pressed look. A release counts as a click only if
	 * a press came first, the tab is enabled, and the left button is released inside the tab.
	 */
	private MouseAdapter createMouseListener() {

		return new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent mouseEvent) {
				if (MouseUtils.isLeftMouseButtonInside(mouseEvent, DashboardTab.this.container)
						|| MouseUtils.isLeftMouseButtonInside(mouseEvent, DashboardTab.this.label)) {
					DashboardTab.this.isClick = true;
					updateBackground();
				}
			}

			@Override
			public void mouseUp(final MouseEvent mouseEvent) {
				if (DashboardTab.this.isClick
						&& DashboardTab.this.isEnabled
						&& (MouseUtils.isLeftMouseButtonInside(mouseEvent, DashboardTab.this.container) || MouseUtils
								.isLeftMouseButtonInside(mouseEvent, DashboardTab.this.label))) {
					// Notification is deferred with asyncExec. The runnable checks the container
					// again because it runs later, and it copies the mouse event's widget,
					// coordinates and state mask into the new Event.
					DashboardTab.this.container.getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							if (UiUtils.check(DashboardTab.this.container)) {
								final Event event = new Event();
								event.display = mouseEvent.display;
								event.widget = mouseEvent.widget;
								event.time = mouseEvent.time;
								event.data = mouseEvent.data;
								event.item = mouseEvent.widget;
								event.x = mouseEvent.x;
								event.y = mouseEvent.y;
								event.width = 0;
								event.height = 0;
								event.detail = 0;
								event.stateMask = mouseEvent.stateMask;
								event.text = "";
								event.doit = true;
								notifySelectionListeners(event);
							}
						}
					});
				}
				// The flag is reset on every release, including ones outside the tab or while
				// disabled, so pressing and then dragging off the tab cancels the click.
				DashboardTab.this.isClick = false;
				updateBackground();
				updateForeground();
			}
		};
	}

	/**
	 * Marks the tab as selected or unselected and updates its colors.
	 */
	public void setSelected(final boolean selected) {
		// Both colors are refreshed because the selected flag feeds the ButtonState used for both
		// of them.
		this.selected = selected;
		updateBackground();
		updateForeground();
	}

	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Changes the color of the tab based on it's current event state.
	 */
	protected void updateForeground() {
		ClientUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				// Set colors for this track.
				if (UiUtils.check(DashboardTab.this.label)) {
					final ButtonState state = ButtonState.getState(!DashboardTab.this.isEnabled, DashboardTab.this.isClick,
							DashboardTab.this.hovered, DashboardTab.this.selected);
					DashboardTab.this.label.setForeground(DashboardTab.this.colorManager
							.getSwtColor(DashboardTab.this.style.getForeground(state)));
				}
			}
		}, true);
	}

	/**
	 * Updates the color of this tab based on its event state.
	 */
	protected void updateBackground() {
		// Nothing is scheduled when either control is missing. The same check is repeated inside
		// the runnable before the controls are touched.
		if (UiUtils.check(this.container) && UiUtils.check(this.label)) {
			ClientUtils.runInUIThread(new Runnable() {

				@Override
				public void run() {
					// Set colors for this track.
					if (UiUtils.check(DashboardTab.this.container) && UiUtils.check(DashboardTab.this.label)) {
						final Color parentBackground = null;
						final Color background = getBackground();
						DashboardTab.this.container.setBackground(background);
						DashboardTab.this.label.setBackground(background);
						// The tab is laid out again and repainted so the new background shows at
						// once.
						DashboardTab.this.container.layout(true, true);
						DashboardTab.this.container.redraw();
					}
				}
			}, true);
		}
	}

	/**
	 * The color is computed from the current flags each time and not cached, so it always reflects
	 * the latest state.
	 */
	protected Color getBackground() {
		final ButtonState state = ButtonState.getState(!this.isEnabled, this.isClick, this.hovered, this.selected);
		return this.colorManager.getSwtColor(this.style.getBackground(state));
	}

	/**
	 * Adds a selection listener.
	 * 
	 * @param listener
	 *            the listener to add; null is ignored
	 */
	public void addSelectionListener(final SelectionAdapter listener) {
		// Null is ignored, and because the listeners are kept in a set, adding the same listener
		// twice registers it only once.
		if (listener == null) {
			return;
		}
		// notifySelectionListeners holds this same lock while it iterates.
		synchronized (this.selectionListeners) {
			this.selectionListeners.add(listener);
		}
	}

	/**
	 * Returns whether the listener was registered; null always returns false.
	 */
	public boolean removeSelectionListener(final SelectionListener listener) {
		if (listener == null) {
			return false;
		}
		synchronized (this.selectionListeners) {
			return this.selectionListeners.remove(listener);
		}
	}

	/**
	 * Only the flag changes and no repaint is done. mouseUp reads the flag, and it counts toward
	 * the next color update.
	 */
	public void setEnabled(final boolean enabled) {
		this.isEnabled = enabled;
	}

	public String getLabel() {
		return this.labelText;
	}

	/**
	 * The container is disposed and the listeners are cleared inside one runnable passed to
	 * runInUIThread.
	 */
	public void destroy() {
		ClientUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				UiUtils.dispose(DashboardTab.this.container);
				DashboardTab.this.selectionListeners.clear();
			}
		}, false);
	}

	@Override
	public void applyTheme(final AbstractTheme theme) {
		// The theme is stored even when it is null, but a null theme leaves the current style in
		// place.
		this.theme = theme;
		if (theme == null) {
			return;
		}
		this.style = theme.getDashboardTabStyle();
		updateBackground();
		updateForeground();
	}

	@Override
	public AbstractTheme getCurrentTheme() {
		return this.theme;
	}

	/**
	 * Returns 0 before createControl. Otherwise it measures against the parent stored at creation.
	 */
	public int getWidth() {
		if (UiUtils.check(this.container)) {
			return calcWidth(getLabel(), this.parent);
		}
		return 0;
	}

	/**
	 * Only the container is moved to the new parent. The parent field is not updated, so getWidth
	 * still measures with the original parent.
	 */
	public void setParent(final Composite newParent) {
		if (UiUtils.check(newParent) && UiUtils.check(this.container)) {
			this.container.setParent(newParent);
		}
	}

	/**
	 * Setting GridData.exclude makes the grid layout skip the tab, and hiding it removes it from
	 * view. The parent is then laid out again so the sibling tabs close the gap.
	 */
	public void exclude(final boolean exclude) {
		if (!UiUtils.check(this.container)) {
			return;
		}
		if (this.layoutData != null) {
			this.layoutData.exclude = exclude;
		}
		this.container.setVisible(!exclude);
		ClientUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				if (UiUtils.check(DashboardTab.this.container)) {
					DashboardTab.this.container.getParent().layout(true, true);
				}
			}
		}, true);
	}

	/**
	 * The action is created once, and it takes the label text from the time of that first call.
	 * Its event uses the container's bounds, which are relative to its parent, as the coordinates.
	 */
	public AbstractAction getAction() {
		if (this.action == null) {
			this.action = new AbstractAction(getLabel()) {

				@Override
				public void run() {
					if (!UiUtils.check(DashboardTab.this.container)) {
						return;
					}
					final Event event = new Event();
					event.display = DashboardTab.this.container.getDisplay();
					event.widget = DashboardTab.this.container;
					event.item = DashboardTab.this.container;
					event.x = DashboardTab.this.container.getBounds().x;
					event.y = DashboardTab.this.container.getBounds().y;
					event.width = 0;
					event.height = 0;
					event.detail = 0;
					event.text = "";
					event.doit = true;
					notifySelectionListeners(event);
				}
			};
		}
		return this.action;
	}

	/**
	 * Each listener gets its own SelectionEvent. The listeners are called in HashSet iteration
	 * order, which is not fixed.
	 */
	private void notifySelectionListeners(final Event event) {
		synchronized (this.selectionListeners) {
			for (final SelectionListener listener : this.selectionListeners) {
				listener.widgetSelected(new SelectionEvent(event));
			}
		}
	}

	/**
	 * Before createControl this reports false. Afterwards the tab counts as hidden if it is
	 * excluded from layout or not visible.
	 */
	public boolean isHidden() {
		if (!UiUtils.check(this.container) || this.layoutData == null) {
			return false;
		}
		return this.layoutData.exclude || !this.container.isVisible();
	}

	/**
	 * Marks the tab label with the dirty prefix when its data model is dirty
	 */
	public void setDirty(final boolean dirty) {
		// The text is rebuilt and applied at once, so the prefix shows without any other refresh.
		this.dirty = dirty;
		refreshLabel();
	}

	/**
	 * The label is cut to 32 characters including the abbreviation marker, so a 40-character label
	 * becomes its first 29 characters plus "...". A dirty tab gets the prefix and no padding, and
	 * a clean tab gets one space on each side.
	 */
	private String buildLabelText() {
		final String abbrvLabel = StringUtils.abbreviate(getLabel(), MAX_LABEL_LENGTH);
		final String newLabel;
		if (this.dirty) {
			newLabel = BaseConstants.DIRTY_PREFIX + abbrvLabel;
		} else {
			newLabel = " " + abbrvLabel + " ";
		}
		return newLabel;
	}

	/**
	 * The text is built on the calling thread, so the runnable applies the dirty state from the
	 * moment of the call. The layout runs even when the label is missing.
	 */
	private void refreshLabel() {
		final String newLabel = buildLabelText();
		ClientUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				// Set the label text and relayout.
				if (UiUtils.check(DashboardTab.this.label)) {
					DashboardTab.this.label.setText(newLabel);
				}
				UiUtils.layout(DashboardTab.this.container);
			}
		}, true);
	}

	/**
	 * The same listener is registered on both controls so that it receives events over the whole
	 * tab area.
	 */
	public void addListener(final int eventType, final Listener listener) {
		if (!UiUtils.check(this.label) || !UiUtils.check(this.container)) {
			return;
		}

		this.container.addListener(eventType, listener);
		this.label.addListener(eventType, listener);
	}

	public Control getComposite() {
		return this.container;
	}

	@Override
	public String toString() {
		// This prints the Label widget itself, not the stored label text.
		return "DashboardTab: " + this.label + "; " + (!this.selected ? "un" : "") + "selected";
	}

	/**
	 * Unlike exclude, this leaves the layout data alone, so the grid layout still reserves the
	 * tab's space. isHidden still reports the tab as hidden.
	 */
	public void setVisible(final boolean visible) {
		if (UiUtils.check(this.container)) {
			this.container.setVisible(visible);
		}
		if (UiUtils.check(this.label)) {
			this.label.setVisible(visible);
		}
	}

	/**
	 * The dashboard is only stored here and is not read anywhere in this class.
	 */
	public void setDashboard(final DashboardInterface dashboard) {
		this.dashboard = dashboard;
	}

	public DashboardInterface getDashboard() {
		return this.dashboard;
	}
}
