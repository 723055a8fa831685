/*
 * Ties the release of UI resources to the lifetime of one SWT control. The constructor registers
 * this object as the control's dispose listener, and the add methods collect image references,
 * sized image references, colours, fonts and images. widgetDisposed hands them back when the
 * control goes away: references and colours go back to ImageManager or ColorManager, while fonts
 * and images are disposed outright. Anything added after the control is disposed is never
 * released.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.modern.Triple;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * This class contains the disposables of a component.
 * 
 * 
 */
public class ComponentDisposer implements DisposeListener {

	private Collection<ImageReference> imageReferences = null;
	/**
	 * Each entry keeps the width and height it was added with, so the release passes that same
	 * size back to ImageManager.
	 */
	private final Collection<Triple<ImageReference, Integer, Integer>> imageReferenceSizes = new ArrayList<Triple<ImageReference,Integer,Integer>>();
	private Collection<Resource> resources = null;
	private Collection<Color> colors = null;
	
	/**
	 * Create a new disposer.
	 * @param widget
	 */
	public ComponentDisposer(Control widget) {
		// Fails fast on a missing or already disposed control, because no dispose event would ever
		// come to trigger the release.
		if (widget == null || widget.isDisposed()) {
			throw new IllegalArgumentException("Control of ComponentDisposer is not valid");
		}
		widget.addDisposeListener(this);
		imageReferences = new ArrayList<ImageReference>();
		resources = new ArrayList<Resource>();
		colors = new ArrayList<Color>();
	}
	
	public void add(ImageReference imageReference) {
		imageReferences.add(imageReference);
	}
	
	public void add(ImageReference imageReference, int width, int height) {
		imageReferenceSizes.add(new Triple<ImageReference, Integer, Integer>(imageReference, width, height));
	}
	
	public void addColor(Color color) {
		colors.add(color);
	}
	
	public void addFont(Font font) {
		resources.add(font);
	}
	
	public void addImage(Image image) {
		resources.add(image);
	}
	
	/**
	 * Null entries are skipped, and each add is released once, so a resource added twice is
	 * released twice.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (imageReferences != null) {
			ImageManager manager = ImageManager.instance();
			for (ImageReference i : imageReferences) {
				if (i != null) {
					manager.releaseImage(i);
				}
			}
		}
		
		if (colors != null) {
			for (Color c : colors) {
				if (c != null) {
					ColorManager.getInstance().releaseColor(c);
				}
			}
		}
		
		// Fonts and images added here are disposed directly, so callers must not dispose them
		// again or use them after this control is gone.
		if (resources != null) {
			for (Resource r : resources) {
				if (r != null) {
					r.dispose();
				}
			}
		}
		
		for (Triple<ImageReference, Integer, Integer> i : this.imageReferenceSizes) {
			if (i != null && i.getValue1() != null) {
				ImageManager.instance().releaseImage(i.getValue1(), i.getValue2(), i.getValue3());
			}
		}
	}
}
