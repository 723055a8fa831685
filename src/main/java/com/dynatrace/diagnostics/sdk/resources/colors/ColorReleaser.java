package com.dynatrace.diagnostics.sdk.resources.colors;

import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Utility class which releases all provided colors when
 * the widget is disposed.
 */
public class ColorReleaser implements DisposeListener {
	
	private final RgbColor[] colors;
	
	/**
	 * The colors must have been obtained from the singleton ColorManager, because they are
	 * released there.
	 */
	public ColorReleaser(RgbColor...colors) {
		this.colors = colors;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		for (RgbColor color : colors) {
			if (color != null) {
				ColorManager.getInstance().releaseColor(color);
			}
		}
	}

}
