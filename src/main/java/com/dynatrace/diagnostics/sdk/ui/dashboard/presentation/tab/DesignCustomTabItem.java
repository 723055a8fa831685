package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.HumanInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.font.Alignment;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.utils.DesignUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * DesignCustomTabItem extends CustomTabItem and provides all functionalities
 * that are defined via {@link PortletFolderDesignConfig}.
 */
public class DesignCustomTabItem extends CustomTabItem {
	
	/** Logger for this class */
	private static final Logger LOG = Logger.getLogger(DesignCustomTabItem.class.getName());
	
	/**
	 * Width of a tab stop in points.
	 */
	private static final int TAB_STOP_WIDTH = 40;

	/** Horizontal gap left of the header text. */
	private static final int DESIGN_ITEM_GAP_IMAGE_TEXT = 6;

	/** Horizontal gap right of the header text. */
	private static final int DESIGN_ITEM_INSET_TEXT = 6;

	/** Vertical gap between header name and description. */
	private static final int DESIGN_ITEM_INSET_NAME = 4;

	/** Vertical gap above the header text. */
	private static final int DESIGN_ITEM_INSET_TOP = 2;

	/** Vertical gap below the header text. */
	private static final int DESIGN_ITEM_INSET_BOTTOM = 2;
	
	/**
	 * Stream handler for dashboard protocol.
	 */
	private static final URLStreamHandler URL_STREAM_HANDLER = new URLStreamHandler(){
		@Override
		protected URLConnection openConnection(URL u) throws IOException {
			return new URLConnection(u){
				@Override
				public void connect() throws IOException {
					// nothing to connect
				}
			};
		}
	};
	
	/**
	 * Name of data key to init params.
	 */
	public static final String META_DATA_INIT_PARAMS = "initParams";

	private PortletFolderDesignConfigCache designCache;

	private final List<Rectangle> textBounds = new ArrayList<>();
	
	/**
	 * Constructs a new instance of this class given its parent and 
	 * a style value describing its behavior and appearance. The item is added 
	 * to the end of the items maintained by its parent.
	 * <p>
	 * The style value is either one of the style constants defined in
	 * class <code>SWT</code> which is applicable to instances of this 
	 * class, or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p>
	 * 
	 * @param parent a composite control which will be the parent of the new instance (cannot be null)
	 * @param style the style of this tab item
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *    <li>ERROR_INVALID_SUBCLASS - if this class is not an allowed subclass</li>
	 * </ul>
	 * @exception SWTException <ul>
	 *    <li>ERROR_WIDGET_DISPOSED - if the parent has been disposed</li>
	 *    <li>ERROR_THREAD_INVALID_ACCESS - if not called from the thread that created the parent</li>
	 * </ul>
	 * 
	 * @see SWT
	 */
	public DesignCustomTabItem(final CustomTabFolder parent, final int style) {
		this(parent, style, parent.getItemCount());
	}
	
