/*
 * Controls a spinner's drawing life cycle: start, stop, suspend and resume are handed to the
 * current drawer, and every one of them does nothing when the refresh-spinner system property
 * turns spinners off. Subclasses supply the start, stop, drawing-check and dispose hooks. Drawers
 * call isDrawingPossible before each frame, and dispose stops the drawer before marking the
 * spinner disposed.
 */
package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The absract implementation of the spinner.<br>
 *
 */
public abstract class AbstractSpinner extends SimpleAbstractSpinner {

	protected AtomicBoolean isEnabled;
	protected Rectangle undergroundRectangle;
	protected Image undergroundBackground;
	protected Image undergroundIcon;

	protected AbstractSpinnerDrawer drawer;

	@Override
	public void startDrawing() {
		//global or custom parameter
		if (isEnabled() && !isDisposed()) {

			//check existing drawer and stop flag
			if (drawer != null && !drawer.isStop()) {
				// A drawer is already running, so return rather than starting a second one.
				return;
			}

			internalStartDrawing();
		}
	}

	@Override
	public void stopDrawing() {
		if (isEnabled()) {
			if (drawer != null) {
				drawer.stop();
			}
			// The subclass stop hook runs even when no drawer was ever created.
			internalStopDrawing();
		}
	}

	public void suspendDrawing() {
		if (isEnabled()) {
			if (drawer != null) {
				drawer.suspend();
			}
		}
	}

	public void resumeDrawing() {
		if (isEnabled()) {
			if (drawer != null) {
				drawer.resume();
			}
		}
	}

	/**
	 * Reads the property once and caches it; unset means enabled, and any value other than "true"
	 * (case-insensitive) disables. Later property changes are ignored.
	 */
	protected boolean isEnabled() {
		if (isEnabled == null) {
			isEnabled = new AtomicBoolean(true);
			String enabled = System.getProperty("com.dynatrace.client.dashlet.refreshspinner.enabled");
			if (enabled != null) {
				isEnabled.set(Boolean.parseBoolean(enabled));
			}
		}

		return isEnabled.get();
	}

	protected abstract void internalStartDrawing();

	protected abstract void internalStopDrawing();

	protected abstract boolean internalIsDrawingPossible();

	public void dispose(boolean isNeedToDispose) {
		//stop drawer
		if (drawer != null) {
			drawer.stop();
		}

		//dispose specific parameters
		if (isNeedToDispose) {
			// The background is released only on request; frames and icon are not disposed here.
			if (undergroundBackground != null && !undergroundBackground.isDisposed()) {
				undergroundBackground.dispose();
			}
		}

		internalDispose();
		isDisposed = true;
	}
	protected abstract void internalDispose();
	public boolean isDisposed() {
		return isDisposed;
	}

	/**
	 * Returns false on the first failed check: subclass check, rectangle, background, then each
	 * frame being null or disposed.
	 */
	protected boolean isDrawingPossible() {
		//check specific
		if (!internalIsDrawingPossible()) {
			return false;
		}
		if (undergroundRectangle == null) {
			return false;
		}
		if (undergroundBackground == null || undergroundBackground.isDisposed()) {
			return false;
		}

		for (Image frame: frames) {
			if (frame == null || frame.isDisposed()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public Image[] getFrames() {
		return frames;
	}

	public Rectangle getUndergroundRectangle() {
		return undergroundRectangle;
	}

	public Image getUndergroundBackground() {
		return undergroundBackground;
	}

	public Image getUndergroundIcon() {
		return undergroundIcon;
	}
}
