/*
 * Renders text with HTML-style <a> tags as clickable links on a double-buffered SWT canvas.
 * setText strips the tags in parseLinks, which records each link's inclusive start and end offsets
 * in the plain text with its optional href. setText then builds one StyleRange per link, and
 * updateTextLayout copies those ranges into a TextLayout that the paint listener draws. Mouse
 * move, down, exit and up listeners hit-test the links through the layout, then restyle the
 * matching range and swap the cursor. A left-button release notifies selection listeners and
 * Selection listeners with event.text set to the href or the link text.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.modern.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * When applying a <code>GridData</code> to the <code>CustomLink</code> it might be advisable to set the
 * <code>grabExcessHorizontalSpace</code> and/or <code>grabExcessVerticalSpace</code> to <code>true</code>.
 */

public class CustomLink extends Canvas implements Themeable {

	/**
	 * Keys are the inclusive start and end offsets of each link in the tag-free text, and the
	 * value is its href target or null; parseLinks clears and refills this map on every setText.
	 */
	private final Map<Tuple<Integer, Integer>, String> linkTargets = new HashMap<Tuple<Integer, Integer>, String>();

	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	/**
	 * Holds the listeners passed to addListener for SWT.Selection; SWT never fires them itself,
	 * only the MouseUp handler calls them.
	 */
	private final List<Listener> eventListeners = new ArrayList<Listener>();

	/**
	 * Holds the cursor that was active before the hand cursor was set; cursorChanged makes sure it
	 * is captured only once per hover, so the hand cursor never overwrites it.
	 */
	private Cursor savedCursor;
	/**
	 * Set by the three-argument constructor; while it is true, applyTheme keeps the supplied style
	 * instead of the theme's.
	 */
	private boolean hasExplicitStyle;
	private LinkStyle linkStyle;
	private TextLayout textLayout;

	/**
	 * Ranges are looked up by their start offset through getStyleRangeAtOffset; the mouse handlers
	 * change these objects in place and re-add them.
	 */
	private final Set<StyleRange> styleRanges = new HashSet<StyleRange>();

	private String text = ""; //$NON-NLS-1$
	private boolean wrapEnabled = false;

	private boolean cursorChanged = false;

	/**
	 * Non-null only while the widget is disabled; the paint handler uses it as the base
	 * foreground, and link ranges still override it with their own colors.
	 */
	private Color disabledColor;
	private LinkStyle darkLinkStyle;
	/**
	 * When true, colors come from darkLinkStyle instead of linkStyle; setHasDarkBackground only
	 * sets it, so it takes effect at the next restyle.
	 */
	private boolean darkBackground;

