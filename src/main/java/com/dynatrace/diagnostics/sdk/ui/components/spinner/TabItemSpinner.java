package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabFolder;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.DesignCustomTabFolder;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The tab item spinner is use for tab item.
 *
 *
 */
public final class TabItemSpinner extends AbstractSpinner {

	private CustomTabItem tabItem;
	private CustomTabFolder tabFolder;

	/**
	 * The constructor of the spinner.
	 *
	 * @param item - the {@link CustomTabItem} of the spinner or offers the base image
	 */
	public TabItemSpinner(CustomTabItem item) {
		//check and init parameters
		if (item == null) {
			throw new IllegalArgumentException();
		}

		//init main parameters
		tabItem = item;
		// The folder is cached at construction, so moving the item to another folder later is not
		// reflected here.
		tabFolder = item.getParent();

		//load different images from the resources

		for (int i = 0; i < frames.length; ++i) {
			// These frames come from a single fixed size set with names spinner_0.png to
			// spinner_23.png, and they are loaded through the shared manager, not a local one.
			String frameName = TextUtils.merge("dashletheader/spinner_{0}.png", i);
			frameReferences[i] = new ImageReference(frameName);
			frames[i] = ImageManager.instance().createImage(frameReferences[i]);
		}

	}

	/**
	 * Dispose the internal resources of spinner.
	 */
	public void dispose() {
		//stop drawer
		if (drawer != null) {
			drawer.stop();
		}

		//release images
		for (ImageReference imageRef : frameReferences) {
			ImageManager.instance().releaseImage(imageRef);
		}
	}

	/**
	 * Set the spinner rectangle.
	 *
	 * @param rectangle - the rectangle of spinner
	 */
	public void setRectangle(Rectangle rectangle) {
		undergroundRectangle = rectangle;
	}

	@Override
	protected void internalStartDrawing() {
		if (!isDisposed()) {
			//init and start drawing process
			drawer = new TabItemSpinnerDrawer(this);
			drawer.start();
		}
	}

	@Override
	protected void internalStopDrawing() {
		//nothing to do
	}

	/**
	 * This override leaves out the background check from the base class, because tab spinners draw
	 * straight onto the folder's own paint GC.
	 */
	@Override
	protected boolean isDrawingPossible() {
		//check specific
		if (!internalIsDrawingPossible()) {
			return false;
		}

		for (Image frame: frames) {
			if (frame == null || frame.isDisposed()) {
				return false;
			}
		}

		if (undergroundRectangle == null) {
			return false;
		}

		return true;
	}

	@Override
	protected boolean internalIsDrawingPossible() {
		//check disposed spinner
		if (tabItem.isDisposed()) {
			return false;
		}

		//check if tabitem is hidden
		if (!tabItem.isShowing()) {
			return false;
		}

		//if custom's folder header is selected - don't draw spinner
		if (tabFolder == null || tabFolder.isDisposed()) {
			return false;
		}
		// A folder showing a custom header does not draw the spinner.
		if (tabFolder instanceof DesignCustomTabFolder) {
			if (((DesignCustomTabFolder)tabFolder).isCustomHeaderType()) {
				return false;
			}
		}

		return true;
	}

	public CustomTabFolder getTabFolder() {
		return tabFolder;
	}

	public CustomTabItem getTabItem() {
		return tabItem;
	}
	@Override
	protected void internalDispose() {
	}
}
