/*
 * A tab folder that changes its header layout according to a PortletFolderDesignConfig, keeps a
 * floating ContextToolbar placed in display coordinates next to its header, and tells size
 * listeners when its tab height changes. The constructor saves the superclass layout fields, and
 * the setXxxInternal overrides keep those saved values current. notifyDesignChanged either forces
 * a flat, single, marginless header (CUSTOM type) or puts the saved values back, then passes the
 * config on to its items. updateContextToolbarLocation runs after shell or folder moves and
 * resizes, tab events, item creation, focused selection, background changes and item relayout.
 * updateTabHeight measures text and toolbar height and tells the size listeners when the result
 * changes.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.ContextToolbar;
import com.dynatrace.diagnostics.sdk.dashboard.ContextToolbarManager;
import com.dynatrace.diagnostics.sdk.dashboard.SizeListenerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ZeroUtils;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.font.Alignment;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Internal class.
 */
public class DesignCustomTabFolder extends CustomTabFolder {

	/**
	 * Saved copies of the inherited single, simple, margin and highlight values;
	 * notifyDesignChanged copies them back when a non-custom config arrives after a custom one has
	 * overridden them.
	 */
	private boolean singleMode;
	private boolean simpleMode;
	private int savedMarginWidth;
	private int savedMarginHeight;
	private int savedHighlightHeader;
	private int savedHighlightMargin;
	/**
	 * Width passed to the last setBounds call in custom header mode; it starts at 0, so the first
	 * non-zero width always triggers a height update.
	 */
	private int lastBoundsWidth;
	/**
	 * Stays null until notifyDesignChanged gets a non-null config; while it is null,
	 * isCustomHeaderType and isDefaultHeaderType both return false.
	 */
	private PortletFolderDesignConfig designConfig;
	private AbstractTheme theme;
	private ContextToolbar contextToolbar;
	/**
	 * Extra trim that computeTrim adds for scrolling parents, scaled by the ratio; at a ratio of
	 * 1.5 this gives 120 and 150 pixels.
	 */
	private static final int scrollExtraWidth = (int) (80 * ScaleUtils.SCALING_RATIO);
	private static final int scrollExtraHeight = (int) (100 * ScaleUtils.SCALING_RATIO);
	/**
	 * Every access is synchronized on this list itself.
	 */
	@IgnoredBySerializers("ANY")
	private List<SizeListenerInterface> sizeListeners = new ArrayList<SizeListenerInterface>(1);

	/**
	 * @param parent parent composite
	 * @param style CTF style
	 */
	public DesignCustomTabFolder(final Composite parent, final int style) {
		super(parent, style);
		// Taken after super() so the saved copies start from the values the superclass set up for
		// the given style.
		this.singleMode = this.single;
		this.simpleMode = this.simple;
		this.savedMarginWidth = this.marginWidth;
		this.savedMarginHeight = this.marginHeight;
		this.savedHighlightHeader = this.highlightHeader;
		this.savedHighlightMargin = this.highlightMargin;

		final ControlListener shellListener = new ControlListener() {

			@Override
            public void controlMoved(ControlEvent e) {
				updateContextToolbarLocation();
			}

			@Override
            public void controlResized(ControlEvent e) {
				updateContextToolbarLocation();
			}
		};

		// The toolbar is placed in display coordinates, so moving or resizing the shell must
		// reposition it even though the folder's position inside its parent does not change.
		getShell().addControlListener(shellListener);
		addDisposeListener(new DisposeListener() {

			@Override
            public void widgetDisposed(DisposeEvent e) {
				// Unregisters from the shell so it stops calling into this disposed folder, and
				// disposes the toolbar together with the folder.
				getShell().removeControlListener(shellListener);
				ContextToolbar toolbar = getContextToolbar();
				if (toolbar != null && !toolbar.isDisposed()) {
					toolbar.dispose();
				}
			}
		});

		// Every tab event except showList and showMenu repositions the toolbar.
		addTabFolderListener(new CustomTabFolderExListener() {

			@Override
            public void close(CustomTabFolderEvent event) {
				updateContextToolbarLocation();
			}

			@Override
            public void maximize(CustomTabFolderEvent event) {
				updateContextToolbarLocation();
			}

			@Override
            public void minimize(CustomTabFolderEvent event) {
				updateContextToolbarLocation();
			}

			@Override
            public void pinnedOff(CustomTabFolderEvent event) {
				updateContextToolbarLocation();
			}

			@Override
            public void pinnedOn(CustomTabFolderEvent event) {
				updateContextToolbarLocation();
			}

			@Override
            public void restore(CustomTabFolderEvent event) {
				updateContextToolbarLocation();
			}

			@Override
            public void showList(CustomTabFolderEvent event) {
			}

			@Override
            public void showMenu(CustomTabFolderEvent event) {
			}
		});

		addControlListener(new ControlListener() {

			@Override
            public void controlMoved(ControlEvent e) {
				updateContextToolbarLocation();
			}

			@Override
            public void controlResized(ControlEvent e) {
				updateContextToolbarLocation();
			}
		});
	}