	/**
	 * Look at the class <tt>CustomLink</tt> for more details
	 */
	public CustomLink(Composite parent, int style) {
		// Double buffering is always added to the caller's style, which reduces flicker from the
		// redraw on every hover step.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		// With SWT.WRAP, the layout width follows the widget width on paint and the width hint in
		// computeSize.
		if((style & SWT.WRAP) == SWT.WRAP) {
			wrapEnabled = true;
		}

		// Disposing the parent disposes this control and, through the dispose override, its
		// TextLayout.
		parent.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				CustomLink.this.dispose();
			}
		});

		textLayout = new TextLayout(getDisplay());
		// Either theme style that is missing falls back to a new LinkStyle or LinkStyleDarkMode,
		// so both fields are non-null after construction.
		ThemeProvider themeProvider = ClientUtils.getThemeProvider();
		if(themeProvider != null) {
			this.linkStyle = themeProvider.getThemeDefault().getLinkStyle();
			this.darkLinkStyle = themeProvider.getThemeNight().getLinkStyle();
		}
		if(linkStyle == null) {
			this.linkStyle = new LinkStyle();
		}
		if(darkLinkStyle == null) {
			this.darkLinkStyle = new LinkStyleDarkMode();
		}

		addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(UiUtils.check(disabledColor)) {
					event.gc.setForeground(disabledColor);
				}

				// The size is 0 before the first layout, and setting a width of 0 would wrap every
				// character.
				if(getSize().x > 0 && wrapEnabled) {
					textLayout.setWidth(getSize().x);
				}
				textLayout.draw(event.gc, 0, 0);
			}
		});

		addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				// Every link is visited on each move: links under the pointer get the hover style
				// and the others return to normal or disabled, so moving from one link to another
				// resets the first.
				boolean atLeastOnceOverTarget = false;

				for(Tuple<Integer, Integer> tuple : linkTargets.keySet()) {

					if(isPointOverLink(tuple, e.x, e.y)) {
						atLeastOnceOverTarget = true;
						// paint link over link MouseOver
						if(!cursorChanged) {
							// here we save an unchanged cursor
							savedCursor = getCursor();
							cursorChanged = true;
						}

						setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));

						// The range was created for this link by setText; its length is derived
						// again from the inclusive bounds, so (4, 9) gives 6.
						StyleRange styleRange = getStyleRangeAtOffset(tuple.getValue1());
						styleRange.length = tuple.getValue2() - tuple.getValue1() + 1;
						styleRange.foreground = ColorManager.getInstance().getSwtColor(
								darkBackground ? darkLinkStyle.getForeground(ButtonState.hover) : linkStyle.getForeground(ButtonState.hover));

						styleRange.underline = linkStyle.isUnderline(ButtonState.hover);
						addStyleRange(styleRange);

					} else {// paint link over normal state
						styleLinkRange(tuple);
					}
				}

				// not over any link: restore the saved cursor
				if(!atLeastOnceOverTarget) {
					// Runs on every move away from the links, even if the cursor was never
					// changed; savedCursor is null until the first hover, and setCursor(null)
					// restores the default cursor.
					restoreCursor();
				}
			}

		});

		addListener(SWT.MouseUp, new Listener() {

			@Override
			public void handleEvent(Event event) {

				/*
				 * deactivate link handling when not enabled
				 */
				if(!isEnabled()) {
					return;
				}

				Entry<Tuple<Integer, Integer>, String> tuple = findLinkAt(event.x, event.y);

				if(tuple == null) { // no link on position
					return;
				}

				// only left mouse button raise the mouse listener
				if(!MouseUtils.isLeftMouseButtonInside(event, CustomLink.this)) {
					return;
				}

				// setback style on mouse click
				StyleRange styleRange = getStyleRangeAtOffset(tuple.getKey().getValue1());
				// The color is reset to linkStyle's normal color; the layout is not updated here,
				// so the change shows at the next restyle.
				if(styleRange != null) {
					styleRange.foreground = ColorManager.getInstance().getSwtColor(linkStyle.getForeground(ButtonState.normal));
				}

				// getText takes an exclusive end, hence the +1: bounds (3, 6) read substring(3,
				// 7), the visible link text. A non-empty href replaces that text.
				event.text = getText(tuple.getKey().getValue1(), tuple.getKey().getValue2() + 1);
				if(tuple.getValue() != null && !tuple.getValue().isEmpty()) {
					event.text = tuple.getValue();
				}

				// Selection listeners run first and then the diverted SWT.Selection listeners, and
				// both receive the same event.
				for(SelectionListener listener : selectionListeners) {
					listener.widgetSelected(new SelectionEvent(event));
				}

				for(Listener listener : eventListeners) {
					listener.handleEvent(event);
				}
			}
		});

		addListener(SWT.MouseExit, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Leaving the widget returns every link to its normal or disabled style.
				restyleAllLinks();
				redraw();
			}
		});

		// Pressing on a link shows the onclick color until the next move or release restyles it.
		addListener(SWT.MouseDown, new Listener() {

			@Override
			public void handleEvent(Event event) {

				/*
				 * deactivate link handling when not enabled
				 */
				if(!isEnabled()) {
					return;
				}

				Entry<Tuple<Integer, Integer>, String> tuple = findLinkAt(event.x, event.y);

				if(tuple == null) { // no link on position
					return;
				}

				StyleRange styleRange = getStyleRangeAtOffset(tuple.getKey().getValue1());
				// Unlike the hover path, a link without a range is skipped here.
				if(styleRange == null) {
					return;
				}
				styleRange.foreground = ColorManager.getInstance().getSwtColor(
						darkBackground ? darkLinkStyle.getForeground(ButtonState.onclick) : linkStyle.getForeground(ButtonState.onclick));

				addStyleRange(styleRange);
			}
		});
	}

	public CustomLink(Composite parent, int style, LinkStyle linkStyle) {
		this(parent, style);
		this.hasExplicitStyle = true;
		// Set after the delegated constructor, so it replaces the theme style chosen there.
		this.linkStyle = linkStyle;
	}

	private void styleLinkRange(Tuple<Integer, Integer> tuple) {
		StyleRange styleRange = getStyleRangeAtOffset(tuple.getValue1());
		// A disabled widget styles every link with the disabled state; otherwise links use normal.
		ButtonState state = isEnabled() ? ButtonState.normal : ButtonState.disabled;
		styleRange.length = tuple.getValue2() - tuple.getValue1() + 1;

		styleRange.foreground = ColorManager.getInstance().getSwtColor(
				darkBackground ? darkLinkStyle.getForeground(state) : linkStyle.getForeground(state));

		styleRange.underline = linkStyle.isUnderline(state);
		addStyleRange(styleRange);
	}

	private void restoreCursor() {
		setCursor(savedCursor);
		cursorChanged = false;
	}

	/**
	 * returns wether point (x, y) is over the link
	 */
	private boolean isPointOverLink(Tuple<Integer, Integer> tuple, int x, int y) {
		int[] lineOffsets = textLayout.getLineOffsets();
		List<Rectangle> rects = new ArrayList<Rectangle>();

		int startLine = textLayout.getLineIndex(tuple.getValue1());
		int endLine = textLayout.getLineIndex(tuple.getValue2());

		if(startLine == endLine) {
			rects.add(textLayout.getBounds(tuple.getValue1(), tuple.getValue2()));
		} else {

			for(int i = startLine; i <= endLine; i++) {
				if(i == startLine) {
					rects.add(textLayout.getBounds(tuple.getValue1(), lineOffsets[i + 1] - 1));
				} else if(i == endLine) {
					rects.add(textLayout.getBounds(lineOffsets[i], tuple.getValue2()));
				} else {
					rects.add(textLayout.getLineBounds(i));
				}

			}
		}
		for(Rectangle rect : rects) {
			if(rect.contains(x, y)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the link whose text covers the point (x, y), or <code>null</code> if there is none.
	 */
	private Entry<Tuple<Integer, Integer>, String> findLinkAt(int x, int y) {
		// Returns the first link hit in the map's iteration order, or null when the point is over
		// no link.
		for(Entry<Tuple<Integer, Integer>, String> linkTarget : linkTargets.entrySet()) {
			if(isPointOverLink(linkTarget.getKey(), x, y)) {
				return linkTarget;
			}
		}

		return null;
	}

	/**
	 * this method sets the text of the <code>CustomLink</code>
	 * 
	 * 
	 * @param text
	 *            the text hyperlink which should be displayed
	 */
	public void setText(String text) {
		// The text is parsed, and linkTargets rebuilt, even when the widget or layout is no longer
		// usable; in that case the method returns before any styling.
		this.text = parseLinks(text);

		if(UiUtils.check(this) && UiUtils.check(textLayout)) {
			textLayout.setText(this.text);

		} else {
			return;
		}

		// The UI test id is taken from the first text set and is kept on later calls.
		if(getData(MetaDataKeys.UITestID.name()) == null)
			setData(MetaDataKeys.UITestID.name(), this.text);

		Set<Tuple<Integer, Integer>> tupels = linkTargets.keySet();
		if(!tupels.isEmpty()) {
			List<StyleRange> ranges = new ArrayList<StyleRange>();

			// A fresh range is built for each link and replaces all earlier ranges, including any
			// hover or click styling.
			for(Tuple<Integer, Integer> tuple : tupels) {
				StyleRange styleRange = new StyleRange();

				ButtonState state = isEnabled() ? ButtonState.normal : ButtonState.disabled;
				styleRange.start = tuple.getValue1();
				styleRange.length = tuple.getValue2() - tuple.getValue1() + 1;

				styleRange.foreground = ColorManager.getInstance().getSwtColor(
						darkBackground ? darkLinkStyle.getForeground(state) : linkStyle.getForeground(state));

				styleRange.underline = linkStyle.isUnderline(state);

				ranges.add(styleRange);
			}

			replaceStyleRanges(ranges.toArray(new StyleRange[tupels.size()]));
		}

	}

	/**
	 * For "Go <a href=\"x\">here</a> now" the result is "Go here now", with link (3, 6) mapped to
	 * "x". Text between the previous closing tag and the next opening tag is copied unchanged.
	 */
	private String parseLinks(String text) {
		this.linkTargets.clear();

		// last stays 0 until a closing tag has been found, which selects how the text before each
		// tag is sliced.
		int last = 0;
		int idx = findOpeningTag(text, -1);
		int offset = 0;
		StringBuilder result = new StringBuilder();

		while(idx >= 0) {
			if(last > 0) {
				/* since the closing tag takes four characters we skip it */
				int start = last + 4;

				result.append(text.substring(start, idx));
				offset = result.length();
			} else {
				result.append(text.substring(0, idx));
				offset = result.length();
			}

			last = findClosingTag(text, idx);
			if(last < 0) {
				// The map has already been cleared and may be partly refilled when this is thrown.
				throw new IllegalArgumentException("Malformed link. Every opening link tag must have a closing tag!"); //$NON-NLS-1$
			}

			/* got opening and closing -> create link */
			int nextGT = text.indexOf(">", idx); //$NON-NLS-1$
			int href = text.indexOf("href=", idx); //$NON-NLS-1$
			String target = null;
			// An href counts only if it lies before this link's closing tag; the +6 skips href="
			// and assumes a double-quoted value.
			if(href > 0 && href < last) {
				/* we have a target reference, extract it */
				int targetEnd = text.indexOf('"', href + 6);
				target = text.substring(href + 6, targetEnd);
			}

			// The link text runs from after the first '>' of the opening tag up to the closing
			// tag.
			String highlight = text.substring(nextGT + 1, last);
			Tuple<Integer, Integer> bounds = new Tuple<Integer, Integer>(offset, offset + highlight.length() - 1);

			this.linkTargets.put(bounds, target);

			result.append(highlight);

			// The next search starts just after the current opening tag.
			idx = findOpeningTag(text, idx);
		}

		// After the last link, the rest of the text follows the closing tag; with no links, the
		// whole input is appended unchanged.
		if(last > 0) {
			/*
			 * still text to append? may happen if we have a closing tag but no new opening tag
			 */
			result.append(text.substring(last + 4));
		} else {
			result.append(text); // no links at all?
		}

		return result.toString();
	}

	private int findClosingTag(String text, int from) {
		// Matches either letter case and returns the earlier match, or -1 if neither is found.
		int closing = text.indexOf("</A>", from + 1); //$NON-NLS-1$
		int second = text.indexOf("</a>", from + 1); //$NON-NLS-1$

		if(closing >= 0) {
			if(second < 0) {
				return closing;
			} else if(closing < second) {
				return closing;
			}
		}
		return second;
	}

	private int findOpeningTag(String text, int from) {
		// Same rule as findClosingTag; a from of -1 searches from index 0.
		int open = text.indexOf("<A", from + 1); //$NON-NLS-1$
		int second = text.indexOf("<a", from + 1); //$NON-NLS-1$

		if(open >= 0) {
			if(second < 0) {
				return open;
			} else if(open < second) {
				return open;
			}
		}
		return second;
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		this.selectionListeners.add(selectionListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		this.selectionListeners.remove(listener);
	}

	@Override
	public void addListener(int eventType, Listener listener) {
		// The constructor's own registrations also pass through here, and none of them use
		// SWT.Selection.
		if(eventType == SWT.Selection) {
			this.eventListeners.add(listener);
		} else {
			super.addListener(eventType, listener);
		}
	}

	private void addStyleRange(StyleRange styleRange) {
		// Re-adding a range that is already in the set does not duplicate it; all ranges are then
		// pushed to the layout and repainted.
		styleRanges.add(styleRange);
		updateTextLayout();
		redraw();
	}

	private void replaceStyleRanges(StyleRange[] styleRanges) {
		this.styleRanges.clear();
		for(StyleRange sr : styleRanges) {
			this.styleRanges.add(sr);
		}
		updateTextLayout();
		redraw();
	}

	public Rectangle getTextBounds(int start, int end) {
		return this.textLayout.getBounds(start, end);
	}

	public String getText(int start, int end) {
		return getText().substring(start, end);
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Linear scan that returns the first range starting at this offset, or null.
	 */
	public StyleRange getStyleRangeAtOffset(int offset) {
		for(StyleRange sRange : styleRanges) {
			if(sRange.start == offset) {
				return sRange;
			}
		}
		return null;
	}

	public Set<StyleRange> getStyleRanges() {
		// Returns the live set; callers that change it must call updateTextLayout for the change
		// to show.
		return this.styleRanges;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if(!enabled) {
			// The disabled color comes from the current client theme, not from this widget's
			// linkStyle.
			disabledColor = ColorManager.getInstance().getSwtColor(
					ClientUtils.getTheme().getLinkStyle().getForeground(ButtonState.disabled));
		} else {
			disabledColor = null;
		}

		restyleAllLinks();
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public void applyTheme(AbstractTheme theme) {
		// A null theme leaves the style and links as they are.
		if(theme == null) {
			return;
		}

		if(!hasExplicitStyle) {
			this.linkStyle = theme.getLinkStyle();
		}

		restyleAllLinks();
	}

	private void restyleAllLinks() {
		for(Tuple<Integer, Integer> tuple : linkTargets.keySet()) {
			styleLinkRange(tuple);
		}
	}

	/*
	 * Transfers the style ranges as text styles into the text layout.
	 */
	public void updateTextLayout() {
		// A range without a font gets the widget font; the end offset passed to the layout is
		// inclusive.
		for(StyleRange sr : styleRanges) {
			TextStyle ts = new TextStyle();
			ts.background = sr.background;
			ts.foreground = sr.foreground;
			ts.underline = sr.underline;
			if(sr.font == null) {
				ts.font = getFont();
			} else {
				ts.font = sr.font;
			}

			textLayout.setStyle(ts, sr.start, sr.start + sr.length - 1);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		// Styles carry fonts, so they are applied again after the layout font changes.
		this.textLayout.setFont(font);
		updateTextLayout();
	}

	@Override
	public void dispose() {
		this.textLayout.dispose();
		super.dispose();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Zero dimensions become SWT.DEFAULT before trimming.
		Rectangle r = textLayout.getBounds();

		if(r.width == 0) {
			r.width = SWT.DEFAULT;
		}

		if(r.height == 0) {
			r.height = SWT.DEFAULT;
		}

		// Any hint other than 0, including SWT.DEFAULT, sets the wrap width; a width of -1 turns
		// wrapping off in TextLayout.
		if(wHint != 0 && wrapEnabled) {
			textLayout.setWidth(wHint);
			r = textLayout.getBounds();
		}

		Rectangle trim = computeTrim(r.x, r.y, r.width, r.height);
		int h = trim.height;
		int w = trim.width;

		// Without wrapping, a direction that does not grab excess space is capped at the first
		// positive size computed for the current text. For example, if "Hello" first gives 40
		// wide, a later 60 for the same text still returns 40, and new text refreshes the cache.
		if(getLayoutData() instanceof GridData && !wrapEnabled) {
			GridData gd = (GridData)getLayoutData();

			if(!gd.grabExcessHorizontalSpace) {
				if((w > 0) && ((this.cachedWidth == 0) || ((this.cachedWidthText != null) && !this.cachedWidthText.equals(getText())))) {
					this.cachedWidth = w;
					this.cachedWidthText = getText();
				}
				w = Math.min(w, this.cachedWidth);
			}

			if(!gd.grabExcessVerticalSpace) {
				if((h > 0) && ((this.cachedHeight == 0) || ((this.cachedHeightText != null) && !this.cachedHeightText.equals(getText())))) {
					this.cachedHeight = h;
					this.cachedHeightText = getText();
				}
				h = Math.min(h, this.cachedHeight);
			}
		}

		return new Point(w, h);
	}

	@Override
	public AbstractTheme getCurrentTheme() {
		return ClientUtils.getTheme();
	}

	/**
	 * Cache for computeSize; 0 and null mean nothing has been cached yet.
	 */
	private int cachedHeight;
	private String cachedHeightText;
	private int cachedWidth;
	private String cachedWidthText;

	public List<SelectionListener> getLinkSelectionListeners() {
		// Returns a read-only view over the live listener list.
		return Collections.unmodifiableList(this.selectionListeners);
	}

	public void setHasDarkBackground(boolean hasDarkBackground) {
		this.darkBackground = hasDarkBackground;
	}
}
