/*
 * Builds a two-row header widget: a title strip drawn over a header background image, with an
 * optional description line below it. Both rows are StyledTextEx controls sharing one hand cursor.
 * The constructor stores the texts and flags before initControl creates the children. Switching
 * header size or description visibility reports a new preferred height to the callback. The
 * callback also receives double-clicks on the title and left-button releases on the description.
 * Disposal frees the cursor and releases the background image reference currently held.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;
import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.font.FontManager;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.font.FontUtil;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class HeaderTextComponent extends Composite {

	// cursor
	private Cursor cursor;
	// reference of the header background image taken from the ImageManager, released when replaced
	private ImageReference backgroundImageRef;
	// images, fonts and colors
	private ImageReference headerImage = ImageManager.instance().getImageReference("components/header_blank.png");
	/**
	 * Both header image references are fetched once per instance. applySmallHeader creates an
	 * image from whichever one the current mode selects.
	 */
	private ImageReference smallHeaderImage = ImageManager.instance().getImageReference("components/header_small_blank.png");
	private final FontDescriptor headerFontDescriptor = new FontDescriptor(
			ClientConstants.FONT_SYSTEM_NAME, 12, FontStyle.BOLD);
	/**
	 * The fonts and the white header color come from shared managers, and the dispose listener
	 * does not dispose them.
	 */
	private final Font headerFont = FontManager.getInstance().getFont(FontUtil.getFontData(headerFontDescriptor));
	private final FontDescriptor smallFontDescriptor = new FontDescriptor(
			ClientConstants.FONT_SYSTEM_NAME, 8, FontStyle.NORMAL);
	private final Font smallHeaderFont = FontManager.getInstance().getFont(FontUtil.getFontData(smallFontDescriptor));
	private final Color headerColor = ColorManager.getInstance().getSwtColor(
			RgbColor.createInstance(255, 255, 255));
	// texts
	private StyledTextEx headerComponent = null;
	private StyledTextEx descriptionComponent = null;
	private String headerText = null;
	private String descriptionText = null;
	// small header?
	private boolean smallHeader = false;
	// show description?
	private boolean showDescription = true;
	// initializing ?
	private boolean initializing = true;
	/**
	 * The callback may be null; every use below checks it first.
	 */
	private HeaderTextComponentCallback callback = null;
	
	public HeaderTextComponent(Composite parent, int style,
			String headerText, String headerDescription, boolean smallHeader,
			boolean showHeaderDescription, HeaderTextComponentCallback callback) {
		super(parent, style);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 2;
		setLayout(layout);

		// This component owns the hand cursor and disposes it in the dispose listener below. Both
		// text children are created with it.
		this.cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);

		this.headerText = headerText;
		this.descriptionText = headerDescription;
		this.smallHeader = smallHeader;
		this.showDescription = showHeaderDescription;
		this.callback = callback;

		initControl();

		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				cursor.dispose();
				if (backgroundImageRef != null) ImageManager.instance().releaseImage(backgroundImageRef);
			}
		});
	}

	public void setContextMenu(Menu menu) {
		if (headerComponent!=null) headerComponent.setMenu(menu);
		if (descriptionComponent!=null) descriptionComponent.setMenu(menu);
	}
	
	public void setHeaderText(String headerText) {
		this.headerText = headerText;		
		// A '$' anywhere in the text turns on highlighting. A null text throws here before
		// anything is changed.
		headerComponent.setHighlighted(this.headerText.indexOf('$') >= 0);
		headerComponent.setText(headerText);		
		layout(true);
	}

	public void setHeaderDescription(String headerDescription) {
		this.descriptionText = headerDescription;
		descriptionComponent.setHighlighted(this.descriptionText.indexOf('$') >= 0);
		descriptionComponent.setText(headerDescription);
		// The title's tooltip becomes the raw description with any '$' kept, whereas initControl
		// strips every '$' from the initial tooltip.
		headerComponent.setToolTipText(headerDescription);
		layout(true);
	}

	public void setSmallHeaders(boolean smallHeaders) {
		this.smallHeader = smallHeaders;
		applySmallHeader();
	}
	
	public void setIndents(int headerIndent, int descriptionIndent) {
		this.headerComponent.setIndent(headerIndent);
		this.descriptionComponent.setIndent(descriptionIndent);
	}
	
	public void setUnderlinedOnHighlight(boolean headerUnderlined, boolean descriptionUnderlined) {
		headerComponent.setUnderlinedOnHighlight(headerUnderlined);
		descriptionComponent.setUnderlinedOnHighlight(descriptionUnderlined);
	}

	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
		// Shown descriptions are resized to their preferred size and hidden ones shrunk to 0x0,
		// before the new preferred height is reported.
		descriptionComponent.setVisible(showDescription);
		if(showDescription) {
			descriptionComponent.setSize(descriptionComponent.computeSize(-1, -1));			
		} else {
			descriptionComponent.setSize(0, 0);
		}
		firePreferredHeight();
	}

	protected void initControl() {
		// header
		ThemeProvider themeProvider = ClientUtils.getThemeProvider();
		setBackgroundMode(SWT.INHERIT_FORCE);
		setBackground(themeProvider.getBackgroundColor());
		// Highlighting is decided at creation by the same '$' test as in setHeaderText.
		// headerText, and descriptionText below, must be non-null here.
		headerComponent = new StyledTextEx(this, cursor, null, headerText.indexOf('$') >= 0);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		headerComponent.setLayoutData(gd);
		headerComponent.setText(headerText);
		headerComponent.setToolTipText(descriptionText.replace("$", ""));
		headerComponent.setForeground(headerColor);
		headerComponent.setFixedForeground(true);
		headerComponent.setLocation(0, 0);
		headerComponent.setLineIndent(0, 1, 10);
		headerComponent.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				if (callback!=null) {
					callback.onDoubleClick();
				}
			}

			public void mouseDown(MouseEvent e) {				
			}

			public void mouseUp(MouseEvent e) {				
			}
		});

		// description
		descriptionComponent = new StyledTextEx(this, cursor, null, descriptionText.indexOf('$') >= 0);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		descriptionComponent.setLayoutData(gd);
		descriptionComponent.setText(descriptionText);
		descriptionComponent.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {				
			}

			public void mouseDown(MouseEvent e) {				
			}

			public void mouseUp(MouseEvent e) {
				// Only button 1 triggers the description link callback; other buttons are ignored.
				if (callback!=null && e.button==1) callback.onDescriptionLinkClick();
			}
		});

		// applySmallHeader and setShowDescription both call firePreferredHeight, but initializing
		// is still true, so those calls return early. The single report happens only after the
		// flag is cleared.
		applySmallHeader();
		// adjust visibility of description part
		setShowDescription(showDescription);
		initializing = false;
		
		firePreferredHeight();
	}

	protected void firePreferredHeight() {
		// Skipped during initControl so the callback is not asked for a height before both
		// children exist and are configured.
		if(initializing) {
			return;
		}
		if(callback != null) {
			// The base heights match the title sizes set in applySmallHeader. For example, a small
			// header with a description whose preferred height is 14 reports 16 + 14 = 30, and a
			// normal header without a description reports 23.
			int headerHeight = smallHeader ? 16 : 23;
			if(showDescription) {
				headerHeight += descriptionComponent.computeSize(-1, -1).y;				
			}
			callback.setPreferredHeight(headerHeight);
		}
	}
	
	protected void applySmallHeader() {
		ImageReference oldBackgroundImageRef = backgroundImageRef;
		if (this.smallHeader) {
			// The image is taken from the shared ImageManager on each call; the previous one is
			// released below.
			backgroundImageRef = smallHeaderImage;
			// A new image is created from the shared manager on every call, including repeated
			// calls in the same mode.
			headerComponent.setBackgroundImage(ImageManager.instance().createImage(smallHeaderImage));
			headerComponent.setFont(smallHeaderFont);
			headerComponent.setSize(718, 16);
		} else {
			backgroundImageRef = headerImage;
			headerComponent.setBackgroundImage(ImageManager.instance().createImage(headerImage));
			headerComponent.setFont(headerFont);
			headerComponent.setSize(718, 23);
		}
		if (oldBackgroundImageRef != null) ImageManager.instance().releaseImage(oldBackgroundImageRef);
		// The description sits one pixel below the title strip: at y 17 under the 16-pixel small
		// strip, or at y 24 under the 23-pixel normal one.
		descriptionComponent.setLocation(0, smallHeader ? 17 : 24);	
		firePreferredHeight();
	}
		
	/**
	 * Receives the header's events and height reports. Nothing is sent when the component was
	 * built with a null callback.
	 */
	public interface HeaderTextComponentCallback {
		
		void onDoubleClick();
		
		void setPreferredHeight(int height);
		
		void onDescriptionLinkClick();
		
	}
	
	
}
