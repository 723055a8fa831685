/*
 * Hands out fonts through a single lazily created JFace resource manager. It is bound to the
 * current display, or to the default display when called from a thread without one. Fonts come
 * from FontDescriptors, so equal font data share one font.
 */
package com.dynatrace.diagnostics.sdk.font;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out shared fonts: equal font data give the same font, which the caller must not dispose.
 */
public class FontManager {

	private static FontManager instance;

	private final ResourceManager resourceManager;

	private FontManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public static FontManager getInstance() {
		if (instance == null) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			instance = new FontManager(JFaceResources.getResources(display));
		}
		return instance;
	}

	public Font getFont(FontData fontData) {
		// The lock on the resource manager keeps concurrent callers from entering createFont at
		// the same time.
		synchronized (resourceManager) {
			return resourceManager.createFont(FontDescriptor.createFrom(fontData));
		}
	}
}
