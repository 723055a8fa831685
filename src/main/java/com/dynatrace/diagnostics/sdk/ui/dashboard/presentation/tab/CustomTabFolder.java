package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DashletHeaderStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A tab folder for Dashlets: a composite with a row of {@link CustomTabItem}s on top (or, with {@link SWT#BOTTOM}, at the bottom)
 * and the control of the selected item in the client area. Right of the tabs sit the optional top-right control and the
 * folder buttons (menu, list of hidden tabs, auto-hide pin, minimize, maximize). Styles: {@link SWT#BORDER}, {@link SWT#FLAT},
 * {@link SWT#BOTTOM}, {@link SWT#SINGLE} (only the selected tab is shown) and {@link SWT#CLOSE} (every tab has a close button).
 * <p>
 * Clicking a tab selects it and sends {@link SWT#Selection} with the item; the close and folder buttons are reported to the
 * {@link CustomTabFolderExListener}s (and closing also to the {@link CustomTabFolderListener}s).
 * </p>
 */
public class CustomTabFolder extends Composite {

	/* Corner outlines, as x,y pairs relative to the tab corner, for curved (default) and simple tabs. */
	static final int[] TOP_LEFT_CORNER = new int[] { 0, 6, 1, 4, 2, 2, 4, 1, 6, 0 };
	static final int[] TOP_RIGHT_CORNER = new int[] { -6, 0, -4, 1, -2, 2, -1, 4, 0, 6 };
	static final int[] BOTTOM_LEFT_CORNER = new int[] { 0, -6, 1, -4, 2, -2, 4, -1, 6, 0 };
	static final int[] BOTTOM_RIGHT_CORNER = new int[] { -6, 0, -4, -1, -2, -2, -1, -4, 0, -6 };
	static final int[] SIMPLE_TOP_LEFT_CORNER = new int[] { 0, 2, 1, 1, 2, 0 };
	static final int[] SIMPLE_TOP_RIGHT_CORNER = new int[] { -2, 0, -1, 1, 0, 2 };
	static final int[] SIMPLE_BOTTOM_LEFT_CORNER = new int[] { 0, -2, 1, -1, 2, 0 };
	static final int[] SIMPLE_BOTTOM_RIGHT_CORNER = new int[] { -2, 0, -1, -1, 0, -2 };
	/**
	 * A single point at the tab corner, i.e. no rounding.
	 */
	static final int[] SIMPLE_UNSELECTED_INNER_CORNER = new int[] { 0, 0 };
	/** Inner edge of the top left corner, shaded with the selection highlight; each y is the highlight color index plus one. */
	static final int[] TOP_LEFT_CORNER_HILITE = new int[] { 5, 1, 3, 2, 2, 3, 1, 5 };

	/* Folder buttons, from left to right. */
	static final int BUTTON_MENU = 0;
	static final int BUTTON_LIST = 1;
	static final int BUTTON_PIN = 2;
	static final int BUTTON_MIN = 3;
	static final int BUTTON_MAX = 4;

	/**
	 * The curve has CURVE_STEPS + 1 points, so it is an array of 18 ints.
	 */
	private static final int CURVE_STEPS = 8;

	boolean onBottom;
	boolean single;
	/**
	 * Simple tabs by default; the curve widths only enter the layout once simple is false.
	 */
	boolean simple = true;
	boolean showClose;
	boolean showUnselectedClose = true;
	boolean showUnselectedImage = true;
	boolean paintSuppressed;
	int minChars = 20;
	int marginWidth;
	int marginHeight;
	int highlightHeader;
	int highlightMargin;
	int borderLeft, borderRight, borderTop, borderBottom;
	int tabHeight;

	CustomTabItem[] items = new CustomTabItem[0];
	/**
	 * -1 means no item is shown or selected. Otherwise each value is a valid index into items.
	 */
	int firstIndex = -1;
	int selectedIndex = -1;

	/* Right curve of a curved selected tab and its extent. */
	int[] curve;
	int curveWidth;
	int curveIndent;

	/* Optional backgrounds: an image or a gradient of more than one color replaces the plain header color. */
	Image bgImage;
	Color[] gradientColors;
	int[] gradientPercents;
	boolean gradientVertical;
	Image selectionBgImage;
	Color[] selectionGradientColors;
	int[] selectionGradientPercents;
	boolean selectionGradientVertical;
	Color selectionHighlightGradientBegin;
	Color[] selectionHighlightGradientColors;
	int[] topCurveHighlightStart = new int[0];
	int[] topCurveHighlightEnd = new int[0];

	boolean minimized;
	boolean maximized;
	boolean pinned;
	/**
	 * Indexed by the BUTTON_ constants. A button whose rect has width 0 is not shown and is never
	 * hit.
	 */
	private final boolean[] buttonVisible = new boolean[5];
	private final Rectangle[] buttonRects = new Rectangle[5];
	/**
	 * -1 means no button is hot or pressed.
	 */
	private int hotButton = -1;
	private int pressedButton = -1;

	private Control topRight;
	/**
	 * Set while the folder disposes its items, so destroyItem returns at once instead of
	 * reselecting.
	 */
	private boolean inDispose;
	private final List<CustomTabFolderExListener> folderListeners = new ArrayList<CustomTabFolderExListener>(1);
	private final List<CustomTabFolderListener> closeListeners = new ArrayList<CustomTabFolderListener>(1);
	private final ColorManager colorManager;

	/**
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            any of {@link SWT#BORDER}, {@link SWT#FLAT}, {@link SWT#BOTTOM}, {@link SWT#SINGLE}, {@link SWT#CLOSE}
	 */
	public CustomTabFolder(Composite parent, int style) {
		// The border is drawn by the folder itself, so SWT.BORDER is not passed on.
		super(parent, (style & (SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) | SWT.DOUBLE_BUFFERED);
		onBottom = (style & SWT.BOTTOM) != 0;
		single = (style & SWT.SINGLE) != 0;
		showClose = (style & SWT.CLOSE) != 0;
		boolean flat = (style & SWT.FLAT) != 0;
		// Flat folders get a one-pixel highlight strip and no highlight margin.
		highlightHeader = flat ? 1 : 3;
		highlightMargin = flat ? 0 : 2;
		for (int i = 0; i < buttonRects.length; i++) {
			// These rects are changed in place by updateItems and never replaced.
			buttonRects[i] = new Rectangle(0, 0, 0, 0);
		}
		colorManager = ColorManager.getInstance().createLocalManager(this);
		setBorderWidths((style & SWT.BORDER) != 0);

		Listener listener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					paintCustomHeader(e);
					break;
				case SWT.Resize:
					relayout();
					break;
				case SWT.Dispose:
					onDispose();
					break;
				case SWT.FocusIn:
				case SWT.FocusOut:
					redrawTabs();
					break;
				default:
					onMouse(e);
					break;
				}
			}
		};
		int[] events = new int[] { SWT.Paint, SWT.Resize, SWT.Dispose, SWT.FocusIn, SWT.FocusOut, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove,
				SWT.MouseExit };
		for (int event : events) {
			addListener(event, listener);
		}
		// tabHeight stays 0 until this call; it also computes the curves before the first paint.
		updateTabHeight(true);
	}

	/**
	 * @return the size of the close button and the folder buttons, scaled for the display density
	 */
	static int getButtonSize() {
		// Truncated, e.g. a ratio of 1.5 gives 27 pixels.
		return (int) (18 * ScaleUtils.SCALING_RATIO);
	}

	/**
	 * Adds a listener for the close, minimize, maximize, restore, list, menu and pin events.
	 */
	public void addTabFolderListener(CustomTabFolderExListener listener) {
		checkWidget();
		folderListeners.add(listener);
	}

	/**
	 * Adds a listener told about every item closed with its close button.
	 */
	public void addTabFolderListener(CustomTabFolderListener listener) {
		checkWidget();
		closeListeners.add(listener);
	}

	/**
	 * Inserts the item at index; called by the item's constructor. The selection stays where it was.
	 */
	protected void createItem(CustomTabItem item, int index) {
		// index == items.length appends.
		if (index < 0 || index > items.length) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		item.folder = this;
		CustomTabItem[] newItems = new CustomTabItem[items.length + 1];
		System.arraycopy(items, 0, newItems, 0, index);
		newItems[index] = item;
		System.arraycopy(items, index, newItems, index + 1, items.length - index);
		items = newItems;
		// Keeps selectedIndex on the same item when inserting at or before it.
		if (selectedIndex >= index) {
			selectedIndex++;
		}
		// When the height changed, updateTabHeight has already laid everything out; otherwise the
		// row is updated here.
		if (!updateTabHeight(false)) {
			updateItems();
		}
		redraw();
	}

	/**
	 * Removes the item; called when it is disposed. Removing the selected item selects its right neighbour (or the new last
	 * item) and sends a selection event.
	 */
	void destroyItem(CustomTabItem item) {
		// onDispose clears the items itself.
		if (inDispose) {
			return;
		}
		int index = indexOf(item);
		if (index == -1) {
			return;
		}
		CustomTabItem[] newItems = new CustomTabItem[items.length - 1];
		System.arraycopy(items, 0, newItems, 0, index);
		System.arraycopy(items, index + 1, newItems, index, items.length - index - 1);
		items = newItems;
		// Cleared first, because select ignores an index equal to selectedIndex, and the neighbour
		// now has the removed item's index.
		if (index == selectedIndex) {
			selectedIndex = -1;
			if (item.control != null && !item.control.isDisposed()) {
				item.control.setVisible(false);
			}
			if (items.length > 0) {
				// The right neighbour has moved to index; removing the last item selects the new
				// last one. listeners get SWT.Selection.
				select(Math.min(index, items.length - 1), false, true);
			}
		} else if (index < selectedIndex) {
			selectedIndex--;
		}
		if (!updateTabHeight(false)) {
			updateItems();
		}
		redraw();
	}

	public int indexOf(CustomTabItem item) {
		checkWidget();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	public int getItemCount() {
		checkWidget();
		return items.length;
	}

	/**
	 * @return the showing item at the point (folder coordinates), or <code>null</code>
	 */
	public CustomTabItem getItem(Point pt) {
		checkWidget();
		for (CustomTabItem item : items) {
			if (item.showing && item.getBounds().contains(pt)) {
				return item;
			}
		}
		return null;
	}

	public CustomTabItem getSelection() {
		checkWidget();
		return selectedIndex == -1 ? null : items[selectedIndex];
	}

	public int getSelectionIndex() {
		checkWidget();
		return selectedIndex;
	}

	/**
	 * Selects the item at index without sending a selection event; an index out of range is ignored.
	 */
	public void setSelection(int index) {
		checkWidget();
		select(index, false, false);
	}

	private void select(int index, boolean focus, boolean notify) {
		// Reselecting the current item does nothing and sends no event.
		if (index < 0 || index >= items.length || index == selectedIndex) {
			return;
		}
		onTabSelectionChanged(index, focus);
		if (notify) {
			Event event = new Event();
			event.item = items[index];
			notifyListeners(SWT.Selection, event);
		}
	}

	/**
	 * Makes the item at index the selection: hides the previous item's control, shows the new one in the client area and lays
	 * the tabs out so the item is visible. With focus (a user selection) the control, or else the folder, gets the focus.
	 */
	void onTabSelectionChanged(int index, boolean focus) {
		int oldIndex = selectedIndex;
		selectedIndex = index;
		Control control = items[index].control;
		if (oldIndex != -1) {
			Control oldControl = items[oldIndex].control;
			// A control shared by both items stays visible.
			if (oldControl != null && oldControl != control && !oldControl.isDisposed()) {
				oldControl.setVisible(false);
			}
		}
		// Passing index keeps the newly selected tab inside the shown run.
		updateItems(index);
		layoutControl();
		redraw();
		if (focus) {
			if (control != null && !control.isDisposed()) {
				control.setFocus();
			} else {
				forceFocus();
			}
		}
	}

	public boolean isOnBottom() {
		checkWidget();
		return onBottom;
	}

	public boolean isShowClose() {
		checkWidget();
		return showClose;
	}

	public int getTabHeight() {
		checkWidget();
		return tabHeight;
	}

	public Control getTopRight() {
		checkWidget();
		return topRight;
	}

	public void setBorderVisible(boolean show) {
		checkWidget();
		setBorderWidths(show);
		relayout();
	}

	private void setBorderWidths(boolean show) {
		int width = show ? 1 : 0;
		borderLeft = borderRight = borderTop = borderBottom = width;
	}

	protected void setSingleInternal(boolean single) {
		this.single = single;
		relayout();
	}

	protected void setSimpleInternal(boolean simple) {
		this.simple = simple;
		updateTabHeight(true);
	}

	protected void setMarginWidthInternal(int width) {
		marginWidth = width;
		relayout();
	}

	protected void setMarginHeightInternal(int height) {
		marginHeight = height;
		relayout();
	}

	protected void setHighlightHeaderInternal(int highlight) {
		highlightHeader = highlight;
		relayout();
	}

	protected void setHighlightMarginInternal(int highlight) {
		highlightMargin = highlight;
		relayout();
	}

	/**
	 * @return the header style the items draw with
	 */
	public DashletHeaderStyle getDashletHeaderStyle() {
		return ClientUtils.getTheme().getDashletHeaderStyle();
	}

	/**
	 * @return the x where the tab row ends, left of the top-right control and the folder buttons
	 */
	int getRightItemEdge() {
		// Hidden buttons have width 0 and subtract nothing.
		int x = getSize().x - borderRight;
		for (Rectangle rect : buttonRects) {
			x -= rect.width;
		}
		if (topRight != null && !topRight.isDisposed() && topRight.getVisible()) {
			x -= topRight.computeSize(SWT.DEFAULT, tabHeight).x;
		}
		// Never left of borderLeft, so the available width is never below -extra.
		return Math.max(borderLeft, x);
	}

	/**
	 * Recomputes the tab height from the items (at least the text height and the button size). When it changes, or with force,
	 * the curves and the whole layout are updated.
	 *
	 * @return <code>true</code> if the folder was laid out again
	 */
	protected boolean updateTabHeight(boolean force) {
		int oldHeight = tabHeight;
		GC gc = new GC(this);
		int height = gc.getFontMetrics().getHeight() + CustomTabItem.PADDING_Y * 2;
		for (CustomTabItem item : items) {
			height = Math.max(height, item.computeTextHeight(gc));
		}
		gc.dispose();
		// At least one button plus 2 pixels high, so the folder buttons fit in the row.
		tabHeight = Math.max(height, getButtonSize() + 2);
		if (!force && tabHeight == oldHeight) {
			return false;
		}
		updateCurves();
		relayout();
		return true;
	}

	/**
	 * Samples the right curve of a curved tab as a smooth step over the tab height: for tabs on top from (0,0) down to
	 * (curveWidth, tabHeight + 1), for tabs at the bottom from the bottom edge up.
	 */
	private void updateCurves() {
		// e.g. tabHeight 24 gives curveWidth 18 and curveIndent 6. Below a height of 16 the width
		// stays 12.
		curveWidth = Math.max(12, tabHeight * 3 / 4);
		curveIndent = curveWidth / 3;
		curve = new int[2 * (CURVE_STEPS + 1)];
		for (int i = 0; i <= CURVE_STEPS; i++) {
			double t = (double) i / CURVE_STEPS;
			// Smooth step: 0 at t = 0, 0.5 at t = 0.5, 1 at t = 1, flat at both ends.
			double step = t * t * (3 - 2 * t);
			curve[2 * i] = (int) Math.round(t * curveWidth);
			// The bottom variant is mirrored vertically and shifted one pixel down.
			curve[2 * i + 1] = onBottom ? (int) Math.round((1 - step) * (tabHeight + 1)) + 1 : (int) Math.round(step * (tabHeight + 1));
		}
	}

	public boolean updateItems() {
		return updateItems(selectedIndex);
	}

	/**
	 * Lays the tab row out: items get their preferred width; when they do not fit they shrink toward their minimum width, and
	 * if they still do not fit only a run of items that includes showIndex is shown and the list button appears. Places the
	 * close buttons, the folder buttons and the top-right control.
	 *
	 * @return <code>true</code> if any item moved, resized, appeared or disappeared
	 */
	protected boolean updateItems(int showIndex) {
		if (isDisposed()) {
			return false;
		}
		int count = items.length;
		int[] widths = new int[count];
		int total = 0;
		GC gc = new GC(this);
		for (int i = 0; i < count; i++) {
			widths[i] = items[i].computeItemWidth(gc, i == selectedIndex, false);
			total += widths[i];
		}
		// The selected curved tab reaches past its width by the visible part of its curve.
		int extra = !simple && !single && selectedIndex != -1 ? curveWidth - curveIndent : 0;
		for (int i = 0; i < buttonRects.length; i++) {
			// The list button gets its width below, only when the tabs do not fit.
			buttonRects[i].width = i != BUTTON_LIST && buttonVisible[i] ? getButtonSize() + 2 : 0;
		}
		int available = getRightItemEdge() - borderLeft - extra;
		// In single mode only one tab is shown, so the row fits only with at most one item.
		boolean fits = single ? count <= 1 : total <= available;
		if (!fits && !single) {
			// count is never 0 here: without items extra is 0, available is at least 0, and a
			// total of 0 fits.
			int share = available / count;
			total = 0;
			for (int i = 0; i < count; i++) {
				// Each item shrinks to an even share, but never below its minimum and never above
				// its preferred width. e.g. available 300 for 4 items: share 75; preferred 120
				// with minimum 60 gives 75; preferred 50 stays 50.
				widths[i] = Math.min(widths[i], Math.max(items[i].computeItemWidth(gc, i == selectedIndex, true), share));
				total += widths[i];
			}
			fits = total <= available;
		}
		gc.dispose();

		// In single mode first and last are the selection, so nothing is shown without one.
		int first = single ? selectedIndex : 0;
		int last = single ? selectedIndex : count - 1;
		if (!fits) {
			// Wider than the other buttons to hold the hidden count. The right item edge moves
			// left, so available is computed again.
			buttonRects[BUTTON_LIST].width = getButtonSize() + 10;
			available = getRightItemEdge() - borderLeft - extra;
			// An out-of-range showIndex falls back to the selection, or to item 0.
			int show = showIndex >= 0 && showIndex < count ? showIndex : Math.max(0, selectedIndex);
			if (!single) {
				// Starts from the previous first index so the row does not scroll while show stays
				// visible. It never starts right of show.
				first = Math.min(Math.max(firstIndex, 0), show);
				int used = 0;
				for (int i = first; i <= show; i++) {
					used += widths[i];
				}
				// Drop items from the left until the run ending at show fits. show itself stays
				// even when it alone is wider than available.
				while (first < show && used > available) {
					used -= widths[first++];
				}
				last = show;
				// Then extend to the right while the next item still fits.
				while (last + 1 < count && used + widths[last + 1] <= available) {
					used += widths[++last];
				}
			}
		}

		Point size = getSize();
		int top = onBottom ? size.y - borderBottom - tabHeight : borderTop;
		int rightEdge = getRightItemEdge();
		boolean changed = false;
		int x = borderLeft;
		for (int i = 0; i < count; i++) {
			CustomTabItem item = items[i];
			boolean show = i >= first && i <= last;
			// In single mode the one shown tab is cut to the row width.
			int width = single ? Math.min(widths[i], Math.max(0, available)) : widths[i];
			// left only counts for shown items, since hidden items keep their old left.
			changed |= item.showing != show || item.itemWidth != width || item.top != top || item.itemHeight != tabHeight
					|| (show && item.left != x);
			item.showing = show;
			item.top = top;
			item.itemHeight = tabHeight;
			item.itemWidth = width;
			Rectangle close = item.getCloseRect();
			// Every item's close rect is cleared, so hidden items and items without a close button
			// are never hit.
			close.width = close.height = 0;
			if (show) {
				item.left = x;
				// The gap after the selected tab leaves room for its curve.
				x += width + (i == selectedIndex ? extra : 0);
				if ((showClose || item.isShowClose()) && (i == selectedIndex || showUnselectedClose)) {
					int buttonSize = getButtonSize();
					// Right-aligned in the tab, but never past the right edge of the row.
					close.x = Math.min(item.left + width, rightEdge) - CustomTabItem.RIGHT_INSET - buttonSize;
					close.y = top + (tabHeight - buttonSize) / 2;
					close.width = close.height = buttonSize;
				}
			}
		}
		firstIndex = count == 0 ? -1 : first;

		// folder buttons right of the tab row, then the top-right control
		int buttonX = rightEdge;
		if (topRight != null && !topRight.isDisposed() && topRight.getVisible()) {
			int width = topRight.computeSize(SWT.DEFAULT, tabHeight).x;
			topRight.setBounds(rightEdge, top, width, tabHeight);
			buttonX += width;
		}
		for (Rectangle rect : buttonRects) {
			rect.x = buttonX;
			rect.y = top;
			// A hidden button gets an empty rect, so contains() is false for it.
			rect.height = rect.width == 0 ? 0 : tabHeight;
			buttonX += rect.width;
		}
		return changed;
	}

	/**
	 * Lays out the items and the selected control again and repaints everything.
	 */
	private void relayout() {
		if (inDispose || isDisposed()) {
			return;
		}
		updateItems();
		layoutControl();
		redraw();
	}

	private void layoutControl() {
		if (selectedIndex == -1) {
			return;
		}
		Control control = items[selectedIndex].control;
		if (control != null && !control.isDisposed()) {
			control.setBounds(getClientArea());
			control.setVisible(true);
		}
	}

	/**
	 * Repaints the tab row and the highlight strip next to it.
	 */
	public void redrawTabs() {
		if (isDisposed()) {
			return;
		}
		Point size = getSize();
		// The tab row plus the highlight strip plus one pixel for the separator line.
		int height = tabHeight + highlightHeader + 1;
		redraw(0, onBottom ? size.y - borderBottom - height : 0, size.x, borderTop + height, false);
	}

	@Override
	public Rectangle getClientArea() {
		checkWidget();
		// Trimming an empty area gives negative x and y, so the client origin is (-trim.x,
		// -trim.y). e.g. border 1, highlightMargin 2, no margins, tabHeight 24 and highlightHeader
		// 3 on top: the client starts at (3, 28).
		Rectangle trim = computeTrim(0, 0, 0, 0);
		Point size = getSize();
		return new Rectangle(-trim.x, -trim.y, Math.max(0, size.x - trim.width), Math.max(0, size.y - trim.height));
	}

	@Override
	public Rectangle computeTrim(int x, int y, int width, int height) {
		checkWidget();
		int header = tabHeight + highlightHeader;
		int trimLeft = borderLeft + highlightMargin + marginWidth;
		// The header lies above the client area on top and below it on bottom.
		int trimTop = borderTop + marginHeight + (onBottom ? highlightMargin : header);
		int trimWidth = trimLeft + borderRight + highlightMargin + marginWidth;
		int trimHeight = trimTop + borderBottom + marginHeight + (onBottom ? header : highlightMargin);
		return new Rectangle(x - trimLeft, y - trimTop, width + trimWidth, height + trimHeight);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		int width = 0;
		int height = 0;
		for (CustomTabItem item : items) {
			if (item.control != null && !item.control.isDisposed()) {
				Point size = item.control.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
				width = Math.max(width, size.x);
				height = Math.max(height, size.y);
			}
		}
		Rectangle trim = computeTrim(0, 0, width, height);
		// Wide enough for the largest control with its trim and for the full tab row.
		width = Math.max(trim.width, computeCustomHeaderWidth() + borderLeft + borderRight);
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? trim.height : hHint);
	}

	/**
	 * @return the width the tab row asks for: all items at their preferred width plus the top-right control and the buttons
	 */
	int computeCustomHeaderWidth() {
		GC gc = new GC(this);
		int width = 0;
		for (int i = 0; i < items.length; i++) {
			width += items[i].computeItemWidth(gc, i == selectedIndex, false);
		}
		gc.dispose();
		if (!simple && !single && selectedIndex != -1) {
			width += curveWidth - curveIndent;
		}
		if (topRight != null && !topRight.isDisposed() && topRight.getVisible()) {
			width += topRight.computeSize(SWT.DEFAULT, tabHeight).x;
		}
		for (int i = 0; i < buttonRects.length; i++) {
			if (buttonVisible[i]) {
				width += getButtonSize() + 2;
			}
		}
		return width;
	}

	/**
	 * Paints the folder: background, tab row, unselected then selected item, folder buttons and border.
	 */
	void paintCustomHeader(Event e) {
		if (paintSuppressed) {
			return;
		}
		GC gc = e.gc;
		Point size = getSize();
		DashletHeaderStyle style = getDashletHeaderStyle();
		gc.setBackground(getBackground());
		gc.fillRectangle(0, 0, size.x, size.y);
		int top = onBottom ? size.y - borderBottom - tabHeight : borderTop;
		int right = size.x - borderRight;
		drawBackground(gc, new int[] { borderLeft, top, right, top, right, top + tabHeight, borderLeft, top + tabHeight }, false);
		// Unselected items are drawn first, so the selected tab is painted over its neighbours.
		for (int i = 0; i < items.length; i++) {
			if (i != selectedIndex) {
				items[i].drawItem(gc, false);
			}
		}
		Color borderColor = colorManager.getSwtColor(style.getBorderColor());
		if (selectedIndex != -1) {
			items[selectedIndex].drawItem(gc, true);
		} else {
			// Without a selected tab, this line separates the row from the client area.
			int y = onBottom ? top - 1 : top + tabHeight;
			gc.setForeground(borderColor);
			gc.drawLine(borderLeft, y, right, y);
		}
		drawButtons(gc, style);
		// setBorderWidths keeps all four borders equal, so borderLeft stands for all of them.
		if (borderLeft > 0) {
			gc.setForeground(borderColor);
			gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
		}
	}

	private void drawButtons(GC gc, DashletHeaderStyle style) {
		for (int i = 0; i < buttonRects.length; i++) {
			Rectangle r = buttonRects[i];
			if (r.width == 0) {
				continue;
			}
			if (i == hotButton) {
				gc.setBackground(colorManager.getSwtColor(style.getBackground()));
				gc.fillRoundRectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2, 4, 4);
			}
			gc.setForeground(colorManager.getSwtColor(style.getCloseColor(ButtonState.getState(i == pressedButton, i == hotButton))));
			int cx = r.x + r.width / 2;
			int cy = r.y + r.height / 2;
			int d = getButtonSize() / 4;
			switch (i) {
			case BUTTON_MENU:
				gc.setBackground(gc.getForeground());
				gc.fillPolygon(new int[] { cx - d, cy - d / 2, cx + d, cy - d / 2, cx, cy + d / 2 });
				break;
			case BUTTON_LIST:
				int hidden = 0;
				for (CustomTabItem item : items) {
					hidden += item.showing ? 0 : 1;
				}
				// The hidden item count, after a "»" sign.
				String label = "\u00bb" + hidden; //$NON-NLS-1$
				Point extent = gc.textExtent(label, CustomTabItem.TEXT_FLAGS);
				gc.drawText(label, cx - extent.x / 2, cy - extent.y / 2, SWT.DRAW_TRANSPARENT);
				break;
			case BUTTON_PIN:
				gc.drawLine(cx, cy, cx, cy + d + 1);
				gc.drawOval(cx - d / 2, cy - d, d, d);
				if (pinned) {
					gc.setBackground(gc.getForeground());
					gc.fillOval(cx - d / 2, cy - d, d, d);
				}
				break;
			case BUTTON_MIN:
				if (minimized) {
					drawRestore(gc, cx, cy, d);
				} else {
					gc.drawRectangle(cx - d, cy + d - 2, 2 * d, 2);
				}
				break;
			default:
				if (maximized) {
					drawRestore(gc, cx, cy, d);
				} else {
					gc.drawRectangle(cx - d, cy - d, 2 * d, 2 * d);
					gc.drawLine(cx - d, cy - d + 1, cx + d, cy - d + 1);
				}
				break;
			}
		}
	}

	private static void drawRestore(GC gc, int cx, int cy, int d) {
		gc.drawRectangle(cx - d + 2, cy - d, 2 * d - 2, 2 * d - 2);
		gc.drawRectangle(cx - d, cy - d + 2, 2 * d - 2, 2 * d - 2);
	}

	/**
	 * Fills the shape with the folder's header background: the selection's when selected, else the unselected one.
	 */
	void drawBackground(GC gc, int[] shape, boolean selected) {
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		if (shape.length >= 2) {
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
			// Even indices are x and odd indices are y; a trailing odd element is ignored.
			for (int i = 0; i + 1 < shape.length; i += 2) {
				minX = Math.min(minX, shape[i]);
				maxX = Math.max(maxX, shape[i]);
				minY = Math.min(minY, shape[i + 1]);
				maxY = Math.max(maxY, shape[i + 1]);
			}
			// A shape with fewer than two values keeps empty bounds.
			bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
		}
		DashletHeaderStyle style = getDashletHeaderStyle();
		if (selected) {
			drawBackground(gc, shape, bounds.x, bounds.y, bounds.width, bounds.height, colorManager.getSwtColor(style.getBackground()),
					selectionBgImage, selectionGradientColors, selectionGradientPercents, selectionGradientVertical);
		} else {
			drawBackground(gc, shape, bounds.x, bounds.y, bounds.width, bounds.height,
					colorManager.getSwtColor(style.getUnselectedBackground()), bgImage, gradientColors, gradientPercents, gradientVertical);
		}
	}

	/**
	 * Fills the shape, clipped to it, with the image stretched over (x, y, width, height), else with the gradient of colors
	 * (stops at percents, each 0 to 100), else with the single color or defaultBackground.
	 */
	void drawBackground(GC gc, int[] shape, int x, int y, int width, int height, Color defaultBackground, Image image, Color[] colors,
			int[] percents, boolean vertical) {
		Region clipping = new Region();
		// Saves the current clip to restore later. Intersecting keeps the fill inside both the
		// shape and the existing clip.
		gc.getClipping(clipping);
		Region region = new Region();
		region.add(shape);
		region.intersect(clipping);
		gc.setClipping(region);
		if (image != null && !image.isDisposed()) {
			Rectangle imageBounds = image.getBounds();
			gc.drawImage(image, 0, 0, imageBounds.width, imageBounds.height, x, y, width, height);
		} else if (colors != null && colors.length > 1 && percents != null) {
			int extent = vertical ? height : width;
			int pos = 0;
			Color last = colors[0];
			for (int i = 0; i < percents.length && i + 1 < colors.length; i++) {
				// e.g. extent 200 with percents {25, 100} puts the stops at 50 and 200.
				int next = extent * percents[i] / 100;
				gc.setForeground(last);
				last = colors[i + 1];
				gc.setBackground(last);
				if (vertical) {
					gc.fillGradientRectangle(x, y + pos, width, next - pos, true);
				} else {
					gc.fillGradientRectangle(x + pos, y, next - pos, height, false);
				}
				pos = next;
			}
			// Whatever follows the last stop gets the last color.
			gc.setBackground(last);
			if (vertical) {
				gc.fillRectangle(x, y + pos, width, height - pos);
			} else {
				gc.fillRectangle(x + pos, y, width - pos, height);
			}
		} else {
			gc.setBackground(colors != null && colors.length == 1 && colors[0] != null ? colors[0] : defaultBackground);
			gc.fillPolygon(shape);
		}
		// The original clip is restored before the regions are disposed.
		gc.setClipping(clipping);
		region.dispose();
		clipping.dispose();
	}

	/**
	 * Smooths the outline of curved tabs: draws it once more one pixel outside, blended toward the outer color, and one pixel
	 * inside, blended toward the inner color. A null color (image or gradient behind) skips that side; simple tabs and GCs
	 * with advanced (antialiased) graphics need no smoothing.
	 */
	void antialias(int[] shape, RGB lineRGB, RGB innerRGB, RGB outerRGB, GC gc) {
		if (simple || gc.getAdvanced()) {
			return;
		}
		RGB[] blends = new RGB[] { outerRGB, innerRGB };
		for (int side = 0; side < 2; side++) {
			RGB other = blends[side];
			if (other == null) {
				continue;
			}
			// Per-channel average, e.g. (0,0,0) with (255,255,255) gives (127,127,127).
			RGB mixed = new RGB((lineRGB.red + other.red) / 2, (lineRGB.green + other.green) / 2, (lineRGB.blue + other.blue) / 2);
			int[] moved = shape.clone();
			// The outer blend is drawn one pixel left, the inner one pixel right.
			int dx = side == 0 ? -1 : 1;
			for (int i = 0; i < moved.length; i += 2) {
				moved[i] += dx;
			}
			gc.setForeground(colorManager.getSwtColor(mixed));
			gc.drawPolyline(moved);
		}
	}

	/**
	 * Tool tip at the point: the folder button's, the close button's, the state icon's, or the item's tool tip when the point
	 * lies on its text.
	 */
	protected String _getToolTip(int x, int y) {
		// Order matches the BUTTON_ constants.
		String[] buttonTips = new String[] { Messages.CustomTabFolder_TooltipMenu, Messages.CustomTabFolder_TooltipShowList,
				Messages.CustomTabFolder_TooltipAutoHide, Messages.CustomTabFolder_TooltipMinimize, Messages.CustomTabFolder_TooltipMaximize };
		for (int i = 0; i < buttonRects.length; i++) {
			// Buttons are checked before items; hidden buttons have empty rects and never match.
			if (buttonRects[i].contains(x, y)) {
				return buttonTips[i];
			}
		}
		CustomTabItem item = getItem(new Point(x, y));
		if (item == null) {
			return null;
		}
		if (item.getCloseRect().contains(x, y)) {
			return Messages.CustomTabFolder_TooltipClose;
		}
		if (item.showDashletStateDisplayModeToolTip(x, y)) {
			return item.getDashletStateDisplayModeToolTipText();
		}
		if (item.showDashletStateFilterToolTip(x, y) || item.showDashletStateSourceToolTip(x, y)) {
			return item.getDashletStateFilterToolTipText();
		}
		for (Rectangle bounds : item.getTextBounds()) {
			if (bounds.contains(x, y)) {
				return item.getToolTipText();
			}
		}
		return null;
	}

	private void onMouse(Event e) {
		Point pt = new Point(e.x, e.y);
		switch (e.type) {
		case SWT.MouseDown:
			// Only the left button acts.
			if (e.button != 1) {
				return;
			}
			for (int i = 0; i < buttonRects.length; i++) {
				if (buttonRects[i].contains(pt)) {
					// The action runs on MouseUp, and only if the mouse is released over the same
					// button.
					pressedButton = i;
					redraw(buttonRects[i].x, buttonRects[i].y, buttonRects[i].width, buttonRects[i].height, false);
					return;
				}
			}
			CustomTabItem item = getItem(pt);
			if (item == null) {
				return;
			}
			if (item.getCloseRect().contains(pt)) {
				// In this class hoverState 3 means the close button is pressed, 2 hovered and 0
				// neither.
				item.hoverState = 3;
				redrawClose(item);
				return;
			}
			select(indexOf(item), true, true);
			break;
		case SWT.MouseUp:
			if (e.button != 1) {
				return;
			}
			int button = pressedButton;
			pressedButton = -1;
			if (button != -1) {
				redraw(buttonRects[button].x, buttonRects[button].y, buttonRects[button].width, buttonRects[button].height, false);
				if (buttonRects[button].contains(pt)) {
					onButton(button);
				}
				return;
			}
			// Walks a snapshot, since closing an item disposes it and replaces items.
			for (CustomTabItem pressed : items.clone()) {
				if (pressed.hoverState == 3) {
					pressed.hoverState = 0;
					if (pressed.getCloseRect().contains(pt)) {
						closeItem(pressed);
					} else {
						redrawClose(pressed);
					}
				}
			}
			break;
		case SWT.MouseMove:
		case SWT.MouseExit:
			boolean inside = e.type == SWT.MouseMove;
			for (CustomTabItem hovered : items) {
				// A pressed close button keeps state 3 while the mouse moves. MouseExit clears any
				// hover to 0.
				int state = hovered.hoverState == 3 ? 3 : inside && hovered.getCloseRect().contains(pt) ? 2 : 0;
				if (state != hovered.hoverState) {
					hovered.hoverState = state;
					redrawClose(hovered);
				}
			}
			int hot = -1;
			for (int i = 0; inside && i < buttonRects.length; i++) {
				if (buttonRects[i].contains(pt)) {
					hot = i;
				}
			}
			if (hot != hotButton) {
				hotButton = hot;
				redrawTabs();
			}
			String tip = inside ? _getToolTip(e.x, e.y) : null;
			// Set only on a change, so an unchanged tip is not reset.
			if (!Objects.equals(tip, getToolTipText())) {
				setToolTipText(tip);
			}
			break;
		default:
			break;
		}
	}

	private void redrawClose(CustomTabItem item) {
		Rectangle r = item.getCloseRect();
		if (r.width > 0) {
			redraw(r.x - 1, r.y - 1, r.width + 2, r.height + 2, false);
		}
	}

	/**
	 * Asks the listeners whether the item may close; unless one clears doit, the close listeners are told and the item is
	 * disposed.
	 */
	void closeItem(CustomTabItem item) {
		CustomTabFolderEvent event = new CustomTabFolderEvent(this);
		event.item = item;
		// Listeners are called on a copy, so they can add or remove listeners during the call.
		for (CustomTabFolderExListener listener : new ArrayList<CustomTabFolderExListener>(folderListeners)) {
			listener.close(event);
		}
		// A listener can veto by clearing doit, or dispose the item itself.
		if (!event.doit || item.isDisposed()) {
			return;
		}
		for (CustomTabFolderListener listener : new ArrayList<CustomTabFolderListener>(closeListeners)) {
			listener.itemClosed(event);
		}
		// A close listener may already have disposed the item.
		if (!item.isDisposed()) {
			item.dispose();
		}
	}

	/**
	 * Reports a folder button: menu and list as such (the list, unless vetoed, opens a menu of the hidden items), the pin
	 * toggled on or off, minimize and maximize as such or, when already in that state, as restore.
	 */
	private void onButton(int button) {
		Rectangle r = buttonRects[button];
		CustomTabFolderEvent event = new CustomTabFolderEvent(this);
		event.x = r.x;
		event.y = r.y;
		event.width = r.width;
		event.height = r.height;
		boolean restore = false;
		// The state flips before the listeners run, so they see the new state. Minimize and
		// maximize exclude each other.
		if (button == BUTTON_PIN) {
			pinned = !pinned;
		} else if (button == BUTTON_MIN) {
			// Pressing a button whose state is already on reports restore instead.
			restore = minimized;
			minimized = !minimized;
			maximized = false;
		} else if (button == BUTTON_MAX) {
			restore = maximized;
			maximized = !maximized;
			minimized = false;
		}
		redrawTabs();
		for (CustomTabFolderExListener listener : new ArrayList<CustomTabFolderExListener>(folderListeners)) {
			if (restore) {
				listener.restore(event);
			} else if (button == BUTTON_MENU) {
				listener.showMenu(event);
			} else if (button == BUTTON_LIST) {
				listener.showList(event);
			} else if (button == BUTTON_PIN) {
				if (pinned) {
					listener.pinnedOn(event);
				} else {
					listener.pinnedOff(event);
				}
			} else if (button == BUTTON_MIN) {
				listener.minimize(event);
			} else {
				listener.maximize(event);
			}
		}
		// The list menu opens only after all listeners have run; clearing doit suppresses it.
		if (button == BUTTON_LIST && event.doit && !isDisposed()) {
			showHiddenItems(r);
		}
	}

	private void showHiddenItems(Rectangle r) {
		final Menu menu = new Menu(getShell(), SWT.POP_UP);
		for (final CustomTabItem item : items) {
			if (!item.showing) {
				MenuItem menuItem = new MenuItem(menu, SWT.NONE);
				menuItem.setText(item.getText());
				menuItem.addListener(SWT.Selection, new Listener() {

					@Override
					public void handleEvent(Event event) {
						if (!item.isDisposed() && !isDisposed()) {
							select(indexOf(item), true, true);
						}
					}
				});
			}
		}
		menu.addListener(SWT.Hide, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// disposed later, so a selection from the menu still arrives
				getDisplay().asyncExec(new Runnable() {

					@Override
					public void run() {
						menu.dispose();
					}
				});
			}
		});
		// Opens just below the list button.
		menu.setLocation(toDisplay(r.x, r.y + r.height));
		menu.setVisible(true);
	}

	private void onDispose() {
		// Set first, so the destroyItem call caused by each item's dispose returns early.
		inDispose = true;
		for (int i = items.length - 1; i >= 0; i--) {
			if (!items[i].isDisposed()) {
				items[i].dispose();
			}
		}
		items = new CustomTabItem[0];
		selectedIndex = -1;
	}
}
