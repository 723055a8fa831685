package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.utils.BytesFormatter;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.Arrays;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Base class for composites that show a title with an image,
 * a separator and details below it.
 */
public abstract class OverviewComponent extends Composite {
	
	/**
	 * Sentinel that selects the built-in grey header colour instead of an SWT system colour id.
	 */
	public static final int DEFAULT_TITLE_COLOR = -1;
	protected final static String DEFAULT_FONT = ClientConstants.FONT_SYSTEM_NAME;
	protected final static Logger logger = Logger.getLogger(OverviewComponent.class.getName());

	/**
	 * Detail mode flags are meant to be combined with bitwise OR and are interpreted by
	 * createDetailsComposites.
	 */
	public final static int DETAIL_NONE = 0x0;
	public final static int DETAIL_NAME_ENABLED = 0x1;
	public final static int DETAIL_ANALYSIS_RATE_ENABLED = 2;


	private final static int MARGIN_NONE = 0;
	private final static int MARGIN_HORIZONTAL = 8;
	private final static int MARGIN_VERTICAL = 8;

	/**
	 * Shown in place of null, empty or unformattable values, both by the formatters and by the
	 * validation helpers.
	 */
	public final static String INVALID_VALUE = "-"; // used to signal an invalid value
	
	protected final static BytesFormatter FORMAT_BYTES = new BytesFormatter(INVALID_VALUE);
	protected final static Formatter FORMAT_INTEGER = new Formatter(BaseConstants.FORMAT_INTERNAL_INTEGER, true, INVALID_VALUE);
	protected final static Formatter FORMAT_PERCENTAGE = new Formatter(BaseConstants.FORMAT_INTERNAL_PERCENTAGE, true, INVALID_VALUE);
	
	protected StyledText titleLabel = null;
	
	private final short separatorThickness;

	/** Allocates the receiver with given title and no details.
	 * 
	 * @param parent		Parent compostie
	 * @param titleImage	Title image
	 * @param detailMode	Detail display mode (parameter is ORred)
	 */
	public OverviewComponent(final Composite parent, final ImageReference titleImage, final int detailMode) {
		this(parent, titleImage, detailMode, DEFAULT_TITLE_COLOR);
	}

	/** Allocates the receiver with given title and no details.
	 * 
	 * @param parent		Parent compostie
	 * @param titleImage	Title image
	 * @param detailMode	Detail display mode (parameter is ORred)
	 * @param colorIndex	color to be used in the background (SWT color id or DEFAULT_TITLE_COLOR to display default)
	 */
	public OverviewComponent(final Composite parent, final ImageReference titleImage, final int detailMode, final int colorIndex) {
		this(parent, titleImage, detailMode, colorIndex, (short) 1);
	}
	
	/**
	 * Allocates the receiver with given title and no details.
	 * 
	 * @param parent
	 *            Parent composite
	 * @param titleImage
	 *            Title image
	 * @param detailMode
	 *            Detail display mode (parameter is ORred)
	 * @param colorIndex
	 *            color to be used in the background (SWT color id or
	 *            DEFAULT_TITLE_COLOR to display default)
	 * @param separatorThickness
	 *            thickness of a separator between title and a details
	 *            composite.
	 */
	public OverviewComponent(final Composite parent, final ImageReference titleImage, final int detailMode, final int colorIndex, final short separatorThickness) {
		// The separator thickness must be stored before initLayout runs, because initLayout passes
		// it to the Separator.
		super(parent, SWT.NONE);
		this.separatorThickness = separatorThickness;
		initLayout(titleImage, detailMode, colorIndex);
	}
	
	/** Sets new title.
	 * 
	 * @param title	New title
	 */
	public void setTitle(final String title) {
		if (titleLabel != null && !titleLabel.isDisposed()) {
			this.titleLabel.setText(title);
			layout(true, true);
		}
	}

