/*
 * Caches one SWT Color per RGB value, created lazily on the current display; dispose frees each
 * cached color and empties the cache, after which getColor creates new ones.
 */
package com.dynatrace.diagnostics.sdk.ui.components.source;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

class ColorManager {
	
	private Map<RGB, Color> colors;
	
	public ColorManager() {
		super();
		this.colors = new HashMap<RGB, Color>();
	}
	
	public Color getColor(final RGB rgb) {
		Color color = this.colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			this.colors.put(rgb, color);
		}
		return color;
	}
	
	public void dispose() {
		for (final Color color : this.colors.values()) {
			color.dispose();
		}
		this.colors.clear();
	}
}
