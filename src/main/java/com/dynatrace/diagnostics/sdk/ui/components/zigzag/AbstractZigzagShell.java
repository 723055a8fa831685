package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.Arrays;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * A tool tip like shell with a zigzag pointer. It is anchored either at an absolute location or adaptively at a
 * source control.
 * <p>
 * The created shell carries a data property under the {@link #ABSTRACT_ZIGZAG_SHELL_DATA_KEY} key.
 */
public abstract class AbstractZigzagShell {

	private static final Logger logger = Logger.getLogger(AbstractZigzagShell.class.getName());

	public static final String ABSTRACT_ZIGZAG_SHELL_DATA_KEY = "AbstractZigzagShell_Property";


	protected final Display display;
	protected final Shell shell;
	protected final Composite main;

	/**
	 * Pointer geometry in painting, region and placement all assumes these values; they are also
	 * exposed through getZigzagIndent and getZigzagHeight.
	 */
	private static final int indent = 10; // Do not change.
	private static final int height = 8; // Do not change.


	private Control content;
	// If the anchor is null, the shell locates itself at the source with a dynamic anchor.
	private ZigzagAnchor anchor;
	private ZigzagAnchor currentAnchor = ZigzagAnchor.TOP_LEFT;
	private Point anchorPoint;
	private ZigzagSource source;


	public AbstractZigzagShell(Shell parent) throws IllegalArgumentException, SWTException {
		if (!UiUtils.check(parent))
			throw new IllegalArgumentException();

		display = parent.getDisplay();


		// Create shell.
		shell = new Shell(parent, SWT.NO_REDRAW_RESIZE | SWT.NO_BACKGROUND | SWT.ON_TOP | SWT.NO_TRIM | SWT.TOOL);
		shell.setText(AbstractZigzagShell.class.getSimpleName());
		shell.setLayout(new FillLayout());

		// Mark the shell as a zigzag shell.
		shell.setData(ABSTRACT_ZIGZAG_SHELL_DATA_KEY, new Object());

		// No border margin on MacOSX unless the theme is handled and not the default one.
		boolean isMacOSX = ClientUtils.isMacOSX();
		boolean isDefaultThemeApplied = ClientUtils.getThemeProvider().isDefaultThemeApplied();
		boolean handleTheme = handleTheme();
		// The 1px margin leaves room for the painted border; it is 0 exactly when the paint
		// listener skips the zigzag border, and both conditions must stay in sync.
		int margin = (isMacOSX && (!handleTheme || (handleTheme && isDefaultThemeApplied))) ? 0 : 1;

		shell.setLayout(GridLayoutFactory.swtDefaults().margins(margin, margin).create());

		// Main client area, its background is painted by a background image.
		main = new Canvas(shell, SWT.NONE);
		main.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		GridLayout layout = GridLayoutFactory.swtDefaults().margins(0, 0).create();
		layout.verticalSpacing = 0;
		main.setLayout(layout);
		main.setBackgroundMode(SWT.INHERIT_DEFAULT);
		main.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent event) {
				// Update the background image.
				Point size = main.getSize();
				// Creating an image with a zero dimension is not allowed, so resizes to an empty
				// size keep the previous image.
				if (size.x > 0 && size.y > 0) {
					Image imageNew = new Image(display, size.x, size.y);
					GC gc = new GC(imageNew);
					try {
						gc.setBackground(getShellColorBackground());
						gc.fillRectangle(0, 0, size.x, size.y);
					} finally {
						UiUtils.dispose(gc);
					}

					// The old background image is disposed only after the new one is fully
					// painted; the main dispose listener frees the last one.
					UiUtils.dispose(main.getBackgroundImage());
					main.setBackgroundImage(imageNew);
				}
			}
		});
		main.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent event) {
				UiUtils.dispose(main.getBackgroundImage());
			}
		});
		// Any move or resize of the parent closes the shell, since its absolute position would no
		// longer match the anchor.
		final ControlListener parentResizeListener = new ControlListener() {
			@Override
			public void controlResized(final ControlEvent event) {
				close();
			}

			@Override
			public void controlMoved(final ControlEvent event) {
				close();
			}
		};
		parent.addControlListener(parentResizeListener);
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent event) {
				// Deregister window control listener from the parent control.
				parent.removeControlListener(parentResizeListener);
			}
		});

		// Close the shell if no shell is active anymore or the parent shell is disposed, minimized or hidden.
		// Checked repeatedly by a timer until the shell is disposed.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				// The active-shell test binds tighter than the disposed, minimized and hidden
				// tests, which are checked regardless of isConsiderActiveShell.
				if (isConsiderActiveShell() && display.getActiveShell() == null || parent.isDisposed() || parent.getMinimized() || !parent.isVisible()) {
					close();
				}
				// The timer reschedules itself while the shell is live, so a shell opened after the
				// first tick is still polled; it stops once the shell is disposed.
				if (UiUtils.check(shell)) {
					display.timerExec(100, this);
				}
			}
		});


		// Redraw the shell on the events below if the event's control is an ancestor of the shell.
		final Listener redrawListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Widget widget = event.widget;
				// Display filters see events for every widget, so only events on controls that are
				// ancestors of this shell trigger a redraw.
				if (UiUtils.check(shell) && widget instanceof Control && UiUtils.isAncestorOf((Control) widget, shell))
					shell.redraw();
			}
		};
		display.addFilter(SWT.Close, redrawListener);
		display.addFilter(SWT.KeyDown, redrawListener);
		display.addFilter(SWT.KeyUp, redrawListener);
		display.addFilter(SWT.MenuDetect, redrawListener);
		display.addFilter(SWT.MouseDoubleClick, redrawListener);
		display.addFilter(SWT.MouseDown, redrawListener);
		display.addFilter(SWT.MouseUp, redrawListener);
		display.addFilter(SWT.Move, redrawListener);
		display.addFilter(SWT.Resize, redrawListener);
		display.addFilter(SWT.Activate, redrawListener);
		display.addFilter(SWT.Deactivate, redrawListener);
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent event) {
				display.removeFilter(SWT.Close, redrawListener);
				display.removeFilter(SWT.KeyDown, redrawListener);
				display.removeFilter(SWT.KeyUp, redrawListener);
				display.removeFilter(SWT.MenuDetect, redrawListener);
				display.removeFilter(SWT.MouseDoubleClick, redrawListener);
				display.removeFilter(SWT.MouseDown, redrawListener);
				display.removeFilter(SWT.MouseUp, redrawListener);
				display.removeFilter(SWT.Move, redrawListener);
				display.removeFilter(SWT.Resize, redrawListener);
				display.removeFilter(SWT.Activate, redrawListener);
				display.removeFilter(SWT.Deactivate, redrawListener);
			}
		});


		// Close the shell on mouse wheel events while the cursor is not over the shell.
		final Listener closeListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// Wheel events over the shell itself, for example to scroll its content, keep it
				// open.
				if (UiUtils.check(shell) && !UiUtils.isAncestorOf(event.display.getCursorControl(), shell)) {
					close();
				}
			}
		};
		display.addFilter(SWT.MouseHorizontalWheel, closeListener);
		display.addFilter(SWT.MouseVerticalWheel, closeListener);
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent event) {
				display.removeFilter(SWT.MouseHorizontalWheel, closeListener);
				display.removeFilter(SWT.MouseVerticalWheel, closeListener);
			}
		});


		// Paint the background and, where a zigzag border is used, the border with its pointer.
		shell.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				// A null anchor means an adaptive layout is in progress and no pointer side is
				// known yet.
				if (currentAnchor == null)
					return;

				Point size = shell.getSize();
				if (size.x == 0 || size.y == 0)
					return;

				// Always fill the background with background color.
				event.gc.setBackground(getShellColorBackground());
				event.gc.fillRectangle(0, 0, size.x, size.y);


				boolean isMacOSX = ClientUtils.isMacOSX();
				boolean isDefaultThemeApplied = ClientUtils.getThemeProvider().isDefaultThemeApplied();
				boolean handleTheme = handleTheme();

				// We may use the zigzag border.
				boolean useZigzag = !(isMacOSX && (!handleTheme || (handleTheme && isDefaultThemeApplied)));


				// Paint border only if we use a zigzag shape.
				if (useZigzag) {
					// Paint the border first without and then with anti aliasing.
					drawZigzagBorder(event.gc, size.x, size.y, false);
					drawZigzagBorder(event.gc, size.x, size.y, true);
				}
			}

			private void drawZigzagBorder(final GC gc, final int shellWidth, final int shellHeight, final boolean antialias) {
				// Set paint attributes.
				gc.setAntialias(antialias ? SWT.ON : SWT.OFF);
				gc.setForeground(getShellColorBorder());


				// Paint the 1px border around the content area, leaving a gap for the pointer, and then the pointer.
				switch (currentAnchor) {
					case TOP_LEFT:
						gc.drawPolyline(new int[] {indent + 2 * height, height, shellWidth - 1, height, shellWidth - 1, shellHeight - 1, 0,
								shellHeight - 1, 0, height, height, height,});
						gc.drawLine(indent - 1, height, indent - 1 + height, 0);
						gc.drawLine(indent - 1 + height, 0, indent - 1 + 2 * height, height);
						break;
					case TOP_CENTER:
						gc.drawPolyline(new int[] {shellWidth / 2 + height, height, shellWidth - 1, height, shellWidth - 1, shellHeight - 1, 0,
								shellHeight - 1, 0, height, shellWidth / 2 - height - 1 - 1, height,});
						gc.drawLine(shellWidth / 2 - height - 1, height, shellWidth / 2 - 1, 0);
						gc.drawLine(shellWidth / 2 - 1, 0, shellWidth / 2 + height - 1, height);
						break;
					case TOP_RIGHT:
						gc.drawPolyline(new int[] {shellWidth - indent + 1, height, shellWidth - 1, height, shellWidth - 1, shellHeight - 1, 0,
								shellHeight - 1, 0, height, shellWidth - indent - 2 * height - 1, height,});
						gc.drawLine(shellWidth - indent - 2 * height, height, shellWidth - indent - height, 0);
						gc.drawLine(shellWidth - indent - height, 0, shellWidth - indent, height);
						break;
					case BOTTOM_LEFT:
						gc.drawPolyline(new int[] {indent + 2 * height, shellHeight - height - 1, shellWidth - 1, shellHeight - height - 1,
								shellWidth - 1, 0, 0, 0, 0, shellHeight - height - 1, height, shellHeight - height - 1,});
						gc.drawLine(indent - 1, shellHeight - height - 1, indent - 1 + height, shellHeight - 1);
						gc.drawLine(indent - 1 + height, shellHeight - 1, indent - 1 + 2 * height, shellHeight - height - 1);
						break;
					case BOTTOM_CENTER:
						gc.drawPolyline(new int[] {shellWidth / 2 + height, shellHeight - height - 1, shellWidth - 1, shellHeight - height - 1,
								shellWidth - 1, 0, 0, 0, 0, shellHeight - height - 1, shellWidth / 2 - height - 1 - 1,
								shellHeight - height - 1,});
						gc.drawLine(shellWidth / 2 - height - 1, shellHeight - height - 1, shellWidth / 2 - 1, shellHeight - 1);
						gc.drawLine(shellWidth / 2 - 1, shellHeight - 1, shellWidth / 2 + height - 1, shellHeight - height - 1);
						break;
					case BOTTOM_RIGHT:
						gc.drawPolyline(new int[] {shellWidth - indent + 1, shellHeight - height - 1, shellWidth - 1, shellHeight - height - 1,
								shellWidth - 1, 0, 0, 0, 0, shellHeight - height - 1, shellWidth - indent - 2 * height - 1,
								shellHeight - height - 1,});
						gc.drawLine(shellWidth - indent - 2 * height, shellHeight - height - 1, shellWidth - indent - height,
								shellHeight - 1);
						gc.drawLine(shellWidth - indent - height, shellHeight - 1, shellWidth - indent,
								shellHeight - height - 1);
						break;
					default:
						break;
				}
			}
		});


		// Dispose region resource.
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				UiUtils.dispose(shell.getRegion());
			}
		});


		// Update the layout whenever the shell is resized.
		shell.addControlListener(resizeListener);


	}

	protected Color getShellColorBackground() {
		return ClientConstants.COLOR_ZIGZAG_SHELL_BACKGROUND;
	}

	protected Color getShellColorBorder() {
		return ClientConstants.COLOR_ZIGZAG_SHELL_BORDER;
	}

	/**
	 * Whether the implementation handles the theme. Together with the platform and the applied theme it decides
	 * whether the zigzag border is used.
	 *
	 * @return Whether we handle the theme.
	 */
	protected abstract boolean handleTheme();


	/**
	 * Whether the shell is closed when no shell of the display is active.
	 *
	 * @return Whether the active shell is considered.
	 */
	protected abstract boolean isConsiderActiveShell();


	/**
	 * This method creates the contents of this shell.
	 * The content must be the only child of <tt>parent</tt> and must not have any layout data. The layout of
	 * <tt>parent</tt> must not be changed.
	 * <p>
	 * This method is called when the shell is opened and has no content. To update the contents afterwards you need
	 * to dispose the current contents (using <tt>clearContents</tt>); this method is then called again on the next
	 * opening.
	 *
	 * @param parent
	 *            composite to create the content in
	 * @return the new content
	 */
	protected abstract Control createContents(final Composite parent);

	/**
	 * Builds the content once and rejects it unless it is the only direct child of main and has no
	 * layout data; it then gets fill grid data that grabs horizontally only.
	 */
	void ensureContent() {
		if (content == null) {
			// Create the sub content.
			content = createContents(main);

			// Validate the sub content.
			if (content == null)
				throw new SWTException("Invalid sub content: The sub content cannot be null.");
			if (content == main)
				throw new SWTException("Invalid sub content: The sub content cannot be the same control as its parent control.");
			if (content.getLayoutData() != null)
				throw new SWTException("Invalid sub content: Don't set any layout data on the sub content.");
			if (content.getParent() != main)
				throw new SWTException("Invalid sub content: Use the specified composite in the createContents(...) method as parent control.");
			// Any extra child of main breaks the single-content rule even if the returned control
			// itself is valid; the children are logged to help find the extra one.
			if (main.getChildren().length != 1) {
				logger.warning(Arrays.toString(main.getChildren()));
				throw new SWTException("Invalid sub content: The sub content's parent control may only contain one child control.");
			}
			Layout layout = main.getLayout();
			if (main.getLayout() != layout)
				throw new SWTException("Invalid sub content: You cannot change the layout of the sub content's parent control.");


			// Use fill grid data.
			content.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		}
	}


	/**
	 * Ignores the call if the shell is disposed or the anchor or point is null; any previous
	 * adaptive source is dropped.
	 */
	protected void open(final ZigzagAnchor anchor, final Point anchorPoint) {
		if (!UiUtils.check(shell) || anchor == null || anchorPoint == null)
			return;

		ensureContent();


		this.anchor = anchor;
		this.anchorPoint = anchorPoint;
		this.source = null;


		// Validate, layout, show and move on top of the z-order.
		updateLayout(false);
		shell.setVisible(true);
		shell.moveAbove(null);

	}

	public void move(final Point anchorPoint) {
		// Update anchor point.
		this.anchorPoint = anchorPoint;

		// Re-anchor.
		updateLayout(false);
	}


	/**
	 * Ignores the call unless the source control is live; the shell is placed below the source
	 * when it fits on the monitor, otherwise above it.
	 */
	protected void openAdaptively(final ZigzagSource source) {
		if (!UiUtils.check(shell) || source == null || !UiUtils.check(source.getControl()))
			return;

		ensureContent();


		this.anchor = null;
		this.anchorPoint = null;
		this.source = source;


		// Validate, layout, display on top.
		updateLayout(true);
		shell.setVisible(true);
		shell.moveAbove(null);
	}

	// Disabled while the layout is updated to avoid re-entrance.
	private final EnablableControlListener resizeListener = new EnablableControlListener() {
		@Override
		public void controlResized(final ControlEvent event) {
			if (isEnabled())
				updateLayout(false);
		}

		@Override
		public void controlMoved(final ControlEvent event) {
		}
	};

	private abstract static class EnablableControlListener implements ControlListener {
		private boolean enabled = true;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(final boolean enabled) {
			this.enabled = enabled;
		}
	}

	private void updateLayout(boolean adaptive) {
		// Contract.
		if (!UiUtils.check(shell) ||
				(anchor == null && anchorPoint == null && source == null) ||
				(anchor == null && anchorPoint == null && source != null && !UiUtils.check(source.getControl())) ||
				(anchor != null && anchorPoint == null && source == null) ||
				(anchor == null && anchorPoint != null && source == null)) {
			return;
		}

		// Disable resize listener.
		resizeListener.setEnabled(false);


		GridLayout layout = (GridLayout) shell.getLayout();
		Point anchorPoint = this.anchorPoint;


		// Handle auto dynamic anchor normalization.
		if (adaptive) {
			// Adaptive placement recomputes the anchor from scratch below; clearing it here means
			// the paint listener skips painting until the anchor is resolved.
			currentAnchor = null;
		} else if (anchor == null) {
			// A dynamic shell that was already resolved to a side keeps that side (top or bottom)
			// on later re-layouts, so resizing or moving never flips it; only the
			// left/center/right choice is redone.
			switch (currentAnchor) {
				case TOP_LEFT: // fall-through
				case TOP_CENTER: // fall-through
				case TOP_RIGHT: // fall-through
					currentAnchor = ZigzagAnchor.TOP_DYNAMIC;
					break;
				case BOTTOM_LEFT: // fall-through
				case BOTTOM_CENTER: // fall-through
				case BOTTOM_RIGHT: // fall-through
					currentAnchor = ZigzagAnchor.BOTTOM_DYNAMIC;
					break;
				default:
					break;
			}
		} else {
			currentAnchor = anchor;
		}


		// Adaptive anchoring: place the shell below the source, or above it if it does not fit on the monitor.
		if (adaptive && anchor == null) {
			// The top margin is set before packing so the measured height includes the pointer,
			// which the fit test below relies on.
			layout.marginTop = height;
			layout.marginBottom = 0;

			// Layout and determine our size.
			shell.layout();
			shell.pack();
			Point size = shell.getSize();

			Rectangle absoluteBounds = source.getAbsoluteBounds();
			currentAnchor = ZigzagAnchor.TOP_DYNAMIC;
			anchorPoint = new Point(absoluteBounds.x + absoluteBounds.width / 2,
					absoluteBounds.y + absoluteBounds.height + ClientConstants.DROPDOWN_VINDENT_FOR_CONTROL);

			// Find the monitor that contains the source's top left or bottom right corner.
			Rectangle bounds = display.getBounds();
			// The first monitor that contains the source's top-left or bottom-right corner wins;
			// if none does, the whole display bounds are used.
			for (Monitor monitor : display.getMonitors()) {
				Rectangle monitorBounds = monitor.getBounds();
				if (monitorBounds.contains(absoluteBounds.x, absoluteBounds.y)
						|| monitorBounds.contains(absoluteBounds.x + absoluteBounds.width, absoluteBounds.y + absoluteBounds.height)) {
					bounds = monitor.getClientArea();
					break;
				}
			}

			// Show the shell above the source if it does not fit below it.
			if (absoluteBounds.y + absoluteBounds.height + size.y > bounds.y + bounds.height) {
				currentAnchor = ZigzagAnchor.BOTTOM_DYNAMIC;
				anchorPoint = new Point(absoluteBounds.x + absoluteBounds.width / 2,
						absoluteBounds.y - ClientConstants.DROPDOWN_VINDENT_FOR_CONTROL);
			}
		}


		// Reserve the margin for the pointer.
		switch (currentAnchor) {
			case TOP_LEFT: // fall-through
			case TOP_CENTER: // fall-through
			case TOP_RIGHT: // fall-through
			case TOP_DYNAMIC:
				layout.marginTop = height;
				layout.marginBottom = 0;
				break;
			case BOTTOM_LEFT: // fall-through
			case BOTTOM_CENTER: // fall-through
			case BOTTOM_RIGHT: // fall-through
			case BOTTOM_DYNAMIC:
				layout.marginTop = 0;
				layout.marginBottom = height;
				break;
			default:
				break;
		}


		// Layout and determine our size.
		shell.layout();
		shell.pack();


		// Cancel if the shell is too small.
		Point size = shell.getSize();
		// The shell must be at least as tall as the pointer, otherwise the region rows below would
		// start at a negative y; the listener is re-enabled on this early exit as well.
		if (size.x == 0 || size.y < height) {
			resizeListener.setEnabled(true);
			return;
		}


		// Determine the anchor point at the source for dynamic anchors.
		if (!adaptive && anchor == null) {
			Rectangle absoluteBounds = source.getAbsoluteBounds();
			if (currentAnchor == ZigzagAnchor.TOP_DYNAMIC)
				anchorPoint = new Point(absoluteBounds.x + absoluteBounds.width / 2,
						absoluteBounds.y + absoluteBounds.height + ClientConstants.DROPDOWN_VINDENT_FOR_CONTROL);
			if (currentAnchor == ZigzagAnchor.BOTTOM_DYNAMIC)
				anchorPoint = new Point(absoluteBounds.x + absoluteBounds.width / 2,
						absoluteBounds.y - ClientConstants.DROPDOWN_VINDENT_FOR_CONTROL);
		}


		// Determine monitor of source, or fallback derived from shell control.
		Monitor monitor = shell.getMonitor();
		if (source != null) {
			Control control = source.getControl();
			if (UiUtils.check(control))
				monitor = control.getMonitor();
		}


		Rectangle bounds = monitor.getBounds();


		// Resolve a dynamic anchor: left aligned, else centered, else right aligned, so that the shell fits on the
		// monitor.
		if (currentAnchor == ZigzagAnchor.TOP_DYNAMIC) {
			currentAnchor = ZigzagAnchor.TOP_LEFT;
			// TOP_LEFT is kept while the shell's right edge stays on the monitor: with indent 10
			// and height 8 the shell starts 17px left of the anchor, so a 300px shell at anchor x
			// 1800 on a 1920px monitor ends at 1800 + 300 - 18 = 2082 and falls through to the
			// centered check.
			if (anchorPoint.x + size.x - indent - height > bounds.x + bounds.width) {
				// Centered fits when half the width to the right of the anchor stays on the
				// monitor (1800 + 150 = 1950 > 1920 here, so TOP_RIGHT is chosen); nothing checks
				// the left edge, so a very wide shell can still start off-screen.
				if (anchorPoint.x + size.x / 2 > bounds.x + bounds.width)
					currentAnchor = ZigzagAnchor.TOP_RIGHT;

				else {
					currentAnchor = ZigzagAnchor.TOP_CENTER;
				}
			}
		} else if (currentAnchor == ZigzagAnchor.BOTTOM_DYNAMIC) {
			currentAnchor = ZigzagAnchor.BOTTOM_LEFT;
			if (anchorPoint.x + size.x - indent - height > bounds.x + bounds.width) {
				if (anchorPoint.x + size.x / 2 > bounds.x + bounds.width)
					currentAnchor = ZigzagAnchor.BOTTOM_RIGHT;
				else {
					currentAnchor = ZigzagAnchor.BOTTOM_CENTER;
				}
			}
		}


		// Compose the final shell region.
		Region region = shell.getRegion();
		Region regionNew = new Region();

		// Content area.
		switch (currentAnchor) {
			case TOP_LEFT: // fall-through
			case TOP_CENTER: // fall-through
			case TOP_RIGHT:
				regionNew.add(0, height, size.x, size.y - height);
				break;
			case BOTTOM_LEFT: // fall-through
			case BOTTOM_CENTER: // fall-through
			case BOTTOM_RIGHT:
				regionNew.add(0, 0, size.x, size.y - height);
				break;
			default:
				break;
		}

		// Pointer area, added row by row as a triangle.
		int patchHeight = 2 * height;
		switch (currentAnchor) {
			case TOP_LEFT: // fall-through
			case TOP_CENTER: // fall-through
			case TOP_RIGHT:
				// Pointer on top, widening downwards.
				int patchWidth = 1;
				int offset = (patchHeight - patchWidth) / 2;
				for (int j = 0; j < height; j++) {
					switch (currentAnchor) {
						case TOP_LEFT:
							regionNew.add(indent + offset, j, patchWidth, 1);
							break;
						case TOP_CENTER:
							regionNew.add(size.x / 2 - height + offset, j, patchWidth, 1);
							break;
						case TOP_RIGHT:
							regionNew.add(size.x - indent - 2 * height + 1 + offset, j, patchWidth, 1);
							break;
						default:
							break;
					}
					patchWidth += 2;
					offset -= 1;
				}
				break;
			case BOTTOM_LEFT: // fall-through
			case BOTTOM_CENTER: // fall-through
			case BOTTOM_RIGHT:
				// Pointer at the bottom, narrowing downwards.
				patchWidth = patchHeight - 1;
				offset = 0;
				for (int j = size.y - height; j < size.y; j++) {
					switch (currentAnchor) {
						case BOTTOM_LEFT:
							regionNew.add(indent + offset, j, patchWidth, 1);
							break;
						case BOTTOM_CENTER:
							regionNew.add(size.x / 2 - height + offset, j, patchWidth, 1);
							break;
						case BOTTOM_RIGHT:
							regionNew.add(size.x - indent - 2 * height + 1 + offset, j, patchWidth, 1);
							break;
						default:
							break;
					}
					patchWidth -= 2;
					offset += 1;
				}
				break;
			default:
				break;
		}

		// Exclude the 1px corners of the content area.
		switch (currentAnchor) {
			case TOP_LEFT: // fall-through
			case TOP_CENTER: // fall-through
			case TOP_RIGHT:
				regionNew.subtract(0, height, 1, 1);
				regionNew.subtract(size.x - 1, height, 1, 1);
				regionNew.subtract(0, size.y - 1, 1, 1);
				regionNew.subtract(size.x - 1, size.y - 1, 1, 1);
				break;
			case BOTTOM_LEFT: // fall-through
			case BOTTOM_CENTER: // fall-through
			case BOTTOM_RIGHT:
				regionNew.subtract(0, 0, 1, 1);
				regionNew.subtract(size.x - 1, 0, 1, 1);
				regionNew.subtract(0, size.y - height - 1, 1, 1);
				regionNew.subtract(size.x - 1, size.y - height - 1, 1, 1);
				break;
			default:
				break;
		}

		// The old region is disposed only after the new one is set, so the shell never holds a
		// disposed region; the shell's dispose listener frees whichever region is current at the
		// end.
		shell.setRegion(regionNew);
		UiUtils.dispose(region);


		// Move the shell so that the pointer tip is at the anchor point.
		switch (currentAnchor) {
			// Left anchors place the pointer tip, drawn at indent - 1 + height, on the anchor
			// point: x = anchor - 10 - 8 + 1.
			case TOP_LEFT:
				shell.setLocation(anchorPoint.x - indent - height + 1, anchorPoint.y);
				break;
			case TOP_CENTER:
				shell.setLocation(anchorPoint.x - size.x / 2 + 1, anchorPoint.y);
				break;
			case TOP_RIGHT:
				shell.setLocation(anchorPoint.x - size.x + indent + height, anchorPoint.y);
				break;
			case BOTTOM_LEFT:
				shell.setLocation(anchorPoint.x - indent - height + 1, anchorPoint.y - size.y);
				break;
			case BOTTOM_CENTER:
				shell.setLocation(anchorPoint.x - size.x / 2 + 1, anchorPoint.y - size.y);
				break;
			case BOTTOM_RIGHT:
				shell.setLocation(anchorPoint.x - size.x + indent + height, anchorPoint.y - size.y);
				break;
			default:
				break;
		}


		// Enable resize listener.
		resizeListener.setEnabled(true);
	}


	public abstract void close();


	/**
	 * Returns whether the shell is disposed. Returns <tt>true</tt> if there is no shell.
	 *
	 * @return <tt>true</tt> if the shell is disposed, <tt>false</tt> otherwise.
	 */
	public final boolean isDisposed() {
		// Returns true when there is no shell, so callers can treat missing and disposed alike.
		if (shell != null)
			return shell.isDisposed();
		else
			return true;
	}

	/**
	 * Disposes this shell, or returns if the shell is already disposed.
	 */
	public final void dispose() {
		UiUtils.dispose(shell);
	}

	/**
	 * Adds a dispose listener to the shell, which is fired when the shell is disposed.
	 *
	 * @param listener listener to add
	 */
	public final void addDisposeListener(DisposeListener listener) {
		shell.addDisposeListener(listener);
	}

	/**
	 * Disposes the content of this shell. This does nothing if there
	 * is currently no content. The content is created again on the next opening.
	 */
	protected void clearContents() {
		// Main's layout and single-child rule stay as they were, so the next ensureContent can
		// create fresh content.
		UiUtils.dispose(content);
		content = null;
	}


	protected final boolean isAnchorTop() {
		return currentAnchor == ZigzagAnchor.TOP_LEFT || currentAnchor == ZigzagAnchor.TOP_CENTER
				|| currentAnchor == ZigzagAnchor.TOP_RIGHT || currentAnchor == ZigzagAnchor.TOP_DYNAMIC;
	}

	protected final boolean isAnchorBottom() {
		return currentAnchor == ZigzagAnchor.BOTTOM_LEFT || currentAnchor == ZigzagAnchor.BOTTOM_CENTER
				|| currentAnchor == ZigzagAnchor.BOTTOM_RIGHT || currentAnchor == ZigzagAnchor.BOTTOM_DYNAMIC;
	}

	public static final int getZigzagIndent() {
		return indent;
	}

	public static final int getZigzagHeight() {
		return height;
	}

}