	/** Initializes SWT layout.
	 * 
	 * @param titleImage	Title image
	 * @param detailMode	Detail display mode (parameter is ORred)
	 * @param colorIndex	color to be used in the background (SWT color id or DEFAULT_TITLE_COLOR to display default)
	 */
	private void initLayout(final ImageReference titleImage, final int detailMode, final int colorIndex) {

		// set background mode to force transparent child widgets
		setBackgroundMode(SWT.INHERIT_FORCE);

		// Collects the colours, images and fonts created below so they are released together with
		// this composite.
		ComponentDisposer disposer = new ComponentDisposer(this);

		Display display = ClientUtils.getClientShell().getDisplay();

		// initialize resources
		Color colHeader = null;	// color for header
		// Only the custom grey colour is handed to the disposer. System colours from Display are
		// owned by SWT and must not be disposed.
		if (colorIndex == DEFAULT_TITLE_COLOR) {
			colHeader = ColorManager.getInstance().getSwtColor(new RGB(0x60, 0x60, 0x60));
			disposer.addColor(colHeader);
		} else {
			colHeader = display.getSystemColor(colorIndex);
		}
		// set layout
		GridLayout layout = new GridLayout(2, false);
		clearMargins(layout);
		setLayout(layout);

		// initialize title image
		Image titleImageSwt = null;

		if (titleImage != null) {
			titleImageSwt = ImageManager.instance().createImage(titleImage);
			// The image reference is registered rather than the created Image, so its release goes
			// through ImageManager.
			disposer.add(titleImage);
		}

		// build composite for image and its margins
		Composite cmpImageMargins = new Composite(this, SWT.NONE);

		// set layout
		GridLayout lmargin = new GridLayout(1, false);
		clearMargins(lmargin);
		lmargin.marginLeft = MARGIN_HORIZONTAL;
		lmargin.marginRight = MARGIN_HORIZONTAL;
		lmargin.marginTop = MARGIN_NONE;
		cmpImageMargins.setLayout(lmargin);

		// set layout data
		GridData gdImageMargins = new GridData(SWT.NONE, SWT.NONE);
		Label limage = new Label(cmpImageMargins, SWT.NONE);
		GridData gdImage = new GridData(SWT.NONE, SWT.NONE);

		// set image

		if (titleImageSwt != null) {
			limage.setImage(titleImageSwt);

			// set image and its margins layout data
			ImageData imageData = titleImageSwt.getImageData();
			// Reserves the image width plus the left and right margin. For example, a 16px image
			// gives 8 + 16 + 8 = 32.
			gdImageMargins.minimumWidth = MARGIN_HORIZONTAL + imageData.width + MARGIN_HORIZONTAL;
			gdImageMargins.minimumHeight = imageData.height + MARGIN_NONE;
			gdImage.minimumWidth = imageData.width;
			gdImage.minimumHeight = imageData.height;
		}
		// With no title image the minimums stay at 0, so the hints collapse the image column to
		// zero size.
		gdImageMargins.widthHint = gdImageMargins.minimumWidth;
		gdImageMargins.heightHint = gdImageMargins.minimumHeight;
		gdImageMargins.verticalAlignment = SWT.BEGINNING;
		cmpImageMargins.setLayoutData(gdImageMargins);
		ScaleUtils.tagControlAsScaled(cmpImageMargins);
		gdImage.widthHint = gdImage.minimumWidth;
		gdImage.heightHint = gdImage.minimumHeight;
		limage.setLayoutData(gdImage);
		ScaleUtils.tagControlAsScaled(limage);

		// build composite for title and detail
		Composite cmpTitleDetail = new Composite(this, SWT.NONE);
		// set background and layout data
		cmpTitleDetail.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout ltd = new GridLayout(1, false);
		clearMargins(ltd);
		ltd.verticalSpacing = 2;
		cmpTitleDetail.setLayout(ltd);
		cmpTitleDetail.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		// build composite for title
		Composite cmpTitle = new Composite(cmpTitleDetail, SWT.NONE);
		// set layout data
		cmpTitle.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		// set layout
		GridLayout ltitle = new GridLayout(2, false);
		clearMargins(ltitle);
		cmpTitle.setLayout(ltitle);

		// add separator
		Separator separator = new Separator(cmpTitleDetail, separatorThickness, colHeader);
		// Added after the title composite and before the details, so the grid order is title,
		// separator, details.
		separator.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		// build composite for detail
		createDetailsComposites(cmpTitleDetail, detailMode);

		// build title label
		titleLabel = new ColoredLabel(cmpTitle, SWT.NONE, colHeader);
		// Each call creates a new Font owned by this component. Subclasses may override
		// getTitleFont to change the font data.
		FontData titleFontData = getTitleFont();
		Font titleFont = new Font(display, titleFontData);
		titleLabel.setFont(titleFont);
		titleLabel.setEnabled(true);
		disposer.addFont(titleFont);
		titleLabel.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		
		// build composite for the icon(s) aligned at the right
		Composite cmpIcons = new Composite(cmpTitle, SWT.NONE);
		// set layout
		cmpIcons.setLayout(new GridLayout());
		cmpIcons.setLayoutData(GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.BOTTOM).grab(false, true).create());
		
