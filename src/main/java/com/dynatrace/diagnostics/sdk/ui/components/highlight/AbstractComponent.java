/*
 * Base for colored message banners: a composite holding one read-only, wrapping StyledText whose
 * text color comes from the subclass's getForeground and whose background is a generated image.
 * updateBackground paints that image from getBackgroundDark plus an optional, slightly darker
 * one-pixel border. It runs again on every resize and every border change, disposing the image it
 * replaces. The public color setters do nothing, so a subclass sets its colors only by overriding
 * getForeground and getBackgroundDark.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

abstract class AbstractComponent extends Composite
{
	private final StyledText styledText;
	/**
	 * Image owned by this widget and drawn by updateBackground; it is replaced on each repaint and
	 * disposed together with the widget.
	 */
	private Image backgroundImage;
	private final ColorManager colorManager = ColorManager.getInstance().createLocalManager(this);
	private boolean showBorder = true;

	
	public AbstractComponent(Composite parent, int style) {
		super(parent, style);
		
		this.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				updateBackground();
			}
		});
		this.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if(backgroundImage != null && !backgroundImage.isDisposed())
					backgroundImage.dispose();
			}
		});
		
		// Lets children inherit the background image, so the text area shows the painted fill
		// instead of a color of its own.
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		this.setLayout(GridLayoutFactory.swtDefaults().create());
		
		// The overrides pin the text color to the outer component's getForeground and ignore
		// background changes, so the banner colors cannot be changed through the text widget.
		styledText = new StyledText(this, SWT.MULTI|SWT.READ_ONLY|SWT.WRAP){

			@Override
			public void setForeground(Color color) {
				super.setForeground(AbstractComponent.this.getForeground());
			}
			
			@Override
			public void setBackground(Color color) {};
		};
		styledText.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, true).create());
		// Disabled so the text takes no focus or mouse input.
		styledText.setEnabled(false);
		// Any argument works here because the override substitutes getForeground().
		styledText.setForeground(null);
	}
	
	
	@Override
	public final void setForeground(Color color){};
	
	
	@Override
	public final void setBackground(Color color){};
	
	
	public String getText(){
		return styledText.getText();
	}
	
	
	public void setText(String message){
		if(!this.isDisposed()){
			// Clears the styles of a previous message before the new text is set.
			styledText.setStyleRange(null);
			
			if(message == null)
				styledText.setText("");
			else{
				styledText.setText(message);
				
				// Styles everything from the last line break onward in the smaller font; for
				// "Title\nDetail" the index is 5 and the range covers 7 characters, "\nDetail".
				// Text with no line break keeps a single font.
				int index = message.lastIndexOf("\n");
				if(index >= 0){
					StyleRange styleRange = new StyleRange();
					styleRange.start = index;
					styleRange.length = message.length() - index;
					styleRange.font = ClientConstants.FONT_SYSTEM_MINUS_1_NORMAL;
					
					styledText.setStyleRange(styleRange);
				}
			}
			
			layout();
		}
	}
	
	
	protected final void updateBackground(){
		if(!this.isDisposed()){
			Image oldBackgroundImage = backgroundImage;
			
			final Display display = this.getDisplay();
			final Rectangle bounds = this.getClientArea();
			
			// A zero-size client area, as before the first layout, keeps the old image and draws
			// nothing.
			if(bounds.width <= 0 || bounds.height <= 0)
				return;
			
			backgroundImage = new Image(display, bounds.width, bounds.height);
			final GC gc = new GC(backgroundImage);
			try {
				final Color backgroundDarkColor = getBackgroundDark();
				
				gc.setBackground(backgroundDarkColor);
				gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
				
				// The border color is the fill darkened by 10 per channel, clamped at 0. It is
				// drawn one pixel inside the edges so the right and bottom lines stay visible.
				if(showBorder){
					gc.setForeground(colorManager.getSwtColor(RgbColorFactory.createInstance(
							Math.max(backgroundDarkColor.getRed() - 10, 0),
							Math.max(backgroundDarkColor.getGreen() - 10, 0),
							Math.max(backgroundDarkColor.getBlue() - 10, 0))));
					gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
				}
			} finally {
				gc.dispose();
			}
			
			this.setBackgroundImage(backgroundImage);
			
			// The old image is disposed only after the new one is installed, so the widget never
			// refers to a disposed image.
			if(oldBackgroundImage != null)
				oldBackgroundImage.dispose();
		}
	}

	
	/**
	 * Fill color for the banner, read again on each repaint.
	 */
	protected abstract Color getBackgroundDark();
	
	public void setShowBorder(boolean showBorder){
		this.showBorder = showBorder;
		updateBackground();
	}
	
}
