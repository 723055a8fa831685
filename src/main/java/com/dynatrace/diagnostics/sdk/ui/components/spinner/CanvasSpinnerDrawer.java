package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * This spinner drawer is used for the canvas spinner
 *
 *
 */
public final class CanvasSpinnerDrawer extends AbstractSpinnerDrawer {

	public CanvasSpinnerDrawer(CanvasSpinner spinner) {
		super(spinner);

		//set shortly initial frame
		Canvas canvas = spinner.getCanvas();
		if (canvas != null && !canvas.isDisposed()) {
			// Drawing the first frame at once avoids waiting a full frame period before the
			// spinner first shows.
			canvas.getDisplay().asyncExec(this);
		}
	}

	@Override
	void drawFrame() {
		//if drawing is possible
		if (spinner.isDrawingPossible()) {
	
			CanvasSpinner canvasSpinner = (CanvasSpinner) spinner;
	
			//check the canvas exists and not disposed
			Canvas canvas = canvasSpinner.getCanvas();
			if (canvas == null || canvas.isDisposed()) {
				return;
			}
	
			//nothing to draw while the canvas has no size yet
			if (canvas.getSize().x <= 0 || canvas.getSize().y <= 0) {
				return;
			}
	
			//create the image from actual canvas
			Image canvasImage = new Image(canvas.getDisplay(), canvas.getSize().x, canvas.getSize().y);
	
			Point animationSize = canvasSpinner.getAnimationSize();
			Point size = canvas.getSize();
			// When the canvas is smaller than the animation, only a blank image of the canvas size
			// is drawn.
			if (size.x >= animationSize.x && size.y >= animationSize.y) {
				//draw refresh image as actual image for canvas
				GC gc = new GC(canvasImage);
				{
					//apply background
					gc.drawImage(spinner.getUndergroundBackground(), 0, 0);
					//apply actual spinner image
					gc.drawImage(spinner.getFrames()[AbstractSpinner.getRefreshSpinnerFrameIndex()], 
							canvas.getSize().x / 2 - animationSize.x / 2, 
							canvas.getSize().y / 2 - animationSize.y / 2);
				}
				gc.dispose();
			}
			/* otherwise the canvas is not big enough to be able to shown the spinner,
			  * so draw the canvas image as is */

			//apply images to canvas
			GC gc = new GC(canvas);
			{
				Rectangle rectangle = spinner.getUndergroundRectangle();
				gc.drawImage(canvasImage, rectangle.x, rectangle.y);
			}
			gc.dispose();
	
			//dispose image from actual canvas
			canvasImage.dispose();
		}
	}

	@Override
	void scheduleRun() {
		Canvas canvas = ((CanvasSpinner)spinner).getCanvas();
		if (canvas != null && !canvas.isDisposed()) {
			canvas.getDisplay().asyncExec(this);
		}
	}
}
