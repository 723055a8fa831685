package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class GridComposite extends Composite {
	
	private final GridLayout gridLayout;
	private final GridData gridData;
	
	public static GridComposite newInstance(Composite parent, int style) {
		return new GridComposite(parent, style, 1, true);
	}
	
	public static GridComposite newInstance(Composite parent, int style, int numCols, boolean makeColumnsEqualWidth) {
		return new GridComposite(parent, style, numCols, makeColumnsEqualWidth);
	}
	
	private GridComposite(Composite parent, int style, int numCols, boolean makeColumnsEqualWidth) {
		super(parent, style);
		gridLayout = new GridLayout(numCols, makeColumnsEqualWidth);
		setLayout(gridLayout);
		gridData = new GridData();
		setLayoutData(gridData);
	}
	
	
	// layout settings
	public GridComposite setNumColumns(int numCols) {
		gridLayout.numColumns = numCols;
		return this;
	}
	public GridComposite setMakeColumnsEqualWidth(boolean makeColumnsEqualWidth) {
		gridLayout.makeColumnsEqualWidth = makeColumnsEqualWidth;
		return this;
	}
	public GridComposite setMargin(int margin) { 
		setMarginWidth(margin);
		setMarginHeight(margin);
		return this;
	}
	public GridComposite setMargin(int marginWidth, int marginHeight) { 
		setMarginWidth(marginWidth);
		setMarginHeight(marginHeight);
		return this;
	}
	public GridComposite setMargin(int marginTop, int marginRight, int marginBottom, int marginLeft) { 
		setMarginTop(marginTop);
		setMarginRight(marginRight);
		setMarginBottom(marginBottom);
		setMarginLeft(marginLeft);
		return this;
	}
	public GridComposite setMarginWidth(int marginWidth) {
		gridLayout.marginWidth = marginWidth;
		return this;
	}
	public GridComposite setMarginHeight(int marginHeight) {
		gridLayout.marginHeight = marginHeight;
		return this;
	}
	public GridComposite setMarginTop(int marginTop) {
		gridLayout.marginTop = marginTop;
		return this;
	}
	public GridComposite setMarginRight(int marginRight) {
		gridLayout.marginRight = marginRight;
		return this;
	}
	public GridComposite setMarginBottom(int marginBottom) {
		gridLayout.marginBottom = marginBottom;
		return this;
	}
	public GridComposite setMarginLeft(int marginLeft) {
		gridLayout.marginLeft = marginLeft;
		return this;
	}
	public GridComposite setSpacing(int spacing) {
		setHorizontalSpacing(spacing);
		setVerticalSpacing(spacing);
		return this;
	}
	public GridComposite setSpacing(int horizontalSpacing, int verticalSpacing) {
		setHorizontalSpacing(horizontalSpacing);
		setVerticalSpacing(verticalSpacing);
		return this;
	}
	public GridComposite setHorizontalSpacing(int horizontalSpacing) {
		gridLayout.horizontalSpacing = horizontalSpacing;
		return this;
	}
	public GridComposite setVerticalSpacing(int verticalSpacing) {
		gridLayout.verticalSpacing = verticalSpacing;
		return this;
	}
	
	
	// griddata settings
	public GridComposite setGridData(int horizontalAlignment, int veritcalAlignment,
			boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace) {
		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(veritcalAlignment);
		setGrabExcessHorizontalSpace(grabExcessHorizontalSpace);
		setGrabExcessVerticalSpace(grabExcessVerticalSpace);
		return this;
	}
	public GridComposite setExclude(boolean exclude) {
		gridData.exclude = exclude;
		return this;
	}
	public GridComposite setHorizontalSpan(int horizontalSpan) {
		gridData.horizontalSpan = horizontalSpan;
		return this;
	}
	public GridComposite setVerticalSpan(int verticalSpan) {
		gridData.verticalSpan = verticalSpan;
		return this;
	}
	public GridComposite setMinimumWidth(int minimumWidth) {
		gridData.minimumWidth = minimumWidth	;
		return this;
	}
	public GridComposite setMinimumHeight(int minimumHeight) {
		gridData.minimumHeight = minimumHeight;
		return this;
	}
	public GridComposite setWidthHint(int widthHint) {
		gridData.widthHint = widthHint;
		return this;
	}
	public GridComposite setHeightHint(int heightHint) {
		gridData.heightHint = heightHint;
		return this;
	}
	public GridComposite setHorizontalAlignment(int horizontalAlignment) {
		gridData.horizontalAlignment = horizontalAlignment;
		return this;
	}
	public GridComposite setVerticalAlignment(int verticalAlignment) {
		gridData.verticalAlignment = verticalAlignment;
		return this;
	}
	public GridComposite setHorizontalIndent(int horizontalIndent) {
		gridData.horizontalIndent = horizontalIndent;
		return this;
	}
	public GridComposite setVerticalIndent(int verticalIndent) {
		gridData.verticalIndent = verticalIndent;
		return this;
	}
	public GridComposite setGrabExcessHorizontalSpace(boolean grabExcessHorizontalSpace) {
		gridData.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		return this;
	}
	public GridComposite setGrabExcessVerticalSpace(boolean grabExcessVerticalSpace) {
		gridData.grabExcessVerticalSpace = grabExcessVerticalSpace;
		return this;
	}
}
