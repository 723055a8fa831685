/*
 * Keeps a CustomLink's shown text shortened to the width left in its parent. A parent resize or a
 * setText call runs updateTruncation. It subtracts same-row siblings and layout spacing from the
 * parent's client area, and truncateText then shortens the full text by the chosen mode.
 * Shortening can cut link markup, so an opening anchor left without a closing tag gets one
 * appended.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TruncatingControlWrapper<T extends CustomLink> {

	/**
	 * The full, unshortened text. Each truncation starts again from it, because the content holds
	 * only the shortened form.
	 */
	private String text = "";
	private TruncatingLabel.TruncateMode truncateMode = TruncatingLabel.TruncateMode.END;

	private Listener resizeListener = null;
	private Composite parent = null;
	private final T content;
	/**
	 * Set by setToolTipText and never cleared here. From then on, truncation stops touching the
	 * tooltip.
	 */
	private boolean customToolTip = false;
	
	/**
	 * The parent is taken from the content, so the resize listener goes on the content's existing
	 * parent. Disposing the content removes that listener again.
	 */
	public TruncatingControlWrapper(T content) throws IllegalArgumentException {
		parent = content.getParent();
		this.content = content;
		resizeListener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				updateTruncation();
			}
		};
		parent.addListener(SWT.Resize, resizeListener);
		content.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				// After dispose() has removed the listener and set this field to null, the
				// content's own disposal finds null and skips a second removal.
				if (resizeListener != null && UiUtils.check(parent)) {
					parent.removeListener(SWT.Resize, resizeListener);
				}
			}
		});
	}

	public void setTruncatingMode(final TruncatingLabel.TruncateMode truncateMode) {
		this.truncateMode = truncateMode;
	}

	/**
	 * Redraw stays off while the full text is set and then replaced by its shortened form, so the
	 * full text is not painted in between.
	 */
	public void setText(final String text) {
		content.setRedraw(false);

		this.text = text;
		content.setText(text);
		
			updateTruncation();
		content.setRedraw(true);
	}

	public void setToolTipText (String tooltip)
	{
		customToolTip  = true;
		content.setToolTipText(tooltip);
	}

	public void dispose() {
		parent.removeListener(SWT.Resize, resizeListener);
		resizeListener = null;
		if (UiUtils.check(content)) {
			content.dispose();
		}
	}

	/**
	 * The GC is created on the content, so widths are measured in its font. It is disposed at the
	 * end.
	 */
	private void truncateText(final int width) {
		GC gc = new GC(content);


		if (!fitsWidth(gc, width)) {
			if (!customToolTip )
			{
				content.setToolTipText(text);
			}
		} else {
			if (!customToolTip )
			{
				content.setToolTipText(null);
			}
		}

		String shortened = null;
		switch (truncateMode) {
		case NONE:
			shortened = text;
			break;
		case END:
			shortened = UiUtils.shortenTextAtEnd(gc, text, width);
			break;
		case BEGINNING:
			shortened = UiUtils.shortenTextAtBeginning(gc, text, width);
			break;
		case CENTER:
			shortened = UiUtils.shortenText(gc, text, width);
			break;
		}

		content.setText(closeAnchorTags(shortened));

		gc.dispose();
	}

	// Appends a closing tag when the truncation cut off the end of an anchor
	private String closeAnchorTags(String shortened) {
		if (shortened == null || shortened.isEmpty()) {
			return shortened;
		}
		
		int firstAnchor = findOpeningAnchor(shortened, -1);
		// The first search starts at index 0, so an anchor at the very start is found as well.
		while (firstAnchor >= 0) {
			// Example: "<a href=x>Long te..." has an opening anchor at 0 and no closing tag after
			// it, so "</a>" is appended at once.
			int secondAnchor = findClosingAnchor(shortened, firstAnchor);
			if (secondAnchor == -1) {
				return shortened + "</a>";
			}
			firstAnchor = findOpeningAnchor(shortened, firstAnchor);
		}

		return shortened;
	}

	/**
	 * Looks for a closing tag in either case after the anchor and returns the earlier one, or -1
	 * when neither exists.
	 */
	private int findClosingAnchor(String shortened, int firstAnchor) {
		int indexAA = shortened.indexOf("</A>", firstAnchor + 1);
		int indexa = shortened.indexOf("</a>", firstAnchor + 1);
		if (indexAA >= 0 && (indexa < 0 || indexAA < indexa)) {
			return indexAA;
		} else {
			return indexa;
		}
	}

	private int findOpeningAnchor(String shortened, int firstAnchor) {
		int indexOfA = shortened.indexOf("<A", firstAnchor + 1);
		int indexOfa = shortened.indexOf("<a", firstAnchor + 1);

		if (indexOfA >= 0 && (indexOfa < 0 || indexOfA < indexOfa)) {
			return indexOfA;
		} else {
			return indexOfa;
		}
	}

	/**
	 * Measures the full text, not the shown one. A text exactly as wide as width counts as not
	 * fitting.
	 */
	private boolean fitsWidth(GC gc, int width) {
		Point size = gc.textExtent(text);
		return size.x < width;
	}

	public void updateTruncation() {
		if (!UiUtils.check(parent) || !UiUtils.check(content)) {
			return;
		}
		
		parent.setRedraw(false);
		
		final Rectangle availableSpace = parent.getClientArea();

		int usedSize = 0;
		// Only siblings on the content's row count, each at its preferred width.
		for (Control child : parent.getChildren()) {
			if (child != content && overlapsHorizontally(child.getBounds())) {
				usedSize += child.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			}
		}

		if (parent.getLayout() instanceof GridLayout) {
			GridLayout layout = (GridLayout)parent.getLayout();
			// Example: margins 0, marginWidth 5, three children and spacing 5 give 0+0+2*5+10 =
			// 20. With client width 300 and siblings of 80, the text gets 300-80-20-5 = 195.
			int adjustment = layout.marginLeft + layout.marginRight + (parent.getChildren().length -1) * layout.horizontalSpacing + layout.marginWidth * 2;

			truncateText(availableSpace.width - usedSize - adjustment - 5);
		} 
		else {
			truncateText(availableSpace.width - usedSize - 20);
		}

		parent.layout();
		parent.setRedraw(true);
	}

	/**
	 * Compares only vertical ranges, by placing both rectangles at x 0 with width 2. It is true
	 * whenever the two y spans intersect, whatever their x.
	 */
	private boolean overlapsHorizontally(Rectangle bounds) {
		Rectangle myBounds = content.getBounds();
		return new Rectangle(0, myBounds.y, 2, myBounds.height).intersects(new Rectangle(0, bounds.y, 2, bounds.height));
	}

	public T getContent() {
		return content;
	}

}
