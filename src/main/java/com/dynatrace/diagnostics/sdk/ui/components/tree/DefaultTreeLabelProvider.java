/*
 * Default label provider that reads the name, font, foreground color and image of each
 * TreeNodeInterface element. Protected hooks let subclasses replace where the font, color and
 * image come from, while the public methods convert the results into SWT resources through shared
 * managers. Every image reference handed out is recorded so dispose can release it. The background
 * is always null, leaving the viewer's default.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.font.FontManager;
import com.dynatrace.diagnostics.sdk.font.FontUtil;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Base Label Provider can be extended and adjusted
 *
 */
public class DefaultTreeLabelProvider implements ILabelProvider, IFontProvider, IColorProvider {
	
	/**
	 * Records each distinct image reference handed out; the set keeps one entry per reference
	 * however often it is requested.
	 */
	private final Set<ImageReference> createdImages = new HashSet<ImageReference>();

	public String getText( Object element ) {
		return ((TreeNodeInterface)element).getName();
	}
	
	public Color getBackground( Object element ) {
		return null;
	}
	
	/**
	 * A null descriptor yields null, so the viewer uses its default font.
	 */
	public Font getFont( Object element ) {
		TreeNodeInterface node = (TreeNodeInterface)element;
		FontDescriptor nodeFontDescriptor = getFontDescripter(node);
		if (nodeFontDescriptor != null) {
			FontData fontData = FontUtil.getFontData(nodeFontDescriptor);
			return FontManager.getInstance().getFont(fontData);
		}
		return null;
	}

	/**
	 * A null color yields null, so the viewer uses its default foreground.
	 */
	public Color getForeground( Object element ) {
		TreeNodeInterface node = (TreeNodeInterface)element;
		RgbColor nodeColor = getForeground(node);
		if (nodeColor != null) 
			return ColorManager.getInstance().getSwtColor(nodeColor);
		return null;
	}

	
	/**
	 * The reference is recorded before the image is created, so dispose knows about every
	 * reference this method returned.
	 */
	public Image getImage( Object element ) {
		TreeNodeInterface node = (TreeNodeInterface)element;
		ImageReference imageRef = getImage(node);
		if (imageRef != null) {
			createdImages.add(imageRef);
			return ImageManager.instance().createImage(imageRef);
		}
		return null;
	}

	/**
	 * Override to return your specific font
	 * 
	 * @param node
	 * @return the font descriptor of the node
	 */
	protected FontDescriptor getFontDescripter(TreeNodeInterface node) {
		return node.getFont();
	}
	
	/**
	 * Override to return your specific foreground color
	 * 
	 * @param node
	 * @return the color of the node
	 */
	protected RgbColor getForeground(TreeNodeInterface node) {
		return  node.getColor();
	}

	/**
	 * Override to return your specific image
	 * 
	 * @param node
	 * @return the image reference of the node
	 */
	protected ImageReference getImage(TreeNodeInterface node) {
		return  node.getImage();
	}

	/**
	 * Releases each recorded reference once through the global ImageManager; the set itself is not
	 * cleared.
	 */
	public void dispose() {
		for (ImageReference imgReference : createdImages) {
			ImageManager.instance().releaseImage(imgReference);
		}
	}

	public void addListener( ILabelProviderListener listener ) {
	}

	/**
	 * Returning false means a change to an element property never makes the viewer update this
	 * label.
	 */
	public boolean isLabelProperty( Object element, String property ) {
		return false;
	}

	public void removeListener( ILabelProviderListener listener ) {
	}
}
