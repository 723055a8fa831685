package com.dynatrace.diagnostics.sdk.resources.images;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;

/**
 * The overlay manager internally collects and caches overlays that have already been created.
 */
public final class OverlayManager {
	
	/**
	 * Keeps only a combined hash, and equals compares just that, so any two inputs whose hashes
	 * match share one cached image.
	 */
	private static class Key {
		final int key;
		public Key(Image baseImage, ImageDescriptor[] overlays) {
			// Arrays.hashCode counts null entries as 0 and weighs position, so the same overlay in
			// quadrant 0 and in quadrant 2 gives different keys.
			key = 31 * baseImage.hashCode() + Arrays.hashCode(overlays);
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + key;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (key != other.key)
				return false;
			return true;
		}
	}

	private final Map<Key, Image> overlayMap;
	
	/**
	 * Constructor of the overlay manager.
	 */
	public OverlayManager() {
		overlayMap = new HashMap<Key, Image>();
	}
	
	public Image getImage(Image baseImage, ImageDescriptor overlay, int quadrant) {
		if (baseImage == null || overlay == null || quadrant < 0 || quadrant > 3) {
			throw new IllegalArgumentException();
		}
		// Slots 0 to 3 are the quadrants; slots left null draw nothing.
		final ImageDescriptor[] overlays = new ImageDescriptor[4];
		overlays[quadrant] = overlay;
		
		return getImage(baseImage, overlays);
	}
	
	public Image getImage(Image baseImage, Image overlay, int quadrant) {
		return getImage(baseImage, ImageDescriptor.createFromImage(overlay), quadrant);
	}

	public Image getImage(Image baseImage, Image[] overlays) {
		if (baseImage == null || overlays == null) {
			throw new IllegalArgumentException();
		}
		
		final ImageDescriptor[] arr = new ImageDescriptor[overlays.length];
		for (int i = 0; i < overlays.length; i++) {
			if (overlays[i] != null) {
				arr[i] = ImageDescriptor.createFromImage(overlays[i]);
			}
		}
		
		return getImage(baseImage, arr);
	}
	
	private Key createKey(Image baseImage, ImageDescriptor[] overlays) {
		return new Key(baseImage, overlays);
	}
	
	/**
	 * Returns a decorated version of a given base image with provided overlays. 
	 * The results are cached to avoid recalculation.
	 * @param baseImage the image to decorate
	 * @param overlays the overlays per quadrant
	 * @return the decorated image, or the base image if none could be created
	 */
	public Image getImage(Image baseImage, ImageDescriptor[] overlays) {
		if (baseImage == null || overlays == null) {
			throw new IllegalArgumentException();
		}

		Key key = createKey(baseImage, overlays);
		Image overlayImage = overlayMap.get(key);

		if (overlayImage == null) {			
			DecorationOverlayIcon icon = new DecorationOverlayIcon(baseImage,
					overlays);

			overlayImage = icon.createImage();
			// Nothing is cached on failure, so the next call with the same inputs tries to create
			// the image again.
			if (overlayImage == null) {
				return baseImage;
			}
			overlayMap.put(key, overlayImage);
		}
		return overlayImage;
	}
	
	/**
	 * Should be called by the owner of this manager on disposal (e.g. on bundle stop).
	 */
	public void dispose() {
		// Only images created here are disposed; base images belong to the caller. Images handed
		// out earlier are unusable afterwards.
		Collection<Image> values = overlayMap.values();
		for (Image image : values) {
			if (!image.isDisposed()) {
				image.dispose();
			}
		}
		overlayMap.clear();
	}
}
