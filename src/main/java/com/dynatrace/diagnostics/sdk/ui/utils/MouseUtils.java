package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A collection of functions for analyzing events
 */
public class MouseUtils {

	/**
	 * Determines whether this is a left mouse button UP event
	 */
	public static boolean isLeftMouseButtonUp(Event event) {
		if (event == null) {
			return false;
		}

		// Requires count 1 and BUTTON1 set in stateMask, so double-click releases are rejected.
		return (event.count == 1) && (event.type == SWT.MouseUp)
				&& ((event.stateMask & SWT.BUTTON1) != 0);
	}

	/**
	 * Determines whether this is a left mouse button UP event and the cursor is
	 * still inside the control
	 * 
	 * @param control
	 */
	public static boolean isLeftMouseButtonUpInside(Event event, Control control) {
		if (event == null || control == null) {
			return false;
		}
		return isLeftMouseButtonUp(event) && isEventOverControl(event, control);
	}

	/**
	 * Determines whether the control is the descendant of another control
	 * 
	 * @param ancestor
	 * @param descendant
	 */
	private static boolean containsControl(Control ancestor,
			Control descendant) {
		// Is the control we're looking for?
		if (ancestor == descendant) {
			return true;
		} else if (ancestor instanceof Composite) {
			// Check if the control is one of the ancestor children
			Composite composite = (Composite) ancestor;
			for (Control child : composite.getChildren()) {
				if (containsControl(child, descendant)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Determines if an event occurred over a control
	 * 
	 * @param control
	 */
	private static boolean isEventOverControl(Event event, Control control) {
		// Uses the control under the cursor now, not the event coordinates, so the pointer must
		// still be over the control or one of its descendants.
		Control cursorControl = event.display.getCursorControl();
		if (cursorControl == null) {
			return false;
		}

		return containsControl(control, cursorControl);
	}

	/**
	 * Determines whether this is a right mouse button UP event
	 */
	public static boolean isRightMouseButtonUp(Event event) {
		if (event == null) {
			return false;
		}

		// Same rule as the left-button check but tests BUTTON3 in stateMask.
		return (event.count == 1) && (event.type == SWT.MouseUp)
				&& ((event.stateMask & SWT.BUTTON3) != 0);
	}

	/**
	 * Determines whether the left mouse button was pressed
	 */
	public static boolean isLeftMouseButton(MouseEvent event) {
		if (event == null) {
			return false;
		}
		// In SWT, button numbers 1, 2 and 3 are left, middle and right.
		return event.button == 1;
	}

	public static boolean isLeftMouseButton(Event event) {
		if (event == null) {
			return false;
		}
		return event.button == 1;
	}

	/**
	 * Determines whether the left mouse button was pressed, and the cursor is
	 * still inside the control
	 * 
	 * @param control
	 */
	public static boolean isLeftMouseButtonInside(MouseEvent event,
			Control control) {
		if (event == null || control == null) {
			return false;
		}

		return isLeftMouseButton(event) && isInsideControl(event, control);
	}

	/**
	 * Determines whether the left mouse button was pressed, and the cursor is
	 * still inside the control
	 * 
	 * @param control
	 */
	public static boolean isLeftMouseButtonInside(Event event, Control control) {
		if (event == null || control == null) {
			return false;
		}

		return isLeftMouseButton(event) && isEventOverControl(event, control);
	}

	/**
	 * Determines whether the cursor is still inside the control
	 */
	public static boolean isInsideControl(MouseEvent event, Control control) {
		// Unlike isEventOverControl, this matches only the control itself, so a cursor over a
		// child counts as outside.
		return (event.display.getCursorControl() == control);
	}

	/**
	 * Determines whether the middle mouse button was pressed
	 */
	public static boolean isMiddleMouseButton(MouseEvent event) {
		if (event == null) {
			return false;
		}

		return event.button == 2;
	}

	/**
	 * Determines whether the right mouse button was pressed
	 */
	public static boolean isRightMouseButton(MouseEvent event) {
		if (event == null) {
			return false;
		}
		return event.button == 3;
	}

	public static boolean isSelectedWithLeftButton(SelectionEvent event) {
		if (event == null) {
			return false;
		}
		// Reads the modifier mask at selection time instead of the button number, because a
		// SelectionEvent carries no button.
		return (event.stateMask & SWT.BUTTON1) != 0;
	}

}
