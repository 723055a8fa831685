package com.dynatrace.diagnostics.sdk.ui.dialogs;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A {@link TitleAreaDialog} whose title area gets the colours and the image of the subclass.
 */
public abstract class CustomizableTitleAreaDialog extends TitleAreaDialog {

	private RgbColor titleAreaForeground;

	protected CustomizableTitleAreaDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Sets the colours of the title area; to be called before the contents are created.
	 */
	protected void setTitleAreaColors(RgbColor background, RgbColor foreground) {
		if (background != null) {
			setTitleAreaColor(new RGB(background.getRed(), background.getGreen(), background.getBlue()));
		}
		titleAreaForeground = foreground;
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		setTitleImage(getTitleImage());
		if (titleAreaForeground != null) {
			Color foreground = ColorManager.getInstance().getSwtColor(titleAreaForeground);
			for (Control control : getTitleImageLabel().getParent().getChildren()) {
				control.setForeground(foreground);
			}
		}
		return contents;
	}

	/**
	 * @return the image shown in the title area, or null for none
	 */
	protected Image getTitleImage() {
		return null;
	}
}
