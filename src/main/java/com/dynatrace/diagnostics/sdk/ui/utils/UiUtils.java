/*
 * Static helpers for SWT and JFace screens. They build composites, grid layouts, checkboxes,
 * button bars and enum combos, and bind widgets one way to a Property or EnumProvider. They walk a
 * control tree to change enablement, visibility, colors or listeners, or to dispose it. Three
 * routines shorten text to a pixel width with an ellipsis. Small guards treat null and disposed
 * objects alike. Most composite builders funnel into the widest createComposite overload, which
 * attaches GridData only when the parent uses a GridLayout. The class keeps no mutable static
 * state; only the listeners it installs capture the widgets and providers passed in.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ZeroUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.ComboComponent;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.zigzag.ZigzagShell;
import com.dynatrace.diagnostics.sdk.ui.internationalization.LocalizedEnum;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.modern.Check;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.Geometry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.internal.layout.LayoutUtil;

public class UiUtils {

	/**
	 * Marker inserted by all three shortening routines; its length also fixes where
	 * shortenTextAtEnd and shortenTextAtBeginning delete characters.
	 */
	private final static String ellipsis = "..."; //$NON-NLS-1$
	/**
	 * Matched literally and case-sensitively when stripping and locating bold ranges; neither tag
	 * holds a regex metacharacter, so replaceAll treats it as plain text.
	 */
	private final static String strongOpenTag = "<strong>"; //$NON-NLS-1$
	private final static String strongCloseTag = "</strong>"; //$NON-NLS-1$
	/**
	 * At 1.0 the single-argument setScrollbarIncrement makes a page exactly as tall as the
	 * scrolled composite.
	 */
	private final static float scaleFactor = 1.f;

	public static void resizeControl(final Control contol) {
		LayoutUtil.resize(contol);
	}

	public static void showBusyWhile(final Runnable runnable) {
		// With a null display BusyIndicator uses the calling thread's display; the runnable runs
		// synchronously on this thread before the method returns.
		BusyIndicator.showWhile(null, runnable);
	}

	public static IContributionItem wrapIAction(final IAction action) {
		// A null action yields a null item rather than an item that wraps null.
		if (action == null) {
			return null;
		}
		return new ActionContributionItem(action);
	}

	/**
	 * Styles the selection background of tabs with a gradient.
	 */
	public static void styleTabBackground(final CTabFolder tabs) {
		final Display display = tabs.getDisplay();
		// Two stops at 25 and 100 percent: the first quarter stays solid highlight shadow, then it
		// blends to widget background; the final true makes the gradient vertical.
		tabs.setSelectionBackground(
				new Color[] { display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW), display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW),
						display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) },
				new int[] { 25, 100 }, true);
	}

	public static Button createCheckButton(final Composite parent, final String text) {
		// Plain check button with no layout data and no listener, unlike createCheckbox.
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		return button;
	}

	/**
	 * Fast creation of Checkbox with selection listener.
	 */
	public static Button createCheckbox(final Composite parent, final String text, final Property<Boolean> property) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setLayoutData(new GridData());
		button.setText(text);
		// property.get() is unboxed here, so the property must already hold a non-null Boolean.
		button.setSelection(property.get());

		// Binding is one way, widget to property; a later change to the property does not update
		// the checkbox.
		button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				property.set(button.getSelection());
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// Default selection, such as pressing Enter, is treated the same as a click.
				widgetSelected(e);
			}
		});
		return button;
	}

	/**
	 * Fast creation of Checkbox with focus listener for context help.
	 */
	public static Button createCheckbox(final Composite parent, final String text, final ContextHelpAreaComponent contextHelpComponent,
			final String helpText, final Property<Boolean> property) {
		// Builds the property-bound checkbox first, then adds a focus listener that shows helpText
		// in the given help area when the box gains focus.
		final Button button = createCheckbox(parent, text, property);

		button.addFocusListener(contextHelpComponent.getInstanceOfContextHelpListener(helpText));
		return button;
	}

	public static Label createLabel(final Composite parent, final String text) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	public static Composite createInformationComposite(final Composite parent, final String text) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: the icon label in the first, the message label in the second.
		composite.setLayout(new GridLayout(2, false));
		final Label informationImageLabel = UiUtils.createLabel(composite, "");
		// Builds a fresh Image on the parent's display from a 16x16 scaled copy of the system
		// information icon's pixel data, leaving the shared system image untouched.
		final Image image = new Image(parent.getDisplay(), parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION).getImageData().scaledTo(16, 16));

		informationImageLabel.setImage(image);

		createLabel(composite, text);
		return composite;
	}

	public static Button[] createButtonBar(final Composite parent, final String[] buttonCaptions, final int align, final boolean zigzag) {
		// Uses one column per caption, so all buttons sit in a single row.
		return createButtonBar(parent, buttonCaptions, align, zigzag, buttonCaptions.length);
	}

	/**
	 * Creates a button bar.
	 *
	 * @param parent
	 *            Parent composite.
	 * @param buttonCaptions
	 *            Captions of created buttons.
	 * @param align
	 *            The GridData style of the composite holding the buttons.
	 * @return Array of created buttons.
	 */
	public static Button[] createButtonBar(final Composite parent, final String[] buttonCaptions, final int align, final boolean zigzag,
			final int columns) {

		// Outer container with one column, no margins or spacing, that fills the row horizontally;
		// the inner composite takes the align style so it can sit at one side of that width.
		final Composite container = createComposite(parent, 0, 1, 0, 0, 0, 0, GridData.FILL_HORIZONTAL);
		Composite buttonsComposite;
		// zigzag becomes makeEqual, giving equal-width columns; horizontal spacing is 4. With
		// fewer columns than captions the buttons wrap, e.g. 5 captions in 2 columns make 3 rows.
		buttonsComposite = createComposite(container, 0, columns, zigzag, 0, 0, 0, 4, align);

		final Button[] buttons = new Button[buttonCaptions.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonsComposite, SWT.PUSH);
			buttons[i].setText(buttonCaptions[i]);
			// Each button fills its cell, so with equal columns every button gets the same width.
			buttons[i].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		}
		return buttons;
	}

	/**
	 * Creates a button bar.
	 *
	 * @param parent
	 *            Parent composite.
	 * @param buttonCaptions
	 *            Captions of created buttons.
	 * @param align
	 *            The GridData style of the composite holding the buttons.
	 * @return Array of created buttons.
	 */
	public static Button[] createVerticalButtonBar(final Composite parent, final String[] buttonCaptions, final int align, final boolean zigzag) {
		final Composite spaceComposite = createComposite(parent, 0, 1, 0, 0, 0, 0, 3);
		// The cast and field writes assume parent uses a GridLayout; otherwise createComposite
		// attached no GridData and getLayoutData returns null here.
		final GridData spaceCompositeLayoutData = (GridData) spaceComposite.getLayoutData();
		// Pins the column to the top-left of its cell, overriding the alignment from the style
		// passed above.
		spaceCompositeLayoutData.horizontalAlignment = SWT.BEGINNING;
		spaceCompositeLayoutData.verticalAlignment = SWT.TOP;

		Composite buttonsComposite;
		// One column, with 4 pixels of vertical and horizontal spacing between stacked buttons.
		buttonsComposite = createComposite(spaceComposite, 0, 1, zigzag, 0, 0, 4, 4, align);

		final Button[] buttons = new Button[buttonCaptions.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonsComposite, SWT.PUSH);
			buttons[i].setText(buttonCaptions[i]);
			// Buttons stretch to the column width, so every button is as wide as the widest
			// caption.
			buttons[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		return buttons;
	}

	public static Button[] createTooltipOnlyVerticalButtonBar(final Composite parent, final String[] buttonCaptions, final int align, final boolean zigzag) {
		final Composite spaceComposite = createComposite(parent, 0, 1, 0, 0, 0, 0, 3);
		final Composite buttonsComposite = createComposite(spaceComposite, 0, 1, zigzag, 0, 0, 0, 4, align);

		final Button[] buttons = new Button[buttonCaptions.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonsComposite, SWT.PUSH);
			// Captions go only into tooltips; the buttons get no text.
			buttons[i].setToolTipText(buttonCaptions[i]);
			buttons[i].setLayoutData(new GridData(3));
		}
		return buttons;
	}

	/**
	 * Creates a button bar.
	 *
	 * @param parent
	 *            Parent composite.
	 * @param buttonCaptions
	 *            Captions of created buttons.
	 * @param align
	 *            Not used.
	 * @return Array of created buttons.
	 */
	public static Button[] createWrappingButtonBar(final Composite parent, final String[] buttonCaptions, final int align, final boolean zigzag) {

		// Same zero-margin, full-width outer container as in createButtonBar.
		final Composite container = createComposite(parent, 0, 1, 0, 0, 0, 0, GridData.FILL_HORIZONTAL);
		Composite buttonsComposite;
		// Created directly rather than through createComposite, because it gets a ButtonBarLayout
		// instead of a GridLayout.
		buttonsComposite = new Composite(container, SWT.NONE);

		// The layout is built with the outer container, not the composite it is installed on; its
		// margins are zeroed and pack is set to the inverse of zigzag.
		final Layout buttonSpaceLayout = new ButtonBarLayout(container);
		((ButtonBarLayout) buttonSpaceLayout).marginHeight = 0;
		((ButtonBarLayout) buttonSpaceLayout).marginWidth = 0;
		((ButtonBarLayout) buttonSpaceLayout).marginTop = 0;
		((ButtonBarLayout) buttonSpaceLayout).marginBottom = 0;
		((ButtonBarLayout) buttonSpaceLayout).marginLeft = 0;
		((ButtonBarLayout) buttonSpaceLayout).marginRight = 0;
		((ButtonBarLayout) buttonSpaceLayout).pack = !zigzag;

		buttonsComposite.setLayout(buttonSpaceLayout);

		final Button[] buttons = new Button[buttonCaptions.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonsComposite, SWT.PUSH);
			buttons[i].setText(buttonCaptions[i]);
		}

		// END alignment plus grabbing excess space puts the bar in the remaining width, aligned
		// right; the align argument plays no part.
		final GridData buttonSpaceLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttonSpaceLayoutData.grabExcessHorizontalSpace = true;
		buttonsComposite.setLayoutData(buttonSpaceLayoutData);
		return buttons;
	}

	public static Composite createCompositeSpace(final Composite parent) {
		// The chain of overloads defaults to span 1, height 1 and width 1, giving a one-pixel
		// spacer in a single column.
		return createCompositeSpace(parent, 1);
	}

	public static Composite createCompositeSpace(final Composite parent, final int horizontalSpan) {
		return createCompositeSpace(parent, 1, horizontalSpan);
	}

	public static Composite createCompositeSpace(final Composite parent, final int width, final int height, final int horizontalSpan) {
		// Margins and spacing are zeroed so the GridData size hints alone set the spacer's size.
		final Composite spaceComposite = new Composite(parent, SWT.NONE);
		final Layout layout = new GridLayout(1, false);
		((GridLayout) layout).marginWidth = 0;
		((GridLayout) layout).marginHeight = 0;
		((GridLayout) layout).verticalSpacing = 0;
		((GridLayout) layout).horizontalSpacing = 0;
		spaceComposite.setLayout(layout);

		// width and height are passed as GridData size hints; span lets the spacer cross several
		// parent columns.
		final GridData layoutData = new GridData(width, height);
		layoutData.horizontalSpan = horizontalSpan;
		spaceComposite.setLayoutData(layoutData);
		ScaleUtils.tagControlAsScaled(spaceComposite);

		return spaceComposite;
	}

	public static Composite createCompositeSpace(final Composite parent, final int height, final int horizontalSpan) {
		return createCompositeSpace(parent, 1, height, horizontalSpan);
	}

	public static Composite createComposite(final Composite parent, final int style, final int numColumns, final int marginWidth, final int marginHeight,
			final int verticalSpacing, final int horizontalSpacing, final int data_style) {
		// Defaults makeEqual to false and both spans to 1.
		return createComposite(parent, style, numColumns, false, marginWidth, marginHeight, verticalSpacing, horizontalSpacing, data_style, 1, 1);
	}

	public static Composite createComposite(final Composite parent, final int style, final int numColumns, final boolean makeEqual, final int marginWidth,
			final int marginHeight, final int verticalSpacing, final int horizontalSpacing, final int data_style) {
		// Same as the eight-argument overload but lets the caller pick equal-width columns.
		return createComposite(parent, style, numColumns, makeEqual, marginWidth, marginHeight, verticalSpacing, horizontalSpacing, data_style, 1, 1);
	}

	public static Composite createComposite(final Composite parent, final int style, final int numColumns, final boolean makeEqual, final int marginWidth,
			final int marginHeight, final int verticalSpacing, final int horizontalSpacing, final int data_style, final int horizontalSpan, final int verticalSpan) {
		final Composite composite = new Composite(parent, style);
		final GridLayout layout = new GridLayout(numColumns, makeEqual);
		layout.marginHeight = marginHeight;
		layout.marginWidth = marginWidth;
		layout.verticalSpacing = verticalSpacing;
		layout.horizontalSpacing = horizontalSpacing;
		composite.setLayout(layout);
		// Layout data is attached only when the parent uses a GridLayout; with any other layout
		// data_style and both spans are dropped and the composite has no layout data.
		if (parent.getLayout() instanceof GridLayout) {
			final GridData layoutData = new GridData(data_style);
			layoutData.horizontalSpan = horizontalSpan;
			layoutData.verticalSpan = verticalSpan;
			composite.setLayoutData(layoutData);
		}
		return composite;
	}

	/**
	 * Selects all items of the tree when MOD1+A is pressed.
	 */
	public static void enableSelectAllHotkey(final TreeViewer treeViewer) {
		final Tree tree = treeViewer.getTree();
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				// MOD1 is Ctrl on most platforms and Command on macOS; stateMask must match
				// exactly, so Ctrl+Shift+A does nothing.
				if (e.keyCode == 'a' && e.stateMask == SWT.MOD1) {
					tree.selectAll();
					// selectAll on the widget does not notify the viewer; reading the selection
					// back and setting it on the viewer makes the viewer's selection listeners see
					// the new selection.
					final ISelection selection = treeViewer.getSelection();
					treeViewer.setSelection(selection);
				}
			}
		});
	}

	/**
	 * Selects all items of the table when MOD1+A is pressed, like {@link #enableSelectAllHotkey(TreeViewer)}.
	 */
	public static void enableSelectAllHotkey(final TableViewer tableViewer) {
		final Table table = tableViewer.getTable();
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == 'a' && e.stateMask == SWT.MOD1) {
					table.selectAll();
					// Same round trip as the tree variant, so viewer selection listeners learn of
					// the change.
					tableViewer.setSelection(tableViewer.getSelection());
				}
			}
		});
	}

	/**
	 * Removes all cell editors.
	 */
	public static void removeCellEditors(final TableViewer tableViewer) {
		if (tableViewer == null) {
			return;
		}
		// Every child control of the table is disposed, cell editor controls and any other child
		// alike.
		for (final Control control : tableViewer.getTable().getChildren()) {
			control.dispose();
		}
	}

	/**
	 * This method iterates over all children of the controlToBeDisposed and calls dispose() on them.
	 *
	 * Controls that are already disposed are skipped.
	 */
	public static void disposeControlRecursive(final Control controlToBeDisposed) {
		if (controlToBeDisposed == null) {
			return;
		}

		// Depth-first, children before parents, so each subtree is torn down bottom-up;
		// getChildren returns a fresh array, so disposing while iterating is fine.
		if (controlToBeDisposed instanceof Composite) {
			for (final Control child : ((Composite) controlToBeDisposed).getChildren()) {
				disposeControlRecursive(child);
			}
		}

		// A control may already be gone through an ancestor's disposal or another path; the check
		// avoids acting on it twice.
		if (!controlToBeDisposed.isDisposed()) {
			controlToBeDisposed.dispose();
		}
	}

	public static GridLayout createGridLayout(final int marginWidth, final int marginHeight) {
		// One column with every extra margin and spacing zeroed; only marginWidth and marginHeight
		// are taken from the caller.
		final GridLayout gl = new GridLayout();
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginWidth = marginWidth;
		gl.marginHeight = marginHeight;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.makeColumnsEqualWidth = false;
		gl.numColumns = 1;

		return gl;
	}

	public static GridLayout createDefaultGridLayout() {
		final GridLayout gl = new GridLayout();
		// 8-pixel margins and spacing around the default single column.
		gl.marginHeight = 8;
		gl.marginWidth = 8;
		gl.verticalSpacing = 8;
		gl.horizontalSpacing = 8;
		return gl;
	}

	public static GridLayout createDefaultGridLayout(final int horizontalSpan) {
		// The horizontalSpan argument becomes the layout's column count; columns are not made
		// equal.
		final GridLayout gl = new GridLayout(horizontalSpan, false);
		gl.marginHeight = 8;
		gl.marginWidth = 8;
		gl.verticalSpacing = 8;
		gl.horizontalSpacing = 8;
		return gl;
	}

	public static GridLayout createMinimumMarginGridLayout() {
		return createGridLayout(0, 0);
	}

	public static int convertColumnAlign(final TableColumnComponent.ColumnAlign align) {
		// null, or any value other than Left, Right or Center, maps to SWT.NONE.
		int result = SWT.NONE;
		if (align == TableColumnComponent.ColumnAlign.Left) {
			result = SWT.LEFT;
		}
		if (align == TableColumnComponent.ColumnAlign.Right) {
			result = SWT.RIGHT;
		}
		if (align == TableColumnComponent.ColumnAlign.Center) {
			result = SWT.CENTER;
		}

		return result;
	}

	public static int convertSortDirection(final TableColumnComponent.SortDirection direction) {
		// Only Up and Down map to SWT arrows; null or any other value leaves the column without a
		// sort indicator.
		int result = SWT.NONE;
		if (direction == TableColumnComponent.SortDirection.Up) {
			result = SWT.UP;
		}
		if (direction == TableColumnComponent.SortDirection.Down) {
			result = SWT.DOWN;
		}

		return result;
	}

	public static String replaceEmptyOrNull(final String string) {
		String text = string;
		// null and empty are kept apart: null shows "-", empty becomes one space.
		if (text == null) {
			text = "-"; //$NON-NLS-1$
		} else if (text.length() == 0) {
			text = " "; //$NON-NLS-1$
		}
		return text;
	}

	public static String replaceEmpty(final String string) {
		String text = string;
		// null and empty both become one space.
		if (text == null || text.length() == 0) {
			text = " "; //$NON-NLS-1$
		}
		return text;
	}

	public static String replaceEmpty(final String string, final String replaceWith) {
		String text = string;
		if (text == null || text.length() == 0) {
			// replaceWith is returned as is, so it may itself be null or empty.
			text = replaceWith;
		}
		return text;
	}

	public static void setEnabledRecursively(final Control control, final boolean enabled) {
		// Parent first, then children; each child's own state is overwritten, so enabling
		// afterwards also enables children that were disabled on their own before.
		control.setEnabled(enabled);

		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				setEnabledRecursively(child, enabled);
			}
		}
	}

	public static void setVisibleRecursively(final Control control, final boolean show) {
		// Overwrites each child's own visibility, so showing after hiding reveals every
		// descendant, not only those visible before.
		control.setVisible(show);

		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				setVisibleRecursively(child, show);
			}
		}
	}

	public static void setBackgroundRecursively(final Control control, final Color color) {
		// Same color object is set on every descendant; no check is made for null or disposed
		// controls.
		control.setBackground(color);

		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				setBackgroundRecursively(child, color);
			}
		}
	}

	public static void setForegroundRecursively(final Control control, final Color color) {
		// Unlike its sibling walkers, this one stops quietly at a null or disposed control at any
		// depth.
		if (!check(control)) {
			return;
		}
		control.setForeground(color);

		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				setForegroundRecursively(child, color);
			}
		}
	}

	public static boolean isFocusControlRecursively(final Control control) {
		// Depth-first search that returns at the first control in the subtree holding focus.
		if (control.isFocusControl()) {
			return true;
		}
		boolean returnValue = false;

		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				returnValue = isFocusControlRecursively(child);
				if (returnValue) {
					return returnValue;
				}
			}
		}
		return returnValue;
	}

	public static Rectangle getDisplayBounds(final Control control) {
		final Composite parent = control.getParent();
		// A Shell's bounds are already in display coordinates; any other control's bounds are
		// relative to its parent and get mapped through the parent.
		if (parent == null || control instanceof Shell) {
			return control.getBounds();
		}
		return Geometry.toDisplay(parent, control.getBounds());
	}

	public static boolean isEqual(final Object o1, final Object o2) {
		// Null-safe equality: two nulls are equal, one null is not, otherwise equals decides.
		return o1 == null ? o2 == null : o2 != null && o1.equals(o2);
	}

	public static boolean isDisposed(final Widget widget) {
		// null counts as disposed, so callers can use one test for both.
		return widget == null || widget.isDisposed();
	}

	public static boolean isDisposed(final Resource resource) {
		return resource == null || resource.isDisposed();
	}

	public static void dispose(final Widget widget) {
		// No-op for null or already disposed widgets.
		if (!isDisposed(widget)) {
			widget.dispose();
		}
	}

	public static void dispose(final Resource resource) {
		// No-op for null or already disposed resources.
		if (!isDisposed(resource)) {
			resource.dispose();
		}
	}

	public static void resize(final Control control, final int x_offset, final int y_offset, final int width_delta, final int height_delta) {
		final Rectangle r = control.getBounds();
		// All four values are added, so negatives move left or up or shrink; e.g. (0, 0, -10, 0)
		// keeps the position and narrows by 10 pixels.
		final Rectangle result = new Rectangle(r.x + x_offset, r.y + y_offset, r.width + width_delta, r.height + height_delta);
		control.setBounds(result);
	}

	public static Control findCommonAncestor(final Control c1, final Control c2) {
		// Both paths run root first, so they are compared index by index until they diverge; the
		// last shared entry is the deepest common ancestor.
		final Control[] controls1 = getAncestors(c1);
		final Control[] controls2 = getAncestors(c2);
		Control result = null;
		// Controls under different roots differ at index 0, so result stays null.
		for (int i = 0; i < Math.min(controls1.length, controls2.length); i++) {
			final Control control = controls1[i];
			if (control != controls2[i]) {
				break;
			}
			result = control;
		}

		return result;
	}

	private static Control[] getAncestors(final Control c) {
		// depth 1 counts c itself as the last element of the path.
		return getAncestorsAtDepth(c, 1);
	}

	private static Control[] getAncestorsAtDepth(final Control c, final int depth) {
		Control[] result;
		// At the root the recursion knows the full path length, so the root allocates the array;
		// each level then writes itself depth slots from the end. E.g. button in composite in
		// shell: shell is reached at depth 3, array size 3, and shell, composite, button land at
		// 0, 1, 2.
		if (c.getParent() == null) {
			result = new Control[depth];
		} else {
			result = getAncestorsAtDepth(c.getParent(), depth + 1);
		}
		result[result.length - depth] = c;
		return result;
	}

	public static String escapeAmpersands(final String text) {
		// Doubles each '&' so SWT shows a literal ampersand instead of treating it as a mnemonic
		// marker, e.g. "A&B" becomes "A&&B"; a null text throws.
		final StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			sb.append(c);
			if (c == '&') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String getDisplayStringForMetaClass(final MetaClass mc) {
		// A null class shows nothing instead of a partly filled hint.
		if (mc == null) {
			return ""; //$NON-NLS-1$
		}

		return TextUtils.merge(Messages.UiUtils_HINT_METACLASS_DESCRIPTION, mc.getTechnologyType(), mc.accessFlagsToString(),
				mc.getSourceFileName() != null ? mc.getSourceFileName() : ""); //$NON-NLS-1$
	}

	public static void relayoutBottomUp(final Composite c, final boolean all) {
		if (c == null) {
			throw new IllegalArgumentException();
		}

		// Lays out c, then each ancestor up to the root, so size changes propagate bottom-up; the
		// walk stops at a disposed parent.
		c.layout(all);
		final Composite parent = c.getParent();
		if (parent != null && !parent.isDisposed()) {
			relayoutBottomUp(parent, all);
		}
	}

	/**
	 * Sets page and step size of scrollbar according to scale factor.
	 */
	public static void setScrollbarIncrement(final ScrolledComposite sc) {
		final ScrollBar horizontalBar = sc.getHorizontalBar();
		if (horizontalBar != null) {
			// Both bars use the client height; e.g. height 200 gives page 200 and step 40, and
			// heights below 5 still get step 1 through Math.max.
			horizontalBar.setPageIncrement(Math.round(sc.getSize().y * scaleFactor));
			horizontalBar.setIncrement(Math.max(1, sc.getSize().y / 5));
		}
		final ScrollBar verticalBar = sc.getVerticalBar();
		if (verticalBar != null) {
			verticalBar.setPageIncrement(Math.round(sc.getSize().y * scaleFactor));
			verticalBar.setIncrement(Math.max(1, sc.getSize().y / 5));
		}
	}

	/**
	 *
	 * Sets page and step size of scrollbar according to given factor.
	 *
	 * @param f
	 *            Factor to calculate increments.
	 */
	public static void setScrollbarIncrement(final ScrolledComposite sc, final float f) {
		final ScrollBar horizontalBar = sc.getHorizontalBar();
		if (horizontalBar != null) {
			horizontalBar.setPageIncrement(Math.round(sc.getSize().y * f));
			// Page is height times f, step is height over 5f; e.g. height 200 and f 2 give page
			// 400 and step 20.
			horizontalBar.setIncrement(Math.max(1, (int) (sc.getSize().y / (5 * f))));
		}
		final ScrollBar verticalBar = sc.getVerticalBar();
		if (verticalBar != null) {
			verticalBar.setPageIncrement(Math.round(sc.getSize().y * f));
			verticalBar.setIncrement(Math.max(1, (int) (sc.getSize().y / (5 * f))));
		}

	}

	public static void packControlOfSash(final SashForm sashForm, final Composite toResize, final int style) {
		Check.notNull(sashForm);
		Check.notNull(toResize);
		// Only horizontal sashes are supported, because the weights below are widths.
		if ((sashForm.getStyle() & SWT.HORIZONTAL) == 0) {
			throw new IllegalArgumentException("SashForm is not SWT.HORIZONTAL style");
		}

		final Rectangle bounds = sashForm.getBounds();
		// Preferred width of toResize at the sash's current height; 2 pixels are added below, and
		// setWeights needs exactly two weighted children in the sash.
		final Point itemSize = toResize.computeSize(SWT.DEFAULT, bounds.height);

		int firstItem;
		int secondItem;
		switch (style) {
		// SWT.RIGHT sizes the second child to its content; any other style sizes the first. E.g.
		// sash 500 wide, content 100: RIGHT gives weights 398 and 102, default gives 102 and 398.
		case SWT.RIGHT:
			firstItem = bounds.width - itemSize.x - 2;
			secondItem = itemSize.x + 2;
			// Content wider than the sash would give a negative weight, so the other side gets the
			// same weight and the split becomes even.
			if (firstItem < 0) {
				firstItem = secondItem;
			}
			break;
		default:
			firstItem = itemSize.x + 2;
			secondItem = bounds.width - firstItem;
			if (secondItem < 0) {
				secondItem = firstItem;
			}
			break;
		}
		sashForm.setWeights(new int[] { firstItem, secondItem });
	}

	/**
	 * Shorten the text so it fits into the given width.
	 * Ellipsis is put in the middle of the string; the first half and last half may have different lengths.
	 */
	public static String shortenText(final GC gc, final String originalText, final int maxWidth) {
		if (originalText == null) {
			return null;
		}
		// The full-text check uses textExtent's default flags; later measurements pass 0, which
		// turns off tab and line-delimiter handling.
		if (gc.textExtent(originalText).x <= maxWidth) {
			return originalText;
		}

		final int w = gc.textExtent(ellipsis, 0).x;
		final int textLength = originalText.length();

		// set the left and right offsets
		int currentRightPosition = textLength / 2 + 1;
		int currentLeftPosition = 0;

		// set the current offset position within the text
		int currentOffset = (currentRightPosition + currentLeftPosition) / 2 - 1;
		// Texts shorter than six characters land here with an offset of 0 and are returned
		// unshortened even when too wide; e.g. length 5 gives right bound 3 and offset 0.
		if (currentOffset <= 0) {
			return originalText;
		}

		// Created only after the early returns so that the dispose at the end runs on every path
		// that made it.
		final TextLayout layout = new TextLayout(gc.getDevice());
		layout.setText(originalText);
		// TextLayout is used to find offsets that do not split character clusters
		currentOffset = findSafeOffset(layout, currentOffset);
		// Runs until the offset meets either bound. Too wide moves the right bound down, too
		// narrow moves the left bound up, and an exact fit ends the search.
		while (!(currentLeftPosition >= currentOffset || currentOffset >= currentRightPosition)) {
			final String leftPart = originalText.substring(0, currentOffset);
			// The right part starts at the mirrored index, moved to a cluster boundary so no
			// combined character is split.
			final String rightPart = originalText.substring(findSafeOffset(layout, textLength - currentOffset), textLength);
			final int widthTooBig = gc.textExtent(leftPart, 0).x + w + gc.textExtent(rightPart, 0).x - maxWidth;
			if (widthTooBig > 0) {
				currentRightPosition = currentOffset;
				currentOffset = findSafeOffset(layout, (currentRightPosition + currentLeftPosition) / 2);
			} else if (widthTooBig < 0) {
				currentLeftPosition = currentOffset;
				currentOffset = findSafeOffset(layout, (currentRightPosition + currentLeftPosition) / 2);
			} else {
				currentLeftPosition = currentRightPosition;
			}
		}

		final String resultString;
		// If the search ended at zero the original text is returned rather than a lone ellipsis.
		if (currentOffset == 0) {
			resultString = originalText;
		} else {
			resultString = originalText.substring(0, currentOffset) + ellipsis + originalText
					.substring(findSafeOffset(layout, textLength - currentOffset), textLength);
		}

		layout.dispose();
		return resultString;
	}

	/**
	 * Shorten the text so it fits into the given width.
	 * Put ellipsis at the end.
	 */
	public static String shortenTextAtEnd(final GC gc, final String originalText, final int maxWidth) {
		if (originalText == null) {
			return null;
		}
		if (gc.textExtent(originalText).x <= maxWidth) {
			return originalText;
		}

		// linear interpolation based on text length
		int currentIndex = (int) ((float) maxWidth / gc.textExtent(originalText).x * originalText.length()) - 1;
		if (currentIndex <= 0) {
			return ellipsis;
		}

		// put the truncated string into a StringBuilder for further manipulations
		final StringBuilder builder = new StringBuilder(originalText.substring(0, currentIndex));
		builder.append(ellipsis);
		// Trims one character at a time from just before the ellipsis until the whole string fits.
		while (gc.textExtent(builder.toString()).x > maxWidth) {
			// one character without ellipsis
			int deletionIndex = builder.length() - 1 - ellipsis.length();
			// When only one character would remain, a lone ellipsis is returned, even if it is
			// wider than maxWidth.
			if (deletionIndex <= 0) {
				return ellipsis;
			}
			builder.deleteCharAt(deletionIndex);
		}

		return builder.toString();
	}

	/**
	 * Shorten the text so it fits into the given width.
	 * Put ellipsis at the beginning.
	 */
	public static String shortenTextAtBeginning(final GC gc, final String originalText, final int maxWidth) {
		if (originalText == null) {
			return null;
		}
		if (gc.textExtent(originalText).x <= maxWidth) {
			return originalText;
		}

		// linear interpolation based on text length
		int currentIndex = (int) ((float) maxWidth / gc.textExtent(originalText).x * originalText.length()) - 1;
		if (currentIndex <= 0) {
			return ellipsis;
		}

		// put the truncated string into a StringBuilder for further manipulations
		final StringBuilder builder = new StringBuilder(ellipsis);
		builder.append(originalText.substring(originalText.length() - currentIndex));
		while (gc.textExtent(builder.toString()).x > maxWidth) {
			// remove the character directly to the right of the ellipsis
			final int deletionIndex = ellipsis.length();
			// Once only the ellipsis remains it is returned, whatever its width.
			if (builder.length() <= deletionIndex) {
				return ellipsis;
			}
			builder.deleteCharAt(deletionIndex);
		}

		return builder.toString();
	}

	private static int findSafeOffset(final TextLayout layout, final int potentiallyUnsafeOffset) {
		// Snaps an offset to the start of its character cluster, such as a surrogate pair. Inside
		// a cluster, the next boundary is that cluster's end and the previous boundary from there
		// is its start. On a boundary, the round trip returns the same offset, and at the text's
		// end the offset is kept.
		final int nextCursor = layout.getNextOffset(potentiallyUnsafeOffset, SWT.MOVEMENT_CLUSTER);
		if (nextCursor != potentiallyUnsafeOffset) {
			return layout.getPreviousOffset(nextCursor, SWT.MOVEMENT_CLUSTER);
		}
		return potentiallyUnsafeOffset;
	}

	/**
	 * Automatically creates combo for enum providers.
	 */
	public static <T extends Enum<?>> ComboComponent<T> addEnumCombo(final Composite parent, final EnumProvider<T> enumProvider, final T[] values) {
		final ComboComponent<T> cc = new ComboComponent<T>(parent, SWT.READ_ONLY, false);
		// Items come from values, not from the provider; LocalizedEnum values show their display
		// name, any other enum its toString.
		for (final T c : values) {
			if (c instanceof LocalizedEnum) {
				final LocalizedEnum localizedEnum = (LocalizedEnum) c;
				cc.addItem(c, localizedEnum.getDisplayName());
			} else {
				cc.addItem(c, c.toString());
			}
		}
		// All items are added before applyItemSet, and the provider's current value is selected
		// only afterwards.
		cc.applyItemSet();
		cc.setSelection(enumProvider.getEnum());

		// One-way binding: user selections are written to the provider, while later provider
		// changes do not move the combo.
		cc.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				enumProvider.setEnum(cc.getSelection());
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				widgetSelected(e);
			}
		});

		return cc;
	}

	/**
	 * Checks if rectangle is covered by any area in given array.
	 */
	public static boolean isCoveredByAnyArea(final Rectangle toCheck, final Rectangle[] areas) {

		for (final Rectangle r : areas) {
			// Covered means fully inside one single rectangle; several areas that only cover it
			// together do not count, and an empty array gives false.
			final Rectangle i = r.intersection(toCheck);
			// A toCheck of zero width and height matches even the empty intersection, so it counts
			// as covered whenever areas is non-empty.
			if (i.width == toCheck.width && i.height == toCheck.height) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method reduces the number of layout calls.
	 */
	public static Composite forceLazyLayouting(final Composite composite) {
		// Only on Windows; elsewhere the composite is returned unchanged.
		if (ClientUtils.isWin32()) {
			composite.addControlListener(new ControlAdapter() {
				private boolean resizePending = false;

				@Override
				public void controlResized(final ControlEvent e) {
					// Only the first resize in a burst starts the timer, so each
					// setLayoutDeferred(true) is balanced by exactly one false; resizes within the
					// next 25 ms are absorbed.
					if (!resizePending) {
						resizePending = true;
						composite.setLayoutDeferred(true);
						composite.getDisplay().timerExec(25, new Runnable() {
							@Override
							public void run() {
								if (!composite.isDisposed()) {
									// Ends the deferral so SWT runs the layouts it held back, and
									// lets the next resize start a new window.
									composite.setLayoutDeferred(false);
									resizePending = false;
								}
							}
						});
					}
				}
			});
		}
		return composite;
	}

	/**
	 * Shows a menu manager for the given control.
	 *
	 * Creates and disposes menu and menu manager in a correct way.
	 */
	public final static void showContextMenuFor(final Control anchor, final MenuManager menuManager) {
		// The menu is created for anchor and shown right away.
		final Menu menu = menuManager.createContextMenu(anchor);
		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuHidden(final MenuEvent e) {
				// Disposal is posted asynchronously because menuHidden can arrive before the
				// chosen item's selection; disposing the manager then would also dispose its menu
				// before the action runs. The manager cannot be reused afterwards.
				menu.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						menuManager.dispose();
					}
				});
			}
		});
		menu.setVisible(true);
	}

	public static int getNumberOfOpenDashboards(final boolean removeContextDB) {
		final DashboardInterface[] dashboards = ClientUtils.getDashboardManager().getOpenedDashboards();
		int result = dashboards.length;

		// At most one dashboard is subtracted, the first that is a zero or context dashboard; the
		// loop stops there.
		if (removeContextDB) {
			for (final DashboardInterface dashboard : dashboards) {
				if (ZeroUtils.isZeroOrContextDashboard(dashboard)) {
					result--;
					break;
				}
			}
		}

		return result;
	}

	public static boolean check(final Device obj) {
		// These overloads all answer false for null or disposed objects, letting callers guard
		// several SWT and component types the same way.
		return obj != null && !obj.isDisposed();
	}

	public static boolean check(final Widget obj) {
		return obj != null && !obj.isDisposed();
	}

	public static boolean check(final Resource obj) {
		return obj != null && !obj.isDisposed();
	}

	public static boolean check(final Clipboard obj) {
		return obj != null && !obj.isDisposed();
	}

	public static boolean check(final ZigzagShell obj) {
		return obj != null && !obj.isDisposed();
	}

	public static boolean check(final Control obj) {
		return obj != null && !obj.isDisposed();
	}

	public static boolean check(final ComboComponent<?> obj) {
		return obj != null && !obj.isDisposed();
	}

	/**
	 * Returns flattened list of all sub controls of the given top control.
	 *
	 * Top control is not in the list.
	 */
	public static List<Control> getAllSubControlsExclusive(final Control topControl) {
		// Collects the whole tree including topControl, then removes topControl, which is the
		// first entry.
		final List<Control> result = collectSubControls(topControl, New.<Control> ArrayList());
		result.remove(topControl);
		return result;
	}

	/**
	 * Returns flattened list of all sub controls of the given top control.
	 *
	 * Top control is part of the list.
	 */
	public static List<Control> getAllSubControls(final Control topControl) {
		return collectSubControls(topControl, New.<Control> ArrayList());
	}

	private static List<Control> collectSubControls(final Control control, final List<Control> list) {
		// Pre-order: each control is added before its descendants, so the list starts with the
		// given control.
		list.add(control);
		if (control instanceof Composite) {
			for (final Control c : ((Composite) control).getChildren()) {
				collectSubControls(c, list);
			}
		}
		return list;
	}

	public static Text createReadOnlyText(final Composite parent) {
		final Text control = new Text(parent, SWT.SINGLE);
		control.setEditable(false);
		// Off Windows the read-only field gets the widget background color explicitly; on Windows
		// the platform default is kept.
		if (!ClientUtils.isWin32()) {
			control.setBackground(ClientConstants.COLOR_SYSTEM_WIDGET_BACKGROUND);
		}

		return control;
	}

	public static int calculateRadioButtonOffset(final Composite parent) {
		// A temporary GC and a temporary radio button are used only for measuring and are disposed
		// before returning.
		final GC gc = new GC(parent);
		final int spaceWidth = gc.getAdvanceWidth(' ');
		gc.dispose();

		final Button button = new Button(parent, SWT.RADIO);
		final Point sizeWithoutTitle = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		button.setText(" "); //$NON-NLS-1$
		final Point sizeWithTitle = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		button.dispose();

		// E.g. width 16 without a title, 24 with a one-space title, and space width 3 give 24 -
		// (24 - 16) / 2 - 3 = 17.
		return sizeWithTitle.x - (sizeWithTitle.x - sizeWithoutTitle.x) / 2 - spaceWidth;
	}

	public static Image createGradient(final int heightInPixels, final RgbColor... rgbColors) {
		if (rgbColors == null || rgbColors.length == 0) {
			throw new IllegalArgumentException("colors are null or have invalid length");
		}
		if (heightInPixels < 1) {
			throw new IllegalArgumentException("height < 1");
		}

		final ColorManager manager = ColorManager.getInstance();
		final Color[] result;
		// With fewer pixels than colors, only the first heightInPixels colors are used, one per
		// pixel row.
		if (heightInPixels < rgbColors.length) {
			result = new Color[heightInPixels];
			for (int i = 0; i < heightInPixels; i++) {
				result[i] = manager.getSwtColor(rgbColors[i]);
			}
		} else {
			result = manager.getSwtColors(rgbColors);
		}

		final Image image = createGradient(heightInPixels, result);
		// Colors are released once drawing is done, because the image keeps the drawn pixels, not
		// the Color handles.
		manager.releaseColors(result);
		return image;
	}

	/**
	 * Creates a new image, 1 pixel wide and of the given height, with a vertical gradient in the given colors.
	 */
	public static Image createGradient(final int heightInPixels, final Color... colors) {
		if (colors == null || colors.length == 0) {
			throw new IllegalArgumentException("colors are null or have invalid length");
		}
		if (heightInPixels < 1) {
			throw new IllegalArgumentException("height < 1");
		}
		// Image on the default display; the caller owns it and must dispose it.
		final Image image = new Image(null, 1, heightInPixels);
		final GC gc = new GC(image);
		// Each pair of neighboring colors gets one band of height/(n-1) pixels; with a single
		// color the loop never runs and nothing is drawn.
		final double step = heightInPixels / (double) (colors.length - 1);
		for (int i = 0; i < colors.length - 1; i++) {
			gc.setForeground(colors[i]);
			gc.setBackground(colors[i + 1]);
			// Each band is drawn one pixel taller than its step to cover truncation gaps. E.g.
			// height 10 with 3 colors gives bands at y 0 and 5, each 6 tall; the overhang is
			// clipped.
			gc.fillGradientRectangle(0, (int) (step * i), 1, (int) step + 1, true);
		}
		gc.dispose();
		return image;
	}

	/**
	 * Finds out if a control is an ancestor of another
	 *
	 * @param control
	 * @param ancestor
	 * @return true if ancestor of other control
	 */
	public static boolean isAncestorOf(final Control control, final Control ancestor) {
		// Only strict ancestors count, so a control is not its own ancestor; the walk returns
		// false at a null or disposed parent.
		if (check(control)) {
			final Composite parent = control.getParent();
			if (check(parent)) {
				if (parent == ancestor) {
					return true;
				} else {
					return isAncestorOf(parent, ancestor);
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Calls Control.getLayoutData(), and sets exclude to the given value if the return
	 * value is instance of GridData.
	 */
	public static void exclude(final Control control, final boolean bool) {
		// Controls with non-GridData layout data are left as they are and keep taking space in the
		// layout.
		if (control.getLayoutData() instanceof GridData) {
			((GridData) control.getLayoutData()).exclude = bool;
		}
	}

	/**
	 * Sets Control and all its Children visible=false, and excludes them from
	 * the layout.
	 */
	public static void hide(final Control control) {
		// Hidden and excluded, so once the parent is laid out again the space is freed.
		applyVisibility(control, false);
	}

	/**
	 * Sets Control and all its children visible=true, and includes them in the
	 * layout.
	 */
	public static void show(final Control control) {
		applyVisibility(control, true);
	}

	private static void applyVisibility(final Control control, final boolean visible) {
		// A null or disposed control is ignored.
		if (isDisposed(control)) {
			return;
		}

		setVisibleRecursively(control, visible);
		// Only the top control is excluded; its children are just made invisible along with it.
		exclude(control, !visible);
	}

	/**
	 * Disposes all children of a composite
	 */
	public static void disposeAllChildren(final Composite parent) {
		if (check(parent)) {
			// Only direct children are disposed; SWT disposes their descendants with them.
			for (final Control child : parent.getChildren()) {
				child.dispose();
			}
		}
	}

	/**
	 * Adds a listener to control recursively.
	 */
	public static void addListenerToControlRecursivly(final Control control, final int eventType, final Listener listener) {
		// A null listener is ignored so it is never registered.
		if (listener == null) {
			return;
		}

		if (check(control)) {
			// The same listener instance goes to every live control in the subtree; controls added
			// later do not get it.
			control.addListener(eventType, listener);
			if (control instanceof Composite) {
				for (final Control child : ((Composite) control).getChildren()) {
					if (check(child)) {
						addListenerToControlRecursivly(child, eventType, listener);
					}
				}
			}
		}
	}

	/**
	 * Normally a <strong> tag in a string will not have any effect on the result. But when using a StyledText element
	 * this tag is used for style a text. Therefore this method transforms a string in a readable string without strong
	 * tags and adds a bold style range for all strong tags.
	 *
	 * E.g.:
	 * "This is a <strong>text</strong>!" This will bold the word "text".
	 *
	 * @param styledText
	 *            Where the text is set.
	 * @param textToStyle
	 *            Text that should be set and where tags are looking for style range.
	 * @param color
	 *            Used color for style range.
	 */
	public static void setTextWithStrongTags(final StyledText styledText, final String textToStyle, final Color color) {
		if (!check(styledText)) {
			return;
		}
		// A null color falls back to black for the bold ranges; textToStyle must not be null.
		final Color colorToUse = color == null ? ClientConstants.BLACK : color;

		// The tags are removed before setting the text, so the ranges from findStrongTagRanges are
		// positions in the stripped text.
		styledText.setText(textToStyle.replaceAll(strongOpenTag, "").replaceAll(strongCloseTag, ""));

		for (final Map.Entry<Integer, Integer> nestedRanges : findStrongTagRanges(textToStyle).entrySet()) {
			final StyleRange styleRange = new StyleRange(nestedRanges.getKey(), nestedRanges.getValue() - nestedRanges.getKey(), colorToUse, null,
					SWT.BOLD);
			// Each range is styled separately; a later range replaces styles it overlaps.
			styledText.setStyleRange(styleRange);
		}
	}

	/**
	 * Find all strong tag ranges in a string and return a map with keys for the start and values for the end.
	 */
	private static Map<Integer, Integer> findStrongTagRanges(final String string) {
		// Keys are start indexes and values end indexes, both in the tag-free text.
		final Map<Integer, Integer> ranges = New.HashMap();
		if (string == null || string.length() <= 0) {
			return ranges;
		}
		final int openLenght = strongOpenTag.length();
		final int closeLenght = strongCloseTag.length();
		int start = string.indexOf(strongOpenTag);
		int end = string.indexOf(strongCloseTag);
		int i = 0;
		// Pairs the i-th open tag with the i-th close tag, so tags must alternate without nesting;
		// unmatched extra tags are ignored once either search fails.
		while (start >= 0 && end >= 0) {
			// Subtracts the lengths of all tags before each position. E.g.
			// "a<strong>bc</strong>d<strong>e</strong>" gives ranges 1 to 3 ("bc") and 4 to 5
			// ("e") in "abcde".
			ranges.put(start - (openLenght * i + closeLenght * i), end - (openLenght * (i + 1) + closeLenght * i));
			start = string.indexOf(strongOpenTag, start + openLenght);
			end = string.indexOf(strongCloseTag, end + closeLenght);
			i++;
		}

		return ranges;
	}

	/**
	 * Adds text as link to a tooltip.
	 *
	 * @param string
	 *            Text to add as link to tooltip.
	 * @return Text with a link tag at start and end.
	 */
	public static String buildLink(final String string) {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<a>");
		// Null or empty text still yields the bare pair "<a></a>".
		if (StringUtils.isNotEmpty(string)) {
			stringBuilder.append(string);
		}
		stringBuilder.append("</a>");
		return stringBuilder.toString();
	}

	/**
	 * Helper method to dispose the background image of a composite. The checks if the composite and background image
	 * are disposed.
	 */
	public static void disposeBackgroundImage(final Composite composite) {
		if (check(composite)) {
			// Only a live composite is asked for its image; a missing or already disposed image is
			// skipped.
			dispose(composite.getBackgroundImage());
		}
	}

	/**
	 * Possible styles for composite in {@link UiUtils#addScrolledArea(Composite, Composite,
	 * ScrolledAreaCompositeStyle, ScrolledAreaCompositeGridDataStyle)}.
	 */
	public static enum ScrolledAreaCompositeStyle {
		/**
		 * Maps each choice to the SWT scroll style bits given to the ScrolledComposite.
		 */
		ScrollHorizontal(SWT.H_SCROLL), ScrollVertical(SWT.V_SCROLL), ScrollBoth(SWT.H_SCROLL | SWT.V_SCROLL);

		private final int value;

		private ScrolledAreaCompositeStyle(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Possible styles for gridDataStyle in {@link UiUtils#addScrolledArea(Composite, Composite,
	 * ScrolledAreaCompositeStyle, ScrolledAreaCompositeGridDataStyle)}.
	 */
	public static enum ScrolledAreaCompositeGridDataStyle {
		/**
		 * Maps each choice to a GridData fill style for the ScrolledComposite.
		 */
		FillHorizontal(GridData.FILL_HORIZONTAL), FillVertical(GridData.FILL_VERTICAL), FillBoth(GridData.FILL_BOTH);

		private final int value;

		private ScrolledAreaCompositeGridDataStyle(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Creates a scrolled area for the provided composite
	 *
	 * -> takes content, adds a scrolledcomposite and sets content as
	 * new child of the new scrolledcomposite
	 */
	public static void addScrolledArea(final Composite parent, final Composite content, final ScrolledAreaCompositeStyle compositeStyle,
			final ScrolledAreaCompositeGridDataStyle gridDataStyle) {

		// Assertions fire only when enabled with -ea; otherwise the null check below returns
		// silently.
		assert compositeStyle != null : "expect compositeStyle to be not null";
		assert gridDataStyle != null : "expect gridDataStyle to be not null";

		if (compositeStyle == null || gridDataStyle == null) {
			return;
		}

		// Null or disposed parent or content is ignored.
		if (!check(parent) || !check(content)) {
			return;
		}

		final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, compositeStyle.getValue());
		scrolledComposite.setLayout(new GridLayout(1, true));
		scrolledComposite.setLayoutData(new GridData(gridDataStyle.getValue()));
		scrolledComposite.setContent(content);
		// Minimum size is content's preferred size at this moment; growth later is not reflected
		// unless the minimum is set again.
		scrolledComposite.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Expanding both ways makes the content fill the viewport, so scrollbars appear only when
		// the area is smaller than the minimum.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		// Content is moved under the new ScrolledComposite after setContent, so it leaves its old
		// place in parent.
		content.setParent(scrolledComposite);
	}

	public static void layout(final Composite element) {
		// Skipped for null or disposed composites.
		if (check(element)) {
			element.layout();
		}
	}

	public static void redraw(final Composite element) {
		// Skipped for null or disposed composites.
		if (check(element)) {
			element.redraw();
		}
	}

	/**
	 * Getter and setter pair that addEnumCombo reads once for the initial selection and writes on
	 * each user selection.
	 */
	public static interface EnumProvider<T extends Enum<?>> {
		T getEnum();

		void setEnum(T t);
	}

}