	public ContextToolbar getContextToolbar() {
		return contextToolbar;
	}

	/**
	 * sets a ContextToolbar
	 * 
	 * @param contextToolbar
	 */
	public void setContextToolbar(ContextToolbar contextToolbar) {
		// Repositions the toolbar, then recomputes the tab height, because a toolbar's preferred
		// height sets the minimum tab height.
		this.contextToolbar = contextToolbar;
		updateContextToolbarLocation();
		updateTabHeight(false);
		
		if (this.contextToolbar != null && this.contextToolbar.getToolBarControl() != null) {
			// if changed its size, than update its location
			this.contextToolbar.setHideOnResize(true);
			this.contextToolbar.getToolBarControl().addControlListener(new ControlAdapter() {
				@Override
                public void controlResized(ControlEvent e) {
					updateContextToolbarLocation();
					// After the toolbar control is resized, it is moved to its new location and
					// shown again.
					DesignCustomTabFolder.this.contextToolbar.show();
				}
			});
		}
	}

	/**
	 * listens for created tabs
	 * 
	 * @param item
	 * @param index
	 */
	@Override
	protected void createItem(CustomTabItem item, int index) {
		super.createItem(item, index);
		updateContextToolbarLocation();
	}

	/**
	 * Updates the toolbar location when the tab gets the focus.
	 */
	@Override
	void onTabSelectionChanged(int index, boolean focus) {
		super.onTabSelectionChanged(index, focus);
		// Selection changes without focus leave the toolbar where it is.
		if (focus) {
			updateContextToolbarLocation();
		}
	}

	private void updateContextToolbarLocation() {
		// Set when the client shell cuts off the folder's right edge; the default header path then
		// places the toolbar above the folder.
		boolean hide = false;

		if (contextToolbar != null && !contextToolbar.isDisposed() && !isDisposed()) {
			Rectangle bounds = getBounds();
			// getBounds is relative to the parent, so it is mapped from the parent to display
			// coordinates.
			Rectangle parentMap = getDisplay().map(getParent(), (Control) null, bounds);

			if (UiUtils.check(ClientUtils.getClientShell())) {
				Rectangle clientShellBounds = ClientUtils.getClientShell().getBounds();
				// Clips the target rectangle to the client shell. Example: shell x=0 width=1000
				// and folder x=600 width=500 gives 100 hidden pixels; with a shell trim of 16 the
				// width drops by 100+8 to 392.
				if (clientShellBounds.x + clientShellBounds.width < parentMap.x + parentMap.width) {
					int hiddenPartSize = parentMap.x + parentMap.width - clientShellBounds.x - clientShellBounds.width;
					parentMap.width -= hiddenPartSize + (ClientUtils.getClientShell().getBounds().width - ClientUtils.getClientShell().getClientArea().width) / 2;
					hide = true;
				}
			}

			Point toolbarSize = contextToolbar.getSize();
			Control topRight = getTopRight();
			// Custom header: the toolbar sits flush right at the bottom of the selected item's
			// header band, or directly above the folder if the name or description is
			// right-aligned or the toolbar would overlap any text.
			if (isCustomHeaderType()) {
				CustomTabItem selection = getSelection();
				if (selection == null) {
					// With nothing selected there is no header band to anchor to, so the toolbar
					// is hidden.
					contextToolbar.hide();
				} else {
					int cx = parentMap.x + parentMap.width - toolbarSize.x;
					int cy = parentMap.y + selection.getBounds().height - toolbarSize.y;
					PortletFolderDesignConfig config = getDesignConfig();
					if ((config.getCustomHeaderDescriptionAlignment() == Alignment.RIGHT) || (config.getCustomHeaderNameAlignment() == Alignment.RIGHT)) {
						cy = parentMap.y - toolbarSize.y;
					}
					if (anyTextBoundsIntersect(selection.getTextBounds(), new Rectangle(cx, cy, toolbarSize.x, toolbarSize.y))) {
						cy = parentMap.y - toolbarSize.y;
					}
					contextToolbar.setLocation(cx, cy);
				}
			} else {
				// The toolbar goes inside the header strip, 22 px from the right and 2 px above
				// the top, only if the tabs have height, the top-right control is missing,
				// disposed or at least as wide as the toolbar, and the shell does not clip the
				// folder.
				if (this.getTabHeight() != 0 && (topRight == null || topRight.isDisposed() || topRight.getBounds().width >= toolbarSize.x)&& ! hide) {
					contextToolbar.setLocation(parentMap.x + parentMap.width - toolbarSize.x - 22, parentMap.y - 2);
				} else {
					int x = parentMap.x + parentMap.width - toolbarSize.x;
					// Leaves room for the menu image. Example: a 14 px image at ratio 1 shifts the
					// toolbar 14+21+3 = 38 px further left.
					if (ZeroUtils.isZeroOrContextDashboardActive()) {
						final Image zeroMenuImage = ImageManager.instance().getImage("cogwheel_14x14_white.png");
						if (UiUtils.check(zeroMenuImage)) {
							x = x - zeroMenuImage.getBounds().width - (int) (21 * ScaleUtils.SCALING_RATIO) - 3;
						}
					}
					contextToolbar.setLocation(x, parentMap.y - toolbarSize.y - 1);
				}
			}
		}
	}

