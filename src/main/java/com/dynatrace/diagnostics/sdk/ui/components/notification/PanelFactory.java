/*
 * Builds a notification panel as nested SWT composites: an outer Group frame, an inner frame with
 * an optional image column, and a main area with the title and subclass content on the left and a
 * row of push buttons on the right. Each level is made by a create method and filled by a matching
 * init method, all protected hooks a subclass can override. Button clicks reach the
 * InteractionListener as button events carrying the button's index and label.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.ComponentDisposer;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public abstract class PanelFactory {

	/**
	 * Null until create runs; getDisposer hands this same instance to subclasses.
	 */
	private ComponentDisposer disposer;
	
	protected int overrideFontStyle;
	
	protected String title;
	
	protected String[] buttonLabels;
	
	private InteractionListener listener;
	
	/**
	 * A null buttonLabels array gives a panel with no buttons, and a null listener gives buttons
	 * that report nothing.
	 */
	public PanelFactory(String title, String[] buttonLabels, final InteractionListener listener) {
		this.title = title;
		this.buttonLabels = buttonLabels;
		this.listener = listener;
	}
	
	/**
	 * Leaves title, labels and listener null; a subclass can assign title and buttonLabels, but
	 * the private listener stays null.
	 */
	protected PanelFactory() {
	}
	
	public void overrideFontStyle(final int style) {
		this.overrideFontStyle = style;
	}

	/**
	 * Entry point: the returned frame fills the parent's width but not its height; showImage adds
	 * getImage's image as a left column, and compactTitle picks the smaller title font with no top
	 * indent.
	 */
	public Composite create(final Composite composite, final boolean showImage, final boolean compactTitle) {
		final Composite retVal = createOuterFrameComposite(composite);
		retVal.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		// Must precede initOuterFrameComposite, because addTitle registers its color with this
		// disposer during that call.
		this.disposer = new ComponentDisposer(retVal);
		initOuterFrameComposite(retVal, this.listener, showImage, compactTitle);
		return retVal;
	}
	
	protected ComponentDisposer getDisposer() {
		return this.disposer;
	}
	
	protected Composite createOuterFrameComposite(final Composite parent) {
		// One column whose children are stacked 5 pixels apart vertically.
		final Composite retVal = (Composite)new Group(parent, SWT.NULL);
		retVal.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 5).create());
		return retVal;
	}
	
	protected void initOuterFrameComposite(final Composite composite, final InteractionListener listener, final boolean showImage, final boolean compactTitle) {
		// A null result from getImage gives the same layout as showImage false.
		final Composite innerFrameComposite = createInnerFrameComposite(composite, showImage ? this.getImage() : null);
		innerFrameComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		initInnerFrameComposite(innerFrameComposite, compactTitle);
	}
	
	protected Image getImage() {
		return null;
	}
	
	protected Image getSmallImage() {
		return null;
	}
	
	protected Composite createInnerFrameComposite(final Composite parent, final Image image) {
		// Three columns with an image, two without; spacing scales 12 pixels by SCALING_RATIO and
		// truncates, so a ratio of 1.5 gives 18 and 1.25 gives 15.
		final int columnCount = (image == null) ? 2 : 3;
		final Composite retVal = new Composite(parent, SWT.NULL);
		retVal.setLayout(GridLayoutFactory.fillDefaults().spacing((int)(12.0f * ScaleUtils.SCALING_RATIO), 0).numColumns(columnCount).create());
		if (image != null) {
			final Label label = new Label(retVal, SWT.NULL);
			label.setLayoutData(GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
			label.setImage(image);
		}
		return retVal;
	}
	
	protected void initInnerFrameComposite(final Composite composite, final boolean compactTitle) {
		final Composite mainComposite = createMainComposite(composite);
		mainComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		initMainComposite(mainComposite, compactTitle);
	}
	
	protected Composite createMainComposite(final Composite parent) {
		final Composite retVal = new Composite(parent, SWT.NULL);
		// Two columns, left part then button area.
		final GridLayout layout = createDefaultLayout(2);
		layout.marginLeft = 0;
		layout.marginRight = 5;
		layout.marginBottom = 7;
		retVal.setLayout(layout);
		return retVal;
	}
	
	protected void initMainComposite(final Composite composite, final boolean compactTitle) {
		// The left part grabs the spare width, so the right button area stays only as wide as its
		// buttons and sits at the end and bottom of the row.
		final Composite mainLeftComposite = createMainLeftComposite(composite);
		mainLeftComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		this.initMainLeftComposite(mainLeftComposite, compactTitle);
		final Composite rightComposite = createMainRightComposite(composite, listener);
		rightComposite.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, false));
		this.initMainRightComposite(rightComposite, this.listener);
	}
	
	protected Composite createMainLeftComposite(final Composite parent) {
		final Composite retVal = new Composite(parent, SWT.NULL);
		retVal.setLayout(createDefaultLayout());
		return retVal;
	}
	
	protected void initMainLeftComposite(final Composite composite, final boolean compactTitle) {
		this.addTitle(this.title, composite, compactTitle);
		this.setUpContent(composite, this.listener);
	}
	
	protected void addTitle(final String text, final Composite composite, final boolean compactTitle) {
		final Label label = new Label(composite, SWT.NULL);
		// A non-compact title is indented 5 pixels, scaled by SCALING_RATIO, from the top and uses
		// the plus-4 font; a compact one gets no indent and the plus-2 font.
		label.setLayoutData(GridDataFactory.fillDefaults().indent(0, compactTitle ? 0 : (int)(5.0f * ScaleUtils.SCALING_RATIO)).create());
		label.setText(text);
		final Color foregroundColor = ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getDialogStyle().getForeground());
		label.setForeground(foregroundColor);
		this.disposer.addColor(foregroundColor);
		label.setFont(compactTitle ? ClientConstants.FONT_SYSTEM_PLUS_2_NORMAL : ClientConstants.FONT_SYSTEM_PLUS_4_NORMAL);
	}
	
	/**
	 * Package-private, so only subclasses in this package can implement it; it adds the body under
	 * the title in the single-column left composite.
	 */
	abstract void setUpContent(final Composite composite, final InteractionListener interactionListener);
	
	protected Composite createMainRightComposite(final Composite parent, final InteractionListener listener) {
		final Composite retVal = new Composite(parent, SWT.NULL);
		// One column per label puts all buttons in one row; null labels give a layout with zero
		// columns.
		retVal.setLayout(createDefaultLayout((this.buttonLabels != null) ? this.buttonLabels.length : 0));
		return retVal;
	}
	
	protected void initMainRightComposite(final Composite composite, final InteractionListener listener) {
		if (this.buttonLabels == null) {
			return;
		}
		this.createButtons(this.buttonLabels, composite, listener);
	}
	
	protected void createButtons(final String[] labels, final Composite parent, final InteractionListener listener) {
		if (labels == null) {
			return;
		}
		// The index counts every label, including skipped ones, so an event's index matches the
		// label's position: if createButton returns null for index 0, the next button still
		// reports index 1.
		for (int i = 0; i < labels.length; ++i) {
			final Button button = this.createButton(parent, labels[i], i);
			if (button == null) {
				continue;
			}
			initButton(button);

			if (listener != null) {
				// Copied into a final local so each anonymous listener captures its own
				// iteration's index.
				final int buttonIndex = i;
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						listener.handleEvent(new NotificationComponent.InteractionEvent(NotificationComponent.InteractionSourceType.button, buttonIndex, labels[buttonIndex]));
					}
				});
			}
		}
	}
	
	protected Button createButton(final Composite parent, final String text, final int index) {
		final Button retVal = new Button(parent, SWT.PUSH | SWT.CENTER);
		retVal.setText(text);
		return retVal;
	}
	
	protected void initButton(final Button button) {
		final GridData layoutData = new GridData(64);
		// Spaces each button 10 pixels from its left neighbour.
		layoutData.horizontalIndent = 10;
		button.setLayoutData(layoutData);
	}
	
	protected static final GridLayout createDefaultLayout() {
		return createDefaultLayout(1);
	}
	
	/**
	 * fillDefaults gives a grid with no margins; createMainComposite sets its own on top.
	 */
	protected static final GridLayout createDefaultLayout(final int numColumns) {
		return GridLayoutFactory.fillDefaults().numColumns(numColumns).create();
	}
}
