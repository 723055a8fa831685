/*
 * Lets the user drag the shared tooltip shell: a button press attaches a move listener and a
 * release detaches it, so the shell follows the pointer only while pressed.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;

class DragHandler implements MouseListener {

	final SummaryTooltip tooltip;

	/**
	 * Press position relative to the shell, subtracted by DragMoveListener from each move.
	 */
	int downX, downY;

	private final MouseMoveListener moveListener;

	DragHandler(SummaryTooltip tooltip) {
		this.tooltip = tooltip;
		moveListener = new DragMoveListener(this);
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		downX = e.x;
		downY = e.y;
		SummaryTooltip.shell.addMouseMoveListener(moveListener);
	}

	public void mouseUp(MouseEvent e) {
		SummaryTooltip.shell.removeMouseMoveListener(moveListener);
	}
}
