package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.SourceType;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.PortletFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.spinner.TabItemSpinner;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DashletHeaderStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.text.WordUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

/**
 * A tab item of a {@link CustomTabFolder} which additionally shows Dashlet state icons, a loading spinner and an optional close button.
 */
public class CustomTabItem extends Item {

	/**
	 * One-pixel vertical shift toward the tab body, applied to text, icons, spinner and close
	 * cross: added for tabs on top, subtracted for tabs on the bottom.
	 */
	private static final int BORDER_WIDTH = 1;

	/**
	 * Enum describing the display mode state of a Dashlet, which is displayed by an additional Dashlet header icon
	 */
	public static enum DashletStateDisplayMode {
		/** Unknown Display Mode */
		NONE,

		/** The Dashlet is displaying a Base Sessions data */
		BASE,

		/** The Dashlet is displaying a Compare Session data */
		COMPARE,

		/** The Dashlet is displaying a difference between Base and Compare Session */
		DIFFERENCE;

	}

	/**
	 * Enum describing the data source state of a Dashlet, which is displayed by an additional Dashlet header icon
	 */
	public static enum DashletStateSourceFilter {
		/** No source and filter state icon */
		NONE,

		/** Source and filter not modified with the local values */
		SOURCE_FILTER_UNMODIFIED,

		/** Source modified with the local values */
		SOURCE_MODIFIED,

		/** Filter modified with the local values */
		FILTER_MODIFIED,

		/** Source & Filter modified with the local values */
		SOURCE_FILTER_MODIFIED

	}

	private DashletStateDisplayMode m_displayMode = DashletStateDisplayMode.NONE; // values
	private DashletStateSourceFilter m_sourceFilter = DashletStateSourceFilter.NONE; // values
	private ImageReference m_viewModeImageRef; // references
	private ImageReference m_filterImageRef; // references
	private ImageReference m_sourceImageRef; // references
	private Image m_viewModeImage;
	private Image m_filterImage;
	private Image m_sourceImage;
	private Rectangle m_sourceRect;
	private Rectangle m_viewModeRect;
	private Rectangle m_filterRect;
	private final DashletStateTooltipManager m_tooltipManager = new DashletStateTooltipManager();

	private ColorManager m_colorManager = ColorManager.getInstance().createLocalManager();

	/** The parent folder of the CustomTabItem */
	CustomTabFolder folder;
	/** The left internal value. */
	int left;
	/** The top internal value which is the top side position of the CustomTabItem */
	int top;
	/** The width internal value which is the width of the CustomTabItem */
	int itemWidth;
	/** The height internal value which is the height of the CustomTabItem */
	int itemHeight = 0;
	/** The control internal value which is bound to the CustomTabItem */
	Control control;
	/** The toolTipText internal value which is the Tool Tip of the CustomTabItem */
	String toolTipText;
	/** The displayText internal value which is the current Text displayed by the CustomTabItem */
	String displayText;
	/** The displayTextWidth internal value which is the current Text width displayed by the CustomTabItem */
	int displayTextWidth;
	/** The font internal value which is the Tab Item font */
	Font font;
	/** The disabledImage internal value which is the Tab Item disabled state image */
	Image disabledImage;
	
	/**
	 * Rectangle of the close button.
	 */
	private volatile Rectangle closeRect = new Rectangle(0, 0, 0, 0);
	
	/** The hoverState internal value which is the Tab Items mouse hover state */
	int hoverState = 0;
	private boolean showClose = false;
	boolean showing = false;
	static final int PADDING_X = 2;
	static final int PADDING_Y = 2;
	static final int LEFT_INSET = 6;
	static final int RIGHT_INSET = 6;
	static final int ICON_GAP = 4;
	/**
	 * Measuring and drawing use the same flags, so fitted widths match what is drawn. With
	 * DRAW_MNEMONIC an '&' marks a mnemonic and is not drawn itself.
	 */
	static final int TEXT_FLAGS = SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC;
	static final String ELLIPSIS = "..."; //$NON-NLS-1$

	private TabItemSpinner spinner = null;

	/** Tolerance in pixels around the text bounds */
	protected static final int TEXT_BOUNDS_PROXIMITY_TOLERANCE = 1;

	private enum SpinnerBackgroundState {
			INVALID, CHANGED, UNCHANGED
	}
	
	private final List<Rectangle> textBounds = new ArrayList<Rectangle>(1);

	protected boolean isSpinning;

	/**
	 * Creates a new CustomTabItem which has the same style as the {@link CustomTabFolder} to which the TabItem belongs to and is added at the end of the
	 * TabItems of the respective {@link CustomTabFolder}.
	 * 
	 * @param parent
	 *            The parent TabFolder of this TabItem which must not be <code>null</code>
	 * @param style
	 *            The style of the TabItem which may be {@link SWT#CLOSE}
	 */
	public CustomTabItem(CustomTabFolder parent, int style) {
		this(parent, style, parent.getItemCount());
	}

