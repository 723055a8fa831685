/*
 * Information banner with black text on the blue info color; the color comes from a local color
 * manager that is released when the widget is disposed.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public final class InfoMessageComponent extends AbstractComponent{
	
	/**
	 * Separate from the base class's manager; its colors live until the dispose listener releases
	 * them.
	 */
	private final ColorManager colorManager = ColorManager.getInstance().createLocalManager();
	private final Color backgroundDarkColor = colorManager.getSwtColor(ClientConstants.INFOMESSAGE_COLOR_BLUE);
	
	
	public InfoMessageComponent(Composite parent, int style) {
		super(parent, style);
		this.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				colorManager.releaseAllColors();
			}
		});
	}
	
	@Override
	public Color getForeground(){
		return ClientConstants.BLACK;
	}
	
	@Override
	protected Color getBackgroundDark(){
		return backgroundDarkColor;
	}
	
}
