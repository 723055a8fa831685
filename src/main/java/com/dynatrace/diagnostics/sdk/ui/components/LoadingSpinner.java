package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.components.spinner.CanvasSpinner;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a loading spinner. Has to be attached to a control.
 * To use it the layout has to be a {@link GridLayout} (to exclude the canvas)
 */
public final class LoadingSpinner {

	/**
	 * Candidate spinner edge lengths, largest first; updateSpinnerSize picks the first one whose
	 * triple still fits inside the control's smaller side.
	 */
	private static final int[] spinnerSizes = { 128, 64, 16};

	/**
	 * Delay before a requested spinner actually appears, so short operations never show it.
	 */
	private int delayedStartTime = 1000; // ms

	/**
	 * minimum time the spinner will be shown after it started, unless closeLoadingSpinner(true) is called.
	 */
	private int minimumDurationTime = 500; // ms

	private CanvasSpinner spinner;
	private boolean startPending;
	private boolean spinning = false;
	private Display display;
	private Canvas canvas;
	private Point canvasSize;
	private boolean disposed = false;

	private long startTime;
	private Point spinnerSize = new Point(128, 128);
	private Control control;
	private Shell shell;
	private boolean coverControl;
	private long lastCaptureTime;
	private Runnable redrawRunnable;

	/**
	 * Incremented on every scroll event; a delayed reshow runs only if no newer scroll has
	 * happened since it was scheduled.
	 */
	private final AtomicLong scrollCounter = new AtomicLong();

	/**
	 * Start runnables already handed to timerExec; closing deactivates them, because a queued
	 * timer cannot be withdrawn here.
	 */
	private ArrayList<StartSpinnerRunnable> startRunnables = new ArrayList<LoadingSpinner.StartSpinnerRunnable>();

	/**
	 * Delayed start task: it does nothing if the request was closed or this instance was
	 * deactivated before the timer fired.
	 */
	private final class StartSpinnerRunnable implements Runnable {
		private boolean hideTemporarilyAfterStart = false;
		private boolean active = true;

		public StartSpinnerRunnable(boolean hideTemporarilyAfterStart) {
			this.hideTemporarilyAfterStart = hideTemporarilyAfterStart;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public void setHideTemporaritlyAfterStart(boolean hideTemporarilyAfterStart) {
			this.hideTemporarilyAfterStart  = hideTemporarilyAfterStart;
		}

		@Override
		public void run() {
			if(startPending && active) {
				updateCanvasLocation();
				updateSpinnerSize();
				// The background is captured before the null checks, because the capture itself
				// moves the canvas below other controls and redraws the control.
				Image background = captureBackground();
				if(canvas==null || canvas.isDisposed() || spinner==null || spinner.isDisposed())
					return;

				spinner.setProperties(new Rectangle(0, 0, canvas.getSize().x, canvas.getSize().y), background);
				// After this point spinning is true, so later listener events keep the canvas
				// positioned and on top.
				setSpinnerDrawing(true);

				temporarilyHideOrShowSpinner(hideTemporarilyAfterStart);

				// With no active shell nothing was captured, so the canvas is kept below the other
				// controls instead of covering them with an empty image.
				if(display!=null && display.getActiveShell()==null) {
					canvas.moveBelow(null);
				}
			}
		}
	}

	/**
	 * Reshows the spinner after scrolling; scheduled 250 ms after each scroll, so only the last
	 * one in a burst acts.
	 */
	private final class ShowSpinnerAfterScrollAgainRunnable implements Runnable {
		private final long expectedScrollCount;

		public ShowSpinnerAfterScrollAgainRunnable(long expectedScrollCount) {
			this.expectedScrollCount = expectedScrollCount;
		}

		@Override
		public void run() {
			if(!(startPending || spinning))
				return;

			// An older scroll's runnable finds a larger counter and does nothing, e.g. scrolls 3
			// and 4 schedule two runs and only the one expecting 4 redraws.
			if(expectedScrollCount == scrollCounter.get()){
				display.timerExec(1, redrawRunnable);

				if(canvas!=null && !canvas.isDisposed()) {
					canvas.redraw();
					canvas.update();

					canvas.moveAbove(null); // move on top
				}
			}
		}
	}

