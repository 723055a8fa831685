package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import com.dynatrace.diagnostics.sdk.ClientUtils;

import org.eclipse.swt.widgets.Display;

/**
 * The abstract class for frames drawing mechanism.<br>
 *
 */
public abstract class AbstractSpinnerDrawer implements Runnable {

	private boolean suspended;
 	private boolean stopped;

	AbstractSpinner spinner = null;

	/**
	 * Creates the drawer for the given spinner.
	 *
	 * @param spinner - the {@link AbstractSpinner} spinner
	 */
	public AbstractSpinnerDrawer(AbstractSpinner spinner) {
		this.spinner = spinner;
	}

	public void stop() {
		stopped  = true;
	}

	public boolean isStop() {
		return stopped;
	}

	public void suspend() {
		suspended = true;
	}

	/**
	 * Starts the asynchronous execution of frame drawing.
	 */
	public void start() {
		scheduleRun();
	}

	public void resume() {
		suspended = false;
	}

	/**
	 * A suspended drawer keeps rescheduling itself without drawing, so resume picks up on the next
	 * tick; only stop ends the timer chain.
	 */
	@Override
	public void run() {
		if (!suspended && !stopped) {
			drawFrame();
		}

		if (!stopped) {
			Display display = ClientUtils.getDisplay();
			if (display != null && !display.isDisposed()) {
				// Rescheduling stops silently once the display is gone, because timerExec cannot
				// be called on a disposed display.
				display.timerExec(SimpleAbstractSpinner.DASHLET_REFRESH_VISUALIZATION_FRAME_DURATION, this);
			}
		}
	}

	abstract void scheduleRun();

	/**
	 * Draws one frame at a time
	 */
	abstract void drawFrame();

}
