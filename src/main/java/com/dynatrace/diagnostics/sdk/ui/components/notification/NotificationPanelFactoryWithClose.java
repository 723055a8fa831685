/*
 * Adds a right-hand column to the borderless panel with a clickable 16x16 icon at its top right.
 * Clicking the icon sends linkTarget to the listener as a link interaction. The icon image and the
 * hand cursor are both released when the label is disposed.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NotificationPanelFactoryWithClose extends NotificationPanelFactoryWithoutBorder {

	private String iconPath;
	private String iconTooltip;
	private String linkTarget;

	/**
	 * Creates new instance of {@link NotificationPanelFactoryWithClose}
	 */
	public NotificationPanelFactoryWithClose(String title, String message, NotificationType type, String[] buttonLabels,
			InteractionListener listener, String iconPath, String iconTooltip, String linkTarget) {
		super(title, message, type, buttonLabels, listener);
		this.iconPath = iconPath;
		this.iconTooltip = iconTooltip;
		this.linkTarget = linkTarget;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Composite createMainRightComposite(Composite parent, InteractionListener listener) {
		Composite mainRightContainer = new Composite(parent, SWT.NONE);
		// One column per button label, or one column when there are no labels; two labels give two
		// columns.
		int numColumns = (buttonLabels != null ? buttonLabels.length : 1);
		mainRightContainer.setLayout(createDefaultLayout(numColumns));

		Composite topContainer = new Composite(mainRightContainer, SWT.NONE);
		topContainer.setLayout(createDefaultLayout());
		// The top and bottom containers both span every column; the bottom one grabs the spare
		// vertical space.
		topContainer.setLayoutData(GridDataFactory.fillDefaults().span(numColumns, 1).align(SWT.RIGHT, SWT.TOP).create());
		addIconLabel(topContainer, listener);
		Composite bottomContainer = new Composite(mainRightContainer, SWT.NONE);
		bottomContainer.setLayout(createDefaultLayout());
		bottomContainer.setLayoutData(GridDataFactory.fillDefaults()
				.align(SWT.LEFT, SWT.FILL)
				.span(numColumns, 1)
				.grab(false, true).create());
		return mainRightContainer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initMainRightComposite(Composite mainRightContainer, InteractionListener listener) {

		GridData gd_mainRightContainer = GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).create();
		mainRightContainer.setLayoutData(gd_mainRightContainer);
		// Sets right-aligned fill layout data and then runs the base initialisation.
		super.initMainRightComposite(mainRightContainer, listener);
	}

	private void addIconLabel(Composite parent, final InteractionListener listener) {
		Label label = new Label(parent, SWT.NONE);
		// The image is taken from the manager at 16x16 and released with the same reference and
		// size on dispose, so each create is paired with a release.
		final ImageReference iconReference = new ImageReference(iconPath);
		label.setImage(ImageManager.instance().createImage(iconReference, 16, 16));
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ImageManager.instance().releaseImage(iconReference, 16, 16);
			}
		});
		label.setToolTipText(iconTooltip);
		// The hand cursor is created for this label and disposed with it, since SWT cursors are
		// not freed automatically.
		final Cursor cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);
		label.setCursor(cursor);
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				cursor.dispose();
			}
		});
		label.setLayoutData(GridDataFactory.fillDefaults().indent(0, 5).align(SWT.RIGHT, SWT.TOP).create());
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (listener != null) {
					// The event carries index -1 and the configured target; nothing is sent when
					// no listener is set.
					listener.handleEvent(new NotificationComponent.InteractionEvent(NotificationComponent.InteractionSourceType.link, -1, linkTarget));
				}
			}
		});
	}

}