	/**
	 * To use the LoadingSpinner the layout has to be a GridLayout
	 * @param control
	 * @param coverControl true -> the whole control will be covered by the spinner; false -> only the spinner is shown, centered on the control.
	 */
	public LoadingSpinner(Control control, boolean coverControl) {
		if(control == null || control.isDisposed())
			throw new IllegalArgumentException();

		this.control = control;
		shell = this.control.getShell();
		// The canvas is excluded via GridData.exclude, which only a GridLayout honours; assertions
		// are off by default, so this is not enforced at run time.
		assert(shell.getLayout() instanceof GridLayout) : "The LoadingSpinner can only be used on Shells with GridLayout!";
		this.coverControl = coverControl;

		display = this.control.getDisplay();

		createOverlay();

		// initialize spinner:
		updateSpinnerSize();
	}

	/**
	 * Creates the overlay canvas that will cover the control.
	 */
	private void createOverlay() {
		if(control==null || control.isDisposed())
			return;

		canvas = new Canvas(shell, SWT.DOUBLE_BUFFERED);
		// The canvas starts at the bottom of the z-order so it stays hidden until spinning starts.
		canvas.moveBelow(null);

		canvas.setBackground(display.getSystemColor(SWT.COLOR_WHITE));		

		GridData dataHidden = new GridData();
		dataHidden.exclude = true;
		canvas.setLayoutData(dataHidden);

		updateCanvasLocation();

		spinner = new CanvasSpinner(canvas, spinnerSize);

		// Long.MAX_VALUE marks that no capture has happened yet, so the first redraw always
		// captures.
		lastCaptureTime = Long.MAX_VALUE;

		redrawRunnable = new Runnable() {
			@Override
			public void run() {
				if(canvas==null || canvas.isDisposed())
					return;
				Image background = null;
				
				// when covering the control, capture it again at most every 0.1 sec
				int wait = 0;

				if(coverControl) {
					wait = 100;
				}

				// Without coverControl the wait is 0, so every redraw that comes at least one
				// millisecond after the last capture takes a new one.
				if(lastCaptureTime == Long.MAX_VALUE || (System.currentTimeMillis() - lastCaptureTime) > wait)
					background = captureBackground();

				spinner.setProperties(new Rectangle(0, 0, canvas.getSize().x, canvas.getSize().y), background);

				canvas.redraw();
				canvas.update();		
			}
		};

		redrawRunnable.run(); // do initial capture

		// **************************************************************

		final ControlListener controlListener = new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				if(!(startPending || spinning))
					return;

				updateCanvasLocation();
			}

