/*
 * Adapts a plain SWT Control to ZigzagSource: mouse-track listeners are added to and removed from
 * that control, and its bounds are reported in display coordinates.
 */
package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class DefaultZigzagSource implements ZigzagSource {

	private final Control control;

	public DefaultZigzagSource(Control control) {
		this.control = control;
	}

	@Override
	public void addMouseTrackListener(MouseTrackListener listener) {
		control.addMouseTrackListener(listener);
	}

	@Override
	public void removeMouseTrackListener(MouseTrackListener listener) {
		control.removeMouseTrackListener(listener);
	}

	@Override
	public Control getControl() {
		return control;
	}

	@Override
	public Rectangle getAbsoluteBounds() {
		// getBounds is relative to the parent, so it is mapped to display coordinates through the
		// parent.
		return Geometry.toDisplay(control.getParent(), control.getBounds());
	}

}
