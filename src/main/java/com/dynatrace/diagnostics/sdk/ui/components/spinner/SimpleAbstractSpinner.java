package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import org.eclipse.swt.graphics.Image;

/**
 * The simple abstract implementation of the spinner.<br>
 *
 */
public abstract class SimpleAbstractSpinner {
	/**
	 * frames and frameReferences have this length, and frame indices run from 0 to 23.
	 */
	protected static final int DASHLET_REFRESH_VISUALIZATION_FRAMES = 24;
	protected static final int DASHLET_REFRESH_VISUALIZATION_FRAME_DURATION = 50;

	/**
	 * The elapsed time (in millis) since the last frame update after which the frame is set back to 0.<br/>
	 * Used to set the frame back to 0 if the spinner is invisible for some time.
	 */
	private static final int FRAME_RESET_INTERVAL_MS = 1000;

	/**
	 * These fields are static, so all spinners share one frame counter and animate in step with
	 * each other.
	 */
	private static long lastFrameTime = 0;
	
	/** The index of the last frame displayed in the latest frame update. */
	private static int currentFrame = -1;

	/** Array holding references to the underlying images */
	protected final ImageReference[] frameReferences = new ImageReference[DASHLET_REFRESH_VISUALIZATION_FRAMES];
	/** Array holding the spinner frames */
	protected final Image[] frames = new Image[DASHLET_REFRESH_VISUALIZATION_FRAMES];
	protected boolean isDisposed = false;

	public abstract void startDrawing();

	public abstract void stopDrawing();

	/**
	 * Gets the next index for the frame images array for the refresh spinner. This methods accesses and updates 
	 * member variables that store the previous frame index state and its allocation time.
	 * 
	 * @return the next frame index
	 */
	protected static final int getRefreshSpinnerFrameIndex() {
		long currentTime = System.currentTimeMillis();
		long timeSinceLastFrame = currentTime - lastFrameTime;
		if (timeSinceLastFrame >= FRAME_RESET_INTERVAL_MS) {
			// There was no call to this method for a while - reset the spinner.
			lastFrameTime = currentTime;
			currentFrame = 0;
		} else if (timeSinceLastFrame >= DASHLET_REFRESH_VISUALIZATION_FRAME_DURATION) {
			// Timer alert: one frame update passed since the last image update - change frame if needed.
			lastFrameTime = currentTime;
			currentFrame++;
			
			if (currentFrame >= DASHLET_REFRESH_VISUALIZATION_FRAMES) {
				currentFrame = 0;
			}
		}
		return currentFrame;
	}
	
	/**
	 * Gets the spinner frames images.
	 *
	 * @return the image array of frames
	 */
	protected Image[] getFrames() {
		return frames;
	}
}
