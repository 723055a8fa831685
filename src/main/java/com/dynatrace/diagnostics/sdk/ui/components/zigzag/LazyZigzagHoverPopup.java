package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.components.zigzag.CanvasArrowButton.Direction;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a small shell on top of the parent one - the contents is
 * initialized lazily when the shell is initially created.
 * 
 * To implement a hover control override the
 * {@link LazyZigzagHoverPopup#createContents(Composite)} method to add your
 * controls of choice and implement the {@link LazyZigzagHoverPopup#preOpen()}
 * method in such a way that it only returns true when the control on which the
 * hover popup is anchored has valid bounds.
 * 
 * To implement a dynamic preview, override the
 * {@link LazyZigzagHoverPopup#preOpen()} to prepare the contents and override
 * the {@link LazyZigzagHoverPopup#createContents(Composite)} method to display
 * your prepared data.
 */
public abstract class LazyZigzagHoverPopup<Source extends ZigzagSource> {

	/**
	 * Only one hover popup may be open across all instances; opening one closes the other.
	 */
	private static final Logger logger = Logger.getLogger(LazyZigzagHoverPopup.class.getName());

	/** Reference to the currently opened popup - if any. */
	private static final AtomicReference<LazyZigzagHoverPopup<?>> currentPopup = new AtomicReference<LazyZigzagHoverPopup<?>>();

	/**
	 * Milliseconds between checks of whether the cursor has left both the source and the popup.
	 */
	private static final int closeDelay = 100;
	/**
	 * Pixels added around the popup so a cursor moving across the gap from the source does not
	 * close it.
	 */
	private static final int boundsMargin = 15;

	/**
	 * Each enter, exit or cancel increments this; a timer whose captured value is stale does
	 * nothing.
	 */
	private final AtomicLong hoverGeneration = new AtomicLong();
	private final Source source;

	private Composite topComposite;
	private CanvasArrowButton topArrowButton;
	private Composite bottomComposite;
	private CanvasArrowButton bottomArrowButton;
	private Control extendedContents;
	private ZigzagHooverPopup popup;

	/**
	 * The field is assigned before the null check, so a null source still throws before the object
	 * can be used.
	 */
	public LazyZigzagHoverPopup(Source source) throws IllegalArgumentException {
		this.source = source;
		if (source == null) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Makes any pending open or close timer stale without touching an already open popup.
	 */
	protected final void cancelOpen() {
		hoverGeneration.incrementAndGet();
	}

	public void init() {
		MouseTrackListener l = createSourceMouseTrackListener();
		source.addMouseTrackListener(l);
	}

	/**
	 * attach control listener on the given control to auto-close this popup
	 */
	private void attachCloseListeners(ZigzagSource source, AbstractZigzagShell popup) {
		final Control control = source.getControl();
		// Listeners are only attached to a live control; a disposed source throws instead.
		if (!UiUtils.check(control)) {
			throw new IllegalArgumentException();
		}
		final ControlListener controlListener = new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
				close();
			}

			@Override
			public void controlMoved(ControlEvent e) {
				close();
			}
		};
		final DisposeListener disposeListener = new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				disposePopup();
			}
		};
		final MouseAdapter mouseListener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				close();
			}
		};
		KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Only a release with exactly Ctrl held closes the popup; any other modifier
				// combination is ignored.
				if (e.stateMask == SWT.CTRL) {
					close();
				}
			}
		};
		// The key listener is never removed when the popup is disposed, unlike the other three
		// listeners.
		control.addKeyListener(keyAdapter);
		control.addControlListener(controlListener);
		control.addDisposeListener(disposeListener);
		control.addMouseListener(mouseListener);

		// unregister on close of the popup
		popup.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				control.removeControlListener(controlListener);
				control.removeDisposeListener(disposeListener);
				control.removeMouseListener(mouseListener);
			}
		});
	}

	/**
	 * Returns the delay in ms before the popup will be opened.
	 */
	protected abstract int getOpenDelay();

	/**
	 * To support the given delay time, attach a mouse track listener. It can be
	 * overridden for example to remove the delay or to open the popup by
	 * keyboard.
	 */
	protected MouseTrackListener createSourceMouseTrackListener() {
		return new MouseTrackAdapter() {

			/**
			 * When the mouse enters the source the popup will be opened after
			 * the open delay.
			 */
			@Override
			public void mouseEnter(final MouseEvent e) {
				e.display.timerExec(getOpenDelay(), new Runnable() {
					// The generation is taken when the timer is created, so any later mouse event
					// cancels this open.
					final long generation = hoverGeneration.incrementAndGet();

					@Override
					public void run() {
						if (generation != hoverGeneration.get()) {
							return;
						}

						if (UiUtils.check(source.getControl())) {
							openAdaptively();
						} else {
							disposePopup();
						}
					}
				});
			}

			/**
			 * When the mouse exits the source, wait for mouse hovering over the
			 * popup that was opened earlier
			 */
			@Override
			public void mouseExit(final MouseEvent e) {
				e.display.timerExec(closeDelay, new Runnable() {
					// Incrementing here also cancels an open that is still pending from
					// mouseEnter.
					final long generation = hoverGeneration.incrementAndGet();

					@Override
					public void run() {
						if (generation != hoverGeneration.get()) {
							return;
						}
						if (popup == null) {
							return;
						}

						// If the source or popup shell has been disposed, the leftover popup is
						// cleaned up instead of being measured.
						if (!UiUtils.check(source.getControl()) || !UiUtils.check(popup.shell)) {
							disposePopup();
							return;
						}

						Point displayCusorLocation = popup.display.getCursorLocation();
						Rectangle sourceDisplayBounds = source.getAbsoluteBounds();
						Rectangle popupDisplayBounds = popup.shell.getBounds();

						popupDisplayBounds.x -= boundsMargin;
						popupDisplayBounds.y -= boundsMargin;
						popupDisplayBounds.width += 2 * boundsMargin;
						popupDisplayBounds.height += 2 * boundsMargin;

						// The popup stays open while the cursor is over the source or the widened
						// popup. The same runnable is rescheduled, and its unchanged generation
						// keeps it valid until the next mouse event.
						if (popupDisplayBounds.contains(displayCusorLocation)
								|| sourceDisplayBounds.contains(displayCusorLocation)) {
							if (popup.shell.isVisible()) {
								// repeat the check while the popup is visible,
								// otherwise close it
								popup.display.timerExec(closeDelay, this);
							} else {
								close();
							}
						} else {
							// otherwise close the popup
							close();
						}
					}
				});
			}
		};
	}

	/**
	 * For optional feature 'Show contents extended', if the method returns true
	 * the information area will get a centered arrow (down: show extended
	 * contents, up: hide extended contents) and when the contents list is
	 * expanded, additional contents will appear at the bottom/top of the popup.
	 * 
	 * @return false if the feature is not supported
	 */
	protected abstract boolean hasContentsExtended();

	/**
	 * For optional feature 'Show contents extended' (see
	 * {@link #hasContentsExtended()}), create the contents that will appear
	 * below/above the contents. This method is called only when the method
	 * returns true.
	 * 
	 * @param parent
	 *            The parent composite in which the extended contents will be
	 *            created.
	 * @return The control that will be drawn when the hoovering popup is
	 *         extended.
	 */
	protected abstract Control createContentsExtended(Composite parent);

	/**
	 * Fill the popup's body with the contents.
	 * 
	 * @param parent
	 *            The parent composite in which the contents will be created.
	 * @return The created contents control.
	 */
	protected abstract Control createContents(Composite parent);

	/**
	 * Prepare the sub content and the arrows for the collapse/extend
	 * functionality.
	 */
	void createExtendedContents() {
		// Called from ensureContent; nothing happens when no popup exists or when extended content
		// was already built.
		if (popup == null) {
			return;
		}
		if (extendedContents == null && hasContentsExtended()) {
			// The layout is captured so a subclass that replaces it in createContentsExtended can
			// be detected.
			final Layout layout = popup.main.getLayout();
			topComposite = new Composite(popup.main, SWT.NONE);
			topComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
			topComposite.setLayout(GridLayoutFactory.swtDefaults().margins(5, 5).create());
			// The button starts pointing down; setExtendedVisible later sets its real direction.
			topArrowButton = new CanvasArrowButton(topComposite, 1074003968, Direction.down);
			topArrowButton.setLayoutData(GridDataFactory.swtDefaults()
					.align(SWT.CENTER, SWT.CENTER)
					.grab(true, false)
					.hint(80, 16)
					.create());
			topArrowButton.setToolTipText(Messages.ZigzagHoverPopup_TOOLTIP_SHOW_HIDE_DETAILS);
			topArrowButton.addMouseListener(arrowMouseListener);
			ScaleUtils.tagAndScale(topArrowButton);

			// extended content composite
			extendedContents = createContentsExtended(popup.main);
			if (extendedContents == null) {
				throw new SWTException("Invalid sub content: The sub content cannot be null.");
			}
			if (extendedContents == popup.main) {
				throw new SWTException(
						"Invalid sub content: The sub content cannot be the same control as its parent control.");
			}
			if (extendedContents.getLayoutData() != null) {
				throw new SWTException(
						"Invalid sub content: Don't set any layout data on the sub content."); //$NON-NLS-1$ 
			}
			if (extendedContents.getParent() != popup.main) {
				throw new SWTException(
						"Invalid sub content: Use the specified composite in the createContents(...) method as parent control."); //$NON-NLS-1$
			}
			// At this point main should hold exactly the regular contents, the top composite and
			// the extended contents, so any other count means the subclass added or removed
			// children.
			if (popup.main.getChildren().length != 3) {
				throw new SWTException(
						"Invalid sub content: The sub content's parent control may only contain one extended child control."); //$NON-NLS-1$
			}
			if (popup.main.getLayout() != layout) {
				throw new SWTException(
						"Invalid sub content: You cannot change the layout of the sub content's parent control."); //$NON-NLS-1$
			}
			// Grid data is set here after the check that the subclass left it empty, because
			// setExtendedVisible casts it to GridData.
			extendedContents.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

			bottomComposite = new Composite(popup.main, SWT.NONE);
			bottomComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
			bottomComposite.setLayout(GridLayoutFactory.swtDefaults().margins(5, 5).create());
			bottomArrowButton = new CanvasArrowButton(bottomComposite, 1074003968, Direction.down);
			bottomArrowButton.setLayoutData(GridDataFactory.swtDefaults()
					.align(SWT.CENTER, SWT.CENTER)
					.grab(true, false)
					.hint(80, 16)
					.create());
			bottomArrowButton.setToolTipText(Messages.ZigzagHoverPopup_TOOLTIP_SHOW_HIDE_DETAILS);
			bottomArrowButton.addMouseListener(arrowMouseListener);
			ScaleUtils.tagAndScale(bottomArrowButton);
			// hide detailed content by default
			setExtendedVisible(false);
		}
	}

	private MouseListener arrowMouseListener = new MouseAdapter() {
		public void mouseUp(MouseEvent e) {
			Control mouseControl = e.display.getCursorControl();
			// Acts only if the release happens over an arrow button, so dragging off the button
			// cancels the toggle.
			if (mouseControl == topArrowButton || mouseControl == bottomArrowButton) {
				boolean toVisible = !extendedContents.isVisible();
				setExtendedVisible(toVisible);
				// The shell is packed again because showing or excluding the extended contents
				// changes its preferred size.
				popup.shell.pack();
			}
		}
	};

	/**
	 * Only the arrow row on the side facing the anchor is shown; excluded rows take no layout
	 * space.
	 */
	private void setExtendedVisible(boolean toVisible) {
		if (popup == null) {
			return;
		}
		if (UiUtils.check(topComposite)) {
			boolean isAnchorTop = popup.isAnchorTop();
			topComposite.setVisible(isAnchorTop);
			((GridData) topComposite.getLayoutData()).exclude = !isAnchorTop;
		}
		if (UiUtils.check(bottomComposite)) {
			boolean isAnchorBottom = popup.isAnchorBottom();
			bottomComposite.setVisible(isAnchorBottom);
			((GridData) bottomComposite.getLayoutData()).exclude = !isAnchorBottom;
		}
		if (UiUtils.check(extendedContents)) {
			extendedContents.setVisible(toVisible);
			((GridData) extendedContents.getLayoutData()).exclude = !toVisible;
		}
		if (UiUtils.check(topArrowButton)) {
			// Up means the contents can be collapsed, down means they can be expanded.
			topArrowButton.setDirection(extendedContents.isVisible() ? Direction.up : Direction.down);
		}
		if (UiUtils.check(bottomArrowButton)) {
			bottomArrowButton.setDirection(extendedContents.isVisible() ? Direction.up : Direction.down);
		}
	}

	/**
	 * Clears contents, gives up the global slot if this popup holds it, then disposes the shell;
	 * it does nothing once the shell is gone.
	 */
	protected void close() {
		if (popup != null && UiUtils.check(popup.shell)) {
			popup.clearContents();
			clearContents();

			if (currentPopup.get() == this) {
				// Only this popup's own entry is cleared, so a popup opened in the meantime is not
				// dropped from the slot.
				currentPopup.set(null);
			}

			popup.dispose();
			popup = null;
		}
	}

	/**
	 * Returns the background color of the shell. Can be overridden by
	 * subclasses.
	 */
	protected Color getShellColorBackground() {
		return ClientConstants.COLOR_ZIGZAG_POPUP_BACKGROUND;
	}

	/**
	 * Returns the border color of the shell. Can be overridden by subclasses.
	 */
	protected Color getShellColorBorder() {
		return ClientConstants.COLOR_ZIGZAG_POPUP_BORDER;
	}

	/**
	 * Called before the popup is opened.
	 * 
	 * @return Return true if you want the shell to appear. Or false if you
	 *         detect an internal issue that would forbid the shell to open.
	 */
	protected boolean preOpen() {
		// The default refuses to open again while this instance is already the current popup.
		return currentPopup.get() != this;
	}

	protected final void openAdaptively() {
		if (!preOpen()) {
			return;
		}

		// A failing close of the other popup is logged but does not stop this one from opening.
		if (currentPopup.get() != null) {
			try {
				currentPopup.get().close();
			} catch (Exception e) {
				logger.log(Level.WARNING, "Exception trying to close ZigzagPopup", e);
			}
		}
		currentPopup.set(this);

		Shell parentShell = source.getControl().getShell();
		popup = new ZigzagHooverPopup(parentShell, this);
		// Listeners are attached before opening so that a move or resize during opening closes the
		// popup.
		attachCloseListeners(source, popup);
		// This runs before the content exists, so with popup set it only checks handles and
		// changes nothing visible.
		setExtendedVisible(false);
		popup.openAdaptively(source);
	}

	/**
	 * Called after this widget gets closed.
	 */
	protected void clearContents() {
		if (popup != null) {
			popup.clearContents();
		}
		UiUtils.dispose(extendedContents);
		extendedContents = null;
	}

	private void disposePopup() {
		// Unlike close, this keeps the popup field and the global slot set, so getShell can return
		// a disposed shell.
		if (popup != null) {
			popup.dispose();
		}
	}

	/**
	 * @return The shell or null if no shell is currently open.
	 */
	protected final Shell getShell() {
		if (popup == null) {
			return null;
		}
		return popup.shell;
	}

	public final Source getSource() {
		return source;
	}

	private static class ZigzagHooverPopup extends AbstractZigzagShell {

		private final LazyZigzagHoverPopup<?> owner;

		public ZigzagHooverPopup(Shell parentShell, LazyZigzagHoverPopup<?> owner) throws IllegalArgumentException,
				SWTException {
			super(parentShell);

			this.owner = owner;

			// close the popup as soon as no shell is active anymore
			final ShellListener shellListener = new ShellAdapter() {
				@Override
				public void shellDeactivated(ShellEvent e) {
					// Deferred because during deactivation the newly active shell is not known
					// yet; the popup closes only when no shell of the display is active.
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							if (display.getActiveShell() == null) {
								// close shell completely
								close();
							}
						}
					});
				}
			};

			shell.addShellListener(shellListener);
			// Also listens on the parent, so switching from the application to another program
			// closes the popup.
			parentShell.addShellListener(shellListener);
			shell.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					shell.removeShellListener(shellListener);
					parentShell.removeShellListener(shellListener);
				}
			});
		}

		@Override
		void ensureContent() {
			super.ensureContent();
			owner.createExtendedContents();
		}

		@Override
		protected Control createContents(Composite parent) {
			return owner.createContents(parent);
		}

		@Override
		public void close() {
			owner.close();
		}

		@Override
		protected Color getShellColorBackground() {
			return owner.getShellColorBackground();
		}

		@Override
		protected Color getShellColorBorder() {
			return owner.getShellColorBorder();
		}

		@Override
		protected boolean handleTheme() {
			return true;
		}

		@Override
		protected boolean isConsiderActiveShell() {
			return false;
		}
	}
}
