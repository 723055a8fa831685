package com.dynatrace.diagnostics.sdk.resources.colors;

import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Wraps a JFace ResourceManager, where colors are reference-counted. Each getSwtColor call must be
 * matched by a release.
 */
public class ColorManager {

	private static ColorManager	instance;

	private ResourceManager	resourceManager;

	/**
	 * Lazy initialization without locking, so the first call is expected on the UI thread.
	 */
	public static ColorManager getInstance() {
		if (instance == null) {
			instance = new ColorManager();
		}
		return instance;
	}

	private ColorManager() {
		// prefer the Display instance of the calling thread
		Display display = Display.getCurrent();
		if (display == null) {
			// no current display available, fall back to the default display
			display = Display.getDefault();
		}
		// The resources are bound to the display that is current or default when the singleton is
		// first created.
		resourceManager = JFaceResources.getResources(display);
	}

	/**
	 * Constructor only used for creating a local color manager.
	 */
	private ColorManager(LocalResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/**
	 * Create a ColorManager with local resource management, based on the application's global color manager. The usual {@link #getSwtColor(RgbColor)} and
	 * {@link #releaseColor(Color)} methods can be used, but once no longer needed the instance should be disposed by calling method
	 * {@link ColorManager#releaseAllColors()}.
	 * 
	 * @return ColorManager with local resource management
	 */
	public ColorManager createLocalManager() {
		return new ColorManager(new LocalResourceManager(this.resourceManager));
	}

	/**
	 * Create a ColorManager with local resource management, based on the application's global color manager. The local resources are disposed together with
	 * the given control. The usual {@link #getSwtColor(RgbColor)} and {@link #releaseColor(Color)} can be used.
	 * 
	 * @param control
	 *            Color management is bound to this control
	 * @return ColorManager with local resource management
	 */
	public ColorManager createLocalManager(Control control) {
		return new ColorManager(new LocalResourceManager(this.resourceManager, control));
	}

	/**
	 * Passing null returns null without allocating anything.
	 */
	public Color getSwtColor(RgbColor color) {
		Color result = null;

		if (color == null) {
			return result;
		}

		result = getSwtColor(new RGB(color.getRed(), color.getGreen(), color.getBlue()));
		return result;
	}

	public Color[] getSwtColors(RgbColor[] colors) {
		Color[] result = null;
		if (colors == null) {
			return result;
		}
		else {
			result = new Color[colors.length];
		}
		for (int i = 0; i < colors.length; i++) {
			result[i] = getSwtColor(colors[i]);
		}
		return result;
	}

	public RgbColor getRgbColor(Color color) {
		RgbColor result = null;

		if (color != null) {
			result = RgbColorFactory.createInstance(color.getRed(), color.getGreen(), color.getBlue());
		}

		return result;
	}

	public RgbColor getRgbColor(final RGB rgb) {
		RgbColor clr = null;
		if (rgb != null) {
			clr = RgbColorFactory.createInstance(rgb.red, rgb.green, rgb.blue);
		}
		return clr;
	}

	public RgbColor getRgbColor(final RGB rgb, int alpha) {
		RgbColor clr = null;
		if (rgb != null) {
			clr = RgbColorFactory.createInstance(rgb.red, rgb.green, rgb.blue, alpha);
		}
		return clr;
	}

	/**
	 * Throws NullPointerException when given null; it only looks up the color and never allocates
	 * one.
	 */
	public boolean contains(RgbColor rgbColor) {
		synchronized (resourceManager) {
			return resourceManager.find(ColorDescriptor.createFrom(new RGB(rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue()))) != null;
		}
	}
	
	/**
	 * Use {@link #getSwtColor(RgbColor)} when possible.
	 */
	public Color getSwtColor(RGB rgb) {
		synchronized (resourceManager) {
			return resourceManager.createColor(ColorDescriptor.createFrom(rgb));
		}
	}

	/**
	 * Releases the {@link org.eclipse.swt.graphics.Color} object
	 * 
	 * @param color
	 *            the color which should be disposed by the resource manager
	 */
	public void releaseColor(RgbColor color) {
		synchronized (resourceManager) {
			resourceManager.destroyColor(new RGB(color.getRed(), color.getGreen(), color.getBlue()));
		}
	}

	/**
	 * Releases the {@link org.eclipse.swt.graphics.Color} object
	 * 
	 * @param color
	 *            the color which should be disposed by the resource manager
	 */
	public void releaseColor(Color color) {
		synchronized (resourceManager) {
			resourceManager.destroyColor(color.getRGB());
		}
	}

	public void releaseColors(final Color[] colors) {
		if (colors == null)
			return;
		
		synchronized (resourceManager) {
			for (final Color c : colors) {
				if (c == null)
					continue;
				resourceManager.destroyColor(c.getRGB());
			}
		}
	}
	
	public void releaseAllColors() {
		synchronized (resourceManager) {
			// Meant for local managers; on the singleton this disposes the shared JFace registry.
			resourceManager.dispose();
		}
	}
}
