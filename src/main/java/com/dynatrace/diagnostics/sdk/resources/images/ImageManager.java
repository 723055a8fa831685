package com.dynatrace.diagnostics.sdk.resources.images;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Creates images from {@link ImageReference}s through a JFace ResourceManager, where images are
 * reference-counted: each createImage must be matched by a releaseImage. Images are read from the
 * class path folder {@link #IMAGE_FOLDER}; a path that is not there gets a blank (transparent)
 * placeholder of the requested size, or {@link #PLACEHOLDER_SIZE} pixels square.
 */
public class ImageManager extends BaseImageManager {

	static final String IMAGE_FOLDER = "/images/";
	static final int PLACEHOLDER_SIZE = 16;

	private static ImageManager instance;

	private final ResourceManager resourceManager;

	private ImageManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/**
	 * Lazy initialization without locking, so the first call is expected on the UI thread.
	 */
	public static ImageManager instance() {
		if (instance == null) {
			// getCurrent is null off the UI thread; the default display is used then.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			instance = new ImageManager(JFaceResources.getResources(display));
		}
		return instance;
	}

	/**
	 * @return a manager whose images are all given back by {@link #releaseAllImages()}.
	 */
	public ImageManager createLocalManager() {
		// Disposing a local manager gives back only its own images, not those of the manager it
		// wraps.
		return new ImageManager(new LocalResourceManager(resourceManager));
	}

	/**
	 * @return a manager whose images are given back when the control is disposed.
	 */
	public ImageManager createLocalManager(Control control) {
		return new ImageManager(new LocalResourceManager(resourceManager, control));
	}

	public ImageDescriptor getImageDescriptor(String path) {
		return new PathImageDescriptor(path, -1, -1);
	}

	public ImageDescriptor getImageDescriptor(ImageReference reference) {
		return getImageDescriptor(reference.getPath());
	}

	/**
	 * @return the shared image of the path, which the caller must not dispose.
	 */
	public Image getImage(String path) {
		return createImage(new ImageReference(path));
	}

	public Image createImage(ImageReference reference) {
		return createImage(reference, -1, -1);
	}

	public Image createImage(String path, int width, int height) {
		return createImage(new ImageReference(path), width, height);
	}

	/**
	 * @return the image scaled to the size; a negative width or height keeps the image's own size.
	 */
	public Image createImage(ImageReference reference, int width, int height) {
		// Creating and releasing lock the same manager, so its reference counts stay consistent
		// across threads.
		synchronized (resourceManager) {
			return resourceManager.createImage(new PathImageDescriptor(reference.getPath(), width, height));
		}
	}

	public void releaseImage(ImageReference reference) {
		releaseImage(reference, -1, -1);
	}

	public void releaseImage(ImageReference reference, int width, int height) {
		synchronized (resourceManager) {
			// Must name the path and size used when creating. An image created at 16x16 is
			// released with 16, 16, not -1, -1; otherwise another image's count drops.
			resourceManager.destroy(new PathImageDescriptor(reference.getPath(), width, height));
		}
	}

	/**
	 * Gives back all images of a local manager.
	 */
	public void releaseAllImages() {
		synchronized (resourceManager) {
			resourceManager.dispose();
		}
	}

	/**
	 * Reads the image of a path (or makes a blank one), equal for equal path and size, so that
	 * the resource manager counts references per image.
	 */
	private static final class PathImageDescriptor extends ImageDescriptor {

		private final String path;
		private final int width;
		private final int height;

		PathImageDescriptor(String path, int width, int height) {
			this.path = path;
			this.width = width;
			this.height = height;
		}

		@Override
		public ImageData getImageData(int zoom) {
			// Other zoom levels get no data of their own.
			if (zoom != 100) {
				return null;
			}
			ImageData data = read();
			if (data == null) {
				// A new alpha array is all zero, so the placeholder is fully transparent. A 16x16
				// placeholder has 256 alpha bytes.
				data = new ImageData(width > 0 ? width : PLACEHOLDER_SIZE, height > 0 ? height : PLACEHOLDER_SIZE, 24,
					new PaletteData(0xFF0000, 0xFF00, 0xFF));
				data.alphaData = new byte[data.width * data.height];
			} else if (width > 0 && height > 0 && (data.width != width || data.height != height)) {
				data = data.scaledTo(width, height);
			}
			return data;
		}

		private ImageData read() {
			// e.g. "toolbar/Icon_Eye.png" is read from "/images/toolbar/Icon_Eye.png" on the class
			// path.
			InputStream in = ImageManager.class.getResourceAsStream(IMAGE_FOLDER + path);
			if (in == null) {
				return null;
			}
			try {
				return new ImageData(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof PathImageDescriptor)) {
				return false;
			}
			PathImageDescriptor other = (PathImageDescriptor) obj;
			// Path and both sizes make the identity, matching hashCode, so each size of a path is
			// counted as its own image.
			return path.equals(other.path) && width == other.width && height == other.height;
		}

		@Override
		public int hashCode() {
			return Objects.hash(path, width, height);
		}
	}
}
