package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This class shortens a String to a certain number of pixels by placing its
 * part in the beginning and the end but omitting the part in the middle.
 * The part in the middle is replaced with "...", i.e
 * "somehost.example" is shortened to "som...ple"
 *
 * It is recommended to use the default "..." ellipsis. In order
 * to change it use: shortener.setEllipsis("*")
 *
 */
public final class TextShortener {

	/** Default ellipsis */
	private static final String defaultEllipsis = "..."; //$NON-NLS-1$

	/**
	 * The layout and GC are created per shortener and must be released by dispose.
	 */
	private final TextLayout layout;

	private final GC gc;

	private final Control control;

	/** Current ellipsis */
	private String ellipsis = defaultEllipsis;

	/**
	 * Creates a new {@link TextShortener} for the given {@link Control}
	 *
	 * @param control
	 *            control used both for font and pixel size to reduce to
	 */
	private TextShortener(Control control) {
		Display display = control.getDisplay();
		this.layout = new TextLayout(display);
		this.gc = new GC(display);
		this.control = control;
	}

	/**
	 * Changes current ellipsis
	 *
	 * @param ellipsis
	 *            new ellipsis String
	 */
	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis;
	}

	/**
	 * Creates new {@link TextShortener} for the given {@link Control}. It also
	 * registers a listener which disposes the modifier on widget dispose
	 *
	 * @param control
	 *            control used both for font and pixel size to reduce to
	 *
	 * @return created {@link TextShortener}
	 */
	public static TextShortener create(Control control) {
		final TextShortener shortener = new TextShortener(control);
		// Ties disposal of the GC and layout to the control's lifetime so they are not leaked.
		control.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				shortener.dispose();
			}
		});
		return shortener;
	}

	/**
	 * Shortens a string to fit into the pixel size of the control given at the
	 * creation of this object
	 *
	 * @param text
	 *            the original text to shorten
	 *
	 * @return either the original text or a shortened version of it
	 */
	public String shortenText(String text) {
		return shortenText(text, control.getFont(), control.getSize().x);
	}

	/**
	 * Shortens a string to fit a specified pixel size
	 *
	 * @param text
	 *            the original text to shorten
	 * @param font
	 *            font used for size calculation
	 * @param pixelSize
	 *            size to shorten
	 *
	 * @return either the original text or a shortened version of it
	 */
	public String shortenText(String text, Font font, int pixelSize) {
		if (text == null) {
			return null;
		}

		// The GC font is set on every call, so callers may pass fonts other than the control's.
		final GC gc = this.gc;
		gc.setFont(font);

		// text fits into requested size
		if (gc.textExtent(text).x <= pixelSize) {
			return text;
		}

		// The ellipsis width is measured once, since each candidate costs start plus ellipsis plus
		// end.
		int ellipsisSize = gc.textExtent(ellipsis, 0).x;

		int l = text.length();
		// Binary search over how many characters to keep from each end; at most half the text can
		// be kept per side.
		int max = l / 2;
		int min = 0;
		int maxX = (max + min) / 2 - 1;
		// Texts of about five characters or fewer are returned unshortened even if they do not
		// fit, e.g. length 5 gives max 2 and maxX 0.
		if (maxX <= 0) {
			return text;
		}

		final TextLayout layout = this.layout;
		layout.setText(text);
		// Cut points are moved to cluster boundaries so a multi-char grapheme is never split.
		maxX = alignToCharBoundary(layout, maxX);

		while (min < maxX && maxX < max) {
			String s1 = text.substring(0, maxX);
			// The tail starts maxX characters from the end, keeping the same count on both sides.
			int xAligned = alignToCharBoundary(layout, l - maxX);
			String s2 = text.substring(xAligned, l);
			int s1Size = gc.textExtent(s1, 0).x;
			int s2Size = gc.textExtent(s2, 0).x;

			if ((s1Size + ellipsisSize + s2Size) > pixelSize) {
				max = maxX;
				maxX = (max + min) / 2;
				maxX = alignToCharBoundary(layout, maxX);
			}
			else if ((s1Size + ellipsisSize + s2Size) < pixelSize) {
				min = maxX;
				maxX = (max + min) / 2;
				maxX = alignToCharBoundary(layout, maxX);
			}
			else {
				// An exact fit ends the loop by collapsing the search range.
				min = max;
			}
		}

		// too long size
		if (maxX == 0) {
			return text;
		}

		return text.substring(0, maxX) + ellipsis + text.substring(alignToCharBoundary(layout, l - maxX), l);
	}

	/**
	 * Aligns a position to a character cluster boundary of the layout's text
	 *
	 * @param position
	 *            some potentially invalid position
	 *
	 * @return aligned position
	 */
	private static int alignToCharBoundary(TextLayout layout, int position) {
		// If the position lies inside a cluster, step forward past it, then back to that cluster's
		// start.
		int nextPosition = layout.getNextOffset(position, SWT.MOVEMENT_CLUSTER);
		if (nextPosition != position) {
			return layout.getPreviousOffset(nextPosition, SWT.MOVEMENT_CLUSTER);
		}
		return position;
	}

	public void dispose() {
		UiUtils.dispose(gc);
		UiUtils.dispose(layout);
	}
}