	/**
	 * Creates a new CustomTabItem which has the same style as the {@link CustomTabFolder} to which the {@link CustomTabItem} belongs to at the index specified by
	 * the index argument.
	 * 
	 * @param parent
	 *            The parent TabFolder which must not be <code>null</code>
	 * @param style
	 *            The style for the TabItem
	 * @param index
	 *            The index of where to place the TabItem
	 */
	public CustomTabItem(CustomTabFolder parent, int style, int index) {
		super(parent, toSwtStyle(style));
		// Set before createItem, so the close flag is already in place when the folder registers
		// the item.
		setShowClose((style & SWT.CLOSE) != 0);
		parent.createItem(this, index);

		spinner = new TabItemSpinner(this);

		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Releases the ImageManager references still held for the state icons; the images
				// obtained through them are not disposed here directly.
				spinner.dispose();

				if (m_viewModeImageRef != null) {
					ImageManager.instance().releaseImage(m_viewModeImageRef);
				}
				if (m_filterImageRef != null) {
					ImageManager.instance().releaseImage(m_filterImageRef);
				}
				if (m_sourceImageRef != null) {
					ImageManager.instance().releaseImage(m_sourceImageRef);
				}
			}
		});

		// The test id carries the index given at construction.
		setData(MetaDataKeys.UITestID.name(), "tabItem_" + index); //$NON-NLS-1$
	}

	/**
	 * Every style bit is dropped before it reaches Item; SWT.CLOSE is read from the raw style in
	 * the constructor instead.
	 */
	static int toSwtStyle(int style) {
		return 0;
	}

	boolean isCompactMode() {
		return folder.simple;
	}

	/**
	 * Only compact (simple) folders mark truncation with ELLIPSIS; otherwise the text is cut with
	 * no marker.
	 */
	String fitText(GC gc, String name, int availableWidth) {
		if (isCompactMode()) {
			return fitTextWithSuffix(gc, name, availableWidth, ELLIPSIS);
		} else {
			return fitTextWithSuffix(gc, name, availableWidth, ""); //$NON-NLS-1$
		}
	}

	/**
	 * Shortens name one character at a time until the prefix plus suffix fit availableWidth.
	 * Example: with a 9px suffix and 60px available, characters are cut until the prefix is at
	 * most 51px wide. If not even one character plus the suffix fits, the first character is
	 * returned alone, without the suffix.
	 */
	String fitTextWithSuffix(GC gc, String name, int availableWidth, String suffix) {
		if (gc.textExtent(name, TEXT_FLAGS).x <= availableWidth) {
			return name;
		}

		final int suffixWidth = gc.textExtent(suffix, TEXT_FLAGS).x;
		for (int j = name.length() - 1; j > 0; j--) {
			name = name.substring(0, j);
			int w = gc.textExtent(name, TEXT_FLAGS).x;
			if (w + suffixWidth <= availableWidth) {
				return name + suffix;
			}
		}
		return name.substring(0, 1);
	}

	/**
	 * Method which disposes the {@link CustomTabItem}. Will do nothing if the Item is already disposed
	 */
	@Override
	public void dispose() {
		// Repeated calls are no-ops.
		if (isDisposed()) {
			return;
		}

		// destroyItem runs while folder is still set. Afterwards folder is null and getParent
		// returns null, so methods that dereference folder must not run on a disposed item.
		folder.destroyItem(this);
		super.dispose();
		folder = null;
		control = null;
		toolTipText = null;
		displayText = null;
		font = null;
	}

	/**
	 * Lays the state icons out from the right edge leftward. Space for the close button is
	 * reserved first, then the filter, source and view mode icons are placed in that order. Each
	 * icon is placed only if it still fits right of prefixWidth. Both int arguments are absolute x
	 * positions (callers pass itemRight and the text left), not widths.
	 */
	private void layoutStateImages(int itemWidth, int prefixWidth, boolean forceIconVisibility) {
		int reducedRectangleWidth = RIGHT_INSET; // reduce the rectangle width by this

		/* CLOSE BUTTON */
		if ((folder.isShowClose() || isShowClose()) && (forceIconVisibility || folder.showUnselectedClose)) {
			reducedRectangleWidth += ICON_GAP + getCloseRect().width;
		}

		// Rectangles are cleared on every layout. An icon that no longer fits keeps its image but
		// gets no rectangle, so drawStateImages and the tooltip hit tests skip it.
		m_filterRect = null;
		m_sourceRect = null;

		final boolean isDarkmode = ClientUtils.getTheme().isDarkMode();

		/* SOURCE DISPLAY ICON */
		if (m_sourceFilter != DashletStateSourceFilter.NONE) {

			ImageReference newFilterImageState = null;
			ImageReference newSourceImageState = null;

			switch (m_sourceFilter) {
			case NONE:
				break;
			case FILTER_MODIFIED:
				final String filterModifiedPathBrightmode = "dashletheader/filter_modified.png"; //$NON-NLS-1$
				final String filterModifiedPathDarkmode = "dashletheader/filter_modified_darkmode.png"; //$NON-NLS-1$
				newFilterImageState = new ImageReference(isDarkmode ? filterModifiedPathDarkmode : filterModifiedPathBrightmode);
				break;

			case SOURCE_MODIFIED:
				final String sourceModifiedPathBrightmode = "dashletheader/source_modified.png"; //$NON-NLS-1$
				final String sourceModifiedPathDarkmode = "dashletheader/source_modified_darkmode.png"; //$NON-NLS-1$
				newSourceImageState = new ImageReference(isDarkmode ? sourceModifiedPathDarkmode : sourceModifiedPathBrightmode);
				break;

			case SOURCE_FILTER_UNMODIFIED:
			case SOURCE_FILTER_MODIFIED:
				final String sourceModifiedPath2Brightmode = "dashletheader/source_modified.png"; //$NON-NLS-1$
				final String filterModifiedPath2Brightmode = "dashletheader/filter_modified.png"; //$NON-NLS-1$
				final String sourceModifiedPath2Darkmode = "dashletheader/source_modified_darkmode.png"; //$NON-NLS-1$
				final String filterModifiedPath2Darkmode = "dashletheader/filter_modified_darkmode.png"; //$NON-NLS-1$
				newSourceImageState = new ImageReference(isDarkmode ? sourceModifiedPath2Darkmode : sourceModifiedPath2Brightmode);
				newFilterImageState = new ImageReference(isDarkmode ? filterModifiedPath2Darkmode : filterModifiedPath2Brightmode);
				break;
			default:
				break;

			}

			// set the image - if a new one was found
			if (m_filterImageRef != newFilterImageState) {

				// release the old image
				if (m_filterImageRef != null) {
					ImageManager.instance().releaseImage(m_filterImageRef);
				}

				// The test above compares references, and a new ImageReference is built on every
				// call. So while an icon is shown, this runs on every layout: the previous
				// reference is released and a new image is created each time. The rectangle is
				// only assigned inside this block.
				m_filterImageRef = newFilterImageState;

				// set the new image
				if (m_filterImageRef != null) {
					m_filterImage = ImageManager.instance().createImage(m_filterImageRef);

					Rectangle imageRect = m_filterImage.getBounds();
					// Placed only if the icon fits between prefixWidth and the space already
					// reserved on the right; otherwise its rectangle stays null and it is neither
					// drawn nor hit-tested.
					if (imageRect.width <= itemWidth - prefixWidth - reducedRectangleWidth) {
						final int y = top + (itemHeight - imageRect.height) / 2;
						int yoff = folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH;
						// Example: itemRight 200 and a 16px close button give a reserve of 6 + 4 +
						// 16 = 26. A 16px filter icon then lands at x 158 and the reserve grows to
						// 46. The source icon lands at 138 and the view mode icon at 118.
						m_filterRect = new Rectangle(itemWidth - reducedRectangleWidth - imageRect.width, y + yoff, imageRect.width, imageRect.height);
						reducedRectangleWidth += ICON_GAP + imageRect.width;
					}
				}

			}

			// set the image - if a new one was found
			if (m_sourceImageRef != newSourceImageState) {

				// release the old image
				if (m_sourceImageRef != null) {
					ImageManager.instance().releaseImage(m_sourceImageRef);
				}

				m_sourceImageRef = newSourceImageState;

				// set the new image
				if (m_sourceImageRef != null) {
					m_sourceImage = ImageManager.instance().createImage(m_sourceImageRef);

					Rectangle imageRect = m_sourceImage.getBounds();
					if (imageRect.width <= itemWidth - prefixWidth - reducedRectangleWidth) {
						final int y = top + (itemHeight - imageRect.height) / 2;
						int yoff = folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH;
						m_sourceRect = new Rectangle(itemWidth - reducedRectangleWidth - imageRect.width, y + yoff, imageRect.width, imageRect.height);
						reducedRectangleWidth += ICON_GAP + imageRect.width;
					}
				}

			}

		}

		/* VIEW MODE ICON */
		m_viewModeRect = null;

		// The view mode icon is laid out last, so it sits left of the source and filter icons and
		// is the first to be dropped when space runs out.
		if (m_displayMode != DashletStateDisplayMode.NONE) {

			ImageReference newImageRef = null;

			switch (m_displayMode) {
			case NONE:
				break;
			case BASE:
				final String baseBrightmodePath = "dashletheader/view_mode_base.png"; //$NON-NLS-1$
				final String baseDarkmodePath = "dashletheader/view_mode_base_darkmode.png"; //$NON-NLS-1$
				newImageRef = new ImageReference(isDarkmode ? baseDarkmodePath : baseBrightmodePath);
				break;
			case COMPARE:
				final String compareBrightmodePath = "dashletheader/view_mode_compare.png"; //$NON-NLS-1$
				final String compareDarkmodePath = "dashletheader/view_mode_compare_darkmode.png"; //$NON-NLS-1$
				newImageRef = new ImageReference(isDarkmode ? compareDarkmodePath : compareBrightmodePath);
				break;
			case DIFFERENCE:
				final String diffBrightmodePath = "dashletheader/view_mode_difference.png"; //$NON-NLS-1$
				final String diffDarkmodePath = "dashletheader/view_mode_difference_darkmode.png"; //$NON-NLS-1$
				newImageRef = new ImageReference(isDarkmode ? diffDarkmodePath : diffBrightmodePath);
				break;
			default:
				break;

			}

			// set the image - if a new one was found
			if (m_viewModeImageRef != newImageRef) {

				// release the old image
				if (m_viewModeImageRef != null) {
					ImageManager.instance().releaseImage(m_viewModeImageRef);
				}

				m_viewModeImageRef = newImageRef;

				// set the new image
				if (m_viewModeImageRef != null) {
					m_viewModeImage = ImageManager.instance().createImage(m_viewModeImageRef);

					Rectangle imageRect = m_viewModeImage.getBounds();
					if (imageRect.width <= itemWidth - prefixWidth - reducedRectangleWidth) {
						final int y = top + (itemHeight - imageRect.height) / 2;
						int yoff = folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH;
						m_viewModeRect = new Rectangle(itemWidth - reducedRectangleWidth - imageRect.width, y + yoff, imageRect.width, imageRect.height);
						reducedRectangleWidth += ICON_GAP + imageRect.width;
					}
				}

			}

		}
	}

	/**
	 * Draws the state images.
	 * 
	 * @param gc
	 *            the GC on which the drawing will be done
	 */
	private void drawStateImages(GC gc) {
		if (!UiUtils.check(gc)) {
			return;
		}

		if (m_viewModeImage != null && m_viewModeRect != null) {
			gc.drawImage(m_viewModeImage, m_viewModeRect.x, m_viewModeRect.y);
		}

		if (m_filterImage != null && m_filterRect != null) {
			gc.drawImage(m_filterImage, m_filterRect.x, m_filterRect.y);
		}

		if (m_sourceImage != null && m_sourceRect != null) {
			gc.drawImage(m_sourceImage, m_sourceRect.x, m_sourceRect.y);
		}
	}

	private int getTextLeft() {
		int x = left + LEFT_INSET;

		return x;
	}

	/**
	 * Layout the spinner
	 * 
	 * @param gc
	 *            GC whose drawing area is being tested
	 * @param position
	 *            the position at which to place the spinner
	 */
	private void layoutSpinner(GC gc, int position) {
		// Starts as UNCHANGED, so the spinner keeps its previous rectangle unless the new one lies
		// completely inside the GC clipping.
		SpinnerBackgroundState spinnerState = SpinnerBackgroundState.UNCHANGED;

		/* SPINNER RECTANGLE */
		Rectangle spinnerRect = null;

		// spinner location and width
		int yp = (int) (this.top + (this.itemHeight - (this.closeRect.height >= 16.0f * ScaleUtils.SCALING_RATIO ? this.closeRect.height : 16.0f * ScaleUtils.SCALING_RATIO)) / 2.0f);
		yp = yp + (folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH);
		int width = (int) (this.closeRect.width >= 16.0f * ScaleUtils.SCALING_RATIO ? this.closeRect.width : 16.0f * ScaleUtils.SCALING_RATIO);

		int height = (int) (this.closeRect.height >= 16.0f * ScaleUtils.SCALING_RATIO ? this.closeRect.height : 16.0f * ScaleUtils.SCALING_RATIO);

		// Centered horizontally on position; position 100 with width 16 starts the box at x 92.
		Rectangle newSpinnerRect = new Rectangle(position - (width / 2), yp, width, height);

		// get intersection with the clipping area
		final Rectangle clippingRect = newSpinnerRect.intersection(gc.getClipping());

		// the spinner is only placed if it lies completely within the clipping area
		if (newSpinnerRect.equals(clippingRect)) {
			// A repaint whose clip does not contain the whole box leaves the spinner where it was.
			spinnerState = SpinnerBackgroundState.CHANGED;
			spinnerRect = newSpinnerRect;
		}

		// position changed or invalid
		if (spinnerState == SpinnerBackgroundState.INVALID || spinnerState == SpinnerBackgroundState.CHANGED) {
			spinner.setRectangle(spinnerRect);
		}
	}

	/**
	 * Draw the close button icon (X cross).
	 * 
	 * @param gc
	 *            the GC on which the drawing will be done
	 */
	void drawCloseButton(GC gc) {
		/* GET PADDING AND SIZE */
		if (getCloseRect().width == 0 || getCloseRect().height == 0) {
			return;
		}

		// The cross is 9px scaled and centered in the button. Example: button size 18 at scale 1.0
		// gives padding (18 - 9) / 2 = 4; the padding is never less than 1.
		final int width = (int) (9.0f * ScaleUtils.SCALING_RATIO);
		int padding = Math.max(1, (CustomTabFolder.getButtonSize() - width) / 2);

		/* GET STYLE SETTINGS */
		int xp = getCloseRect().x + padding;
		int yp = getCloseRect().y + padding + (folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH);

		// get state color
		final RgbColor color = getHeaderStyle().getCloseColor(ButtonState.getState(false, hoverState == 3, hoverState == 2));
		final Color state_color = m_colorManager.getSwtColor(color);

		/* DRAW X */
		gc.setAntialias(SWT.ON);
		gc.setForeground(state_color);
		// Three lines per diagonal, each offset by one pixel, give the cross a stroke about three
		// pixels wide.
		gc.drawLine(xp + BORDER_WIDTH, yp, xp + width - BORDER_WIDTH, yp + width - 2);
		gc.drawLine(xp + BORDER_WIDTH, yp + BORDER_WIDTH, xp + width - 2, yp + width - 2);
		gc.drawLine(xp, yp + BORDER_WIDTH, xp + width - 2, yp + width - BORDER_WIDTH);
		gc.drawLine(xp + width - 2, yp, xp, yp + width - 2);
		gc.drawLine(xp + width - BORDER_WIDTH, yp + BORDER_WIDTH, xp + BORDER_WIDTH, yp + width - BORDER_WIDTH);
		gc.drawLine(xp + width - 2, yp + BORDER_WIDTH, xp + BORDER_WIDTH, yp + width - 2);
	}

	/**
	 * Falls back to the theme's header style when the folder does not pass UiUtils.check.
	 */
	private DashletHeaderStyle getHeaderStyle() {
		if (UiUtils.check(this.folder)) {
			return this.folder.getDashletHeaderStyle();
		}

		return ClientUtils.getTheme().getDashletHeaderStyle();
	}

	/**
	 * Draws the selected item. First the highlight strip is drawn across the whole folder; then,
	 * unless the item is hidden, the filled outline, edge gradient and border; then text, spinner,
	 * state icons and close button.
	 */
	void drawTab(GC gc) {
		if (!UiUtils.check(gc)) {
			return;
		}

		Point size = folder.getSize();

		int itemRight = Math.min(left + itemWidth, folder.getRightItemEdge());

		/* FILL TAB FOLDER BACKGROUND AREA */

		// compute top
		int x = folder.borderLeft;
		// The strip lies between the tab row and the client area: right below the tabs when they
		// are on top, right above them when on the bottom.
		int y = folder.isOnBottom() ? size.y - folder.borderBottom - folder.tabHeight - folder.highlightHeader : folder.borderTop + folder.tabHeight + BORDER_WIDTH;

		// description
		int width = size.x - folder.borderLeft - folder.borderRight;
		int height = folder.highlightHeader - BORDER_WIDTH;

		int[] shape = new int[] { x, y, x + width, y, x + width, y + height, x, y + height };

		if (folder.selectionGradientColors != null && !folder.selectionGradientVertical) {
			folder.drawBackground(gc, shape, true);
		} else {
			RgbColor folderColor = getHeaderStyle().getBackground();
			gc.setBackground(m_colorManager.getSwtColor(folderColor));
			gc.fillRectangle(x, y, width, height);
		}

		// A single-mode folder whose selected item is not showing draws only the strip.
		if (folder.single) {
			if (!showing) {
				return;
			}
		} else {
			if (!showing) {
				// A selected item that is not showing draws just the border line across the folder
				// at the inner edge of the tab row.
				x = Math.max(0, folder.borderLeft - BORDER_WIDTH);
				y = folder.isOnBottom() ? top - BORDER_WIDTH : top + itemHeight;
				width = size.x - folder.borderRight;

				/* DRAW LINE */
				DashletHeaderStyle headerStyle = getHeaderStyle();
				gc.setForeground(m_colorManager.getSwtColor(headerStyle.getBorderColor()));
				gc.drawLine(x, y, width, y);
				return;
			}

			/* FILL SELECTED TAB BACKGROUND AREA */
			int[] polygon = computeTabOutline(itemRight);

			Rectangle clipping = gc.getClipping();
			Rectangle bounds = getBounds();
			// Grown by one row, upward for bottom tabs, so the border row next to the item counts
			// when testing the clip.
			bounds.height += 1;
			if (folder.isOnBottom()) {
				bounds.y -= 1;
			}

			// When the clip misses the item, only the border is repainted and the method returns
			// before the text.
			boolean drawBorder = clipping.intersects(bounds);
			if (drawBorder) {
				if (folder.selectionGradientColors != null && !folder.selectionGradientVertical) {
					folder.drawBackground(gc, polygon, true);
				} else {
					RgbColor tabColor = getHeaderStyle().getBackground();
					Color color1 = m_colorManager.getSwtColor(tabColor);
					Image image = folder.selectionBgImage;
					Color[] color2 = folder.selectionGradientColors;
					int[] percentages = folder.selectionGradientPercents;
					boolean vertical = folder.selectionGradientVertical;

					int backgroundLeft = left;
					int backgroundTop = folder.isOnBottom() ? top - 1 : top + 1;
					int backgroundWidth = itemWidth;
					int backgroundHeight = itemHeight;

					if (!folder.single && !folder.simple) {
						// Curved tabs reach past itemWidth by the visible part of the curve;
						// getBounds adds the same amount for the selected item.
						backgroundWidth += (folder.curveWidth - folder.curveIndent);
					}

					folder.drawBackground(gc, polygon, backgroundLeft, backgroundTop, backgroundWidth, backgroundHeight, color1, image, color2, percentages, vertical);
				}
			}

			drawEdgeGradient(gc, itemRight);

			/* DRAW BORDER */
			polygon[0] = Math.max(0, folder.borderLeft - BORDER_WIDTH);
			// The first visible item in a folder without a left border starts flush at the tab row
			// edge instead of with a corner.
			if (folder.borderLeft == 0 && folder.indexOf(this) == folder.firstIndex) {
				polygon[1] = folder.isOnBottom() ? (top + itemHeight - BORDER_WIDTH) : top;
				polygon[3] = polygon[5] = polygon[1];
			}

			polygon[polygon.length - 2] = size.x - folder.borderRight + BORDER_WIDTH;

			// For tabs on top, computeTabOutline extends the outline to top + itemHeight + 1 for
			// filling; the border is drawn one pixel higher.
			for (int i = 0; i < polygon.length / 2; i++) {
				if (polygon[2 * i + 1] == top + itemHeight + 1) {
					polygon[2 * i + 1]--;
				}
			}

			RgbColor backgroundRgbColor = getHeaderStyle().getBackground();

			RGB bg = new RGB(backgroundRgbColor.getRed(), backgroundRgbColor.getGreen(), backgroundRgbColor.getBlue());
			// bg and bt are passed as null when the selected or folder background is an image or a
			// multi-stop gradient, so antialias gets no single color to blend against.
			if (folder.selectionBgImage != null || (folder.selectionGradientColors != null && folder.selectionGradientColors.length > 1)) {
				bg = null;
			}
			RGB bt = folder.getBackground().getRGB();
			if (folder.bgImage != null || folder.gradientColors != null && folder.gradientColors.length > 1) {
				bt = null;
			}

			DashletHeaderStyle folderHeaderStyle = getHeaderStyle();
			Color borderColor = m_colorManager.getSwtColor(folderHeaderStyle.getBorderColor());

			folder.antialias(polygon, borderColor.getRGB(), bg, bt, gc);
			gc.setForeground(borderColor);
			gc.drawPolyline(polygon);
			if (!drawBorder) {
				return;
			}
		}

		int textLeft = getTextLeft();
		// Room for the text from its left inset to the visible right edge, reduced below by the
		// icons, the close button and RIGHT_INSET.
		int spacewidth = itemRight - textLeft - RIGHT_INSET;

		/* STATE IMAGES */
		layoutStateImages(itemRight, textLeft, true);

		// clip image rects
		if (m_viewModeRect != null) {
			spacewidth -= m_viewModeRect.width + ICON_GAP;
		}
		if (m_filterRect != null) {
			spacewidth -= m_filterRect.width + ICON_GAP;
		}
		if (m_sourceRect != null) {
			spacewidth -= m_sourceRect.width + ICON_GAP;
		}

		/* CLOSE BUTTON */
		if (folder.isShowClose() || isShowClose()) {
			spacewidth -= (ICON_GAP + getCloseRect().width);
		}

		int centerX = 0;

		/* TEXT */
		if (spacewidth > 0) {
			Font gcFont = gc.getFont();
			gc.setFont(font == null ? folder.getFont() : font);

			// recalculating text only if width differs
			if (displayText == null || displayTextWidth != spacewidth) {
				// The fitted text is cached per width. setText clears the cache, so a new text or
				// a new width refits it.
				displayText = fitText(gc, getText(), spacewidth);
				displayTextWidth = spacewidth;
			}

			/* CENTER TEXT */
			Point extent = gc.textExtent(displayText, TEXT_FLAGS);
			// Example: top 0, itemHeight 24 and text height 16 give 4; the border shift makes it
			// 5, and a leading of 2 lifts it back to 4.
			int yt = top + (itemHeight - extent.y) / 2;

			int leading = gc.getFontMetrics().getLeading();
			int yoff = Math.round(leading / 2);
			yt = yt + (folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH);
			yt -= yoff;

			// collect text bounds to determine whether or not to display tooltip
			textBounds.clear();
			// The text box is grown by one pixel on each side. The list holds only the box from
			// the last draw and is read through getTextBounds when deciding on tooltips.
			textBounds.add(new Rectangle(textLeft - 1, yt - 1, extent.x + 2, extent.y + 2));

			/* DRAW TEXT */
			DashletHeaderStyle headerStyle = getHeaderStyle();
			// The loading state only changes the text color; the spinner itself is drawn
			// separately.
			if (isSpinning) {
				gc.setForeground(m_colorManager.getSwtColor(headerStyle.getLoadingForeground()));
			} else {
				gc.setForeground(m_colorManager.getSwtColor(headerStyle.getForeground()));
			}

			gc.drawText(displayText, textLeft, yt, TEXT_FLAGS);
			gc.setFont(gcFont);

			/* FOCUS */
			if (folder.isFocusControl()) {
				final Display display = getDisplay();
				if (folder.simple || folder.single) {
					gc.setBackground(ColorManager.getInstance().getSwtColor(headerStyle.getFontColor()));
					gc.setForeground(ColorManager.getInstance().getSwtColor(headerStyle.getBackground()));

					// on Windows the dotted focus rectangle is drawn manually
					if (ClientUtils.isWin32()) {
						drawDottedFocusRect(display, gc, textLeft - 1, yt + (leading / 2), extent.x + 2, extent.y + 1, headerStyle.getFontColor(),
								headerStyle.getBackground());
					} else {
						gc.drawFocus(textLeft - 1, yt + (leading / 2), extent.x + 2, extent.y + 1);
					}
				} else {
					gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
					gc.drawLine(textLeft, yt + extent.y + 1, textLeft + extent.x + 1, yt + extent.y + 1);
				}
			}

			// The spinner centers on the text; when there is no room for text, centerX stays 0.
			centerX = textLeft + extent.x / 2;
		}

		// Laid out after the text because it centers on centerX.
		layoutSpinner(gc, centerX);

		/* DRAW STATE IMAGES */
		drawStateImages(gc);

		/* DRAW CLOSE BUTTON */
		if (folder.isShowClose() || isShowClose()) {
			drawCloseButton(gc);
		}
	}

	/**
	 * Point list for the selected tab: two duplicated start points at the tab-row edge, then the
	 * left corner pairs, then the right corner pairs, then two duplicated closing points. This
	 * gives the length 8 + s1.length + s2.length.
	 */
	private int[] computeTabOutline(int itemRight) {
		int[] polygon = null;

		// The outline polygon is left and right edges (bottom to top) + top edges (left to right).
		if (folder.isOnBottom()) {
			// left outline
			int[] s1 = folder.simple ? CustomTabFolder.SIMPLE_BOTTOM_LEFT_CORNER : CustomTabFolder.BOTTOM_LEFT_CORNER;

			// right outline
			int[] s2 = folder.simple ? CustomTabFolder.SIMPLE_BOTTOM_RIGHT_CORNER : folder.curve;

			// if the item is first in the leftVisibleIndex it doesn't need to have the curve going in
			if (folder.borderLeft == 0 && folder.indexOf(this) == folder.firstIndex) {
				s1 = new int[] { left, top + itemHeight };
			}

			polygon = new int[8 + s1.length + s2.length];
			int index = 0;
			polygon[index++] = left;
			polygon[index++] = top - BORDER_WIDTH;
			polygon[index++] = left;
			polygon[index++] = top - BORDER_WIDTH;
			for (int i = 0; i < s1.length / 2; i++) {
				polygon[index++] = left + s1[2 * i];
				polygon[index++] = top + itemHeight + s1[2 * i + 1] - BORDER_WIDTH;
			}
			for (int i = 0; i < s2.length / 2; i++) {
				// On curved tabs the right curve starts curveIndent left of itemRight, and the
				// closing points lie curveWidth - curveIndent right of it. Example: itemRight 200,
				// curveWidth 20 and curveIndent 5 span x 195 to 215.
				polygon[index++] = folder.simple ? itemRight - BORDER_WIDTH + s2[2 * i] : itemRight - folder.curveIndent + s2[2 * i];
				polygon[index++] = folder.simple ? (top + itemHeight + s2[2 * i + 1] - BORDER_WIDTH) : (top + s2[2 * i + 1] - 2);
			}
			// closing points at the top
			polygon[index++] = folder.simple ? itemRight - BORDER_WIDTH : itemRight + folder.curveWidth - folder.curveIndent;
			polygon[index++] = top - BORDER_WIDTH;
			polygon[index++] = folder.simple ? itemRight - BORDER_WIDTH : itemRight + folder.curveWidth - folder.curveIndent;
			polygon[index++] = top - BORDER_WIDTH;
		} else {
			// left outline
			int[] s1 = folder.simple ? CustomTabFolder.SIMPLE_TOP_LEFT_CORNER : CustomTabFolder.TOP_LEFT_CORNER;

			// right outline
			int[] s2 = folder.simple ? CustomTabFolder.SIMPLE_TOP_RIGHT_CORNER : folder.curve;

			// if the item is first in the leftVisibleIndex it doesn't need to have the curve going in
			if (folder.borderLeft == 0 && folder.indexOf(this) == folder.firstIndex) {
				s1 = new int[] { left, top };
			}

			polygon = new int[8 + s1.length + s2.length];
			int index = 0;
			polygon[index++] = left;
			polygon[index++] = top + itemHeight + 1;
			polygon[index++] = left;
			polygon[index++] = top + itemHeight + 1;
			for (int i = 0; i < s1.length / 2; i++) {
				polygon[index++] = left + s1[2 * i];
				polygon[index++] = top + s1[2 * i + 1];
			}
			for (int i = 0; i < s2.length / 2; i++) {
				polygon[index++] = folder.simple ? itemRight - BORDER_WIDTH + s2[2 * i] : itemRight - folder.curveIndent + s2[2 * i];
				polygon[index++] = top + s2[2 * i + 1];
			}
			// closing points at the bottom
			polygon[index++] = folder.simple ? itemRight - BORDER_WIDTH : itemRight + folder.curveWidth - folder.curveIndent;
			polygon[index++] = top + itemHeight + 1;
			polygon[index++] = folder.simple ? itemRight - BORDER_WIDTH : itemRight + folder.curveWidth - folder.curveIndent;
			polygon[index++] = top + itemHeight + 1;
		}
		return polygon;
	}

	/**
	 * Draws a solid frame in frcolor, then overwrites every second pixel with bgcolor, giving a
	 * dotted frame. The dot phase alternates per row: top and bottom rows start at left on even
	 * rows and at left + 1 on odd rows. Side rows put a dot on the left column on even rows and on
	 * the right column on whichever rows match its parity.
	 */
	private static void drawDottedFocusRect(Display display, GC gc, int x, int y, int width, int height, RgbColor frcolor, RgbColor bgcolor) {
		gc.setForeground(ColorManager.getInstance().getSwtColor(frcolor));
		gc.drawRectangle(x, y, width, height - 1);

		gc.setForeground(ColorManager.getInstance().getSwtColor(bgcolor));
		final int left = x;
		final int right = x + width;
		final int top = y;
		final int bottom = y + height - 1;
		// A row spans right - left + 1 pixels; when that is odd, the right column has the same
		// parity as the left one. Example: x 10 and width 5 give columns 10 to 15, six pixels, so
		// the right dots fall on odd rows.
		final boolean isOddWidth = ((right - left + 1) % 2 == 1);
		boolean isEvenRow = true;

		for (int i = top; i <= bottom; i++) {
			if (i == top || i == bottom) {
				for (int j = left + (isEvenRow ? 0 : 1); j <= right; j += 2) {
					gc.drawPoint(j, i);
				}
			} else if (isEvenRow) {
				gc.drawPoint(left, i);
				if (isOddWidth) {
					gc.drawPoint(right, i);
				}
			} else {
				if (!isOddWidth) {
					gc.drawPoint(right, i);
				}
			}
			isEvenRow = !isEvenRow;
		}
	}

	/**
	 * Only for curved tabs on top with highlight colors set. The y of each corner point minus one
	 * picks the gradient color, so color i shades the row i + 1 below top.
	 */
	void drawEdgeGradient(GC gc, int itemRight) {
		if (folder.simple || folder.isOnBottom()) {
			return;
		}
		if (folder.selectionHighlightGradientBegin == null) {
			return;
		}

		Color[] gradientColors = folder.selectionHighlightGradientColors;

		if (gradientColors == null) {
			return;
		}

		int colorsLength = gradientColors.length;
		if (colorsLength == 0) {
			return;
		}

		/* DRAW TOP */
		gc.setForeground(gradientColors[0]);
		gc.drawLine(left + CustomTabFolder.TOP_LEFT_CORNER_HILITE[0] + 1, top + 1, itemRight - folder.curveIndent, top + 1);

		// draw the gradient beginning on the left onto the edge
		// first part of the gradient (from the corner to top) is set in the array inside CustomTabFolder
		int x;
		int y;
		int xpos = 0, ypos = 0, iColor = 0;
		// Every y in TOP_LEFT_CORNER_HILITE must lie between 1 and the number of gradient colors,
		// as this loop does not bound the index.
		for (int i = 0; i < CustomTabFolder.TOP_LEFT_CORNER_HILITE.length / 2; i++) {
			x = CustomTabFolder.TOP_LEFT_CORNER_HILITE[2 * i];
			y = CustomTabFolder.TOP_LEFT_CORNER_HILITE[2 * i + 1];
			xpos = left + x;
			ypos = top + y;
			iColor = y - 1;

			gc.setForeground(gradientColors[iColor]);
			gc.drawPoint(xpos, ypos);
		}
		// the rest of the gradient continues straight down below the corner
		int reducedHeight = folder.tabHeight - folder.topCurveHighlightEnd.length / 2;
		// Continues straight down from the last corner row until the colors run out; xpos stays at
		// the last corner column.
		for (int i = iColor; i < colorsLength; i++) {
			gc.setForeground(gradientColors[i]);
			gc.drawPoint(xpos, ++ypos);
		}

		// draw the gradient on the selected tab and end at the beginning of the curve - right side
		// first part of the gradient (from the right most corner of the selected tab to top corner) is set in the array inside CustomTabFolder
		int rightX = itemRight - folder.curveIndent;
		for (int i = 0; i < folder.topCurveHighlightStart.length / 2; i++) {
			x = folder.topCurveHighlightStart[i * 2];
			y = folder.topCurveHighlightStart[i * 2 + 1];
			xpos = rightX + x;
			ypos = top + y;
			iColor = y - 1;
			// Stops once the table reaches rows below the last gradient color.
			if (iColor >= colorsLength) {
				break;
			}
			gc.setForeground(gradientColors[iColor]);
			gc.drawPoint(xpos, ypos);
		}
		// the rest of the gradient follows the curve diagonally
		for (int i = iColor; i < iColor + reducedHeight && i < colorsLength; i++) {
			gc.setForeground(gradientColors[i]);
			gc.drawPoint(++xpos, ++ypos);
		}
		// final points at the end of the curve
		for (int i = 0; i < folder.topCurveHighlightEnd.length / 2; i++) {
			x = folder.topCurveHighlightEnd[i * 2];
			y = folder.topCurveHighlightEnd[i * 2 + 1];
			xpos = rightX + x;
			ypos = top + y;
			iColor = y - 1;
			if (iColor >= colorsLength) {
				break;
			}
			gc.setForeground(gradientColors[iColor]);
			gc.drawPoint(xpos, ypos);
		}
	}

	/**
	 * Border of an unselected tab right of the selection. itemRight is the item's last pixel
	 * column, and the line runs through the right corner points to the tab-row edge.
	 */
	void drawRightEdge(GC gc) {
		/* DRAW LINE */
		int[] borderLine = null;

		int itemRight = left + itemWidth - 1;
		if (folder.isOnBottom()) {
			int[] s2 = folder.simple ? CustomTabFolder.SIMPLE_UNSELECTED_INNER_CORNER : CustomTabFolder.BOTTOM_RIGHT_CORNER;
			borderLine = new int[2 + s2.length];
			int index = 0;
			for (int i = 0; i < s2.length / 2; i++) {
				borderLine[index++] = itemRight + s2[2 * i];
				borderLine[index++] = top + itemHeight + s2[2 * i + 1] - BORDER_WIDTH;
			}
			borderLine[index++] = itemRight;
			borderLine[index++] = top - BORDER_WIDTH;
		} else {
			int[] s2 = folder.simple ? CustomTabFolder.SIMPLE_UNSELECTED_INNER_CORNER : CustomTabFolder.TOP_RIGHT_CORNER;
			borderLine = new int[2 + s2.length];
			int index = 0;
			for (int i = 0; i < s2.length / 2; i++) {
				borderLine[index++] = itemRight + s2[2 * i];
				borderLine[index++] = top + s2[2 * i + 1];
			}
			borderLine[index++] = itemRight;
			borderLine[index++] = top + itemHeight;
		}

		drawBorderLine(gc, borderLine);
	}

	void drawBorderLine(GC gc, int[] shape) {
		/* DRAW LINE */
		DashletHeaderStyle folderHeaderStyle = getHeaderStyle();
		Color borderColor = m_colorManager.getSwtColor(folderHeaderStyle.getBorderColor());
		gc.setForeground(borderColor);
		gc.drawPolyline(shape);
	}

	/**
	 * Border of an unselected tab left of the selection, from the tab-row edge through the left
	 * corner points.
	 */
	void drawLeftEdge(GC gc) {
		/* DRAW LEFT EDGE */
		int[] polygon = null;
		if (folder.isOnBottom()) {
			// left outline
			int[] s1 = folder.simple ? CustomTabFolder.SIMPLE_UNSELECTED_INNER_CORNER : CustomTabFolder.BOTTOM_LEFT_CORNER;
			polygon = new int[2 + s1.length];
			int index = 0;
			polygon[index++] = left;
			polygon[index++] = top - BORDER_WIDTH;
			for (int i = 0; i < s1.length / 2; i++) {
				polygon[index++] = left + s1[2 * i];
				polygon[index++] = top + itemHeight + s1[2 * i + 1] - BORDER_WIDTH;
			}
		} else {
			int[] s1 = folder.simple ? CustomTabFolder.SIMPLE_UNSELECTED_INNER_CORNER : CustomTabFolder.TOP_LEFT_CORNER;
			polygon = new int[2 + s1.length];
			int index = 0;
			polygon[index++] = left;
			polygon[index++] = top + itemHeight;
			for (int i = 0; i < s1.length / 2; i++) {
				polygon[index++] = left + s1[2 * i];
				polygon[index++] = top + s1[2 * i + 1];
			}
		}

		drawBorderLine(gc, polygon);
	}

	/**
	 * Draws an unselected item. It returns early when the item is not showing or the clip does not
	 * touch its bounds.
	 */
	void drawShowingTab(GC gc) {
		if (!UiUtils.check(gc)) {
			return;
		}

		if (!showing) {
			return;
		}

		int itemRight = Math.min(left + itemWidth, folder.getRightItemEdge());

		if (!gc.getClipping().intersects(getBounds())) {
			return;
		}

		/* DRAW LEFT OR RIGHT EDGE DEPENDING ON THE POSITION RELATIVE TO THE SELECTED TAB */

		int index = folder.indexOf(this);

		// Tabs left of the selection draw their left edge and tabs right of it draw their right
		// edge. The first item draws neither edge, and the selected item is drawn by drawTab.
		if (index > 0 && index < folder.selectedIndex) {
			drawLeftEdge(gc);
		}

		if (index > folder.selectedIndex) {
			drawRightEdge(gc);
		}

		int textLeft = getTextLeft();
		// Unlike drawTab, the width runs to the unclipped item edge, and the close button counts
		// only when folder.showUnselectedClose is set.
		int spaceWidth = left + itemWidth - textLeft - RIGHT_INSET;

		/* STATE IMAGES */
		layoutStateImages(itemRight, textLeft, false);

		// clip image rects
		if (m_viewModeRect != null) {
			spaceWidth -= m_viewModeRect.width + ICON_GAP;
		}
		if (m_filterRect != null) {
			spaceWidth -= m_filterRect.width + ICON_GAP;
		}
		if (m_sourceRect != null) {
			spaceWidth -= m_sourceRect.width + ICON_GAP;
		}

		/* CLOSE BUTTON */
		if (folder.showUnselectedClose && (folder.isShowClose() || isShowClose())) {
			spaceWidth -= (ICON_GAP + getCloseRect().width);
		}

		int centerX = 0;

		/* TEXT */
		if (spaceWidth > 0) {
			Font gcFont = gc.getFont();
			gc.setFont(font == null ? folder.getFont() : font);

			// recalculating text only if width differs
			if (displayText == null || displayTextWidth != spaceWidth) {
				displayText = fitText(gc, getText(), spaceWidth);
				displayTextWidth = spaceWidth;
			}

			/* CENTER TEXT */
			Point extent = gc.textExtent(displayText, TEXT_FLAGS);
			int yt = top + (itemHeight - extent.y) / 2;

			int leading = gc.getFontMetrics().getLeading();

			int yoff = Math.round(leading / 2);
			yt = yt - yoff + (folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH);

			// collect text bounds to determine whether or not to display tooltip
			textBounds.clear();
			textBounds.add(new Rectangle(textLeft - 1, yt - 1, extent.x + 2, extent.y + 2));

			/* DRAW TEXT */
			DashletHeaderStyle headerStyle = getHeaderStyle();
			if (isSpinning) {
				gc.setForeground(m_colorManager.getSwtColor(headerStyle.getLoadingForeground()));
			} else {
				gc.setForeground(m_colorManager.getSwtColor(headerStyle.getForeground()));
			}
			gc.drawText(displayText, textLeft, yt, TEXT_FLAGS);
			gc.setFont(gcFont);

			centerX = textLeft + extent.x / 2;
		}

		layoutSpinner(gc, centerX);

		/* DRAW STATE IMAGES */
		drawStateImages(gc);

		/* DRAW CLOSE BUTTON */
		if (folder.showUnselectedClose && (folder.isShowClose() || isShowClose())) {
			drawCloseButton(gc);
		}
	}

	/**
	 * Gets the bounds of the TabItem.
	 * 
	 * @return the rectangle which represents the TabItem bounds.
	 */
	public Rectangle getBounds() {
		int width = itemWidth;
		// The selected curved tab includes the visible part of its curve, matching the background
		// width used in drawTab.
		if (!folder.simple && !folder.single && folder.indexOf(this) == folder.selectedIndex) {
			width += (folder.curveWidth - folder.curveIndent);
		}
		return new Rectangle(left, top, width, itemHeight);
	}

	/**
	 * Gets the control belonging to the current CustomTabItem.
	 * 
	 * @return the control belonging to the current CustomTabItem
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem
	 * </ul>
	 */
	public Control getControl() {
		checkWidget();
		return control;
	}

	/**
	 * Gets the image which was set for the CustomTabItem disabled state.
	 * 
	 * @return the image
	 * 
	 * @deprecated The disabled image is not drawn by this item.
	 */
	@Deprecated
	public Image getDisabledImage() {
		checkWidget();
		return disabledImage;
	}

	/**
	 * Returns the font that the CustomTabItem will use to paint textual information.
	 * 
	 * @return the receiver's font
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem
	 * </ul>
	 */
	public Font getFont() {
		checkWidget();
		if (font != null) {
			return font;
		}
		return folder.getFont();
	}

	/**
	 * Gets the parent. Will return <code>null</code> after the item has been disposed
	 * 
	 * @return the parent; <code>null</code> after disposal
	 */
	public CustomTabFolder getParent() {
		return folder;
	}

	/**
	 * Gets the CustomTabItem tool tip text.
	 * 
	 * @return the tab item tooltip text
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem
	 * </ul>
	 */
	public String getToolTipText() {
		checkWidget();
		// Without an explicit tooltip, the full text is returned when the drawn text was
		// truncated, e.g. "Response Time" drawn as "Respons..."; otherwise the result is null.
		if (toolTipText == null && displayText != null) {
			String text = getText();
			if (!displayText.equals(text)) {
				return text;
			}
		}
		return toolTipText;
	}

	/**
	 * Gets the state of whether the widget is showing.
	 * 
	 * @return <code>true</code> when visible
	 * @exception org.eclipse.swt.SWTException
	 * <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem
	 * </ul>
	 * 
	 */
	public boolean isShowing() {
		checkWidget();
		return showing;
	}

	void drawItem(GC gc, boolean isSelected) {
		// A zero width or height (both start at 0) skips drawing. Selected items go to drawTab,
		// all others to drawShowingTab.
		if (itemWidth == 0 || itemHeight == 0) {
			return;
		}
		if (isSelected) {
			drawTab(gc);
		} else {
			drawShowingTab(gc);
		}
	}

	int computeTextHeight(GC gc) {
		int yoffset = 0;
		String text = getText();
		if (font == null) {
			yoffset = Math.max(yoffset, gc.textExtent(text, TEXT_FLAGS).y);
		} else {
			Font f = gc.getFont();
			gc.setFont(font);
			yoffset = Math.max(yoffset, gc.textExtent(text, TEXT_FLAGS).y);
			gc.setFont(f);
		}
		// Example: a 16px text height gives 16 + 2 * 2 = 20.
		return yoffset + PADDING_Y * 2;
	}

	/**
	 * Width the item asks for: text, state icons, close button and both insets. For the selected
	 * item only the first folder.minChars characters are measured, and minChars 0 leaves the text
	 * out entirely.
	 */
	int computeItemWidth(GC gc, boolean forceMinimum, boolean isSelected) {
		if (isDisposed()) {
			return 0;
		}
		int itemWidth = 0;

		/* TEXT */
		String text = null;
		if (isSelected) {
			int length = folder.minChars;
			text = length == 0 ? null : getText();
			if (text != null && text.length() > length) {
				if (isCompactMode()) {
					// Example in compact mode with minChars 10: "Transaction Flow" becomes
					// "Transac" + "...", ten characters. The ellipsis is only appended when
					// minChars is greater than 4.
					text = text.substring(0, length < ELLIPSIS.length() + 1 ? length : length - ELLIPSIS.length());
					if (length > ELLIPSIS.length() + 1) {
						text = text + ELLIPSIS;
					}
				} else {
					text = text.substring(0, length);
				}
			}
		} else {
			text = getText();
		}

		if (text != null) {
			if (itemWidth > 0) {
				itemWidth = itemWidth + ICON_GAP;
			}
			if (font == null) {
				itemWidth = itemWidth + gc.textExtent(text, TEXT_FLAGS).x;
			} else {
				Font gcFont = gc.getFont();
				gc.setFont(font);
				itemWidth = itemWidth + gc.textExtent(text, TEXT_FLAGS).x;
				gc.setFont(gcFont);
			}
		}

		/* STATE IMAGES */
		if (m_displayMode != DashletStateDisplayMode.NONE) {
			// these are always 16px with ICON_GAP on the left of the image
			if (itemWidth > 0) {
				itemWidth = itemWidth + ICON_GAP;
			}
			// Icons count as a fixed 16px here, unscaled, while layoutStateImages uses the real
			// image bounds.
			itemWidth = itemWidth + 16;
		}
		if (m_sourceFilter != DashletStateSourceFilter.NONE) {
			// these are 16px with ICON_GAP on the left of the image, except when both icons are shown
			if (m_sourceFilter == DashletStateSourceFilter.FILTER_MODIFIED || m_sourceFilter == DashletStateSourceFilter.SOURCE_MODIFIED) {
				if (itemWidth > 0) {
					itemWidth = itemWidth + ICON_GAP;
				}
				itemWidth = itemWidth + 16;
			} else {
				// SOURCE_FILTER_UNMODIFIED and SOURCE_FILTER_MODIFIED show two icons, so two gaps
				// and two widths are added.
				if (itemWidth > 0) {
					itemWidth = itemWidth + ICON_GAP * 2;
				}
				itemWidth = itemWidth + 16 * 2;
			}
		}

		/* CLOSE BUTTON */
		if ((folder.isShowClose() || isShowClose()) && (forceMinimum || folder.showUnselectedClose)) {
			if (itemWidth > 0) {
				itemWidth += ICON_GAP;
			}
			itemWidth += CustomTabFolder.getButtonSize();
		}

		// Example: 80px text, a view mode icon, both source and filter icons and an 18px close
		// button: 80 + 4 + 16 + 8 + 32 + 4 + 18 = 162, plus 6 + 6 insets = 174.
		return LEFT_INSET + itemWidth + RIGHT_INSET;
	}

	/**
	 * Sets the control that is used to fill the client area of the tab folder when the tab is selected.
	 * <p>
	 * The control must be a child of the CustomTabFolder.
	 * </p>
	 * 
	 * @param control
	 *            the new control (or null)
	 * @throws IllegalArgumentException
	 * <ul>
	 *             <li>ERROR_INVALID_ARGUMENT - if the control has been disposed</li>
	 *             <li>ERROR_INVALID_PARENT - if the control is not in the same widget tree</li>
	 * </ul>
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed</li>
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 */
	public void setControl(Control control) {
		checkWidget();
		if (control != null) {
			if (control.isDisposed()) {
				SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			}
			if (control.getParent() != folder) {
				SWT.error(SWT.ERROR_INVALID_PARENT);
			}
		}
		// The previous control is hidden before the new one takes its place. The new control is
		// shown and sized to the client area only if this item is selected.
		if (this.control != null && !this.control.isDisposed()) {
			this.control.setVisible(false);
		}
		this.control = control;
		if (this.control != null) {
			if (folder.indexOf(this) == folder.getSelectionIndex()) {
				this.control.setBounds(folder.getClientArea());
				this.control.setVisible(true);
			} else {
				this.control.setVisible(false);
			}
		}
	}

	/**
	 * Sets the image to be used when the receiver is disabled.
	 * 
	 * @param disabledImage
	 *            The new image to display when the tab is disabled
	 * @throws IllegalArgumentException
	 * <ul>
	 *             <li>ERROR_INVALID_ARGUMENT - if the image has been disposed
	 * </ul>
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem
	 * </ul>
	 * 
	 * @deprecated The disabled image is not drawn by this item; it can only be read back with {@link #getDisabledImage()}.
	 */
	@Deprecated
	public void setDisabledImage(Image disabledImage) {
		checkWidget();
		if (disabledImage != null && disabledImage.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		this.disabledImage = disabledImage;
	}

	/**
	 * Sets the font that the receiver will use to paint textual information for this item.
	 * <p>
	 * The font is passed to the parent tab folder and thereon all tab items are relayouted
	 * </p>
	 * 
	 * @param font
	 *            the new font (or null)
	 * @throws IllegalArgumentException
	 * <ul>
	 *             <li>ERROR_INVALID_ARGUMENT - if the font has been disposed</li>
	 * </ul>
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed</li>
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem</li>
	 * </ul>
	 */
	public void setFont(Font font) {
		checkWidget();
		if (font != null && font.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		// Null-to-null or an equal font changes nothing and skips the relayout.
		if (font == null && this.font == null) {
			return;
		}
		if (font != null && font.equals(this.font)) {
			return;
		}
		this.font = font;
		if (folder.updateTabHeight(false)) {
			return;
		}
		folder.updateItems();
		folder.redrawTabs();
	}

	/**
	 * Sets the image to be displayed in the tab.
	 * <p>
	 * <b>IMPORTANT:</b> This image is NOT managed by the CustomTabItem. This means that the old or the new image are NOT disposed.
	 * </p>
	 * <p>
	 * If the old or the new image are not <code>null</code>, a comparison is done. If the bounds are the same and the image is visible anyway, no full re-layout
	 * is done. In any other case, all tabs are completely relayouted and redrawn.
	 * </p>
	 * 
	 * @param image
	 *            a new image
	 * @throws IllegalArgumentException
	 * <ul>
	 *             <li>ERROR_INVALID_ARGUMENT - if the image has been disposed</li>
	 * </ul>
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed</li>
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the TabItem</li>
	 * </ul>
	 */
	@Override
	public void setImage(Image image) {
		checkWidget();
		if (image != null && image.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		Image oldImage = getImage();
		if (image == null && oldImage == null) {
			return;
		}
		if (image != null && image.equals(oldImage)) {
			return;
		}
		super.setImage(image);
		if (folder.updateTabHeight(false)) {
			return;
		}
		// A same-size replacement skips the relayout. Only the image box at the text start is
		// repainted, and only when the item is showing and the box is narrower than the available
		// width.
		if (oldImage != null && image != null) {
			Rectangle oldBounds = oldImage.getBounds();
			Rectangle newBounds = image.getBounds();
			if (newBounds.width == oldBounds.width && newBounds.height == oldBounds.height) {
				if (showing) {
					// only redraw the image area
					int index = folder.indexOf(this);
					boolean selected = index == folder.selectedIndex;
					if (selected || folder.showUnselectedImage) {
						int x = left + LEFT_INSET;
						int spacewidth;
						if (selected) {
							if (folder.single) {
								if (folder.isShowClose() || isShowClose()) {
									// In single mode with a close button, the image box starts
									// after a button-sized offset.
									x += CustomTabFolder.getButtonSize();
								}
							}
							spacewidth = Math.min(left + itemWidth, folder.getRightItemEdge()) - x - RIGHT_INSET;
							if (!folder.single) {
								if (getCloseRect().width > 0) {
									spacewidth -= (ICON_GAP + getCloseRect().width);
								}
							}
						} else {
							spacewidth = left + itemWidth - x - RIGHT_INSET;
							if (folder.showUnselectedClose && (folder.isShowClose() || isShowClose())) {
								spacewidth -= (ICON_GAP + getCloseRect().width);
							}
						}
						if (newBounds.width < spacewidth) {
							final int y = top + (itemHeight - newBounds.height) / 2;
							final int yoffset = folder.isOnBottom() ? -BORDER_WIDTH : BORDER_WIDTH;
							folder.redraw(x, y + yoffset, newBounds.width, newBounds.height, false);
						}
					}
				}
				return;
			}
		}
		folder.updateItems();
		folder.redrawTabs();
	}

	/**
	 * Sets the receiver's text. The string may include the mnemonic character, prefixed by an ampersand ("&") e.g.
	 * <code>"Save (&amp;s)"</code>.
	 * <p>
	 * The text is displayed truncated, if required, and made longer again, if space becomes available again. The folder's items are re-laid out with
	 * {@link CustomTabFolder#updateItems()} followed by {@link CustomTabFolder#redrawTabs()} unless the tab height was updated.
	 * </p>
	 * 
	 * @param string
	 *            the new text
	 * @throws IllegalArgumentException
	 * <ul>
	 *             <li>ERROR_NULL_ARGUMENT - if the string is null</li>
	 * </ul>
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed</li>
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 */
	@Override
	public void setText(String string) {
		checkWidget();
		if (string == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (string.equals(getText())) {
			return;
		}
		super.setText(string);
		// Clearing the fitted-text cache makes the next draw refit the new text.
		displayText = null;
		displayTextWidth = 0;
		if (folder.updateTabHeight(false)) {
			return;
		}
		folder.updateItems();
		folder.redrawTabs();
	}

	/**
	 * Sets the CustomTabItem tool tip text.
	 * 
	 * @param string
	 *            the new tool tip text (or null)
	 * @throws org.eclipse.swt.SWTException
	 * <ul>
	 *             <li>ERROR_WIDGET_DISPOSED - if the TabItem has been disposed</li>
	 *             <li>ERROR_THREAD_INVALID_ACCESS - if called from the wrong thread</li>
	 * </ul>
	 */
	public void setToolTipText(String string) {
		checkWidget();
		toolTipText = string;
	}

	/**
	 * Sets the current state of a Dashlet, which is displayed by an additional Dashlet header icon
	 * 
	 * @param displayState
	 *            current display state of a Dashlet
	 * @param sourceState
	 *            current source and filter state of a Dashlet
	 */
	public void setDashletState(DashletStateDisplayMode displayState, DashletStateSourceFilter sourceState) {
		// no change
		if (displayState == null || sourceState == null) {
			// Null arguments are ignored rather than resetting the state.
			return;
		}
		if (displayState == m_displayMode && sourceState == m_sourceFilter) {
			return;
		}

		m_displayMode = displayState;
		m_sourceFilter = sourceState;

		checkWidget();
		// A relayout is needed because computeItemWidth reserves width for the state icons.
		folder.updateItems();
		folder.redrawTabs();
	}

	/**
	 * Sets whether the spinner should spin (the spinner should indicate work in progress)
	 * 
	 * @param refreshing
	 *            whether the spinner should spin (the spinner should indicate work in progress)
	 */
	public void setRefreshing(final boolean refreshing) {
		// The change runs on the UI thread; isSpinning is written there and read while drawing to
		// pick the text color.
		ClientUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				isSpinning = refreshing;
				if (refreshing) {
					spinner.startDrawing();

				} else {
					spinner.stopDrawing();

				}
				// redraw the folder so the new refreshing state is shown
				if (UiUtils.check(folder)) {
					folder.redraw();
				}

			}
		}, true);
	}

	/**
	 * Shows a Tool Tip which is located on the view mode icon
	 * 
	 * @param x
	 *            x-position of the cursor - in the CustomTabFolder
	 * @param y
	 *            y-position of the cursor - in the CustomTabFolder
	 * @return <code>true</code> if the Tab Item Display mode tool tip area contains the x and y position
	 */
	protected boolean showDashletStateDisplayModeToolTip(int x, int y) {

		boolean show = false;

		// Uses the rectangle from the last layout; an icon that did not fit has none and shows no
		// tooltip.
		if (m_viewModeRect != null) {
			show = m_viewModeRect.contains(x, y);
		}

		return show;
	}

	/**
	 * Returns the Tool Tip which is located on the view mode icon
	 * 
	 * @return the tooltip text which corresponds to the display mode icon
	 */
	protected String getDashletStateDisplayModeToolTipText() {
		String tooltip;

		switch (m_displayMode) {
		case BASE:
			tooltip = m_tooltipManager.createDisplayModeBaseTooltipText();
			break;
		case COMPARE:
			tooltip = m_tooltipManager.createDisplayModeCompareTooltipText();
			break;
		case DIFFERENCE:
			tooltip = m_tooltipManager.createDisplayModeDifferenceTooltipText();
			break;
		default:
			tooltip = ""; //$NON-NLS-1$
			break;
		}

		return tooltip;
	}

	/**
	 * Shows a Tool Tip which is located on the second (filter) icon
	 * 
	 * @param x
	 *            x-position of the cursor - in the CustomTabFolder
	 * @param y
	 *            y-position of the cursor - in the CustomTabFolder
	 * @return <code>true</code> if the Tab Item second (filter) tool tip area contains the x and y position
	 */
	protected boolean showDashletStateFilterToolTip(int x, int y) {

		boolean show = false;

		if (m_filterRect != null) {
			show = m_filterRect.contains(x, y);
		}

		return show;
	}

	/**
	 * Shows a Tool Tip which is located on the third (source) icon
	 * 
	 * @param x
	 *            x-position of the cursor - in the CustomTabFolder
	 * @param y
	 *            y-position of the cursor - in the CustomTabFolder
	 * @return <code>true</code> if the Tab Item third (source) tool tip area contains the x and y position
	 */
	protected boolean showDashletStateSourceToolTip(int x, int y) {

		boolean show = false;

		if (m_sourceRect != null) {
			show = m_sourceRect.contains(x, y);
		}

		return show;
	}

	/**
	 * Returns the Tool Tip which is located on the second (filter) icon
	 * 
	 * @return the tooltip text which corresponds to the source&filter state icons
	 */
	protected String getDashletStateFilterToolTipText() {
		String tooltip;

		// Source-only, filter-only and both-modified states share one combined text.
		switch (m_sourceFilter) {
		case FILTER_MODIFIED:
		case SOURCE_MODIFIED:
		case SOURCE_FILTER_MODIFIED:
			tooltip = m_tooltipManager.createSourceFilterTooltipText();
			break;
		case SOURCE_FILTER_UNMODIFIED:
			tooltip = Messages.CustomTabItem_TooltipDashletSourceUnmodified;
			break;
		default:
			tooltip = ""; //$NON-NLS-1$
			break;
		}

		return tooltip;
	}

	/**
	 * Sets some data (portlet config id and filter criteria) to provide more information in tooltip.
	 * 
	 * @param portletConfigId
	 *            id of the portlet config of the Dashlet
	 * @param criteria
	 *            filter criteria whose summaries are shown
	 */
	public void setDashletStateTooltipData(UUID portletConfigId, List<Class<? extends AbstractFilterCriterion>> criteria) {
		m_tooltipManager.setData(portletConfigId, criteria);
	}

	/**
	 * {@link DashletStateTooltipManager} is responsible for providing the displayed text which will be placed on a tooltip-which represents the source and
	 * filter configuration of a Dashlet
	 * 
	 */
	private class DashletStateTooltipManager {

		private PortletConfig<?> m_portletConfig;
		private List<Class<? extends AbstractFilterCriterion>> m_filterCriteria;

		/**
		 * Set some data needed for finding the proper portlet config for displaying the tooltip or useful criteria
		 * 
		 * @param portletConfigId
		 *            id of the portlet config in the active dashboard
		 * @param criteria
		 *            filter criteria whose summaries are shown
		 */
		@SuppressWarnings("unchecked")
		public void setData(UUID portletConfigId, List<Class<? extends AbstractFilterCriterion>> criteria) {

			// The config is looked up once, in the dashboard active at call time. With no id, no
			// manager or no active dashboard it stays null, and the display mode and source
			// tooltips come out empty.
			m_portletConfig = null;

			if (portletConfigId != null) {
				DashboardManagerInterface dashboardManager = ClientUtils.getDashboardManager();
				if (dashboardManager != null) {
					DashboardInterface dashboard = dashboardManager.getActiveDashboard();
					if (dashboard != null) {
						m_portletConfig = dashboard.getConfig().getPortletConfigById(portletConfigId);
					}
				}
			}

			m_filterCriteria = criteria;
		}

		public String createDisplayModeBaseTooltipText() {

			StringBuilder result = new StringBuilder();

			if (m_portletConfig != null) {
				final SessionReference base = m_portletConfig.getSessionReference();
				if (base != null) {
					result.append(TextUtils.merge(Messages.CustomTabItem_TooltipShownSource, TextUtils.escapeAmpersands(base.getAlias())));
				}
			}

			// Trimmed and wrapped at 50 characters per line; empty when there is no config or base
			// session.
			return WordUtils.wrap(result.toString().trim(), 50);

		}

		public String createDisplayModeCompareTooltipText() {

			StringBuilder result = new StringBuilder();

			if (m_portletConfig != null) {
				final SessionReference compare = m_portletConfig.getCompareSessionReference();
				if (compare != null) {
					result.append(TextUtils.merge(Messages.CustomTabItem_TooltipShownSource, TextUtils.escapeAmpersands(compare.getAlias())));
				}
			}

			return WordUtils.wrap(result.toString().trim(), 50);
		}

		public String createDisplayModeDifferenceTooltipText() {

			StringBuilder result = new StringBuilder();

			if (m_portletConfig != null) {
				final SessionReference base = m_portletConfig.getSessionReference();
				final SessionReference compare = m_portletConfig.getCompareSessionReference();
				if (base != null && compare != null) {
					result.append(TextUtils.merge(Messages.CustomTabItem_TooltipShownCompareSources, TextUtils.escapeAmpersands(base.getAlias()),
							TextUtils.escapeAmpersands(compare.getAlias())));
				}
			}

			return WordUtils.wrap(result.toString().trim(), 50);
		}

		public String createSourceFilterTooltipText() {

			String text = ""; //$NON-NLS-1$
			if (m_portletConfig != null) {

				final String sessionLabel = this.getSessionLabel(m_portletConfig);
				final String compareSessionLabel = this.getCompareSessionLabel(m_portletConfig);

				// A compare session takes precedence: the text then names the sessions only,
				// without source or filter details.
				if (compareSessionLabel == null) {
					final String filterTimeframeLabel = this.getTimeframeSummary(m_portletConfig);

					final List<String> filterLabels = this.getActiveFilterSummaries(m_portletConfig, m_filterCriteria);

					// session
					String sourceLabel;
					if (sessionLabel == null) {
						// A local source counts as offline.
						if (this.isSourceOffline(m_portletConfig)) {
							sourceLabel = Messages.CustomTabItem_DataSourceOffline;
						} else {
							final String sourceDesc = this.getSourceLabel(m_portletConfig);
							if (sourceDesc == null) {
								sourceLabel = Messages.CustomTabItem_DataSourceNoSource;
							} else {
								sourceLabel = TextUtils.merge(Messages.CustomTabItem_DataSourceAvailable, sourceDesc);
							}
						}
					} else {
						sourceLabel = TextUtils.merge(Messages.CustomTabItem_DataSourceAvailable, sessionLabel);
					}

					// filter
					if (filterTimeframeLabel == null) {
						if (filterLabels == null) {
							text = sourceLabel;
						} else {
							text = TextUtils.merge(Messages.CustomTabItem_DataSourceWithFilter, sourceLabel, TextUtils.enumerate(filterLabels));
						}
					} else {
						if (filterLabels == null) {
							text = sourceLabel + " " + filterTimeframeLabel; //$NON-NLS-1$
						} else {
							text = TextUtils.merge(Messages.CustomTabItem_DataSourceWithFilter, sourceLabel + " " + filterTimeframeLabel, filterLabels); //$NON-NLS-1$
						}
					}
				} else {
					if (sessionLabel == null) {
						text = TextUtils.merge(Messages.CustomTabItem_DataSourceDashletCompares, compareSessionLabel);
					} else {
						text = TextUtils.merge(Messages.CustomTabItem_DataSourceDashletCompares2Sources, sessionLabel, compareSessionLabel);
					}
				}
			}

			return WordUtils.wrap(text, 50);
		}

		private boolean isSourceOffline(PortletConfig<?> portletConfig) {

			boolean offline = false;

			if (portletConfig != null) {
				AbstractSourceReference sourceRef = portletConfig.getSourceReference();
				if (sourceRef != null) {
					offline = sourceRef.getType() == SourceType.local;
				}
			}

			return offline;
		}

		private String getSourceLabel(PortletConfig<?> portletConfig) {

			String label = null;

			if (portletConfig != null) {
				AbstractSourceReference sourceRef = portletConfig.getSourceReference();
				if (sourceRef != null) {
					label = TextUtils.merge(Messages.CustomTabItem_17, TextUtils.escapeAmpersands(sourceRef.getAlias()));

				}
			}

			return label;
		}

		private String getSessionLabel(PortletConfig<?> portletConfig) {

			String label = null;

			if (portletConfig != null) {
				SessionReference sessionRef = portletConfig.getSessionReference();
				if (sessionRef != null) {
					label = "'" + TextUtils.escapeAmpersands(sessionRef.getAlias()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			return label;
		}

		private String getCompareSessionLabel(PortletConfig<?> portletConfig) {

			String label = null;

			if (portletConfig != null) {
				final SessionReference sessionRef = portletConfig.getCompareSessionReference();
				if (sessionRef != null) {
					label = "'" + TextUtils.escapeAmpersands(sessionRef.getAlias()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			return label;
		}

		private String getTimeframeSummary(PortletConfig<?> portletConfig) {

			String text = null;

			if (portletConfig != null) {

				// check, if the portlet config has a timeframe criterion
				final PortletFilterConfig portletFilterConfig = portletConfig.getFilterConfig();
				// getFilterConfig must not return null here, as it is dereferenced unchecked.
				final TimeframeFilterCriterion filterCriterion = portletFilterConfig.getCriterion(TimeframeFilterCriterion.class);
				if (filterCriterion != null) {
					// obtain the summary text; without one, check the inheritance state
					text = filterCriterion.getSummary();
					// An empty summary shows nothing for an inherited timeframe and the
					// unresolved-timeframe message otherwise.
					if (text == null || text.isEmpty()) {
						if (PortletFilterConfig.supportsInheritanceAndIsInherited(portletFilterConfig, TimeframeFilterCriterion.class)) {
							text = null;
						} else {
							text = Messages.CustomTabItem_INHERITED_UNRESOLVED_AUTOTIMEFRAME;
						}
					}
				}

			}

			return text;
		}

		private List<String> getActiveFilterSummaries(PortletConfig<?> portletConfig, List<Class<? extends AbstractFilterCriterion>> criteria) {
			List<String> summaries = null;
			if (portletConfig != null && criteria != null) {

				summaries = new ArrayList<String>();
				final PortletFilterConfig portletFilterConfig = portletConfig.getFilterConfig();
				for (final Class<? extends AbstractFilterCriterion> clazz : criteria) {

					final AbstractFilterCriterion filterCriterion = portletFilterConfig.getCriterion(clazz);
					// The timeframe criterion is skipped because getTimeframeSummary reports it
					// separately.
					if (filterCriterion != null && !(filterCriterion instanceof TimeframeFilterCriterion)) {
						if (filterCriterion.isActive()) {
							summaries.add(filterCriterion.getSummary());
						}
					}
				}

				// no active filters found
				if (summaries.isEmpty()) {
					// Null instead of an empty list, so callers only test for null.
					summaries = null;
				}
			}

			return summaries;
		}

	}

	public boolean requiresRelayoutOnSetToolTip() {
		return false;
	}

	public boolean requiresRelayoutOnSetName() {
		return false;
	}

	/**
	 * @return rectangles which bound the title text which is currently displayed
	 */
	public List<Rectangle> getTextBounds() {
		// The live list, cleared and refilled on each draw that has room for text.
		return textBounds;
	}
	
	void setShowClose(boolean showClose){
		this.showClose = showClose;
	}

	/**
	 * @return whether to show a close button for this tab item
	 */
	public boolean isShowClose() {
		return showClose;
	}

	/**
	 * @return rectangle bounding the tab item's close button
	 */
	public Rectangle getCloseRect() {
		// The field itself is returned, not a copy. Its size gates drawCloseButton, sets the
		// spinner's minimum box and is reserved in the text width.
		return closeRect;
	}

}
