/*
 * Shows a delayed hover popup for table cells in one shared shell, or native tooltip text when no
 * details exist. setTooltip hooks mouse listeners onto a table; a hover finds the cell under the
 * pointer, and showColumnTooltip resets the shell, lets a details provider fill the root
 * composite, places it via setLocation and schedules the delayed display. The singleton, the
 * static shell, globalFocus and currentTooltip are shared state; while a tooltip is active or
 * focused, the table listeners ignore events. setFocus makes the popup a movable window with copy
 * and close buttons; closeTooltip then runs reset, which disposes every part and builds a fresh
 * hidden shell.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TableComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides a way to show tooltips with more information than provided natively from SWT components. To update the
 * details when the user hovers over another column, call {@link #reset()} first, then draw the new content. The
 * SummaryTooltip sizes itself to its content and scrolls its content if there is not enough space on the monitor.
 * <p>
 * With {@link #setAllowsF2Focus(boolean)} (enabled by default) the user is able to focus the tooltip, which then can
 * be moved and offers buttons to copy its content.
 */
public class SummaryTooltip {

	/**
	 * Data key set on the shell to Boolean true while it is shown over the client's main shell,
	 * and set to null over any other shell; see setVisible.
	 */
	public static final String IS_CLIENT_SHELL_TOOLTIP = "IsClientShellToolTip"; //$NON-NLS-1$

	/**
	 * One shell shared by every caller and by the drag listeners; the constructor's reset disposes
	 * this initial instance and replaces it with a child of the active shell, and each later reset
	 * replaces it again.
	 */
	static Shell shell = new Shell();

	/**
	 * Tooltip currently showing, set by setVisible(true) and cleared by setVisible(false); the
	 * static ESC and F2 entry points act on it and do nothing while it is null.
	 */
	private static SummaryTooltip currentTooltip;

	/**
	 * True from setFocus until the tooltip is hidden or reset; while set, every table listener
	 * installed by setTooltip returns before doing anything.
	 */
	private static boolean globalFocus = false;

	/* Values for additional information used to verify if the update of the tooltip content can be skipped */
	private WeakReference<Object> tooltipData;

	private WeakReference<TableColumnComponent> tooltipColumn;

	/**
	 * Set by setFocus; like globalFocus it makes the table listeners leave the tooltip alone, and
	 * setVisible(false) clears it.
	 */
	private boolean active;

	/**
	 * True once setLocation has wrapped the content in a scrolled composite because it did not
	 * fit; setFocus then reuses that composite instead of building a new one, and reset clears the
	 * flag.
	 */
	private boolean customContent;

	private ScrolledComposite scrolledComposite;

	private Composite rootComposite;

	private Composite buttonBar;

	/**
	 * Hint line below the content, either the F2 note or the ESC note; recreated by each
	 * createF2Focus call and null when F2 focus is disallowed.
	 */
	private StyledText f2Text;

	private boolean allowsF2Focus = true;

	/**
	 * Re-entry guard for closeTooltip, because reset disposes the shell while a close is in
	 * progress.
	 */
	private boolean closing = false;

	private static final Logger logger = Logger.getLogger(SummaryTooltip.class.getName());

	/**
	 * Makes setFocus run its setup once per shown tooltip; cleared on hide and on reset.
	 */
	private boolean focused;

	private final Cursor moveCursor;

	private static SummaryTooltip instance = null;

	/**
	 * Lazily creates the single instance on first use; every table shares it.
	 */
	public static SummaryTooltip getInstance() {
		if (instance == null)
			instance = new SummaryTooltip();
		return instance;
	}

