package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Event sent by a {@link CustomTabFolder} to its listeners: the item concerned (for close), the bounds of the button pressed (for
 * the folder buttons) and a doit flag a listener clears to stop the default action.
 */
public class CustomTabFolderEvent extends TypedEvent {

	/**
	 * Fixed serial version; changing it makes serialized events of the old form unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** The tab item concerned, or <code>null</code> for folder-level events. */
	public Widget item;

	/** Whether the default action (closing the item, showing the list) runs; listeners may set it to <code>false</code>. */
	public boolean doit = true;

	/** Bounds of the button that raised the event, relative to the folder. */
	public int x, y, width, height;

	/**
	 * @param source
	 *            the folder sending the event
	 */
	public CustomTabFolderEvent(Widget source) {
		// Only the event source is set here; item and bounds stay at null and 0, and doit starts
		// as true.
		super(source);
	}
}
