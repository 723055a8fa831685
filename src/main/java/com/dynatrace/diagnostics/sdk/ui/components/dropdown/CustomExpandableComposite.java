/*
 * Replaces the expandable composite's toggle with a 16x16 arrow image. The arrow switches to a
 * hover variant while the mouse is over it and is drawn rotated 180 degrees while the section is
 * expanded. Releasing the mouse on the toggle flips the expanded state itself, then notifies a
 * locally kept list of expansion listeners. That list is filled and emptied alongside the
 * superclass's list by the overridden add and remove methods. The hovered flag is shared: the
 * mouse-track listener sets it and redraws, and the paint code reads it to pick the image.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.ToggleHyperlink;

public class CustomExpandableComposite extends ExpandableComposite {

	/**
	 * Mirrors the listeners passed to addExpansionListener so that the mouse-up handler can notify
	 * them directly with the new state.
	 */
	private final List<IExpansionListener> expansionListeners = new ArrayList<IExpansionListener>();
	
	private boolean hovered = false;
	
	public CustomExpandableComposite(Composite parent, int style) {
		super(parent, style);
		
		// The inherited toggle field is assigned an anonymous ToggleHyperlink whose painting and
		// sizing come entirely from the arrow images created below.
		this.toggle = new ToggleHyperlink(this, SWT.NONE) {
			
			private final Image normalImage = ImageManager.instance().createImage(new ImageReference("Icons_file_002_Dropdown_open.png"), 16, 16);
			private final Image hoverImage = ImageManager.instance().createImage("Icons_file_002_Dropdown_open_hover.png", 16, 16); //$NON-NLS-1$
			private final Color foregroundColor = ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getDialogStyle().getForeground());
			
			@Override
			protected void paintHyperlink(GC gc) {
				
				Image image = hovered ? hoverImage : normalImage;
				
				if (isExpanded()) {
					
					// draw the image turned upside down
					Transform transform = new Transform(gc.getDevice());
					
					// Translating to the image center, rotating, and translating back turns the
					// image about its center; for a 16x16 image the pivot is (8,8), so drawing at
					// (0,0) puts the upside-down arrow in the same 16x16 area.
					transform.translate(image.getBounds().width / 2, image.getBounds().height / 2);
					transform.rotate(180);
					transform.translate(-image.getBounds().width / 2, -image.getBounds().height / 2);
					
					gc.setTransform(transform);
					gc.drawImage(image, 0, 0);
					
					transform.dispose();
					
				} else {
					gc.drawImage(image, 0, 0);
				}
				
			}
			
			@Override
			public Rectangle getClientArea() {
				// Client area, size and preferred size all come from the normal image's bounds, so
				// the width and height hints passed to computeSize are ignored.
				return normalImage.getBounds();
			}
			
			@Override
			public Point getSize() {
				return new Point(getClientArea().width, getClientArea().height);
			}
			
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				return getSize();
			}
			
			@Override
			public Color getHoverDecorationColor() {
				return foregroundColor;
			}
			
			@Override
			public void dispose() {
				
				ImageManager.instance().releaseImage(new ImageReference("Icons_file_002_Dropdown_open.png"), 16, 16);
				ColorManager.getInstance().releaseColor(foregroundColor);
			}
			
		};
		this.toggle.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				
				// update the expanded status
				setExpanded(!isExpanded());
				
	            // notify listeners
	            for (final IExpansionListener listener : expansionListeners) {
	            	// A new event is built for each listener, each one carrying the state after
	            	// the flip.
	            	listener.expansionStateChanged(new ExpansionEvent(CustomExpandableComposite.this, isExpanded()));
	            }
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		});
		this.toggle.addMouseTrackListener(new MouseTrackAdapter() {
			
			@Override
			public void mouseExit(MouseEvent e) {
				
				hovered = false;
				
				toggle.redraw();
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				
				hovered = true;
				
				toggle.redraw();
			}
		});
	}
	
	@Override
	protected boolean hasTitleBar() {
		return true;
	}
	
	@Override
    public void addExpansionListener(IExpansionListener listener) {
		
        super.addExpansionListener(listener);
        // The listener is registered with the superclass and also kept locally, so the click
        // handler above can reach it.
        this.expansionListeners.add(listener);
    }

    /*
     * Also drops the listener from the locally notified listeners.
     */
    @Override
    public void removeExpansionListener(IExpansionListener listener) {
    	
        super.removeExpansionListener(listener);
        this.expansionListeners.remove(listener);
    }
}
