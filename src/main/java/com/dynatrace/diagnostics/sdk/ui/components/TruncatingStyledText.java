package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * StyledText that shortens its text to fit the available width and keeps the style ranges inside
 * the shortened text.
 */
public class TruncatingStyledText extends StyledText {


	private final class TruncatingResizeListener extends DeferredListener
	{

		private TruncatingResizeListener(int delay) {
			super(delay);
		}

		@Override
		public void runEvent(Event event) {
			updateTruncation();
		}
	}

	private Composite parent = null;
	private String text = "";
	/** The style ranges of the full text, kept while a shortened text shows them clipped. */
	private StyleRange[] styleRangesOfText = null;
	private TruncatingLabel.TruncateMode truncateMode = TruncatingLabel.TruncateMode.END;

	private TruncatingResizeListener resizeListener = null;
	private boolean customToolTip = false;

	public TruncatingStyledText(Composite parent, int style) {
		super(parent, style);
		this.parent = parent;
		resizeListener = new TruncatingResizeListener(0);
		// Wrapping text needs no truncation, so the resize listener is not added.
		if ((style & SWT.WRAP) == 0) {
			parent.addListener(SWT.Resize, resizeListener);
			addListener(SWT.Dispose, new Listener() {
				@Override
				public void handleEvent(Event event) {
					TruncatingStyledText.this.parent.removeListener(SWT.Resize, resizeListener);
					// A resize handled just before disposal must not run on the disposed text either.
					event.display.timerExec(-1, resizeListener);
				}
			});
		}

	}

	@Override
	public void setToolTipText (String tooltip)
	{
		// Passing null hands the tooltip back to truncation, which can then show the full text.
		customToolTip  = tooltip != null;
		super.setToolTipText(tooltip);
	}


	@Override
	public void setText(String text) {
		// Setting the text does not truncate it; truncation happens on the next parent resize or
		// on an explicit updateTruncation call.
		this.text = text;
		super.setText(text);
	}

	public void setTruncateMode(final TruncatingLabel.TruncateMode truncateMode) {
		this.truncateMode = truncateMode;
	}

	private void truncateText(final int width) {
		GC gc = new GC(this);


		if (!fitsWidth(gc, width)) {
			if (!customToolTip )
			{
				super.setToolTipText(text);
			}
		} else {
			if (!customToolTip )
			{
				super.setToolTipText(null);
			}
		}

		// The style ranges are read before setText, because setting the text clears them. A shortened
		// text holds clipped ranges, so those of the full text are kept and used instead.
		if (getText().equals(text)) {
			styleRangesOfText = this.getStyleRanges();
		}
		StyleRange[] styleRanges = styleRangesOfText == null ? null : new StyleRange[styleRangesOfText.length];
		switch (truncateMode) {
		case NONE:
			super.setText(text);
			break;
		case END:
			super.setText(UiUtils.shortenTextAtEnd(gc, text, width));
			break;
		case BEGINNING:
			super.setText(UiUtils.shortenTextAtBeginning(gc, text, width));
			break;
		case CENTER:
			super.setText(UiUtils.shortenText(gc, text, width));
			break;
		}

		if (styleRanges != null && styleRanges.length > 0) {
			int effectiveTextLength = getText().length();
			
			for (int i = 0; i < styleRanges.length; i++) {
				// The kept ranges are copied, so clipping leaves them whole for a wider control.
				StyleRange sr = styleRanges[i] = (StyleRange) styleRangesOfText[i].clone();
				// Ranges that run past the shortened text are clipped to it. For example, with 10
				// characters left, a range starting at 8 with length 5 gets length 2.
				if (sr.start + sr.length >= effectiveTextLength) {
					if (sr.start >= effectiveTextLength) {
						// A range starting past the end becomes empty at the last character. Empty
						// text would give -1 here.
						sr.start = effectiveTextLength-1;
						sr.length = 0;
					} else {
						sr.length = effectiveTextLength - sr.start;
					}
				}
			}
			
			super.setStyleRanges(styleRanges);
			
		}

		gc.dispose();
	}

	private boolean fitsWidth(GC gc, int width) {
		Point size = gc.textExtent(text);
		return size.x < width;
	}

	/**
	 * Measures the size needed for the full text by setting it for a moment, then restores the
	 * shortened text and its style ranges, which setting the text clears.
	 */
	public Point computeRequiredSize()
	{
		String curText = getText();
		StyleRange[] curStyleRanges = getStyleRanges();
		super.setText(text);

		Point pt = super.computeSize(-1, -1);

		super.setText(curText);
		super.setStyleRanges(curStyleRanges);
		return pt;
	}

	@Override
	protected void checkSubclass() {
	}

	public void updateTruncation() {
		final Rectangle availableSpace = parent.getClientArea();

		int usedSize = 0;
		for (Control child : parent.getChildren()) {
			if (child != this && overlapsHorizontally(child.getBounds())) {
				// The siblings' current widths are used here, where TruncatingLabel uses their
				// preferred widths.
				usedSize += child.getBounds().width;
			}
		}

		Object layoutData = getLayoutData();
		if (layoutData  instanceof GridData)
		{
			// A control that grabs extra space truncates to its own client width. Without grab,
			// nothing is truncated.
			if (((GridData)layoutData).grabExcessHorizontalSpace)
			{
				truncateText(this.getClientArea().width);
			}
		}

		else if (parent.getLayout() instanceof GridLayout) {
			GridLayout layout = (GridLayout)parent.getLayout();
			int adjustment = layout.marginLeft + layout.marginRight + (parent.getChildren().length -1) * layout.horizontalSpacing + layout.marginWidth * 2;

			truncateText(availableSpace.width - usedSize - adjustment);
		} 
		else {
			truncateText(availableSpace.width - usedSize - 10);
		}
	}

	private boolean overlapsHorizontally(Rectangle bounds) {
		Rectangle myBounds = getBounds();
		return new Rectangle(0, myBounds.y, 2, myBounds.height).intersects(new Rectangle(0, bounds.y, 2, bounds.height));
	}

}
