package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.ThemeUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A composite whose background image is a stretched gradient. It is Themeable
 * (in the dynaTrace sense).
 */
public class GradientComposite extends Composite implements Themeable {

	private boolean gradientEnabled = true;
	private RgbColor[] nightModeColors;
	private RgbColor[] lightModeColors;
	private AbstractTheme theme = ClientUtils.getTheme();

	public GradientComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		setBackgroundMode(SWT.INHERIT_FORCE);
		// Rebuilds the gradient on each resize, since the image is drawn for a fixed height.
		addControlListener(controlListener);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The background image is created by this composite, so it is released when the
				// widget goes away.
				UiUtils.dispose(getBackgroundImage());
			}
		});
	}
	
	private final ControlListener controlListener = new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			updateBackground();
		}
	};
	
	private void updateBackground() {
		// The previous image is unset and disposed before any new one is made; when disabled or
		// too small, no background image is set.
		Image oldImage = getBackgroundImage();
		setBackgroundImage(null);
		UiUtils.dispose(oldImage);
		if (gradientEnabled) {
			Point size = getSize();
			// Don't bother to draw if the dashboard is too small
			if (size.y > 10) {
				Image gradientImg = null;
				if (theme.isDarkMode()) {
					// Custom colors are used only with at least two entries; otherwise the
					// built-in gradient applies.
					if (isGradientDefined(nightModeColors)) {
						gradientImg = UiUtils.createGradient(size.y, nightModeColors);
					} else {
						gradientImg = createNightModeGradient();
					}
				} else {
					if (isGradientDefined(lightModeColors)) {
						gradientImg = UiUtils.createGradient(size.y, lightModeColors);						
					} else {
						gradientImg = createGradient();
					}
				}
				setBackgroundImage(gradientImg);	
			}
		}		
	}
	
	private boolean isGradientDefined(RgbColor[] gradientColors) {
		// A single color cannot form a gradient, so length 1 counts as undefined.
		return gradientColors!=null && gradientColors.length > 1;
	}
	
	/**
	 * Enables or disables showing the background gradient.
	 * 
	 * @param gradientEnabled true if the gradient background should be shown, false otherwise.
	 */
	public void setGradientBackgroundEnabled(boolean gradientEnabled) {
		this.gradientEnabled = gradientEnabled;
		updateBackground();
	}

	/**
	 * Applies the given theme to all children and redraws the background.
	 * 
	 * @param theme the theme to apply
	 */
	public void applyTheme(AbstractTheme theme) {
		this.theme = theme;
		Control[] children = getChildren();
		for (Control child : children) {
			// Children are themed recursively before the background is redrawn with the new
			// theme's mode.
			ThemeUtils.applyThemeRec(theme, child, true);	
		}
		updateBackground();
	}

	/**
	 * Gets the theme the dashboard is currently applying.
	 * 
	 * @return the theme the dashboard is currently applying
	 */
	public AbstractTheme getCurrentTheme() {
		return theme;
	}

	/**
	 * Creates a gradient with the predefined colors using the current size of the given control.
	 * 
	 * @return the created gradient image
	 */
	protected Image createGradient() {
		// Three white stops then light grey, so the fade is confined to the bottom part.
		return UiUtils.createGradient(this.getSize().y, RgbColor
				.createInstance(255, 255, 255), RgbColor.createInstance(255, 255,
				255), RgbColor.createInstance(255, 255, 255), RgbColor
				.createInstance(236, 236, 236));
	}

	/**
	 * Creates a gradient with the predefined colors for night mode using the current size of the given control.
	 * 
	 * @return the created gradient image
	 */
	protected Image createNightModeGradient() {
		Point mySize = this.getSize();
		// Both stops are black, giving a flat black background.
		return UiUtils
				.createGradient(mySize.y, RgbColor.createInstance(0, 0, 0),
						RgbColor.createInstance(0, 0, 0));
	}

}
