package com.dynatrace.diagnostics.sdk.ui.components.bigbutton;

import com.dynatrace.diagnostics.sdk.ClientUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Implements focus listener of big button on display. A focus filter is installed on the {@link Display} instance while
 * big button controls are registered, and each registered control is notified on focus changes.
 */
final class DisplayFocusListenerManager {

	/**
	 * Listener notified about focus changes on the display.
	 */
	public interface DisplayFocusChangeListener {

		/**
		 * Called when focus changes on the display.
		 */
		void notifyDisplayFocusChanged();
	}

	/**
	 * Initialization on demand holder idiom.
	 */
	private static class SingletonHolder {

		/* Singleton instance. */
		public static final DisplayFocusListenerManager	INSTANCE	= new DisplayFocusListenerManager();
	}

	/**
	 *
	 * @return {@link DisplayFocusListenerManager} singleton instance
	 */
	public static DisplayFocusListenerManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Has {@link #focusFilter} already been installed to display.
	 */
	private boolean									displayFilterInstalled;

	/**
	 * Registered listeners notified about display focus changes.
	 */
	private final Set<DisplayFocusChangeListener>	listeners	= new HashSet<DisplayFocusChangeListener>();

	/**
	 * Notifies all registered listeners when focus changes on the display.
	 */
	private final Listener							focusFilter	= new Listener() {
																	@Override
																	public void handleEvent(final Event event) {
																		// This runs on the UI thread with no lock, while add
																		// and remove lock the set; changing the set during
																		// this loop would break the iteration.
																		for (final DisplayFocusChangeListener filter : listeners) {
																			filter.notifyDisplayFocusChanged();
																		}
																	}
																};

	/**
	 * Constructor.
	 */
	private DisplayFocusListenerManager() {
	}

	/**
	 * Adds a {@link DisplayFocusChangeListener}.
	 *
	 * @param listener
	 *            listener to add
	 * @return true if added successfully
	 */
	public boolean addListener(final DisplayFocusChangeListener listener) {
		if (listener == null) {
			return false;
		}
		synchronized (listeners) {
			final boolean result = listeners.add(listener);
			// The filter is installed once for the first listener; if no display is available yet,
			// the listener is kept and installation is retried on the next add.
			if (result && !displayFilterInstalled) {
				Display display = ClientUtils.getDisplay();
				if (display == null || display.isDisposed()) {
					// The listener is registered even when no display exists yet, so true can be
					// returned with no filter installed.
					return result;
				}
				display.addFilter(SWT.FocusIn, focusFilter);
				displayFilterInstalled = true;
			}
			return result;
		}
	}

	/**
	 * Removes {@link DisplayFocusChangeListener} from big button.
	 *
	 * @param listener
	 *            listener to remove
	 * @return true if removed successfully
	 */
	public boolean removeListener(final DisplayFocusChangeListener listener) {
		if (listener == null) {
			return false;
		}
		synchronized (listeners) {
			final boolean result = listeners.remove(listener);
			// The filter is removed only when the last listener leaves, so one display filter
			// serves all buttons.
			if (result && displayFilterInstalled && listeners.isEmpty()) {
				Display display = ClientUtils.getDisplay();
				if (display == null || display.isDisposed()) {
					return result;
				}
				display.removeFilter(SWT.FocusIn, focusFilter);
				displayFilterInstalled = false;
			}
			return result;
		}
	}
}
