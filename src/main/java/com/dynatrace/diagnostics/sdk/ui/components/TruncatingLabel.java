/*
 * A Label that shows its text shortened to the width left in its GridLayout parent, using the same
 * measuring as the link wrapper. Parent resizes reach updateTruncation through a
 * TruncatingResizeListener. setText stores the full text before shortening it. When the full text
 * does not fit, it becomes the tooltip, unless a tooltip was set from outside.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class TruncatingLabel extends Label {

	private String text = "";
	private TruncateMode truncateMode = TruncateMode.END;

	private Listener resizeListener = null;
	private Composite parent = null;

	private boolean customToolTip = false;

	/**
	 * Throws IllegalArgumentException after the label is created but before the resize listener is
	 * added, unless the parent already has a GridLayout. The label then grabs horizontal space, so
	 * the layout gives it the leftover width.
	 */
	public TruncatingLabel(Composite parent, int style) throws IllegalArgumentException {
		super(parent, style);
		if (!(parent.getLayout() instanceof GridLayout)) {
			throw new IllegalArgumentException("Parent must have a GridLayout set!");
		}
		setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		

		this.parent = parent;
		resizeListener = new TruncatingResizeListener(0);
		parent.addListener(SWT.Resize, resizeListener);
	}

	/**
	 * Left empty so SWT accepts this Label subclass, which its default check would reject.
	 */
	@Override
	protected void checkSubclass() {
	}

	public void setTruncatingMode(final TruncateMode truncateMode) {
		this.truncateMode = truncateMode;
	}

	/**
	 * Redraw is off while the full text is stored and shortened, so only the shortened form is
	 * painted.
	 */
	@Override
	public void setText(final String text) {
		setRedraw(false);

		this.text = text;
		super.setText(text);

		updateTruncation();
		setRedraw(true);
	}

	@Override
	public void setToolTipText (String tooltip)
	{
		customToolTip  = true;
		super.setToolTipText(tooltip);
	}

	/**
	 * Removes the resize listener from the parent before the label goes away, so later resizes no
	 * longer reach it.
	 */
	@Override
	public void dispose() {
		parent.removeListener(SWT.Resize, resizeListener);
		resizeListener = null;
		super.dispose();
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

		// Every case sets the text from the stored full text, so widening the parent can bring
		// back characters cut earlier.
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

		gc.dispose();
	}

	private boolean fitsWidth(GC gc, int width) {
		Point size = gc.textExtent(text);
		return size.x < width;
	}

	public enum TruncateMode {
		BEGINNING, CENTER, END, NONE;
	}

	/**
	 * Same width rule as the link wrapper but without its extra 5 pixels. With client width 300,
	 * siblings of 80 and adjustment 20, truncateText gets 200.
	 */
	public void updateTruncation() {
		if (!UiUtils.check(parent)) {
			return;
		}
		
		final Rectangle availableSpace = parent.getClientArea();

		int usedSize = 0;
		for (Control child : parent.getChildren()) {
			if (child != this && overlapsHorizontally(child.getBounds())) {
				usedSize += child.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			}
		}

		if (parent.getLayout() instanceof GridLayout) {
			GridLayout layout = (GridLayout)parent.getLayout();
			int adjustment = layout.marginLeft + layout.marginRight + (parent.getChildren().length -1) * layout.horizontalSpacing + layout.marginWidth * 2;

			truncateText(availableSpace.width - usedSize - adjustment);
		} 
		else {
			truncateText(availableSpace.width - usedSize - 10);
		}

		parent.layout();
	}

	private boolean overlapsHorizontally(Rectangle bounds) {
		Rectangle myBounds = getBounds();
		return new Rectangle(0, myBounds.y, 2, myBounds.height).intersects(new Rectangle(0, bounds.y, 2, bounds.height));
	}


	/**
	 * Hands resize events to updateTruncation through runEvent. The label constructs it with 0 as
	 * the DeferredListener argument.
	 */
	protected final class TruncatingResizeListener extends DeferredListener {
		public TruncatingResizeListener(int delayed) {
			super(delayed);
		}

		@Override
		public void runEvent(Event event) {
			updateTruncation();
		}
		
	}
	
	
}