	/**
	 * to test if any text bound intersects our rectangle.
	 * 
	 * @param textBounds
	 *            Bounds of all visible text components on the folder (name and description).
	 * @param rectangle
	 *            Bounds of the tool bar to be placed.
	 * @return <code>true</code> if tool bar bounds intersects any of the text bounds.
	 */
	private boolean anyTextBoundsIntersect(List<Rectangle> textBounds, Rectangle rectangle) {
		// Text bounds are in folder coordinates and are mapped to display coordinates before the
		// test; the loop stops at the first overlap, and an empty list gives false.
		for (Rectangle bounds : textBounds) {
			bounds = getDisplay().map(this, (Control) null, bounds);
			if (bounds.intersects(rectangle)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		updateContextToolbarLocation();
	}

	/**
	 * This method should only be called by the owning CTI.
	 */
	@Override
	protected void setSingleInternal(boolean single) {
		// Each setXxxInternal override records the new value before applying it, so
		// notifyDesignChanged later restores the latest value and not the one saved by the
		// constructor.
		this.singleMode = single;
		super.setSingleInternal(single);
	}

	/**
	 * This method should only be called by the owning CTI.
	 */
	@Override
	protected void setSimpleInternal(boolean simple) {
		this.simpleMode = simple;
		super.setSimpleInternal(simple);
	}

	/**
	 * This method should only be called by the owning CTI.
	 */
	@Override
	protected void setMarginWidthInternal(int width) {
		this.savedMarginWidth = width;
		super.setMarginWidthInternal(width);
	}

	/**
	 * This method should only be called by the owning CTI.
	 */
	@Override
	protected void setMarginHeightInternal(int height) {
		this.savedMarginHeight = height;
		super.setMarginHeightInternal(height);
	}

	/**
	 * This method should only be called by the owning CTI.
	 */
	@Override
	protected void setHighlightHeaderInternal(int highlight) {
		this.savedHighlightHeader = highlight;
		super.setHighlightHeaderInternal(highlight);
	}

	/**
	 * This method should only be called by the owning CTI.
	 */
	@Override
	protected void setHighlightMarginInternal(int highlight) {
		this.savedHighlightMargin = highlight;
		super.setHighlightMarginInternal(highlight);
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		// Only in custom header mode and only when the width changes, so moves that keep the width
		// do not measure the header again.
		if (this.isCustomHeaderType() && this.lastBoundsWidth != rect.width) {
			this.lastBoundsWidth = rect.width;
			this.updateTabHeight(false);
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (this.isCustomHeaderType() && this.lastBoundsWidth != width) {
			this.lastBoundsWidth = width;
			this.updateTabHeight(false);
		}
	}

	/**
	 * Updates the tab height. Internal method which should not be called by clients.
	 *
	 * @return if the height changed.
	 */
	@Override
	protected boolean updateTabHeight(boolean force) {
		// Any header type other than CUSTOM or DEFAULT, including having no config, uses the
		// superclass's calculation.
		if (!this.isCustomHeaderType() && !this.isDefaultHeaderType()) {
			return super.updateTabHeight(force);
		}
		int oldHeight = this.tabHeight;
		int tabHeight = 0;
		GC gc = new GC(this);
		if (this.items.length > 0 && this.selectedIndex != -1) {
			// The selected item decides the text height; with no selection, a sample string's
			// height plus 4 pixels is used instead.
			tabHeight = this.items[this.selectedIndex].computeTextHeight(gc);
		} else {
			tabHeight = gc.textExtent("Dashlet", 9).y + 2 + 2;
		}
		if (this.contextToolbar != null && !this.contextToolbar.isDisposed() && this.contextToolbar.getToolBarControl() != null) {
			tabHeight = Math.max(tabHeight, contextToolbar.getToolBarControl().computeSize(-1, -1).y);
		} else {
			// Without a usable toolbar, a temporary one is built only to read its preferred height
			// and is then disposed, so the header already has room for a toolbar before one is
			// set.
			ContextToolbarManager fakeToolbarManager = new ContextToolbarManager(SWT.FLAT);
			ToolBar toolbar = fakeToolbarManager.createControl(this);
			tabHeight = Math.max(tabHeight, toolbar.computeSize(-1, -1).y);
			toolbar.dispose();
			fakeToolbarManager.dispose();
		}
		// The GC holds native resources, so it is released once measuring is done.
		gc.dispose();
		this.tabHeight = tabHeight;
		// Returns true when forced or when the height changed, and notifies size listeners through
		// ClientUtils.runInUIThread; callers use a false result to do the relayout themselves.
		if (force || this.tabHeight != oldHeight) {
			ClientUtils.runInUIThread(new Runnable() {
				public void run() {
					notifySizeListeners();
				}
			}, true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overrides the parent. Provides the update location for the context toolbar
	 */
	@Override
	protected boolean updateItems(int showIndex) {
		boolean f = super.updateItems(showIndex);
		// Relayout can move the header, so the toolbar follows it.
		updateContextToolbarLocation();
		return f;
	}

	/**
	 * Paints the custom header, otherwise delegates to the parent.
	 */
	@Override
	/* package */void paintCustomHeader(Event e) {
		if (this.isCustomHeaderType()) {
			// While painting is suppressed, nothing is drawn in custom mode.
			if (this.paintSuppressed) {
				return;
			}
			GC gc = e.gc;
			Font oldFont = gc.getFont();
			Color oldBackground = gc.getBackground();
			Color oldForeground = gc.getForeground();
			Point size = this.getSize();
			// The whole folder area is filled and only the selected item is drawn; afterwards the
			// GC's font and colours are restored because the GC belongs to the paint event.
			if (this.theme != null) {
				gc.setBackground(this.theme.getDesignHeaderBackground());
			} else {
				gc.setBackground(this.getParent().getBackground());
			}
			gc.fillRectangle(0, 0, size.x, size.y);
			if (this.items.length > 0 && this.selectedIndex != -1) {
				this.items[this.selectedIndex].drawItem(gc, true);
			}
			gc.setFont(oldFont);
			gc.setForeground(oldForeground);
			gc.setBackground(oldBackground);
		} else {
			super.paintCustomHeader(e);
		}
	}

	/**
	 * interrupt any other action call CTI to update its setting.
	 */
	public void notifyDesignChanged(PortletFolderDesignConfig designConfig) {
		// A null config is still passed to the items, but it changes neither the layout fields nor
		// the stored config.
		checkWidget();

		if (designConfig != null) {
			// CUSTOM forces a single, simple header with zero margins and highlights; any other
			// type restores the saved values.
			if (isCustomHeaderConfig(designConfig)) {
				// temporarily overrule values from folder design

				single = true;
				simple = true;
				marginHeight = 0;
				marginWidth = 0;
				highlightHeader = 0;
				highlightMargin = 0;
			} else {
				// temporarily use values from folder design

				single = singleMode;
				simple = simpleMode;
				marginWidth = savedMarginWidth;
				marginHeight = savedMarginHeight;
				highlightHeader = savedHighlightHeader;
				highlightMargin = savedHighlightMargin;
			}
		}

		// notify all items in the tabs
		if (items.length > 0) {
			for (CustomTabItem customTabItem : items) {
				if (customTabItem instanceof DesignCustomTabItem) {
					((DesignCustomTabItem) customTabItem).notifyDesignChanged(designConfig);
				}
			}
		}

		if (designConfig != null) {
			this.designConfig = designConfig;

			// The border is shown only for the DEFAULT header type.
			setBorderVisible(designConfig.getHeaderType() == PortletFolderHeaderType.DEFAULT);

			// If the height changed, listeners have already been notified; otherwise the items are
			// laid out and redrawn directly.
			if (!updateTabHeight(false)) {
				updateItems();
				redraw();
			}
		}
	}

	/**
	 * @return if the custom header is used.
	 */
	public final boolean isCustomHeaderType() {
		if (this.designConfig != null) {
			return this.designConfig.getHeaderType() == PortletFolderHeaderType.CUSTOM;
		}
		return false; // default
	}

	/**
	 * @return if default header is used
	 */
	public final boolean isDefaultHeaderType() {
		if (this.designConfig != null) {
			return this.designConfig.getHeaderType() == PortletFolderHeaderType.DEFAULT;
		}
		return false; // default
	}

	/**
	 * @return if the custom header is used.
	 */
	private boolean isCustomHeaderConfig(PortletFolderDesignConfig config) {
		// Tests the given config rather than the field, because notifyDesignChanged calls it
		// before storing the new config.
		if (config != null) {
			return config.getHeaderType() == PortletFolderHeaderType.CUSTOM;
		}
		return false; // default
	}

	public final PortletFolderDesignConfig getDesignConfig() {
		return this.designConfig;
	}

	/**
	 * Returns tool tip for the given location.
	 *
	 * @see Control#getToolTipText
	 */
	@Override
	protected String _getToolTip(int x, int y) {
		if (this.isCustomHeaderType()) {
			// In custom mode only an item that is found and showing gives a tooltip; otherwise the
			// result is null.
			CustomTabItem item = this.getItem(new Point(x, y));
			if (item == null) {
				return null;
			}
			if (!item.showing) {
				return null;
			}
			return item.getToolTipText();
		} else {
			return super._getToolTip(x, y);
		}
	}

	/**
	 * Get the width of the CustomHeader.
	 */
	@Override
	int computeCustomHeaderWidth() {
		if (this.isCustomHeaderType()) {
			// The custom header spans the whole folder width, clamped so it is never negative.
			return Math.max(0, this.getSize().x);
		} else {
			return super.computeCustomHeaderWidth();
		}
	}

	/**
	 * set the theme for the folder
	 * 
	 * @param theme
	 */
	public void setTheme(AbstractTheme theme) {
		// A null theme is ignored and the previous theme is kept; paintCustomHeader falls back to
		// the parent background only while no theme has ever been set.
		if (theme == null) {
			return;
		}

		this.theme = theme;
	}


	/**
	 * call listener members about a change in the size of this folder. This can be used in order to resize the part, when
	 * its content is done loading in a Dashlet
	 */
	private final void notifySizeListeners() {
		// Each listener is called with -1, -1 while the lock is held, so concurrent adds and
		// removes wait until the loop finishes.
		synchronized (this.sizeListeners) {
			for (SizeListenerInterface sli : this.sizeListeners) {
				sli.preferredHeightChanged(-1, -1);
			}
		}
	}

	/**
	 * adds this part as a listener for size changed events
	 * 
	 * @param sli
	 *            new listener
	 */
	public final void addSizeListener(SizeListenerInterface sli) {
		// Null is ignored; adding the same listener twice registers it twice, and each remove
		// takes out a single entry.
		if (sli != null) {
			synchronized (this.sizeListeners) {
				this.sizeListeners.add(sli);
			}
		}
	}

	/**
	 * remove listener
	 * 
	 * @param sli
	 */
	public final void removeSizeListener(SizeListenerInterface sli) {
		if (sli != null) {
			synchronized (this.sizeListeners) {
				this.sizeListeners.remove(sli);
			}
		}
	}

	@Override
	public Rectangle computeTrim (int x, int y, int width, int height) {
	        checkWidget();
	        Rectangle rect = super.computeTrim (x, y, width, height);
	        if (designConfig != null) {
	        	// The extra scroll trim is added only when the parent design config exists and
	        	// enables scrolling on many dashlets.
	        	if ((designConfig.getParentDesignConfig() != null) && (designConfig.getParentDesignConfig().isScrollOnManyDashlets())) {
	        		rect.width += DesignCustomTabFolder.scrollExtraWidth;
	        		rect.height += DesignCustomTabFolder.scrollExtraHeight;
	        	}
	        }
	        return rect;
	}
	
}
