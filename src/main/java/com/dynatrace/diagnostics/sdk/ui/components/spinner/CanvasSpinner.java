package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * The canvas spinner supports custom size. Also it needs a underground canvas, rectangle and image.
 *
 *
 */
public final class CanvasSpinner extends AbstractSpinner {

	private Canvas canvas;

	/**
	 * The constructor always replaces this default with the size given and then with the real size
	 * of the loaded frames.
	 */
	private Point animationSize = new Point(128, 128);

	private ImageManager imageManager;

	/**
	 * The constructor of the spinner.
	 *
	 * @param canvas - the underground canvas for the spinner
	 * @param animationSize - the requested size of the animation
	 */
	public CanvasSpinner(Canvas canvas, Point animationSize) {

		this.canvas = canvas;
		this.animationSize = animationSize;
		imageManager = ImageManager.instance().createLocalManager(canvas);

		//init frames parameters
		//load images from resources
		String animationSizeString = animationSize.x + "x" + animationSize.y;
		for (int i = 0; i < frames.length; i++) {
			String frameName = TextUtils.merge("components/spinner_{0}_{1}.png", animationSizeString, i);
			frameReferences[i] = new ImageReference(frameName);
			frames[i] = imageManager.createImage(frameReferences[i]);
		}

		//save actual spinner size
		this.animationSize = new Point(frames[0].getBounds().width, frames[0].getBounds().height);
	}

	/**
	 * Set the properties of mandatory to spinner fields.<br>
	 * Additionally set the canvas background.
	 *
	 * @param undergroundRectangle - the spinner rectangle
	 * @param undergroundBackground - the background image
	 */
	public void setProperties(Rectangle undergroundRectangle, Image undergroundBackground) {
		if (undergroundRectangle == null) {
			throw new IllegalArgumentException();
		} else {
			this.undergroundRectangle = undergroundRectangle;

		}

		//init background if defined
		if (undergroundBackground != null) {
			if (this.undergroundBackground != null && !this.undergroundBackground.isDisposed()) {
				this.undergroundBackground.dispose();
			}
			this.undergroundBackground = undergroundBackground;

			//set the canvas background
			if (canvas != null && !canvas.isDisposed()) {
				canvas.setBackgroundImage(this.undergroundBackground);
			}
		}
	}

	@Override
	protected void internalStartDrawing() {
		if (!isDisposed()) {
			//start drawer and run asyncExec periodically
			drawer = new CanvasSpinnerDrawer(this);
			drawer.start();

			//move underground canvas above
			if (canvas != null && !canvas.isDisposed()) {

				// The canvas is raised above its siblings while spinning and lowered again in
				// internalStopDrawing.
				canvas.moveAbove(null);
			}
		}
	}

	@Override
	protected void internalStopDrawing() {
 
		//move canvas down only when it's not disposed
		if (canvas != null && !canvas.isDisposed()) {
			//move underground below
			canvas.moveBelow(null);
		}
	}

	@Override
	protected boolean internalIsDrawingPossible() {
		boolean isDrawingPossible = true;

		//check disposed spinner
		if (isDisposed()) {
			isDrawingPossible = false;
		}
		if (canvas == null || canvas.isDisposed()) {
			isDrawingPossible = false;
		}

		//drawing is not possible, then stop drawing and canvas down
		if (!isDrawingPossible) {
			//stop drawer and move delegate down
			if (canvas != null && !canvas.isDisposed()) {
				canvas.moveBelow(null);
			}
			// This assumes a drawer already exists, which holds when this is reached from the
			// drawer's own drawFrame.
			drawer.stop();
		}
		return isDrawingPossible;
	}

	@Override
	protected void internalDispose() {
	}
	/**
	 * Gets the animation size. This size can be not equal to defined size in constructor.
	 * This can be if resolution of images less or more than defined one.
	 *
	 * @return the {@link Point} of actual spinner size
	 */
	public Point getAnimationSize() {
		return animationSize;
	}

	/**
	 * Gets the underground spinner rectangle.
	 */
	public Rectangle getRectangle() {
		return undergroundRectangle;
	}

	/**
	 * Gets the underground background.
	 */
	public Image getBackgroundImage() {
		return undergroundBackground;
	}

	/**
	 * Returns the underground canvas.
	 */
	public Canvas getCanvas() {
		return canvas;
	}
}
