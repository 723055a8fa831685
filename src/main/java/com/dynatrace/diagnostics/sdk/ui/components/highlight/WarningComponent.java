/*
 * Warning banner with black text whose background depends on severity: blue for low and yellow for
 * any other level. setSeverity repaints only on a change, and the colors from its local manager
 * are released on dispose.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public final class WarningComponent extends AbstractComponent{
	
	private final ColorManager colorManager = ColorManager.getInstance().createLocalManager();
	private final Color yellowColor = colorManager.getSwtColor(ClientConstants.INFOMESSAGE_COLOR_YELLOW);
	private final Color blueColor = colorManager.getSwtColor(ClientConstants.INFOMESSAGE_COLOR_BLUE);
	private AbstractDashletWarning.Severity severity = AbstractDashletWarning.Severity.low;
	
	
	public WarningComponent(Composite parent, int style) {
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
		// A null severity makes this switch throw NullPointerException.
		switch (severity){
		case low:
			return blueColor;
		default:
			return yellowColor;
		}
	}

	
	public void setSeverity(AbstractDashletWarning.Severity severity){
		// Severity starts at low, so setting low on a new widget causes no repaint, while any
		// different value triggers updateBackground right away.
		boolean repaintRequired = this.severity != severity;
		
		this.severity = severity;
		
		if(repaintRequired)
			updateBackground();
	}

}
