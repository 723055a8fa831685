package com.dynatrace.diagnostics.sdk.resources.images;

/**
 * The part of the image management that needs no display: it hands out references to images,
 * which {@link ImageManager} turns into images.
 */
public class BaseImageManager {

	/**
	 * ImageManager keeps its own instance, so this method always returns the base manager.
	 */
	private static final BaseImageManager instance = new BaseImageManager();

	protected BaseImageManager() {
	}

	public static BaseImageManager instance() {
		return instance;
	}

	public ImageReference getImageReference(String path) {
		// A new reference on each call; references compare by path, so equal paths give equal
		// references.
		return new ImageReference(path);
	}
}
