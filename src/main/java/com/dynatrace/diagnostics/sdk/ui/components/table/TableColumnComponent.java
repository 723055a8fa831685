package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.sdk.resources.DurationFormat;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.utils.BytesFormatter;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

import org.eclipse.swt.graphics.Image;

/**
 * Definition and state of one column of a {@link TableConfiguration}.
 */
public class TableColumnComponent {

	public enum ColumnAlign {
		Left, Center, Right
	}

	public enum SortDirection {
		None, Up, Down
	}

	/** How the column width is given. */
	public enum WidthMode {
		Pixel
	}

	public enum ColumnFormat {
		/**
		 * Each value selects the formatter that createFormatter builds; None and Color fall to the
		 * default Formatter.
		 */
		None, Integer, Decimal, Decimal_Single, Decimal_Six, Scientific, Bytes, Percentage, PercentageWithFract, Date, Date_ms, Date_noyear, Duration, Duration_ms, Color;

		/**
		 * Only the three date formats count; Duration and Duration_ms are not date formats.
		 */
		public static boolean isDateColumnFormat(ColumnFormat format) {
			return format == Date || format == Date_ms || format == Date_noyear;
		}
	}

	public static final Format FORMAT_DECIMAL = BaseConstants.FORMAT_INTERNAL_DECIMAL;

	public static final Format FORMAT_INTEGER = BaseConstants.FORMAT_INTERNAL_INTEGER;

	/**
	 * Passed to every formatter except the default one built for None and Color.
	 */
	private static final String INVALID = "-"; //$NON-NLS-1$

	private String headerText;
	private String alternativeHeaderText;
	private String tooltipText;
	private ImageReference headerImage;
	private int width;
	private ColumnAlign align = ColumnAlign.Left;
	private ColumnFormat columnFormat = ColumnFormat.None;
	private Formatter formatter;
	private int index;
	private SortDirection sortDirection = SortDirection.None;
	private String id;
	private boolean hidden;
	private boolean temporarilyHidden;
	private boolean forceVisible;
	/**
	 * This class has no setter for the flag, so isMoveable always returns true here.
	 */
	private boolean moveable = true;
	private boolean resizeable = true;
	private boolean debug;
	private boolean deprecated;
	private boolean hasControl = true;

	/**
	 * Sets the definition; called by {@link TableConfiguration} when it adds the column.
	 */
	void init(int index, String headerText, int width, ColumnAlign align, ColumnFormat columnFormat, SortDirection sortDirection, boolean hidden, String id) {
		this.index = index;
		this.headerText = headerText;
		this.width = width;
		this.align = align;
		this.columnFormat = columnFormat;
		this.sortDirection = sortDirection;
		this.hidden = hidden;
		this.id = id;
		// The formatter is derived from the format given here, and both fields change only through
		// init.
		this.formatter = createFormatter(columnFormat);
	}

	/**
	 * The boolean argument is true for the number formats and false for the date and duration
	 * formats.
	 */
	private static Formatter createFormatter(ColumnFormat format) {
		switch (format) {
			case Integer:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_INTEGER, true, INVALID);
			case Decimal:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_DECIMAL, true, INVALID);
			case Decimal_Single:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_DECIMAL_SINGLE, true, INVALID);
			case Decimal_Six:
				// Six fixed fraction digits with grouping, e.g. 1234.5 becomes "1,234.500000" in
				// an English locale.
				return new Formatter(new DecimalFormat("#,##0.000000"), true, INVALID); //$NON-NLS-1$
			case Scientific:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_DECIMAL_SCIENTIFIC, true, INVALID);
			case Bytes:
				return new BytesFormatter(INVALID);
			case Percentage:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_PERCENTAGE, true, INVALID);
			case PercentageWithFract:
				// One or two fraction digits plus a literal percent sign, not multiplied by 100:
				// 12.5 becomes "12.5%" and 3 becomes "3.0%".
				return new Formatter(new DecimalFormat("#,##0.0#'%'"), true, INVALID); //$NON-NLS-1$
			case Date:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_DATE, false, INVALID);
			case Date_ms:
				return new Formatter(BaseConstants.FORMAT_INTERNAL_DATE_MS, false, INVALID);
			case Date_noyear:
				return new Formatter(new SimpleDateFormat("MM-dd HH:mm:ss"), false, INVALID); //$NON-NLS-1$
			case Duration:
				return new Formatter(BaseConstants.FORMAT_DURATION, false, INVALID);
			case Duration_ms:
				return new Formatter(new DurationFormat(true), false, INVALID);
			default:
				return new Formatter();
		}
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/** @return the text that names the column where the header text is empty (e.g. icon columns) */
	public String getAlternativeHeaderText() {
		return alternativeHeaderText;
	}

	public void setAlternativeHeaderText(String alternativeHeaderText) {
		this.alternativeHeaderText = alternativeHeaderText;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	/** @return the image of the header, or null */
	public ImageReference getHeaderImageReference() {
		return headerImage;
	}

	/** @return the path of the header image, or null */
	public String getHeaderImage() {
		ImageReference image = getHeaderImageReference();
		return image == null ? null : image.getPath();
	}

	/** @return a ready SWT image for the header; columns here only name theirs */
	public Image getHeaderSwtImage() {
		return null;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public WidthMode getWidthMode() {
		// Widths are always in pixels; this class offers no other mode.
		return WidthMode.Pixel;
	}

	public ColumnAlign getAlign() {
		return align;
	}

	public void setAlign(ColumnAlign align) {
		this.align = align;
	}

	public ColumnFormat getColumnFormat() {
		return columnFormat;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	/** @return the index of the column in its configuration */
	public int getIndex() {
		return index;
	}

	public String getId() {
		return id;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}

	/**
	 * Package-private so that TableConfiguration.setColumnSortDirection keeps the column's
	 * direction in step with the table's.
	 */
	void setSortDirection(SortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}

	/** @return true if the column is hidden, or temporarily hidden and not forced visible */
	public boolean isHidden() {
		// A permanent hide wins over forceVisible, which lifts only the temporary hide; saveState
		// uses isTemporarilyHidden to tell the two apart.
		return hidden || (temporarilyHidden && !forceVisible);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isTemporarilyHidden() {
		return temporarilyHidden;
	}

	public void setTemporarilyHidden(boolean temporarilyHidden) {
		this.temporarilyHidden = temporarilyHidden;
	}

	/** Keeps the column visible even while it is temporarily hidden. */
	public void setForceVisible(boolean forceVisible) {
		this.forceVisible = forceVisible;
	}

	public boolean isMoveable() {
		return moveable;
	}

	public boolean isResizeable() {
		return resizeable;
	}

	public void setResizeable(boolean resizeable) {
		this.resizeable = resizeable;
	}

	/** @return true if the column is only shown in debug mode */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * The debug flag itself changes no visibility here; the hidden state is set alongside it.
	 */
	public void setDebug(boolean debug, boolean hidden) {
		this.debug = debug;
		setHidden(hidden);
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	/** @return true if the column gets a widget in the table */
	public boolean hasControl() {
		return hasControl;
	}

	public void setHasControl(boolean hasControl) {
		this.hasControl = hasControl;
	}

	@Override
	public String toString() {
		// For example "Duration [2]" for the column at index 2.
		return headerText + " [" + index + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