		// initialize icon(s)
		initIconsComposite(cmpIcons);
	}

	protected FontData getTitleFont() {
		return new FontData(DEFAULT_FONT, 14, SWT.BOLD);
	}

	/**
	 * Build composites to display details. These are added below title and a separator.
	 * 
	 * @param cmpTitleDetail parent composite. Layout is a grid layout with no margins
	 * @param detailMode Mode showing the attached widgets and details
	 */
	protected abstract void createDetailsComposites(Composite cmpTitleDetail, int detailMode);
  
	/** Initialize icon(s) in given composite. The compositve shall not contain any childs
	 * except for those that are added by the implementation.
	 * 
	 * @param cmpIcons	Composite in which icons shall be added
	 */
	protected abstract void initIconsComposite(final Composite cmpIcons);
	
	
	/** Clears all margins in given GirdLayout
	 * 
	 * @param grid	GridLayout in which margins shall be cleared
	 */
	private static void clearMargins(final GridLayout grid) {
		// Zeroes both the per-side margins and the width/height margins, plus the spacing.
		// Otherwise GridLayout's default margins would add up across nested composites.
		grid.marginLeft = 0;
		grid.marginRight = 0;
		grid.marginTop = 0;
		grid.marginBottom = 0;
		grid.marginWidth = 0;
		grid.marginHeight = 0;
		grid.horizontalSpacing = 0;
		grid.verticalSpacing = 0;
	}
	
	
	/** This control draws a line using given
	 * <em>color</em> and <em>thickness</em> 
	 */
	private class Separator extends Composite {
		
		/**
		 * A thickness of 0 draws nothing. With a null colour the GC's current foreground is used.
		 */
		public Separator(final Composite parent, final int thickness, final Color color) {
			super(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 1;
			setLayout(layout);
			
			addPaintListener(new PaintListener() {

				@Override
				public void paintControl(final PaintEvent e) {
					Color fg = e.gc.getForeground();
					Color draw = (color==null) ? fg : color;
					e.gc.setBackground(draw);
					e.gc.setForeground(draw);
					// Fills the full current width from the top edge down to thickness pixels,
					// then restores the GC's foreground.
					e.gc.fillRectangle(0, 0, getSize().x, thickness);
					e.gc.setForeground(fg);
				}
			});
			
		}
	}

	/**
	 * validates the string. if the string is null or empty it will be changed
	 * to '-'
	 * 
	 * @param value
	 *            to validate
	 * @return the given value or '-'
	 */
	protected static String getValidatedString(final String value) {
		if (value == null || value.length() == 0) {
			return INVALID_VALUE;
		} else {
			return value;
		}
	}
	
	/**
	 * validates an array. if the array is null or empty it will be changed
	 * to '-'
	 * 
	 * @param array
	 *            to validate
	 * @return the given value or '-'
	 */
	protected static  String getValidatedArray(final Object[] array) {
		// Arrays.toString output such as "[a, b]" is stripped of its brackets to give "a, b". An
		// array that contains only empty strings leaves nothing, so "-" is returned.
		if (array == null || array.length == 0) {
			return INVALID_VALUE;
		} else {
			// get all chars of the array and remove the brackets.
			String rawContent = Arrays.toString(array);
			if (rawContent == null || rawContent.length() < 2) 
				return INVALID_VALUE;
			rawContent = rawContent.substring(1, rawContent.length() - 1);
			
			// get rid of lists containing just empty strings
			if (rawContent.length() == 0)
				return INVALID_VALUE;
			else 
				return rawContent;
		}
	}

	
	/** Sets the tooltip text of the titleLabel.
	 * 
	 */
	@Override
	public void setToolTipText(String string) {
		// Forwards the tooltip to the title label only. The composite itself never gets a tooltip,
		// and calls before the label exists are ignored.
		if (UiUtils.check(titleLabel)) {
			titleLabel.setToolTipText(string);			
		}
	}

}
