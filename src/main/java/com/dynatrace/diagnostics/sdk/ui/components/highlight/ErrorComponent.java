/*
 * Red error banner with white text: it takes a red shade from ColorUtils through its own color
 * manager for the background that the base class draws, and releases those colors when disposed.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public final class ErrorComponent extends AbstractComponent{

	private final ColorManager colorManager = ColorManager.getInstance().createLocalManager();
	private final Color backgroundDarkColor = colorManager.getSwtColor(ColorUtils.getRed(ColorUtils.ColorAssetNumber._500));
	
	
	public ErrorComponent(Composite parent, int style) {
		super(parent, style);
		
		this.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Frees the colors allocated by this component's local manager, including the
				// background color.
				colorManager.releaseAllColors();
			}
		});
	}

	
	@Override
	public Color getForeground(){
		return ClientConstants.WHITE;
	}
	
	
	@Override
	protected Color getBackgroundDark(){
		return backgroundDarkColor;
	}
	
}
