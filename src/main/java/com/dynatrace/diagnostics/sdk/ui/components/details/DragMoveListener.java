/*
 * Keeps the grabbed spot under the cursor while dragging: each move converts the event point to
 * display coordinates and places the shell at that point minus the press offset.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

class DragMoveListener implements MouseMoveListener {

	final DragHandler handler;

	DragMoveListener(DragHandler handler) {
		this.handler = handler;
	}

	public void mouseMove(MouseEvent e) {
		Point now = SummaryTooltip.shell.toDisplay(e.x, e.y);
		SummaryTooltip.shell.setLocation(now.x - handler.downX, now.y - handler.downY);
	}
}
