package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Wraps the actual listener and delays actual event handling for some amount of
 * ms, thereby preventing the listener from being called e.g. every single time
 * when a text field is modified by the user.
 * 
 */
public abstract class DeferredListener implements Runnable, Listener {
	private final int delay;
	private Event event;
	
	public DeferredListener(int delay) {
		this.delay = delay;
	}
	
	@Override
	public final void handleEvent(Event event) {
		// Cancel any pending run of this listener first, so a burst of events collapses into a
		// single call after the last one. A negative timerExec delay removes the timer without
		// starting a new one.
		event.display.timerExec(-1, this);
		// Only the most recent event is kept and handed to runEvent; earlier events in the burst
		// are dropped.
		this.event = event;
		event.display.timerExec(delay, this);
	}
	
	@Override
	public final void run() {
		// The timer fires after the delay, so the source widget may have been disposed by then;
		// skip handling in that case.
		if (!UiUtils.check(event.widget)) {
			return;
		}
		runEvent(event);
	}
	
	public abstract void runEvent(Event event);
	
	/**
	 * Wraps a listener around a {@link DeferredListener}, calling its
	 * handleEvent in the DeferredListener's runEvent().
	 * 
	 * @param listener the listener to call deferred
	 * @param delay in ms
	 * @return the deferred listener
	 */
	public static DeferredListener wrap(final Listener listener, int delay) {
		// Each call creates a new deferring wrapper, so removing the listener later requires the
		// returned instance, not the original listener.
		return new DeferredListener(delay) {
			@Override
			public void runEvent(Event event) {
				listener.handleEvent(event);
			}
		};
	}
}
