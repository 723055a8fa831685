package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;

/**
 * Tracks the focus of controls.
 * <p>
 * Controls can be registered with {@link #registerControl(Control)} and the last focused control
 * can be retrieved using {@link #getLastFocusedControl()}.
 */
public class FocusControlTracker {

	private Control lastFocused;

	/**
	 * Registers a control to track focus.
	 * <br>
	 * This registers a focus listener to control {@code control}. 
	 *
	 * @param control registers the control for focus tracking. Can not be null.
	 */
	public void registerControl(Control control) {
		// Each call adds a new listener, so registering the same control twice attaches two
		// listeners that record the same result.
		control.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// Losing focus is not recorded, so a control stays the last focused one after it
				// loses focus and even after it is disposed.
				lastFocused = (Control) e.getSource();
			}
		});
	}

	/**
	 * Retrieves the last focused control.
	 *
	 * @return last focused control or {@code null} if there is none.
	 */
	public Control getLastFocusedControl() {
		return lastFocused;
	}

    /**
     * Tells if the control was focused last.
     * 
     * @param control Control to check if it was last to be focused.
     * @return <code>true</code> if <code>control</code> is last focused.
     */
    public boolean isLastFocusedControl(final Control control) {
        return lastFocused == control;
    }

}
