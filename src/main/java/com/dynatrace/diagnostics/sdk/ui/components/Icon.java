/*
 * Draws one image scaled to fill its client area, swapping in a hover or pressed image while the
 * pointer is over it or the left button is held. The mouse listeners update two flags, updateImage
 * picks the image from them and requests a redraw, and paintControl renders that image with
 * optional alpha, gray or disabled rendering and a hover border. Its preferred size is the image
 * size unless size hints override it.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class Icon extends Composite implements PaintListener {
	
	/**
	 * Chooses how paintControl renders the image: grayed and disabled build a temporary SWT
	 * variant on each paint, and none draws the image unchanged.
	 */
	public enum GrayMode { grayed, disabled, none }
	
	private Image icon = null;
	private Image mouseOverImage = null;
	private Image mouseClickImage = null;
	/**
	 * The image that is actually painted; updateImage rebuilds it from icon and the two state
	 * images.
	 */
	private Image currentImage = null;
	private boolean mouseOver = false;
	private boolean mouseDown = false;
	private boolean borderOnMouseOver = false;
	/**
	 * Painting applies only values from 0 to 255; any other value leaves the graphics context
	 * alpha as it is.
	 */
	private int alpha = 255;
	private GrayMode grayMode = GrayMode.none;

	public Icon(Composite p_parent, int p_style) {
		// Double buffering is added to whatever style the caller passes, which cuts flicker from
		// the redraws that state changes trigger.
		super(p_parent, p_style | SWT.DOUBLE_BUFFERED);
		
		addPaintListener(this);
		
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				mouseOver=false;
				updateImage();
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				mouseOver=true;
				updateImage();
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(MouseUtils.isLeftMouseButton(e)){
					mouseDown=false;
					updateImage();
				}
			}
			@Override
			public void mouseDown(MouseEvent e) {
				if(MouseUtils.isLeftMouseButton(e)){
					mouseDown=true;
					updateImage();
				}
			}
		});
	}
	
	/**
	 * The pressed image wins over the hover image, and the hover image over the plain icon. A
	 * state image is used only if UiUtils.check accepts it, so pressing with no usable click image
	 * shows the hover image while hovering.
	 */
	private void updateImage(){
		currentImage=icon;
		if(mouseOver && UiUtils.check(mouseOverImage)){
			currentImage = mouseOverImage;
		}
		if(mouseDown && UiUtils.check(mouseClickImage)){
			currentImage = mouseClickImage;
		}
		redraw();
	}
	
	public void setBorderOnMouseOver(boolean p_borderOnMouseOver) {
		this.borderOnMouseOver = p_borderOnMouseOver;
	}
	
	public void setGrayMode(GrayMode p_grayMode) {
		if(p_grayMode==null){
			throw new IllegalArgumentException("'grayMode' is null.");
		}
		this.grayMode = p_grayMode;
	}
	
	public void setIcon(Image p_icon){
		// Resets the painted image to the new icon even while hovered or pressed; the state image
		// returns with the next mouse event.
		currentImage = icon = p_icon;
		redraw();
	}
	
	/**
	 * State images take effect only on the next mouse event, because no redraw is requested here.
	 */
	public void setMouseOverImage(Image p_image){
		mouseOverImage = p_image;
	}
	
	public void setMouseOverImage(String p_image){
		mouseOverImage = loadImage(p_image);
	}
	
	public void setMouseClickImage(Image p_image){
		mouseClickImage = p_image;
	}
	
	public void setMouseClickImage(String p_image){
		mouseClickImage = loadImage(p_image);
	}
	
	public void setIcon(String p_path){
		setIcon(loadImage(p_path));
	}
	
	private Image loadImage(String p_path){
		return ImageManager.instance().getImage(p_path);
	}
	
	public void setAlpha(int p_alpha){
		alpha=p_alpha;
	}
	
	@Override
	public void paintControl(PaintEvent p_event) {
		if(!UiUtils.check(currentImage)) return;
		
		Rectangle clientArea = getClientArea();
		// Nothing is drawn into an empty or negatively placed client area.
		if(clientArea.x<0 || clientArea.y<0 || clientArea.width<1 || clientArea.height<1){
			return;
		}
		Rectangle boundsImage = currentImage.getBounds();
		// For example, a 16x16 image in a 24x24 client area is stretched, so this is true.
		boolean imageScaledNeeded = boundsImage.width!=clientArea.width || boundsImage.height!=clientArea.height;
		if(imageScaledNeeded){
			// use higher quality interpolation only if we really scale the icon
			// to have a better result but without unnecessary performance penalty 
			p_event.gc.setInterpolation(SWT.HIGH);
		}
		
		if(alpha>=0 && alpha<=255){
			p_event.gc.setAlpha(alpha);
		}
		
		Image image = currentImage;
		switch (grayMode) {
			case disabled: image = new Image(p_event.display, currentImage, SWT.IMAGE_DISABLE); break;
			case grayed: image = new Image(p_event.display, currentImage, SWT.IMAGE_GRAY); break;
			default: break;
		}
		
		p_event.gc.drawImage(image,0,0,boundsImage.width,boundsImage.height,clientArea.x, clientArea.y, clientArea.width, clientArea.height);
		
		if(grayMode!=GrayMode.none){
			UiUtils.dispose(image); // image was only created in the switch above
		}
		
		if(borderOnMouseOver && mouseOver){
			// The border is sized from the image bounds, not the client area, so on a scaled icon
			// it outlines the unscaled image size.
			p_event.gc.drawRoundRectangle(0, 0, boundsImage.width-1, boundsImage.height-1,3,3);
		}
	}

	@Override
	public Point computeSize(int p_wHint, int p_hHint) {
		// Passes changed as true; that flag does not affect the result here.
		return computeSize(p_wHint, p_hHint, true);
	}
	
	@Override
	public Point computeSize(int p_wHint, int p_hHint, boolean p_changed) {
		int width = 0, height = 0;
		if(UiUtils.check(currentImage)){
			width = currentImage.getBounds().width;
			height = currentImage.getBounds().height;
			// Explicit width or height hints replace the image dimensions, and the GridData hints
			// below override those in turn.
			if(p_wHint != SWT.DEFAULT){
				width = p_wHint;
			}
			if(p_hHint != SWT.DEFAULT){
				height = p_hHint;
			}
			// Requires layout data of type GridData whenever an image is present, because it is
			// read without a check.
			GridData layoutData = (GridData) this.getLayoutData();
			if(layoutData.heightHint != SWT.DEFAULT){
				height = layoutData.heightHint;
			}
			if(layoutData.widthHint != SWT.DEFAULT){
				width = layoutData.widthHint;
			}
		}
		else return new Point(width, height);
		
		return new Point(width, height);
	}
	
}
