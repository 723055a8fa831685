/*
 * Turns table or tree data objects into cell text, images, colors and fonts for a JFace viewer.
 * Each lookup first maps the viewer column through the optional control wrapper and then asks the
 * table configuration for the value. The text is flattened to one line and capped in length. Image
 * and color references are resolved through local managers that this provider owns and releases on
 * dispose. The single-element label methods all delegate to column 0, and update pushes every cell
 * property before the styled rendering runs.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.font.FontManager;
import com.dynatrace.diagnostics.sdk.font.FontUtil;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableImage;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/**
 * Provider of the labels for a table
 */
class TableComponentLabelProvider<T> extends StyledCellLabelProvider implements IColorProvider, IFontProvider,
		ITableColorProvider, ITableFontProvider, ITableLabelProvider, ILabelProvider {

	/**
	 * Cap for cell text; longer text keeps its first MAX_TEXT_LENGTH - 1 characters before the
	 * ellipsis is appended.
	 */
	private static final int MAX_TEXT_LENGTH = 2000;

	private TableConfiguration<T> configuration;
	/**
	 * Local managers hold the images and colors handed out by this provider, so dispose can
	 * release exactly these.
	 */
	private ImageManager imageManager = ImageManager.instance().createLocalManager();
	private ColorManager colorManager = ColorManager.getInstance().createLocalManager();
	/**
	 * Stays null until setDefaultForeground is called; it is passed unchanged to the configuration
	 * as the fallback foreground.
	 */
	private RgbColor defaultForeground;
	/**
	 * May be null, in which case viewer column indexes are used directly as configuration column
	 * indexes.
	 */
	private ControlWrapperInterface<? extends Composite, ? extends Item> controlWrapper;

	TableComponentLabelProvider(TableConfiguration<T> configuration, ControlWrapperInterface<? extends Composite, ? extends Item> controlWrapper) {
		this.configuration = configuration;
		this.controlWrapper = controlWrapper;
	}

	/**
	 * Unchecked cast; a wrongly typed element only fails later, when the configuration uses it as
	 * a T.
	 */
	@SuppressWarnings("unchecked")
	private T castElement(Object element) {
		return (T) element;
	}

	/**
	 * Returns the text for an element at a given column.
	 */
	protected String getObjectText(Object element, int columnIndex) {
		return formatCellText(element, columnIndex);
	}

	/**
	 * Maps a viewer column to the configuration's column index through the wrapper, which may
	 * reorder or hide columns; without a wrapper the index is returned as is.
	 */
	private int lookupColumnIndex(int columnIndex) throws IndexOutOfBoundsException {
		if (controlWrapper != null) {
			return controlWrapper.lookupIndexForColumn(columnIndex);
		}
		return columnIndex;
	}

	private String formatCellText(Object element, int columnIndex) {
		T dataObject = castElement(element);
		int realColumnIndex = lookupColumnIndex(columnIndex);
		// A negative mapped index is treated as a column with no configuration column, and it
		// yields empty text.
		if (realColumnIndex < 0) {
			return "";
		}

		Object attributeValue = configuration.getValueForColumn(dataObject, realColumnIndex);
		// Image and color values are drawn as the cell's image or background, so their text is
		// suppressed. The check uses the exact class, so subclasses of TableImage or RgbColor
		// still get formatted text.
		if (attributeValue != null
				&& (attributeValue.getClass() == TableImage.class || attributeValue.getClass() == RgbColor.class)) {
			return "";
		} else {
			return configuration.getFormattedValueForColumn(dataObject, realColumnIndex);
		}
	}

	/**
	 * Returns the image reference for an element at a given column.
	 */
	protected ImageReference getObjectImageReference(Object element, int columnIndex) {
		int realColumnIndex = lookupColumnIndex(columnIndex);
		return configuration.getImageReferenceForColumn(castElement(element), realColumnIndex);
	}

	/**
	 * Returns the foreground color for an element at a given column.
	 */
	protected RgbColor getObjectForeground(Object element, int columnIndex) {
		int realColumnIndex = lookupColumnIndex(columnIndex);
		return configuration.getForegroundColor(castElement(element), realColumnIndex, defaultForeground);
	}

	/**
	 * Returns the background color for an element at a given column.
	 */
	protected RgbColor getObjectBackground(Object element, int columnIndex) {
		int realColumnIndex = lookupColumnIndex(columnIndex);
		return configuration.getBackgroundColor(castElement(element), realColumnIndex);
	}

	/**
	 * Returns the font descriptor for an element at a given column.
	 */
	protected FontDescriptor getObjectFont(Object element, int columnIndex) {
		int realColumnIndex = lookupColumnIndex(columnIndex);
		return configuration.getFontDescriptor(castElement(element), realColumnIndex);
	}

	@Override
	public final String getColumnText(Object element, int columnIndex) {
		// Subclasses may return null from getObjectText; it is normalized to empty text.
		String objectText = getObjectText(element, columnIndex);
		if (objectText == null) {
			objectText = "";
		}
		// CRLF is replaced before LF so that a Windows line break becomes one space and not two;
		// for example "a\r\nb" becomes "a b". A lone CR is left as it is.
		objectText = objectText.replace("\r\n", " ").replace("\n", " ");

		// For example, 2500 characters are cut to the first 1999 and then joined with "..." by
		// TextUtils.
		if (objectText.length() > MAX_TEXT_LENGTH) {
			return TextUtils.concatSentences(objectText.substring(0, MAX_TEXT_LENGTH - 1), "...");
		} else {
			return objectText;
		}
	}

	@Override
	public final Image getColumnImage(Object element, int columnIndex) {
		// Without an image reference the cell shows no image; otherwise the image comes from this
		// provider's local image manager.
		ImageReference imageReference = getObjectImageReference(element, columnIndex);
		if (imageReference != null) {
			return imageManager.createImage(imageReference);
		}
		return null;
	}

	@Override
	public final Color getForeground(Object element, int columnIndex) {
		// A null color tells the viewer to use the default foreground; the same holds for
		// background below.
		RgbColor foregroundColor = getObjectForeground(element, columnIndex);
		if (foregroundColor != null) {
			return colorManager.getSwtColor(foregroundColor);
		}
		return null;
	}

	@Override
	public final Color getBackground(Object element, int columnIndex) {
		RgbColor backgroundColor = getObjectBackground(element, columnIndex);
		if (backgroundColor != null) {
			return colorManager.getSwtColor(backgroundColor);
		}
		return null;
	}

	/**
	 * Not final, unlike the other lookups, so subclasses can override it. The font is taken from
	 * the shared FontManager and not from a local manager, so dispose does not release it.
	 */
	@Override
	public Font getFont(Object element, int columnIndex) {
		FontDescriptor cellFont = getObjectFont(element, columnIndex);
		if (cellFont != null) {
			FontData fontData = FontUtil.getFontData(cellFont);
			return FontManager.getInstance().getFont(fontData);
		}
		return null;
	}

	/**
	 * The single-column label interfaces all answer for column 0.
	 */
	@Override
	public final String getText(Object element) {
		return getColumnText(element, 0);
	}

	@Override
	public final Image getImage(Object element) {
		return getColumnImage(element, 0);
	}

	@Override
	public final Color getBackground(Object element) {
		return getBackground(element, 0);
	}

	@Override
	public final Color getForeground(Object element) {
		return getForeground(element, 0);
	}

	@Override
	public Font getFont(Object element) {
		return getFont(element, 0);
	}

	/**
	 * The superclass is disposed first, and then every image and color that came through the two
	 * local managers is released.
	 */
	@Override
	public final void dispose() {
		super.dispose();
		imageManager.releaseAllImages();
		colorManager.releaseAllColors();
	}

	/**
	 * Sets the default foreground color that is passed to the configuration when looking up a cell's foreground.
	 * 
	 * @param defaultForeground
	 */
	final void setDefaultForeground(RgbColor defaultForeground) {
		this.defaultForeground = defaultForeground;
	}

	/**
	 * Fills text, image, colors and font for the cell's column before super.update does the styled
	 * cell rendering.
	 */
	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		cell.setText(getColumnText(element, cell.getColumnIndex()));
		cell.setImage(getColumnImage(element, cell.getColumnIndex()));
		cell.setBackground(getBackground(element, cell.getColumnIndex()));
		cell.setForeground(getForeground(element, cell.getColumnIndex()));
		cell.setFont(getFont(element, cell.getColumnIndex()));
		super.update(cell);
	}
}