	/**
	 * Constructs a new instance of this class given its parent, 
	 * a style value describing its behavior and appearance and an index value.
	 * <p>
	 * The style value is either one of the style constants defined in
	 * class <code>SWT</code> which is applicable to instances of this 
	 * class, or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p>
	 *
	 * @param parent a composite control which will be the parent
	 * of the new instance (cannot be null)
	 * @param style style of this tab item
	 * @param index specifies the zero-relative index of the receiver in its parent
	 * 
	 * @exception IllegalArgumentException <ul>
	 *    <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *    <li>ERROR_INVALID_SUBCLASS - if this class is not an allowed subclass</li>
	 * </ul>
	 */
	public DesignCustomTabItem(final CustomTabFolder parent, final int style, final int index) {
		super(parent, style, index);
		
		parent.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// Hover handling runs for every tab item of the folder, so each item checks its
				// own state and resets the cursor when no link rectangle of its own is hit.
				if( !isCustomHeaderActive() || DesignCustomTabItem.this.folder == null || DesignCustomTabItem.this.folder.isDisposed() ) {
					return;
				}
				
				if( ensureDesignCache() ) {
					// Link rectangles are in folder coordinates because computeTextHeight built them
					// with the border and inset offsets added.
					for( Map.Entry<Rectangle, String> entry : designCache.linkRanges.entrySet() ) {
						if( entry.getKey().contains(e.x,e.y) ) {
							DesignCustomTabItem.this.folder.setCursor(ClientConstants.CURSOR_HAND);
							return;
						}
					}
				}
				
				DesignCustomTabItem.this.folder.setCursor(null);
			}
		});

		parent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if( !isCustomHeaderActive() ) {
					return;
				}
				
				if( !ensureDesignCache() ) {
					return;
				}
				
				for( Map.Entry<Rectangle, String> entry : designCache.linkRanges.entrySet() ) {
					if( entry.getKey().contains(e.x,e.y) ) {
						String link = entry.getValue();
						try {
							URL url = null;
							// A "dashboard:" link is split as protocol, host and the rest; the
							// rest is re-joined with ":" so paths that themselves contain colons
							// survive. Example: "dashboard:srv:a:b" gives host "srv" and file
							// "a:b".
							if( link.startsWith("dashboard:") ) {
								//special non-existing protocol handler, just as a fall-back
								String[] split = link.split(":");
								// With fewer than three parts no URL is built here and the plain
								// URL constructor below gets the link instead.
								if( split.length >= 3 ) {
									// The custom stream handler lets java.net.URL accept the
									// "dashboard" protocol, which has no registered handler; its
									// connection does nothing on connect.
									url = new URL(split[0], split[1], 0, StringUtils.join(split,":",2,split.length), DesignCustomTabItem.URL_STREAM_HANDLER);
								}
							}
							// Links that are not "dashboard:" links, or are too short to split, go
							// through the standard URL parser and may fail as malformed.
							if( url == null ) {
								url = new URL(link);
							}
							PlatformUI.getWorkbench().getBrowserSupport().createBrowser("diagnosticsBrowser").openURL(url);
						} catch (PartInitException e1) {
							DesignCustomTabItem.this.showUrlError(e1, link);
						} catch (MalformedURLException e1) {
							DesignCustomTabItem.this.showUrlError(e1, link);
						}
						// Only the first rectangle containing the click is handled; overlapping
						// link rectangles do not open several browsers.
						return;
					}
				}
			}
		});
	}
	
	/**
	 * Shows a user warning when a human interface is available and always logs the failure at
	 * warning level.
	 */
	private void showUrlError(Throwable throwable, String URL){
		HumanInterface humanInterface = ClientUtils.getHumanInterface();
		if( humanInterface != null ) {
			humanInterface.showWarning(TextUtils.merge(Messages.DesignCustomTabItem_WarningMessageUnableToOpenURL, URL));
		}
		if( LOG.isLoggable(Level.WARNING)) {
			LOG.log(Level.WARNING, TextUtils.merge("Unable to open URL ''{0}'' in external Web Browser.", URL), throwable);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem#requiresRelayoutOnSetName()
	 */
	@Override
	public boolean requiresRelayoutOnSetName() {
		if( isCustomHeaderActive() ) {
			return true;
		}
		return super.requiresRelayoutOnSetName();
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem#requiresRelayoutOnSetToolTip()
	 */
	@Override
	public boolean requiresRelayoutOnSetToolTip() {
		if( isCustomHeaderActive() ) {
			return true;
		}
		return super.requiresRelayoutOnSetToolTip();
	}
	
	@Override
	public String getToolTipText() {
		if( isCustomHeaderActive() ) {
			if( ensureDesignCache() ) {
				// When the description is shown, the tooltip is the link under the cursor, or
				// empty if none; the description text itself is already visible in the header.
				if( designCache.descriptionShown ) {
					// The cursor is mapped from display to folder coordinates so it matches the
					// stored link rectangles.
					Point coro = this.getDisplay().map(null,this.folder,this.getDisplay().getCursorLocation());
					for( Map.Entry<Rectangle, String> entry : designCache.linkRanges.entrySet() ) {
						if( entry.getKey().contains(coro) ) {
							return entry.getValue();
						}
					}
				} else {
					return super.getToolTipText();
				}
			}
			return "";
		}
		return super.getToolTipText();
	}

	@Override
	public void setToolTipText(final String text) {
		checkWidget();
		// Skips the relayout when the text equals the current tooltip. In custom header mode
		// getToolTipText returns the hovered link or "", so the comparison is made against the
		// stored text instead.
		if( text != null && text.equals(super.getToolTipText())){
			return;
		}
		super.setToolTipText(text);
		
		// If the tab height did not change, items are still re-laid out and redrawn so the new
		// description text appears.
		if( !folder.updateTabHeight(false) ) {
			folder.updateItems();
			folder.redrawTabs();
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem#computeItemWidth(org.eclipse.swt.graphics.GC, boolean, boolean)
	 */
	@Override
	int computeItemWidth(GC gc, boolean forceMinimum, boolean isSelected) {
		if( isCustomHeaderActive() ) {
			// A custom header takes the full folder width between the left and right borders.
			return this.folder.getSize().x-this.folder.borderLeft-this.folder.borderRight;
		}
		return super.computeItemWidth(gc, forceMinimum, isSelected);
	}
	
	public final int getPreferredHeight() {
		if( isCustomHeaderActive() ) {
			// A temporary GC is created only to measure the header and is disposed on every path.
			GC gc = new GC(getParent());
			try {
				return computeTextHeight(gc);
			} finally {
				gc.dispose();
			}
		}
		return getParent().getTabHeight();
	}
	
	
	/**
	 * {@inheritDoc}
	 * @see com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem#computeTextHeight(org.eclipse.swt.graphics.GC)
	 */
	@Override
	int computeTextHeight(GC gc) {
		if( isCustomHeaderActive() ) {
			Point parentSize = this.folder.getSize();
			// Returns 0 until the folder has a positive width, because the text wrap width is
			// derived from it.
			if( parentSize.x <= 0 ) {
				//we don't know the parent's size yet
				return 0;
			}
			
			// return error if we cannot use cached design configuration
			if( !ensureDesignCache() ) {
				return 0;
			}
			
			int y = 0;
			
			// The name and description texts are refreshed here, so drawItem depends on
			// computeTextHeight having run first.
			designCache.headerNameText = super.getText();
			designCache.headerDescriptionText = super.getToolTipText();
			
			// Wrap width is the folder width minus the borders, the 6 px left gap and the 6 px
			// right inset. Example: width 300 with borders 1 and 1 gives 300-1-6-6-1 = 286.
			int width = parentSize.x-this.folder.borderLeft-DESIGN_ITEM_GAP_IMAGE_TEXT-DESIGN_ITEM_INSET_TEXT-this.folder.borderRight;
			
			// Text bounds and link ranges are rebuilt on each measure so stale rectangles from
			// earlier layouts do not remain.
			textBounds.clear();
			designCache.linkRanges.clear();
			
			if( designCache.hasHeaderName() ) {
				
				TextLayout textLayoutName = createTextLayout(width, 
								designCache.headerNameText, 
								designCache.nameFontFamily, 
								designCache.nameFontSize, 
								designCache.nameFontStyle, 
								designCache.nameAlignment, 
								null,//color => not-set yet
								null,//provider
								null,//link-bounds
								0, //offset-x
								0 //offset-y
								);
				try{
					//determine the name's line-breaks
					for( int i=0; i < textLayoutName.getLineCount(); ++i ) {
						Rectangle bounds = textLayoutName.getLineBounds(i);
						//increase the bounds slightly
						bounds.x-=1;
						bounds.y+=y-1;
						bounds.width+=2;
						bounds.height+=2;
						textBounds.add(bounds);
					}
					
					y += textLayoutName.getBounds().height;
				}finally{
					disposeTextLayout(textLayoutName);
				}
			}
			
			if( designCache.hasDescription() ) {
				if( designCache.hasHeaderName() ) {
					y+=DESIGN_ITEM_INSET_NAME;
				}
				
				// The markup parser runs only when a matching bracket or brace pair is present;
				// otherwise the plain text is kept and no link styling is applied.
				if( (designCache.headerDescriptionText.contains("[") && designCache.headerDescriptionText.contains("]")) ||
					(designCache.headerDescriptionText.contains("{") && designCache.headerDescriptionText.contains("}"))
						) {
					//has markup
					Map<String, String> initPartams = (Map<String, String>) this.getData(META_DATA_INIT_PARAMS);
					MarkupTextRangesProvider markupProvider = MarkupUtils.markupText(designCache.headerDescriptionText, 
							MarkupUtils.MARKUP_PATTERN_MATCHHANDLER_PROVIDER_HYPERLINK,
							MarkupUtils.MARKUP_PATTERN_MATCHHANDLER_PROVIDER_EMAIL, 
							MarkupUtils.MARKUP_PATTERN_MATCHHANDLER_PROVIDER_DASHBOARD, 
							new MarkupUtils.ConfigMarkupPatternMatchHandlerProvider(initPartams)
					);
					// The description text is replaced by the markup output with markup removed,
					// so range lengths line up with the drawn text.
					designCache.headerDescriptionText = markupProvider.getText();
					designCache.markupProvider = markupProvider;
				} else {
					designCache.markupProvider = null;
				}
				
				TextLayout textLayoutDescription = createTextLayout(width, designCache.headerDescriptionText, 
						designCache.descriptionFontFamily, 
						designCache.descriptionFontSize, 
						designCache.descriptionFontStyle, 
						designCache.descriptionAlignment,
						null,//use theme foreground
						designCache.markupProvider,
						designCache.linkRanges,
						this.folder.borderLeft + DESIGN_ITEM_GAP_IMAGE_TEXT, //offset-x
						this.folder.borderTop + DESIGN_ITEM_INSET_TOP + y //offset-y 
						);
				try{
					for( int i=0; i < textLayoutDescription.getLineCount(); ++i ) {
						Rectangle bounds = textLayoutDescription.getLineBounds(i);
						//increase the bounds slightly
						bounds.x-=1;
						bounds.y+=y-1;
						bounds.width+=2;
						bounds.height+=2;
						textBounds.add(bounds);
					}
					
					//an empty description adds no height
					if( !StringUtils.isEmpty(designCache.headerDescriptionText) ) {
						y += textLayoutDescription.getBounds().height;
					}
				}finally{
					disposeTextLayout(textLayoutDescription);
				}
			}
			
			// Top and bottom insets are added only when some text was measured; an empty header
			// reports height 0.
			if( y > 0 ) {
				return DESIGN_ITEM_INSET_TOP + y + DESIGN_ITEM_INSET_BOTTOM;
			}
			
			return 0;
		}
		return super.computeTextHeight(gc);
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem#drawItem(org.eclipse.swt.graphics.GC, boolean)
	 */
	@Override
	void drawItem(GC gc, boolean isSelected) {
		if( isCustomHeaderActive() ) {
			// return error if we cannot use cached design configuration
			if( !ensureDesignCache() ) {
				return;
			}

			Color prevForeground = gc.getForeground();
			Color prevBackground = gc.getBackground();
			Font prevFont = gc.getFont();
			
			Point parentSize = this.folder.getSize();

			int x = DESIGN_ITEM_GAP_IMAGE_TEXT+this.folder.borderLeft;
			int y = DESIGN_ITEM_INSET_TOP+this.folder.borderTop;
			
			int width = parentSize.x-this.folder.borderLeft-DESIGN_ITEM_GAP_IMAGE_TEXT-DESIGN_ITEM_INSET_TEXT-this.folder.borderRight;
			// 2 px are taken off for the top and bottom insets, which keeps the text clipped
			// inside the tab height.
			int height = this.folder.tabHeight-2-2;
			
			if( designCache.hasHeaderName() ) {
			
				TextLayout textLayoutName = createTextLayout(
						width, 
						designCache.headerNameText, 
						designCache.nameFontFamily, 
						designCache.nameFontSize, 
						designCache.nameFontStyle, 
						designCache.nameAlignment,
						designCache.nameColor,//use theme name color
						null,//provider
						null,//link-ranges
						0, //offset-x
						0 //offset-y
						);
				try{
					gc.setClipping(x,y,width,height);
					gc.setForeground(designCache.nameColor);
					textLayoutName.draw(gc, x, y);
					
					// The advance is capped at the remaining height, so height never goes below
					// zero from the name alone.
					int yadv = Math.min(height,textLayoutName.getBounds().height);
					y+=yadv;
					height-=yadv;
				}finally{
					disposeTextLayout(textLayoutName);
				}
			}
			
			if( designCache.hasDescription() ) {
				// The description is skipped when the name already used all of the height.
				if( height > 0 ) {
					if( designCache.hasHeaderName() ) {
						//some y-adv between name and description
						y+=DESIGN_ITEM_INSET_NAME;
						height-=DESIGN_ITEM_INSET_NAME;
					}

					TextLayout textLayoutDescription = createTextLayout(
							width, 
							designCache.headerDescriptionText, 
							designCache.descriptionFontFamily, 
							designCache.descriptionFontSize, 
							designCache.descriptionFontStyle, 
							designCache.descriptionAlignment, 
							designCache.descriptionColor,
							designCache.markupProvider,
							null, //no links
							0, //offset-x
							0 //offset-y
							);
					try{
						gc.setClipping(x,y,width,height);
						gc.setForeground(designCache.descriptionColor);
						
						textLayoutDescription.draw(gc, x, y);
					}finally{
						disposeTextLayout(textLayoutDescription);
					}
				}
			}
			//restore foreground/background etc.
			gc.setForeground(prevForeground);
			gc.setBackground(prevBackground);
			gc.setFont(prevFont);
			return;
		}
		super.drawItem(gc, isSelected);
	}
	
	

	private TextLayout createTextLayout(int width, String text, String fontFamily, int fontSize, int fontStyle,int alignment, Color color, MarkupTextRangesProvider markupProvider, Map<Rectangle, String> linkRanges, int offsetX, int offsetY) {
		TextLayout textLayout = new TextLayout(this.getDisplay());
		// Width 0 or any value below -1 means no wrapping (-1). A width of -1 is passed straight
		// to setWidth.
		if( ( width !=0 ) && ( width >= -1 ) ) {
			textLayout.setWidth(width);
		}else{
			textLayout.setWidth(-1);
		}
		if( text == null ) {
			text = "";
		}
		textLayout.setText(text);
		
		//setup tab stops
		int[] tabStops = new int[(width/TAB_STOP_WIDTH)+1];
		for( int i=0; i < tabStops.length; ++i ) {
			tabStops[i] = (i+1)*TAB_STOP_WIDTH;
		}
		textLayout.setTabs(tabStops);
		
		FontDescriptor fontDescr = FontDescriptor.createFrom(new FontData(fontFamily,fontSize,fontStyle));
		// The font comes from the JFace resource registry, which counts references;
		// disposeTextLayout must release it.
		Font font = JFaceResources.getResources(this.getDisplay()).createFont(fontDescr);
		textLayout.setFont(font);

		textLayout.setAlignment(alignment);
		
		
		if( markupProvider != null ) {
			//add styles to the layout
			if( color == null ) {
				color = ClientUtils.getThemeProvider().getForegroundColor();
			}
			TextStyle style = new TextStyle(font,color,null);
			
			TextStyle linkStyle = new TextStyle(font,ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getLinkStyle().getForeground()),null);
			linkStyle.underline = true;
			
			int y = 0;
			for( MarkupTextRangesProvider.MarkupRange range : markupProvider.getRanges() ) {
				int start = y;
				// Ranges are consecutive, so each one starts where the previous ended, counted
				// from text offset 0.
				int end = y+range.getLength();
				if( range.isText() ) {
					textLayout.setStyle(style,start, end);
				} else {
					textLayout.setStyle(linkStyle,start, end);
					
					if( linkRanges != null ) {
						//determine the link-bounds
						int firstLine = textLayout.getLineIndex(start);
						int lastLine = textLayout.getLineIndex(end);
						// A link that wraps gets one rectangle per line: the tail of the first
						// line, any full middle lines, and the head of the last line.
						if( firstLine < lastLine ) {
							int[] lineOffsets = textLayout.getLineOffsets();
							
							// The first line ends one character before the next line's start
							// offset.
							Rectangle bounds = textLayout.getBounds(start, lineOffsets[firstLine+1]-1);
							bounds.x+=offsetX;
							bounds.y+=offsetY;
							linkRanges.put(bounds, range.getLink());
							
							for( int i=firstLine+1; i < lastLine; ++i ) {
								bounds = textLayout.getLineBounds(i);
								bounds.x+=offsetX;
								bounds.y+=offsetY;
								linkRanges.put(bounds, range.getLink());
							}
							
							bounds = textLayout.getBounds(lineOffsets[lastLine], end-1);
							bounds.x+=offsetX;
							bounds.y+=offsetY;
							linkRanges.put(bounds, range.getLink());
						}else{
							Rectangle bounds = textLayout.getBounds(start, end-1);
							bounds.x+=offsetX;
							bounds.y+=offsetY;
							linkRanges.put(bounds, range.getLink());
						}
					}
				}
				y=end;
			}
			
		}
		return textLayout;
	}
	
	/**
	 * The font descriptor is read before dispose, then the registry reference taken in
	 * createTextLayout is released.
	 */
	private void disposeTextLayout(TextLayout textLayout){
		FontDescriptor fontDescr = FontDescriptor.createFrom(textLayout.getFont());
		textLayout.dispose();
		JFaceResources.getResources(this.getDisplay()).destroyFont(fontDescr);
	}

	/**
	 * Checks whether the custom header design is active.
	 * @return Returns true only if the custom header design is currently active, otherwise false.
	 */
	private boolean isCustomHeaderActive() {
		if( ensureDesignCache() ) {
			return designCache.customHeader; 
		}
		return false;
	}

	/**
	 * Notifies about a change in the design configuration.
	 * @param newConfig the new design configuration (required, cannot be null)
	 */
	public void notifyDesignChanged(PortletFolderDesignConfig newConfig) {
		try{
			if( designCache == null ) {
				designCache = new PortletFolderDesignConfigCache();
			}
			designCache.update(newConfig);
		}catch(IllegalArgumentException e){
			designCache = null;
		}
	}
	
	/**
	 * Ensures the design-cache is available, otherwise created and initialized.
	 * @return Returns true if the design-cache is available, otherwise false.
	 */
	private boolean ensureDesignCache() {
		// The cache is built lazily, and only for folders that supply a design configuration;
		// other parents never get the custom header.
		if( designCache == null && (this.folder instanceof DesignCustomTabFolder)) {
			designCache = new PortletFolderDesignConfigCache();
			try{
				designCache.update(((DesignCustomTabFolder)this.folder).getDesignConfig());
			}catch(IllegalArgumentException e){
				designCache = null;
				return false;
			}
		}
		return designCache != null;
	}

	/**
	 * PortletFolderDesignConfigCache holds a cached converted version of {@link PortletFolderDesignConfig}.
	 */
	private class PortletFolderDesignConfigCache {
		/**
		 * A local color manager holds the colors made from configured RGB values for this cache.
		 */
		private final ColorManager colorManager = ColorManager.getInstance().createLocalManager();
		
		PortletFolderHeaderType headerType;
		
		boolean customHeader;

		boolean nameShown;
		String nameFontFamily;
		int nameFontSize;
		int nameFontStyle;
		Color nameColor;
		int nameAlignment;

		boolean descriptionShown;
		String descriptionFontFamily;
		int descriptionFontSize;
		int descriptionFontStyle;
		Color descriptionColor;
		int descriptionAlignment;
		
		private String headerNameText = "";
		private String headerDescriptionText = "";
		private MarkupTextRangesProvider markupProvider;
		private final Map<Rectangle, String> linkRanges = new HashMap<>(0);
		
		boolean hasHeaderName() {
			return nameShown && headerNameText != null && !headerNameText.isEmpty();
		}
		
		boolean hasDescription() {
			return descriptionShown && headerDescriptionText != null && !headerDescriptionText.isEmpty();
		}
		
		/**
		 * Update the cached values based on the provided new design configuration.
		 * @param newConfig
		 * @throws IllegalArgumentException Throws an IllegalArgumentException if the required newConfig is null.
		 */
		void update(PortletFolderDesignConfig newConfig) throws IllegalArgumentException {
			if( newConfig == null ) {
				throw new IllegalArgumentException();
			}
			
			headerType = newConfig.getHeaderType();
			customHeader = headerType == PortletFolderHeaderType.CUSTOM;

			nameShown = newConfig.isCustomHeaderNameShow();
			nameFontFamily = newConfig.getCustomHeaderNameFontFamily();
			if( nameFontFamily == null ) {
				nameFontFamily = ClientUtils.getSystemFont();
			}
			nameFontSize = newConfig.getCustomHeaderNameFontSize();
			// A size of 0 or less falls back to the system font size; a null family falls back to
			// the system font.
			if (nameFontSize <= 0) {
				nameFontSize = ClientUtils.getSystemFontSize();
			}
			FontStyle fontStyle = newConfig.getCustomHeaderNameFontStyle();
			// A null font style or alignment makes the switch throw NullPointerException, which
			// the IllegalArgumentException handlers do not catch.
			switch (fontStyle) {
			case BOLD:
				nameFontStyle = SWT.BOLD;
				break;
			case ITALIC:
				nameFontStyle = SWT.ITALIC;
				break;
			case BOLD_ITALIC:
				nameFontStyle = SWT.BOLD | SWT.ITALIC;
				break;
			default:
				nameFontStyle = SWT.NORMAL;
				break;
			}
			RgbColor nameRgbColor = newConfig.getCustomHeaderNameFontColor();
			if(nameRgbColor == null) {
				nameColor = DesignUtils.getFontColorSystem(newConfig.getClientTheme());
			} else {
				nameColor = colorManager.getSwtColor(nameRgbColor);
			}
					
			Alignment alignment = newConfig.getCustomHeaderNameAlignment();
			// An alignment outside LEFT, CENTER and RIGHT keeps the previous value; its initial
			// value is 0.
			switch (alignment) {
			case LEFT:
				nameAlignment = SWT.LEFT;
				break;
			case CENTER:
				nameAlignment = SWT.CENTER;
				break;
			case RIGHT:
				nameAlignment = SWT.RIGHT;
				break;
			}

			descriptionShown = newConfig.isCustomHeaderDescriptionShow();
			descriptionFontFamily = newConfig.getCustomHeaderDescriptionFontFamily();
			if( descriptionFontFamily == null ) {
				descriptionFontFamily = ClientUtils.getSystemFont();
			}
			descriptionFontSize = newConfig.getCustomHeaderDescriptionFontSize();
			if (descriptionFontSize <= 0) {
				descriptionFontSize = ClientUtils.getSystemFontSize();
			}
			FontStyle descFontStyle = newConfig.getCustomHeaderDescriptionFontStyle();
			switch (descFontStyle) {
			case BOLD:
				descriptionFontStyle = SWT.BOLD;
				break;
			case ITALIC:
				descriptionFontStyle = SWT.ITALIC;
				break;
			case BOLD_ITALIC:
				descriptionFontStyle = SWT.BOLD | SWT.ITALIC;
				break;
			default:
				descriptionFontStyle = SWT.NORMAL;
				break;
			}
			RgbColor descriptionRgbColor = newConfig.getCustomHeaderDescriptionFontColor();
			if(descriptionRgbColor == null) {
				descriptionColor = DesignUtils.getFontColorSystem(newConfig.getClientTheme());
			} else {
				descriptionColor = colorManager.getSwtColor(descriptionRgbColor);
			}
					
			Alignment descAlignment = newConfig.getCustomHeaderDescriptionAlignment();
			switch (descAlignment) {
			case LEFT:
				descriptionAlignment = SWT.LEFT;
				break;
			case CENTER:
				descriptionAlignment = SWT.CENTER;
				break;
			case RIGHT:
				descriptionAlignment = SWT.RIGHT;
				break;
			}
		}
	};
	

	@Override
	public Rectangle getBounds() {
		if( isCustomHeaderActive() ) {
			// In custom mode the stored position and size are returned without recomputation.
			return new Rectangle(left,top,itemWidth,itemHeight);
		}
		return super.getBounds();
	}

	@Override
	public List<Rectangle> getTextBounds() {
		if( isCustomHeaderActive() ) {
			return textBounds;
		}
		return super.getTextBounds();
	}
}