	private SummaryTooltip() {
		// macOS gets the plain arrow cursor for the movable shell, other platforms the four-way
		// size cursor.
		if (ClientUtils.isMacOSX())
			moveCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW);
		else
			moveCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_SIZEALL);
		// Replaces the initial static shell with a fresh, hidden tooltip shell and root composite.
		reset();
	}

	/**
	 * Installs the hover handling on a table; nothing is installed if any argument is null or the
	 * configuration disallows summary tooltips. The control wrapper must be an
	 * ExtendedControlWrapperInterface because of the cast below.
	 */
	public static final <T> void setTooltip(final TableComponentInterface<T> tableComponant,
			final TableConfiguration<T> tableConfiguration, final SummaryDetailsProviderInterface<T> detailsProvider) {
		if (null == tableComponant)
			return;
		if (null == tableConfiguration)
			return;
		if (null == detailsProvider)
			return;
		if (!tableConfiguration.isSummaryTooltipAllowed()) {
			return;
		}
		final ExtendedControlWrapperInterface controlWrapper = (ExtendedControlWrapperInterface) tableComponant
				.getControlWrapper();
		final Display display = controlWrapper.getDisplay();
		final SummaryTooltip tooltip = getInstance();
		/* timer which shows the tooltip delayed */
		final SummaryTooltipDelayed delayedTooltip = new SummaryTooltipDelayed(tooltip);
		// One point reused by all listeners below to hold the latest pointer position in control
		// coordinates.
		final Point mousePoint = new Point(0, 0);
		final Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// While the tooltip holds focus, mouse moves over the table must not hide or
				// rebuild it.
				if (tooltip.isGlobalFocus()) {
					return;
				}
				// An active tooltip stays up; otherwise any move hides it until the next hover
				// schedules it again.
				if (!(tooltip.isActive())) {
					tooltip.setVisible(false);
				}
				/* remove current timer */
				display.timerExec(-1, delayedTooltip);
				if (event.type == SWT.MouseExit) {
						/* no more processing is necessary */
						return;
				}
				T o = null;
				String toolTipText = null;
				/**************************** update tool tip text ****************************/
				if (!ClientUtils.isShowSummaryTooltips()) {
					/* summary tooltips disabled */
					tooltip.setVisible(false);
					// With summary tooltips disabled, each move instead recomputes the native
					// tooltip text for the cell under the pointer.
					mousePoint.x = event.x;
					mousePoint.y = event.y;
					final Item item = controlWrapper.getItem(mousePoint);
					// Over no row, toolTipText is still null, so the native tooltip text is
					// cleared.
					if (null == item) {
						controlWrapper.setToolTipText(toolTipText);
						return;
					}
					// Stays -1 when the pointer lies in no column's cell bounds, and
					// getTooltipTextForImage then receives that value.
					int tableColumnIndex = -1;
					for (int i = 0; i < controlWrapper.getColumnControlCount(); i++) {
						Rectangle bounds = controlWrapper.getBounds(item, i);
						if (bounds.contains(mousePoint)) {
							tableColumnIndex = controlWrapper.lookupIndexForColumn(i);
							break;
						}
					}
					final Object dataObject = item.getData();
					o = tableComponant.getTypedDataObject(dataObject);
					toolTipText = tableConfiguration.getTooltipTextForImage(o, tableColumnIndex);
					controlWrapper.setToolTipText(toolTipText);
				}
			}
		};
		// Moves and exits share one listener; the MouseExit case stops right after hiding and
		// cancelling the timer.
		controlWrapper.addListener(SWT.MouseMove, listener);
		controlWrapper.addListener(SWT.MouseExit, listener);
		
		
		// When the table goes away, a pending delayed show is cancelled and the shared shell is
		// disposed.
		controlWrapper.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				display.timerExec(-1, delayedTooltip);
				if(shell!=null){
					shell.dispose();
				}
			}
		});
		
        
		controlWrapper.addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent event) {
				// Each handler below ignores events while the tooltip is active or focused, so a
				// focused or moved tooltip survives pointer traffic over the table.
				if (tooltip.isActive() || tooltip.isGlobalFocus()) {
					return;
				}
				if (ClientUtils.isShowSummaryTooltips()) {
					// Entering the table resets the native tooltip text: empty when summary
					// tooltips are enabled, null when they are disabled.
					controlWrapper.setToolTipText(""); //$NON-NLS-1$
				} else {
					controlWrapper.setToolTipText(null);
				}
				tooltip.setVisible(false);
			}

			public void mouseExit(MouseEvent event) {
				if (tooltip.isActive() || tooltip.isGlobalFocus()) {
					return;
				}
				tooltip.setVisible(false);
				// Also cancels the pending show, so a hover scheduled just before leaving does not
				// pop up after the pointer has left.
				display.timerExec(-1, delayedTooltip);
			}

			public void mouseHover(MouseEvent event) {
				if (tooltip.isActive() || tooltip.isGlobalFocus()) {
					return;
				}
				T o = null;
				String toolTipText = null;
				if (!ClientUtils.isShowSummaryTooltips()) {
					/* summary tooltips disabled */
					tooltip.setVisible(false);
					return;
				}
				mousePoint.x = event.x;
				mousePoint.y = event.y;
				final Item item = controlWrapper.getItem(mousePoint);
				if (null == item) {
					/* no item under the mouse */
					tooltip.setVisible(false);
					tooltip.resetParameters();
					return;
				}
				// Without column controls only a SingleColumnTableConfiguration gets a tooltip,
				// always for column index 0; other configurations show nothing.
				if (0 == controlWrapper.getColumnControlCount()) {
					if (tableConfiguration instanceof SingleColumnTableConfiguration) {
						/* event for one column table */
						final int tableColumnIndex = 0;
						final Object dataObject = item.getData();
						o = tableComponant.getTypedDataObject(dataObject);
						showColumnTooltip(o, controlWrapper, mousePoint, tableConfiguration, tableColumnIndex,
								detailsProvider, tooltip, delayedTooltip, toolTipText);
					}
					return;
				}
				// Each column control whose cell bounds contain the pointer is mapped to its
				// configuration column index and passed on; the loop does not stop at the first
				// match.
				for (int i = 0; i < controlWrapper.getColumnControlCount(); i++) {
					Rectangle bounds = controlWrapper.getBounds(item, i);
					if (bounds.contains(mousePoint)) {
						int tableColumnIndex = controlWrapper.lookupIndexForColumn(i);
						final Object dataObject = item.getData();
						o = tableComponant.getTypedDataObject(dataObject);
						showColumnTooltip(o, controlWrapper, mousePoint, tableConfiguration, tableColumnIndex,
								detailsProvider, tooltip, delayedTooltip, toolTipText);
					}
				}
			}
		});
        
		// Any click hides the summary tooltip; a press also cancels a pending delayed show.
		controlWrapper.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				tooltip.setVisible(false);
			}

			public void mouseDown(MouseEvent e) {
				tooltip.setVisible(false);
				display.timerExec(-1, delayedTooltip);
			}

			public void mouseUp(MouseEvent e) {
				tooltip.setVisible(false);
			}
		});
	}

	/**
	 * Builds the tooltip for one cell and schedules its display. Order matters: an identical
	 * visible tooltip is kept as is; otherwise the shell is reset before the provider fills the
	 * new root composite, then parameters, F2 note and location are set before the 1200 ms timer
	 * starts. toolTipText is the native fallback when the provider produces nothing.
	 */
	private static <T> void showColumnTooltip(T o, ControlWrapperInterface<Composite, Item> controlWrapper,
			Point mousePoint, TableConfiguration<T> tableConfiguration, int tableColumnIndex,
			SummaryDetailsProviderInterface<T> detailsProvider, SummaryTooltip tooltip,
			SummaryTooltipDelayed delayedTooltip, String toolTipText) {
		final TableColumnComponent c = tableConfiguration.getColumnAt(tableColumnIndex);
		// Unknown column index: log at FINEST and show nothing.
		if (null == c) {
			if (logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "Column is null with index: '" + tableColumnIndex + "' in table '" //$NON-NLS-1$
						+ tableConfiguration.getClass().getName() + "'"); //$NON-NLS-1$
			return;
		}
		// Display coordinates of the pointer, the anchor that setLocation places the shell around.
		Point toolTipLocation = controlWrapper.toDisplay(mousePoint);
		if (tooltip.isVisible()) {
			// Same row object, compared by identity, and same column: the visible content is
			// already right, so nothing is rebuilt.
			if (tooltip.isTooltipFor(o, c)) {
				return;
			} else {
				tooltip.setVisible(false);
			}
		}
		final TableColumnGroup g = tableConfiguration.findColumnGroup(c);
		// A missing group is only logged; the provider is still called with null.
		if (null == g) {
			if (logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "No TableColumnGroup found for column" + " with index: '" + c.getIndex() //$NON-NLS-1$ //$NON-NLS-2$
						+ "' in table '" + tableConfiguration.getClass().getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Fresh shell and empty root composite before the provider draws into it.
		tooltip.reset();
		boolean success = detailsProvider.createTooltipContent(tooltip.getRootComposite(), o, tableConfiguration, g);
		// Provider drew nothing: fall back to the native tooltip, preferring the configuration's
		// image text. The callers in this file pass null as toolTipText, so otherwise the native
		// text is cleared.
		if (!success) {
			if (logger.isLoggable(Level.FINEST)) {
				int groupIndex = tableConfiguration.getColumnGroupIndex(g);
				logger.log(Level.FINEST, "No TableColumnGroup details available for column" //$NON-NLS-1$
						+ " group with index: '" + groupIndex //$NON-NLS-1$
						+ "' in table '" + tableConfiguration.getClass().getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final String imageToolTipText = tableConfiguration.getTooltipTextForImage(o, tableColumnIndex);
			if (imageToolTipText != null) {
				controlWrapper.setToolTipText(imageToolTipText);
			} else {
				controlWrapper.setToolTipText(toolTipText);
			}
			return;
		} else {
			controlWrapper.setToolTipText(""); //$NON-NLS-1$
		}
		tooltip.setParameters(o, c);
		// The F2 hint must exist before setLocation, which measures the shell's preferred size
		// including it.
		tooltip.addF2Note();
		tooltip.setLocation(toolTipLocation);
		// Every table move, exit or press cancels this timer, so the delayed task runs only after
		// the pointer has rested about 1.2 seconds.
		controlWrapper.getDisplay().timerExec(1200, delayedTooltip);
	}

	/**
	 * Sizes and places the shell near the pointer on its monitor. The preferred size is tried in
	 * the bottom-right, bottom-left, top-right and top-left quadrants around the pointer, each
	 * needing a 10 pixel margin; if none fits, the largest-area quadrant is used, the size is cut
	 * to fit it, and the content is wrapped in a scrolled composite. Example on a 1920x1080
	 * monitor with pointer (1800, 500) and preferred size 300x200: bottom-right has only 120
	 * pixels of width, so bottom-left wins and the bounds become (1490, 510, 300, 200).
	 */
	public void setLocation(Point pointWhereMouseIs) {

		final int CORNER_OFFSET = 10;

		// don't paint while we are calculating the size!
		shell.setRedraw(false);

		// get the bounds of the monitor of the tooltip shell
		Rectangle usableDisplay = shell.getMonitor().getBounds();

		Point idealsize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Rectangle r = new Rectangle(0, 0, idealsize.x, idealsize.y);

		// keep the tooltip's x inside the monitor's width
		r.x = Math.max(Math.min(pointWhereMouseIs.x, usableDisplay.width - r.width), 1);

		// make the tooltip's y to be "CORNER_OFFSET" pixels under wherever
		// the user's pointer is
		r.y = Math.max(Math.min(pointWhereMouseIs.y + CORNER_OFFSET, usableDisplay.height - r.height), 1);

		// Compute how much space we have available in each quadrant going out from the mouse point
		Point available_rb = new Point(usableDisplay.width - pointWhereMouseIs.x, pointWhereMouseIs.y); // right-top
																										// quadrant
		Point available_br = new Point(usableDisplay.width - pointWhereMouseIs.x, usableDisplay.height
				- pointWhereMouseIs.y); // bottom-right quadrant
		Point available_bl = new Point(pointWhereMouseIs.x, usableDisplay.height - pointWhereMouseIs.y); // bottom-left
																											// quadrant
		Point available_lb = new Point(pointWhereMouseIs.x, pointWhereMouseIs.y); // left-top quadrant

		// If the ideal size fits in the bottom right quadrant, accept it, but make sure the tooltip has a minimum
		// amount of margin to the right
		if ((available_br.x - (r.width + CORNER_OFFSET)) > 0 && (available_br.y - (r.height + CORNER_OFFSET)) > 0) {
			r.x = pointWhereMouseIs.x + CORNER_OFFSET;
			r.y = pointWhereMouseIs.y + CORNER_OFFSET;
		} // if it fits bottom-left with a margin, then just slap the tooltip there, immediately
		else if ((available_bl.x - (r.width + CORNER_OFFSET)) > 0 && (available_bl.y - (r.height + CORNER_OFFSET)) > 0) {
			r.x = pointWhereMouseIs.x - r.width - CORNER_OFFSET;
			r.y = pointWhereMouseIs.y + CORNER_OFFSET;
		} // If it fits top-right with a margin, then slap it there
		else if ((available_rb.x - (r.width + CORNER_OFFSET)) > 0 && (available_rb.y - (r.height + CORNER_OFFSET)) > 0) {
			r.x = pointWhereMouseIs.x + CORNER_OFFSET;
			r.y = pointWhereMouseIs.y - r.height - CORNER_OFFSET;
		} // same story if it fits top-left
		else if ((available_lb.x - (r.width + CORNER_OFFSET)) > 0 && (available_lb.y - (r.height + CORNER_OFFSET)) > 0) {
			r.x = pointWhereMouseIs.x - r.width - CORNER_OFFSET;
			r.y = pointWhereMouseIs.y - r.height - CORNER_OFFSET;
		} // if we reach this point, then it just doesn't fit, set the max width, max height and corner for the tooltip
// and make it scroll itself
		else {
			// Areas of the four quadrants; on a tie the first largest in the order bottom-right,
			// bottom-left, top-right, top-left is chosen.
			int rb = available_rb.x * available_rb.y;
			int br = available_br.x * available_br.y;
			int bl = available_bl.x * available_bl.y;
			int lb = available_lb.x * available_lb.y;

			int max = Math.max(Math.max(rb, br), Math.max(bl, lb));
			if (br == max) {
				// Width and height shrink to the quadrant minus the margin and never grow past the
				// preferred size.
				r.width = Math.min(available_br.x - CORNER_OFFSET, r.width);
				r.height = Math.min(available_br.y - CORNER_OFFSET, r.height);
				r.x = pointWhereMouseIs.x + CORNER_OFFSET;
				r.y = pointWhereMouseIs.y + CORNER_OFFSET;
			} else if (bl == max) {
				r.width = Math.min(available_bl.x - CORNER_OFFSET, r.width);
				r.height = Math.min(available_bl.y - CORNER_OFFSET, r.height);
				r.x = pointWhereMouseIs.x - r.width - CORNER_OFFSET;
				r.y = pointWhereMouseIs.y + CORNER_OFFSET;
			} else if (rb == max) {
				r.width = Math.min(available_rb.x - CORNER_OFFSET, r.width);
				r.height = Math.min(available_rb.y - CORNER_OFFSET, r.height);
				r.x = pointWhereMouseIs.x + CORNER_OFFSET;
				r.y = pointWhereMouseIs.y - r.height - CORNER_OFFSET;
			} else {
				r.width = Math.min(available_lb.x - CORNER_OFFSET, r.width);
				r.height = Math.min(available_lb.y - CORNER_OFFSET, r.height);
				r.x = pointWhereMouseIs.x - r.width - CORNER_OFFSET;
				r.y = pointWhereMouseIs.y - r.height - CORNER_OFFSET;
			}

			// Wraps only once: an existing scrolled composite that passes UiUtils.check is kept;
			// otherwise the root composite is moved into a new one.
			if (!UiUtils.check(scrolledComposite)) {
				scrolledComposite = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.H_SCROLL);

				scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
				scrolledComposite.setLayout(new GridLayout());
				scrolledComposite.setExpandHorizontal(true);
				scrolledComposite.setExpandVertical(true);
				rootComposite.setParent(scrolledComposite);
				scrolledComposite.setContent(rootComposite);
				scrolledComposite.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
			}

			// The scroll range equals the content's preferred size, so bars appear once the shell
			// is cut smaller than that.
			Point minSize = scrolledComposite.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			scrolledComposite.setMinSize(minSize);
			// Marks the scrolled wrapper as in place so setFocus keeps it.
			customContent = true;
			// Recreating the note makes it the shell's last child again, so it stays below the new
			// scrolled composite in the one-column grid.
			addF2Note();
		}
		shell.layout();
		shell.setRedraw(true);
		shell.update();
		shell.setMinimumSize(225, 50);
		shell.setBounds(r);
	}

	/**
	 * The composite providers draw into; reset replaces it, so callers must fetch it again after
	 * each reset.
	 */
	public Composite getRootComposite() {
		return rootComposite;
	}

	/**
	 * Closes the current tooltip only for the ESC character; any other key, or no current tooltip,
	 * does nothing.
	 */
	public static void disposeTooltipShell(KeyEvent e) {
		if (e.character != SWT.ESC)
			return;
		if (null == currentTooltip) {
			return;
		}
		currentTooltip.closeTooltip();
	}

	/**
	 * Shows or hides the shared shell. A missing or disposed shell, or one whose parent is no
	 * longer the active shell, forces hiding and a reset, so the next show starts from a shell
	 * under the current active window. Hiding also clears active, global focus, focused and the
	 * current tooltip; showing returns early when the display has no active shell.
	 */
	public void setVisible(boolean visible) {
		Display d = Display.getDefault();
		if (null == shell || (shell.isDisposed() || (d.getActiveShell() != shell.getParent()))) {
			visible = false;
			reset();
		}
		if (visible) {
			if (null == d || d.isDisposed() || d.getActiveShell() == null) {
				return;
			} else if ((ClientUtils.getDisplay().getActiveShell()).equals(ClientUtils.getClientShell())) {
				// Tags the shell so code reading IS_CLIENT_SHELL_TOOLTIP can tell a tooltip over
				// the client's main shell from one over another shell.
				shell.setData(IS_CLIENT_SHELL_TOOLTIP, new Boolean(true));
			} else {
				shell.setData(IS_CLIENT_SHELL_TOOLTIP, null);
			}
			setCurrentTooltip(this);
		} else {
			setActive(false);
			setGlobalFocus(false);
			setCurrentTooltip(null);
		}
		if (!visible) {
			focused = false;
		}
		if (!shell.isDisposed())
			shell.setVisible(visible);
	}

	/**
	 * Gives keyboard focus to the current tooltip; returns false when no tooltip is current, the
	 * shell is disposed or F2 focus is disallowed, and true otherwise.
	 */
	public static boolean f2FocusTooltip() {
		if (null != currentTooltip && !shell.isDisposed()) {
			if (currentTooltip.getAllowsF2Focus()) {
				currentTooltip.setFocus();
				return true;
			}
		}
		return false;
	}

	public boolean isVisible() {
		if ((null == shell) || shell.isDisposed())
			return false;
		return shell.isVisible();
	}

	private static void setCurrentTooltip(SummaryTooltip toolTip) {
		currentTooltip = toolTip;
	}

	/**
	 * Turns the shown tooltip into a movable window. It sets global focus so the table listeners
	 * stand still, adds drag handling and a move cursor, puts the root composite into a scrolled
	 * composite, and snapshots the details text for copying. It then replaces the F2 note with the
	 * ESC hint, adds a button bar and sizes the shell. It runs once until focused is cleared by a
	 * hide or a reset.
	 */
	public void setFocus() {
		if (focused)
			return;
		focused = true;
		setGlobalFocus(true);
		/* make the window movable by implementing drag handling code */
		shell.addMouseListener(new DragHandler(this));
		shell.addMouseTrackListener(new MouseTrackListener() {

			public void mouseEnter(MouseEvent e) {
				shell.setCursor(moveCursor);
			}

			public void mouseExit(MouseEvent e) {
				shell.setCursor(null);
			}

			public void mouseHover(MouseEvent e) {
				// not used
			}
		});

		// Without the wrapper from setLocation, any old scrolled composite is replaced; the root
		// composite is moved out first because disposing a composite disposes its children.
		if (!customContent) {
			if ((null != scrolledComposite) && !scrolledComposite.isDisposed()) {
				if ((null != rootComposite) && !rootComposite.isDisposed()) {
					/* move the root composite out of the scrolled composite before disposing it */
					rootComposite.setParent(scrolledComposite.getShell());
					scrolledComposite.setContent(null);
				}
				scrolledComposite.dispose();
			}

			scrolledComposite = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.H_SCROLL);
		}
		// These settings run in both cases, so a wrapper made by setLocation is configured the
		// same way.
		scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		scrolledComposite.setLayout(new GridLayout());
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		rootComposite.setParent(scrolledComposite);
		scrolledComposite.setContent(rootComposite);
		scrolledComposite.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());

		// Takes the collected details before they are reset; the Copy All button copies this
		// snapshot, not later content.
		final String details = SummaryDetailsProvider.details();
		SummaryDetailsProvider.resetDetails();

		rootComposite.forceFocus();
		/* to bring the details and content into focus */
		rootComposite.getShell().forceActive();
		setActive(true);
		// Replaces the F2 note with the ESC hint, created after the scrolled composite so it sits
		// under the content.
		createF2Focus(shell, false);
		// An old bar is disposed before a new one is built at the bottom of the shell.
		if ((null != buttonBar) && !buttonBar.isDisposed()) {
			buttonBar.dispose();
		}
		buttonBar = UiUtils.createComposite(shell, 0, 3, 0, 0, 0, 7, GridData.HORIZONTAL_ALIGN_END);
		buttonBar.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
		Button copyButton = new Button(buttonBar, SWT.PUSH);
		copyButton.setText(Messages.SummaryTooltip_BUTTON_COPY_SELECTED);
		copyButton.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
		copyButton.addKeyListener(new DisposeTooltipShellKeyListener());
		copyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copy Selected gathers the selections of every StyledText in the shell, each
				// followed by the separator.
				String text = collectText(shell);
				if (text.length() > 0) {
					// Drops the trailing separator only when it is the first and only one in the
					// text, i.e. a single selection that does not itself contain it; otherwise the
					// text is copied as is.
					if (text.indexOf(ClientConstants.CRLF_OS_INDEPENDENT) == text.length() - 1)
						text = text.substring(0, text.length() - 1);
					Clipboard clipboard = new Clipboard(shell.getDisplay());
					TextTransfer textTransfer = TextTransfer.getInstance();
					clipboard.setContents(new String[] { text }, new Transfer[] { textTransfer });
					clipboard.dispose();
				}
			}
		});
		Button copyDetailsButton = new Button(buttonBar, SWT.PUSH);
		copyDetailsButton.setText(Messages.SummaryTooltip_BUTTON_COPY_ALL);
		copyDetailsButton.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
		copyDetailsButton.addKeyListener(new DisposeTooltipShellKeyListener());
		copyDetailsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Clipboard clipboard = new Clipboard(shell.getDisplay());
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new String[] { details }, new Transfer[] { textTransfer });
				clipboard.dispose();
			}
		});
		Button destroyButton = new Button(buttonBar, SWT.PUSH);
		destroyButton.setText(Messages.SummaryTooltip_BUTTON_CLOSE);
		destroyButton.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
		destroyButton.addKeyListener(new DisposeTooltipShellKeyListener());
		destroyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				closeTooltip();
			}
		});

		destroyButton.forceFocus();
		// The focused layout gets 4 pixel margins around content, hint and button bar, unlike the
		// margin-free hover layout set up in reset.
		GridLayout g = new GridLayout(1, false);
		g.marginWidth = 4;
		g.marginHeight = 4;
		g.verticalSpacing = 0;
		g.horizontalSpacing = 0;
		shell.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
		shell.setLayout(g);

		// Caps the focused window at 840x680; larger content scrolls.
		if (!customContent) {
			Point minSize = scrolledComposite.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			scrolledComposite.setMinSize(minSize);
			Point idealSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			final int MAX_WIDTH = 840;
			final int MAX_HEIGHT = 680;
			if ((idealSize.x > MAX_WIDTH) || (idealSize.y > MAX_HEIGHT)) {
				shell.setSize(Math.min(idealSize.x, MAX_WIDTH), Math.min(idealSize.y, MAX_HEIGHT));
			} else {
				// Within the cap and with no bar showing, the bar sizes are subtracted from the
				// ideal size so the shell fits the content without reserved scroll bar space.
				if (scrolledComposite.getHorizontalBar().isVisible() || scrolledComposite.getVerticalBar().isVisible())
					/* horizontal or vertical scroll bars are visible */;
				else {
					idealSize.x = idealSize.x - scrolledComposite.getVerticalBar().getSize().x;
					idealSize.y = idealSize.y - scrolledComposite.getHorizontalBar().getSize().y;
					shell.setSize(idealSize);
				}
			}
		} else {
			// With the wrapper from setLocation, the shell keeps the bounds computed there and is
			// only laid out again.
			shell.layout();
		}
		shell.setActive();
		// The shell cannot be resized smaller than the button bar plus 15 pixels each way.
		shell.setMinimumSize(buttonBar.getSize().x + 15, buttonBar.getSize().y + 15);
		scrolledComposite.setFocus();
		// Enter in the shell triggers Copy All.
		shell.setDefaultButton(copyDetailsButton);
	}

	/**
	 * Replaces the hint line at the bottom of the given composite's shell: noteMode true shows the
	 * press-F2 text for the hover tooltip, false the press-ESC text for the focused one. With F2
	 * focus disallowed the old hint is still disposed and none is created, leaving f2Text null.
	 */
	public void createF2Focus(Composite shell, boolean noteMode) {
	StyledText f2FocusText = null;
	if ((f2Text != null) && !f2Text.isDisposed()){
		f2Text.dispose();
		}
		if (allowsF2Focus) {
			f2FocusText = new StyledText(shell.getShell(), SWT.READ_ONLY | SWT.RIGHT);
			f2FocusText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			f2FocusText.setBackground(SummaryDetailsProvider.getBodyBackgroundColor());
			f2FocusText.setForeground(SummaryDetailsProvider.getFocusHintFontColor());
			f2FocusText.setFont(ClientConstants.FONT_SYSTEM_MINUS_1_NORMAL);
			if (Platform.isRunning() && !"linux".equals(Platform.getOS())) { //$NON-NLS-1$
				f2FocusText.setIndent(SummaryDetailsProvider.getIndentForText());
			}
			int marginWidthAndHeight = 2;
			f2FocusText.setMargins(marginWidthAndHeight, marginWidthAndHeight, marginWidthAndHeight,
					marginWidthAndHeight);
			if (noteMode) {
				f2FocusText.setText(Messages.SummaryTooltip_TEXT_PRESS_F2_FOR_FOCUS);
			} else {
				f2FocusText.setText(Messages.SummaryTooltip_TEXT_PRESS_ESC_TO_HIDE);
			}
			f2FocusText.addKeyListener(new DisposeTooltipShellKeyListener());

		}
		f2Text = f2FocusText;
	}

	/**
	 * Resets the content of the details control to be used for other details.
	 */
	public void reset() {
		// Every part is disposed and every flag cleared, so no focus, scroll wrapper or details
		// text from the previous tooltip carries over.
		if ((null != buttonBar) && !buttonBar.isDisposed()) {
			buttonBar.dispose();
		}
		if ((null != rootComposite) && !rootComposite.isDisposed()) {
			rootComposite.dispose();
		}
		if ((null != scrolledComposite) && !scrolledComposite.isDisposed()) {
			scrolledComposite.dispose();
		}
		if ((null != f2Text) && !f2Text.isDisposed()) {
			f2Text.dispose();
		}
		focused = false;
		setGlobalFocus(false);
		customContent = false;
		SummaryDetailsProvider.resetDetails();
		Display display = null;
		// The replacement shell uses the old shell's display, or the client display when there is
		// no usable old shell.
		if (null != shell && !shell.isDisposed()) {
			display = shell.getDisplay();
			if (!shell.isDisposed())
				shell.dispose();
		}
		/* create the tooltip shell, as child of the active shell if there is one */
		if (null == display) {
			display = ClientUtils.getDisplay();
		}

		Shell parent = display.getActiveShell();
		if (null != parent && !parent.isDisposed()) {
			shell = new Shell(parent, SWT.TOOL | SWT.RESIZE | SWT.ON_TOP);
			final Shell keyParent = parent;
			final DisposeTooltipShellKeyListener parentKeyListener = new DisposeTooltipShellKeyListener();
			parent.addKeyListener(parentKeyListener);
			// The parent outlives this tooltip shell, so its key listener goes with the shell.
			shell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (!keyParent.isDisposed())
						keyParent.removeKeyListener(parentKeyListener);
				}
			});
		} else {
			// Without an active shell the tooltip becomes a top-level shell on the display.
			shell = new Shell(display, SWT.TOOL | SWT.RESIZE | SWT.ON_TOP);
		}
		shell.setText(Messages.SummaryTooltip_WINDOW_TITLE_TOOLTIP);
		shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		shell.addKeyListener(new DisposeTooltipShellKeyListener());
		// The hover layout has no margins or spacing; setFocus swaps in a layout with margins.
		GridLayout g = new GridLayout(1, false);
		g.marginWidth = 0;
		g.marginHeight = 0;
		g.verticalSpacing = 0;
		g.horizontalSpacing = 0;
		shell.setLayout(g);
		/* content container for the details */
		if ((null != rootComposite) && !rootComposite.isDisposed()) {
			rootComposite.dispose();
		}
		// The root composite is the first child, so the content sits above the hint and button bar
		// added later.
		rootComposite = UiUtils.createComposite(shell, 0, 1, 0, 0, 0, 0, GridData.FILL_BOTH);
		Color color = SummaryDetailsProvider.getBodyBackgroundColor();
		if (UiUtils.check(color)) {
			rootComposite.setBackground(color);
		}
		rootComposite.addKeyListener(new DisposeTooltipShellKeyListener());
		setVisible(false);
		// Any deactivation of the tooltip shell closes it and rebuilds a hidden one.
		shell.addShellListener(new ShellAdapter() {
			public void shellDeactivated(ShellEvent e) {
				closeTooltip();
			}
		});
	}

	/**
	 * Hides the shell and rebuilds it through reset; closing stops a nested call while reset is
	 * disposing the shell.
	 */
	private void closeTooltip() {
		if (!closing) {
			closing = true;
			if (null != shell && !shell.isDisposed()) {
				shell.setVisible(false);
			}
			reset();
			closing = false;
		}
	}

	/**
	 * Walks the control tree depth first and concatenates the selected text of each StyledText,
	 * each followed by the separator; StyledTexts with no selection add nothing. Labels and
	 * Buttons contribute nothing, and any other control type throws IllegalArgumentException.
	 */
	private String collectText(Control control) {
		StringBuffer sb = new StringBuffer();
		// StyledText is tested before Composite because it is itself a Composite subclass and
		// would otherwise be recursed into.
		if (control instanceof StyledText) {
			/* get the selected text */
			String text = ((StyledText) control).getSelectionText();
			if (text.length() > 0) {
				sb.append(text);
				sb.append(ClientConstants.CRLF_OS_INDEPENDENT);
			}
			return sb.toString();
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				sb.append(this.collectText(child));
			}
			return sb.toString();
		} else if (control instanceof Label) {
			return ""; //$NON-NLS-1$
		} else if (control instanceof Button) {
			return ""; //$NON-NLS-1$
		} else
			throw new IllegalArgumentException(
					"The passed control is neither an instance of StyledText nor an instance of Composite"); //$NON-NLS-1$
	}

	/**
	 * Sets the object and column the tooltip content was created for, so that repeated calls with these parameters
	 * can be ignored while the SummaryTooltip is visible.
	 */
	public void setParameters(Object o, TableColumnComponent c) {
		// Weak references, so the tooltip does not keep the recorded row object and column
		// reachable.
		tooltipData = new WeakReference<Object>(o);
		tooltipColumn = new WeakReference<TableColumnComponent>(c);
	}

	/**
	 * Puts the press-F2 hint into the shell that holds the root composite; because createF2Focus
	 * uses the shell of the passed composite, this works whether or not the root composite sits
	 * inside a scrolled composite.
	 */
	public void addF2Note() {
		createF2Focus(rootComposite.getParent(), true);
	}

	public void resetParameters() {
		tooltipData = null;
		tooltipColumn = null;
	}

	/**
	 * Identity comparison with the recorded row and column. Requires setParameters to have run
	 * since the last resetParameters, since both references are read; a collected referent reads
	 * as null and then matches only null.
	 */
	public boolean isTooltipFor(Object o, TableColumnComponent c) {
		if ((tooltipData.get() == o) && (tooltipColumn.get() == c)) {
			return true;
		}
		return false;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the focus
	 */
	public boolean isFocused() {
		return focused;
	}

	/**
	 * @return the global focus
	 */
	public static boolean isGlobalFocus() {
		return globalFocus;
	}

	/**
	 * @param globalFocus
	 *            the globalFocus to set
	 */
	private static void setGlobalFocus(boolean globalFocus) {
		SummaryTooltip.globalFocus = globalFocus;
	}

	/**
	 * @return the allowsF2Focus
	 */
	public boolean getAllowsF2Focus() {
		return allowsF2Focus;
	}

	/**
	 * @param allowsF2Focus
	 *            the allowsF2Focus to set
	 */
	public void setAllowsF2Focus(boolean allowsF2Focus) {
		this.allowsF2Focus = allowsF2Focus;
	}

}
