/*
 * Arranges a composite's children left to right and starts a new row when the next child would
 * cross the available width. computeSize and layout share one private pass that measures every
 * child, places each one and returns the total extent. computeSize runs that pass without moving
 * anything, while layout uses the composite's own client width and sets each child's bounds.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out buttons in a row that wraps into further rows when the width of the reference composite
 * is too small. With {@link #pack} false all buttons get the size of the largest.
 */
public class ButtonBarLayout extends Layout {

	public int marginWidth = 5;
	public int marginHeight = 5;
	public int marginTop = 0;
	public int marginBottom = 0;
	public int marginLeft = 0;
	public int marginRight = 0;
	public int spacing = 5;
	public boolean pack = true;

	/** The composite whose width limits the rows. */
	private final Composite reference;

	public ButtonBarLayout(Composite reference) {
		this.reference = reference;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// Without a width hint, the reference composite's client width bounds the rows, so the
		// preferred height counts the wrapped rows instead of one long row.
		int width = wHint != SWT.DEFAULT ? wHint : reference.getClientArea().width;
		return layout(composite, width, false);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		layout(composite, composite.getClientArea().width, true);
	}

	private Point layout(Composite composite, int maxWidth, boolean move) {
		Control[] children = composite.getChildren();
		Point[] sizes = new Point[children.length];
		int maxW = 0, maxH = 0;
		for (int i = 0; i < children.length; i++) {
			sizes[i] = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			maxW = Math.max(maxW, sizes[i].x);
			maxH = Math.max(maxH, sizes[i].y);
		}
		int left = marginLeft + marginWidth;
		int x = left, y = marginTop + marginHeight, rowHeight = 0, width = 0;
		for (int i = 0; i < children.length; i++) {
			// With pack false, every child gets both the widest width and the tallest height found
			// among all children.
			Point size = pack ? sizes[i] : new Point(maxW, maxH);
			// A child wraps only if it is not the first in its row and a positive width is known,
			// so a child wider than maxWidth still gets a row of its own. For example, with
			// defaults, maxWidth 100, x 60 and a 40 wide child: 60+40+0+5 = 105 > 100, so a new
			// row starts.
			if (x > left && maxWidth > 0 && x + size.x + marginRight + marginWidth > maxWidth) {
				x = left;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (move) {
				children[i].setBounds(new Rectangle(x, y, size.x, size.y));
			}
			x += size.x + spacing;
			// Subtracting spacing drops the gap added after the last child, so width is the right
			// edge of the widest row.
			width = Math.max(width, x - spacing);
			rowHeight = Math.max(rowHeight, size.y);
		}
		// Two 30x20 children with default margins on one row end at width 70, giving a size of
		// (75, 30).
		return new Point(width + marginRight + marginWidth, y + rowHeight + marginBottom + marginHeight);
	}
}
