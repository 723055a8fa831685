/*
 * Shows a popup shell with a wrapping text label and a close icon that follows an anchor control
 * inside an anchor shell. open hooks anchorListener and shellListener on the anchor control, the
 * anchor shell and the popup shell; moves and resizes shift the popup by the anchor's
 * displacement, while show, hide, expand, collapse and activation changes go through setVisible.
 * setVisible shows the shell only when asked to, when the anchor and every ancestor are visible
 * and when the anchor lies inside its shell. closeShell removes the listeners open added and
 * disposes, because close does nothing. Text and the close listener may be set before or after the
 * contents exist.
 */
package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ActionPanePopup extends AbstractZigzagShell {

	private static final int DEFAULT_WIDTH = 400;
	/**
	 * Width hint in pixels for the wrapping text label; the three-argument constructor overrides
	 * the default of 250, and it is read only in createContents.
	 */
	private int width = 250;

	private Composite container;
	private Label textLabel;
	private String text;

	private Shell anchorShell;
	private Control anchorControl;
	/**
	 * Display origin of the anchor control when last seen; open sets it and computeShellLocation
	 * compares against it to get the move delta.
	 */
	private Point lastAnchorPosition;

	private Label closeLabel;
	private Listener closeClickedListener;

	private ZigzagAnchor anchor;
	/**
	 * Last requested visibility from open or setVisible, not whether the shell is actually
	 * showing.
	 */
	private boolean open = false;

	/**
	 * Attached to both the anchor shell and the popup shell, so deactivating or closing either
	 * hides the popup and activating either shows it again.
	 */
	private ShellAdapter shellListener = new ShellAdapter() {

		@Override
		public void shellClosed(ShellEvent e) {
			setVisible(false);
		}

		@Override
		public void shellDeactivated(ShellEvent e) {
			setVisible(false);
		}

		@Override
		public void shellActivated(ShellEvent e) {
			setVisible(true);
		}

	};

	private Listener anchorListener = new Listener() {

		@Override
		public void handleEvent(Event event) {

			// Every branch goes through setVisible, so a show request still honours the bounds and
			// anchor-visibility checks.
			switch (event.type) {
			case SWT.Move:
			case SWT.Resize:
				setVisible(true);
				updateLocation();
				break;
			case SWT.Expand:
			case SWT.Show:
				setVisible(true);
				break;
			case SWT.Collapse:
			case SWT.Hide:
				setVisible(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Will update the location of the Popup based on the anchor control's position.
	 */
	public void updateLocation() {
		// Null when the anchor has not moved or a widget fails UiUtils.check, leaving the shell
		// where it is.
		Point newLocation = computeShellLocation();
		if (newLocation != null) {
			shell.setLocation(newLocation);
		}
	}

	private DisposeListener disposeListener = new DisposeListener() {

		@Override
		public void widgetDisposed(DisposeEvent e) {
			closeShell();
		}
	};

	/**
	 * Creates a Popup anchored to the given control.
	 */
	public ActionPanePopup(Shell anchor, Control anchorControl) throws IllegalArgumentException, SWTException {
		super(anchor);
		this.anchorControl = anchorControl;
		this.anchorShell = anchor;
	}

	/**
	 * Creates a Popup whose text label uses the given width hint.
	 */
	public ActionPanePopup(Shell anchor, Control anchorControl, int width) throws IllegalArgumentException, SWTException {
		this(anchor, anchorControl);
		this.width = width;
	}

	private Point computeShellLocation() {

		Point newLocation = null;

		if (UiUtils.check(anchorControl)) {

			final Point currentLoc = anchorControl.toDisplay(0, 0); //fresh position of anchor
			if (!currentLoc.equals(lastAnchorPosition)) { //if really moved (e.g. not just resized)
				
				// Example: anchor last at (100,200), now at (130,190): relativeX is -30 and
				// relativeY is 10, so a shell at (150,260) moves to (180,250), keeping its offset
				// to the anchor.
				final int relativeX = lastAnchorPosition.x - currentLoc.x; //move-delta to before
				final int relativeY = lastAnchorPosition.y - currentLoc.y;
				lastAnchorPosition = currentLoc;

				if (UiUtils.check(shell)) {
					final Point currShellLocation = shell.getLocation(); //this is the previous position of the shell we shall move.
					newLocation = new Point(currShellLocation.x - relativeX, currShellLocation.y - relativeY);
				}
			}
		}

		return newLocation;
	}

	@Override
	protected Control createContents(Composite parent) {

		// main container
		container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());

		// Message text label
		textLabel = new Label(container, SWT.WRAP);
		textLabel.setFont(ClientConstants.FONT_SYSTEM_NORMAL);
		// The width hint is what makes the SWT.WRAP label break lines at width pixels.
		textLabel.setLayoutData(GridDataFactory.fillDefaults().hint(width, SWT.DEFAULT).create());
		if (text != null) {
			textLabel.setText(text);
		}

		// Close symbol
		closeLabel = new Label(container, SWT.NONE);
		closeLabel.setLayoutData(GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).create());
		closeLabel.setImage(ImageManager.instance().getImage("appoverview/icon_close_14px.png"));
		closeLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				closeShell();
			}
		});
		// A listener set before the contents existed is attached here; setCloseClickedListener
		// attaches it directly once the label exists.
		if (closeClickedListener != null) {
			closeLabel.addListener(SWT.MouseUp, closeClickedListener);
		}

		return container;
	}

	/**
	 * Unsupported method - instead use {@link #closeShell()} as it will remove all handlers
	 */
	@Override
	public void close() {

	}

	public void closeShell() {

		// Each removal mirrors a registration in open; widgets that fail UiUtils.check are
		// skipped.
		if (UiUtils.check(anchorShell)) {
			anchorShell.removeShellListener(shellListener);

			anchorShell.removeListener(SWT.Resize, anchorListener);
			anchorShell.removeListener(SWT.Move, anchorListener);
			anchorShell.removeListener(SWT.Expand, anchorListener);
			anchorShell.removeListener(SWT.Collapse, anchorListener);
			anchorShell.removeListener(SWT.Show, anchorListener);
			anchorShell.removeListener(SWT.Hide, anchorListener);
		}

		if (UiUtils.check(anchorControl)) {
			anchorControl.removeDisposeListener(disposeListener);

			anchorControl.removeListener(SWT.Hide, anchorListener);
			anchorControl.removeListener(SWT.Show, anchorListener);
			anchorControl.removeListener(SWT.Resize, anchorListener);
			anchorControl.removeListener(SWT.Move, anchorListener);
		}

		if (UiUtils.check(shell)) {
			shell.removeShellListener(shellListener);
		}

		super.dispose();
	}

	private boolean isWithinBounds() {

		boolean isInBounds = true;

		final Rectangle anchorShellSize = anchorControl.getShell().getBounds();
		final Point anchorLocation = anchorControl.toDisplay(0, 0);
		final Point anchorSize = anchorControl.getSize();

		int minX = anchorLocation.x; // x stays the same

		int minY;
		// minY is the anchor's bottom edge for TOP anchors and its top edge for BOTTOM anchors;
		// any other value counts as out of bounds.
		switch (anchor) {

		case TOP_DYNAMIC:
		case TOP_LEFT:
		case TOP_CENTER:
		case TOP_RIGHT:
			minY = anchorLocation.y + anchorSize.y;
			break;

		case BOTTOM_DYNAMIC:
		case BOTTOM_LEFT:
		case BOTTOM_CENTER:
		case BOTTOM_RIGHT:
			minY = anchorLocation.y;
			break;

		default:
			return false;
		}

		// Example: an anchor shell at y 0 with height 600 and a TOP_LEFT anchor at y 590 with
		// height 20 give minY 610, beyond 600, so the popup is out of bounds.
		if (minY > anchorShellSize.y + anchorShellSize.height) {
			isInBounds = false;
		} else if (minX > anchorShellSize.x + anchorShellSize.width) {
			isInBounds = false;
		}

		return isInBounds;
	}

	/**
	 * Opens the popup and registers the listeners that keep it attached to the anchor control.
	 */
	@Override
	public void open(ZigzagAnchor anchor, Point cursorPosition) {

		super.open(anchor, cursorPosition);
		this.anchor = anchor;

		if (UiUtils.check(anchorControl)) {
			anchorControl.addDisposeListener(disposeListener);

			anchorControl.addListener(SWT.Hide, anchorListener);
			anchorControl.addListener(SWT.Show, anchorListener);
			anchorControl.addListener(SWT.Resize, anchorListener);
			anchorControl.addListener(SWT.Move, anchorListener);
			// Baseline for the deltas computeShellLocation applies on later moves.
			lastAnchorPosition = anchorControl.toDisplay(0, 0);
		}

		if (UiUtils.check(anchorShell)) {

			anchorShell.addListener(SWT.Resize, anchorListener);
			anchorShell.addListener(SWT.Move, anchorListener);
			anchorShell.addListener(SWT.Show, anchorListener);
			anchorShell.addListener(SWT.Hide, anchorListener);
			anchorShell.addListener(SWT.Expand, anchorListener);
			anchorShell.addListener(SWT.Collapse, anchorListener);

			anchorShell.addShellListener(shellListener); // to support hiding when the anchor shell is deactivated or closed
		}

		if (UiUtils.check(shell)) {
			shell.addShellListener(shellListener); // to support hiding when losing focus
		}

		// keep the popup above the client's main shell
		shell.moveBelow(null);
		shell.moveAbove(ClientUtils.getClientShell());

		open = true;

	}

	@Override
	protected Color getShellColorBackground() {
		return ClientConstants.COLOR_ZIGZAG_POPUP_BACKGROUND;
	}

	@Override
	protected Color getShellColorBorder() {
		return ClientConstants.COLOR_ZIGZAG_POPUP_BORDER;
	}

	public void setText(String text) {
		// Kept so createContents can apply it when the label does not exist yet.
		this.text = text;

		if (UiUtils.check(textLabel)) {
			textLabel.setText(text);
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void setVisible(boolean open) {

		if (UiUtils.check(shell)) {
			// Requests are recorded only while the shell passes the check; an anchor control that
			// fails it leaves isAnchorVisible false, which hides the popup.
			this.open = open;

			boolean isAnchorVisible = false;
			if (UiUtils.check(anchorControl)) {
				// "hidden" anchor would not be visual - not rely only on open flag!
				isAnchorVisible = isControlVisible(anchorControl);
			}

			// Because && short-circuits, isWithinBounds runs only for show requests.
			shell.setVisible(open && isWithinBounds() && isAnchorVisible);
		}
	}

	private boolean isControlVisible(Control control) {

		// Walks up the parent chain, since getVisible reports only the control's own flag; a
		// visible anchor in a hidden composite returns false, and the walk ends with true at a
		// control that fails UiUtils.check.
		if (!UiUtils.check(control)) {
			return true;
		} else if (!control.getVisible()) {
			return false;
		} else {
			return isControlVisible(control.getParent());
		}
	}

	/**
	 * Will return the calculated extents of the text label widget - or the default width
	 * if such a widget currently is not available
	 */
	public Point calculateTextPixel() {

		final Point retVal;

		if (UiUtils.check(textLabel)) {

			// The GC measures the text as one line in the label's font and is disposed right away;
			// without a label the result is (DEFAULT_WIDTH, 0).
			GC gc = new GC(textLabel);
			Point extents = gc.textExtent(text);
			gc.dispose();

			retVal = extents;
		} else {
			retVal = new Point(DEFAULT_WIDTH, 0);
		}

		return retVal;
	}

	@Override
	protected boolean handleTheme() {
		return false;
	}

	public void setCloseClickedListener(Listener closeClickedListener) {
		if (UiUtils.check(closeLabel)) {
			closeLabel.addListener(SWT.MouseUp, closeClickedListener);
		}
		this.closeClickedListener = closeClickedListener;
	}

	@Override
	protected final boolean isConsiderActiveShell() {
		return true;
	}

}