			@Override
			public void controlMoved(ControlEvent e) {
				if(!(startPending || spinning))
					return;

				updateCanvasLocation(); // move to right location
				
				if(display!=null)
					// this may lead to a nondisposed runnable being called when display is already disposed.
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							
							if(display==null || display.isDisposed() || shell==null || shell.isDisposed())
								return;
							
							// update background image delayed:
							display.timerExec(100, redrawRunnable);
						}
					});

			}
		};
		shell.addControlListener(controlListener);
		control.addControlListener(controlListener);

		// ***************************************8

		final ShellAdapter shellAdapter = new ShellAdapter() {
			@Override
			public void shellActivated(ShellEvent e) {
				redrawRunnable.run(); // force update of background image
				if(isSpinning()) {
					// move on top (only if spinning)
					canvas.moveAbove(null);
				}
			}
		};
		shell.addShellListener(shellAdapter);

		// ***********************************************************************************

		SelectionListener scrollListener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The canvas is moved below at once so it doesn't scroll with stale content;
				// ShowSpinnerAfterScrollAgainRunnable puts it back on top.
				if(canvas!=null && !canvas.isDisposed())
					canvas.moveBelow(null);

				// Don't capture the background image at this moment, because shell may not be fully updated...
				// Instead wait a little bit, and the capture it again.

				// every scroll resets old counters
				scrollCounter.set(scrollCounter.incrementAndGet());

				// wait and see if scroll probably was stopped
				display.timerExec(250, new ShowSpinnerAfterScrollAgainRunnable(scrollCounter.get()));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		};

		// Scroll handling only applies to the small centred spinner; a covering overlay is
		// recaptured instead.
		if(!coverControl) {
			addScrollBarListeners(control, scrollListener);
		}

		control.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Runs while the control is being disposed; the spinner is closed immediately so
				// no pending timer redraws a dead canvas.
				if(startPending || spinning)
					closeLoadingSpinner(true);
				if(spinner!=null && !spinner.isDisposed()) {
					spinner.dispose(true);
					spinner = null;
				}
				if(canvas!=null && !canvas.isDisposed()) {
					canvas.dispose();
					canvas = null;
				}
				if(shell!=null && !shell.isDisposed()) {
					shell.removeControlListener(controlListener);
					shell.removeShellListener(shellAdapter);
				}
				if(control!=null && !control.isDisposed()) {
					control.removeControlListener(controlListener);
				}
				// control is usually already disposed here, in which case removeScrollBarListeners
				// returns at once.
				if(!coverControl) {
					removeScrollBarListeners(control, scrollListener);
				}
				disposed = true;
			}
		});
	}

	/**
	 * Recursively adds a {@link SelectionListener} to all {@link Scrollable} controls in the given root.
	 * @param root
	 * @param selectionListener
	 */
	private void addScrollBarListeners(Control root, SelectionListener selectionListener) {
		if(root==null || root.isDisposed())
			return;

		if(root instanceof Scrollable) {
			Scrollable scrollable = (Scrollable)root;
			ScrollBar hBar = scrollable.getHorizontalBar();
			ScrollBar vBar = scrollable.getVerticalBar();

			if(hBar!=null)
				hBar.addSelectionListener(selectionListener);
			if(vBar!=null)
				vBar.addSelectionListener(selectionListener);
		}

		if(root instanceof Composite) {
			Composite innerComposite = (Composite)root;
			Control[] children = innerComposite.getChildren();
			for(Control child: children)
				addScrollBarListeners(child, selectionListener);
		}
	}


	/**
	 * Recursively removes a {@link SelectionListener} from all {@link Scrollable} controls in the given root.
	 * @param root
	 * @param selectionListener
	 */
	private void removeScrollBarListeners(Control root, SelectionListener selectionListener) {
		if(root==null || root.isDisposed())
			return;

		if(root instanceof Scrollable) {
			Scrollable scrollable = (Scrollable)root;
			ScrollBar hBar = scrollable.getHorizontalBar();
			ScrollBar vBar = scrollable.getVerticalBar();

			if(hBar!=null)
				hBar.removeSelectionListener(selectionListener);
			if(vBar!=null)
				vBar.removeSelectionListener(selectionListener);
		}

		if(root instanceof Composite) {
			Composite innerComposite = (Composite)root;
			Control[] children = innerComposite.getChildren();
			for(Control child: children)
				removeScrollBarListeners(child, selectionListener);
		}
	}

	/**
	 * Captures a background image and modifies it, so that it can be used as background of the spinner.
	 * If coverControl is false, returns a plain copy of the captured area.
	 * @return
	 */
	private Image captureBackground() {
		Image result = null;

		// Returns null when there is nothing to capture: no size yet, a zero-size canvas, or no
		// active shell.
		if(control==null || control.isDisposed() || canvasSize==null || canvasSize.x<=0 || canvasSize.y <= 0)
			return null;
		if(display!=null && display.getActiveShell()==null) {
			return null;
		}

		// move done when capturing...
		if(canvas!=null && !canvas.isDisposed()) {
			// The canvas is moved below first, otherwise copyArea would copy the spinner into its
			// own background.
			canvas.moveBelow(null);
		}

		// update the Control
		control.redraw();
		control.update();

		// Example: a 300x200 control with a 64x64 canvas gives 118,68, the centre region in
		// control coordinates.
		int startX = control.getSize().x/2 - canvasSize.x/2;
		int startY = control.getSize().y/2 - canvasSize.y/2;
		// When covering the whole control, the control's own origin is used as the
		// copy origin instead.
		if(coverControl) {
			startX = 0;
			startY = 0;
		}

		// capture the control:
		Image capture = new Image(control.getDisplay(), canvasSize.x, canvasSize.y);
		lastCaptureTime = System.currentTimeMillis();
		GC gc = new GC(control);
		gc.setAdvanced(true);
		gc.copyArea(capture, startX, startY);
		gc.dispose();

		// The grey copy is taken before the overlay is drawn onto capture, so the 50% grey overlay
		// does not appear in the result.
		if(coverControl) {
			// make a gray copy of the captured image and add overlay
			result = new Image(display, capture, SWT.IMAGE_GRAY);

			Image overlay = new Image(display, canvasSize.x, canvasSize.y);
			GC overlayGC = new GC(overlay);
			Color color = new Color(display, 128, 128, 128);
			overlayGC.setBackground(color);
			overlayGC.fillRectangle(overlay.getBounds());
			overlayGC.dispose();
			color.dispose();

			GC resultGC = new GC(capture);
			resultGC.setAlpha(128);
			resultGC.drawImage(overlay, 0, 0);
			resultGC.dispose();

			overlay.dispose();
		} else {
			result = new Image(display, canvasSize.x, canvasSize.y);
			GC resultGC = new GC(result);
			resultGC.drawImage(capture, 0, 0);
			resultGC.dispose();
		}

		capture.dispose();

		// The canvas goes back on top only while spinning, undoing the moveBelow made for the
		// capture.
		if(canvas!=null && !canvas.isDisposed() && spinning)
			canvas.moveAbove(null); // reset if not immediately moved before

		return result;
	}

	/**
	 * Starts the LoadingSpinner. If the LoadingSpinner is already showing
	 * (either because it is waiting to be shown or it is already spinning)
	 * this method does nothing. If the delayed start time is set (see 
	 * {@link #setDelayedStartTime(int)}) the spinner will be shown after this
	 * delay. 
	 * @see #closeLoadingSpinner(boolean)
	 * @see #setDelayedStartTime(int)
	 * @see #startTime
	 */
	public void showLoadingSpinner() {
		showLoadingSpinner(false);
	}

	/**
	 * Shows the spinner. But sets it temporarily to be invisible ({@link #temporarilyHideOrShowSpinner})
	 * @param intermediatelyInvisible
	 */
	public void showLoadingSpinner(boolean intermediatelyInvisible) {
		// Does nothing while already pending or spinning, and never shows a spinner in kiosk mode.
		if(startPending || spinning || ClientUtils.isKioskMode())
			return;

		startPending = true;
		// Recorded start is the time spinning is expected to begin, which the minimum duration is
		// measured from.
		startTime = System.currentTimeMillis() + getDelayedStartTime();

		final StartSpinnerRunnable startSpinnerRunnable = new StartSpinnerRunnable(intermediatelyInvisible);
		startRunnables.add(startSpinnerRunnable);
		display.timerExec(getDelayedStartTime(), startSpinnerRunnable);
	}

	/**
	 * Closes the loading spinner. Has no effect if the loading spinner is not showing.
	 * If closeImmediately is false, the loading spinner will not be closed immediately
	 * but instead be closed after the minimum duration time is over. 
	 * (See {@link #setMinimumDurationTime(int)})
	 * @param closeImmediately
	 * @see #startTime
	 * @see #showLoadingSpinner()
	 * @see #setMinimumDurationTime(int)
	 */
	public void closeLoadingSpinner(boolean closeImmediately) {
		startPending = false;

		// Deactivating rather than cancelling: a runnable whose timer already fired returns early
		// because active is false.
		for(StartSpinnerRunnable docker: startRunnables) {
			docker.setActive(false);
		}

		startRunnables.clear();

		if (!spinning)
			return;

		int waitTime = 0;

		if (!closeImmediately)
			waitTime = (int) Math.max(0L, getMinimumDurationTime() - (System.currentTimeMillis() - startTime));

		display.timerExec(waitTime, new Runnable() {
			@Override
			public void run() {
				// Rechecked inside the timer because the spinner may already have stopped or been
				// disposed by then.
				if(spinning) {
					if(canvas!=null && !canvas.isDisposed()) {
						updateCanvasLocation(); // move spinner to correct position
					}
					setSpinnerDrawing(false);
				}
			}
		});
	}

	/**
	 * Starts or stops the spinning animation and the drawing of the spinner.
	 */
	private void setSpinnerDrawing(boolean spin) {
		if(spinner==null || spinner.isDisposed())
			return;
		
		if (spin) {
			// start spinner
			spinning = true;
			spinner.startDrawing();
		} else {
			// stop spinner
			spinner.stopDrawing();
			spinning = false;
		}
	}

	/**
	 * Temporarily hides the spinner, but does not change the states of startPending or spinning.
	 * So later the spinner will be shown again if called.
	 * @param hide
	 */
	public void temporarilyHideOrShowSpinner(boolean hide) {
		if(hide) {
			spinner.stopDrawing();
		} else if(startPending) {
			spinner.startDrawing();
		}

		// Stored in pending start runnables so a start that fires later honours the latest
		// hide/show choice.
		for(StartSpinnerRunnable docker: startRunnables) {
			docker.setHideTemporaritlyAfterStart(hide);
		}
	}
	
	/**
	 * Moves the canvas on top of the control centered.
	 * Also updates the spinner if canvas-size has changed.
	 */
	private void updateCanvasLocation() {
		// Only repositions while the spinner is pending or visible; otherwise it leaves the hidden
		// canvas alone.
		if(!(spinning || startPending) || canvas==null || canvas.isDisposed() || control==null || control.isDisposed())
			return;

		Point oldSize = canvasSize;

		updateCanvasSize();
		boolean sizeChanged = !(oldSize != null && oldSize.x==canvasSize.x && oldSize.y==canvasSize.y);

		Point controlSize = control.getSize();
		int startX = controlSize.x/2 - canvasSize.x/2;
		int startY = controlSize.y/2 - canvasSize.y/2;
		if(coverControl) {
			startX = 0;
			startY = 0;
		}

		// Converted through display coordinates because the canvas is a child of the shell, not of
		// the control.
		Point displayLocation = control.toDisplay(startX, startY);
		
		// set the location of the canvas, from the display coordinates convert them to the shell control coordinates
		canvas.setLocation(shell.toControl(displayLocation));

		// The background is recaptured only when the canvas size really changed.
		if(sizeChanged && spinner!=null && !spinner.isDisposed()) // redraw if size changed
			display.timerExec(1, redrawRunnable);
	}

	/**
	 * Updates the size of the canvas if the controls size changed.
	 * Called whenever a control listener fires an event to the control.
	 */
	private void updateCanvasSize() {
		if(control==null || control.isDisposed()) {
			return;
		}

		if(coverControl) {
			Rectangle controlBounds = control.getBounds();
			canvasSize = new Point(controlBounds.width, controlBounds.height);
		} else {
			canvasSize = new Point(spinnerSize.x, spinnerSize.y);
		}

		if(canvas!=null && !canvas.isDisposed() && (spinning || startPending)) {
			canvas.setSize(canvasSize);
		}

		updateSpinnerSize();
	}


	/**
	 * {@link CanvasSpinner} uses a fixed size for its drawing (square).
	 * Therefore the spinner has to be disposed and newly created with the correct
	 * location and size if the control's size changes.
	 */
	private void updateSpinnerSize() {
		Point oldSpinnerSize = spinnerSize;

		// determine spinner size:
		int maxSize = spinnerSizes[spinnerSizes.length-1];

		for(int size: spinnerSizes) {
			// The control's smaller side must exceed three times the size, e.g. 200 px picks 64,
			// and 40 px falls back to 16.
			if(Math.min(control.getSize().x, control.getSize().y) > size*3) {
				maxSize = size;
				break; // pick first (biggest)
			}
		}

		spinnerSize = new Point(maxSize, maxSize);

		// A new spinner is created only when the size class changes, since CanvasSpinner draws at
		// a fixed size.
		if(oldSpinnerSize!=null && (oldSpinnerSize.x!=spinnerSize.x || oldSpinnerSize.y!=spinnerSize.y)) {
			// need to create new spinner:
			Image background = null;
			Rectangle spinnerRect = null;
			if(spinner!=null && !spinner.isDisposed()) {
				background = spinner.getBackgroundImage();
				spinnerRect = spinner.getRectangle();
				// The spinner is disposed with false so the background image survives and is
				// passed to the new spinner.
				spinner.dispose(false); // dispose the image separately
			}

			spinner = new CanvasSpinner(canvas, spinnerSize);
			// The spinner may adjust the size it was asked for, so its own animation size is kept.
			spinnerSize = spinner.getAnimationSize(); // get the real size from the spinner

			if(spinning && spinner!=null && !spinner.isDisposed()) {
				spinner.setProperties(spinnerRect, background);
				spinner.startDrawing();
			}
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Determines how long the LoadingSpinner is going to be invisible from showLoadingSpinner()
	 * until spinning starts. If set to zero, the spinning will be started as soon as showLoadingSpinner()
	 * is called.
	 * @param delayedStartTime
	 * @see #showLoadingSpinner()
	 */
	public void setDelayedStartTime(int delayedStartTime) {
		this.delayedStartTime = delayedStartTime;
	}

	/**
	 * Gets the time the loading spinner is going to be invisible from showLoadingSpinner()
	 * until spinning starts.
	 * @return
	 * @see #showLoadingSpinner()
	 */
	public int getDelayedStartTime() {
		return delayedStartTime;
	}

	/**
	 * Determines how long the loading spinner is going to spin from
	 * showLoadingSpinner() until spinning stops.
	 * 
	 * @param minimumDurationTime
	 * @see #showLoadingSpinner()
	 */
	public void setMinimumDurationTime(int minimumDurationTime) {
		this.minimumDurationTime = minimumDurationTime;
	}

	/**
	 * Gets the time the loading spinner is going to spin from showLoadingSpinner() until spinning stops.
	 * @return
	 * @see #showLoadingSpinner()
	 */
	public int getMinimumDurationTime() {
		return minimumDurationTime;
	}

	public boolean isSpinning() {
		return spinning;
	}

	/**
	 * Disposes the spinner
	 */
	public void dispose() {
		// Disposes the control; the control's dispose listener then tears down the spinner.
		UiUtils.dispose(control);
	}
	
}
