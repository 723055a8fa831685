package com.dynatrace.diagnostics.sdk.resources.images;

import java.io.Serializable;

/**
 * Names an image by its path below the image folder, e.g. "toolbar/Icon_Eye.png".
 */
public class ImageReference implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Image shown for elements that have no image of their own. */
	public static final ImageReference DEFAULT_IMAGE = new ImageReference("default.png");

	private final String path;

	public ImageReference(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality by path only, consistent with hashCode, so references work as map keys.
		return obj instanceof ImageReference && path.equals(((ImageReference) obj).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
