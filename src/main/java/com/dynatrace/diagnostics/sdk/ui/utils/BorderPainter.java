/*
 * Paints borders and drop shadows on SWT controls by adding paint listeners that draw lines in the
 * control's own coordinates on each repaint. Every addBorder overload ends in the seven-argument
 * one, with missing dark colors set to the light color and missing sides set to true. The
 * composite factories create a Composite, give it a grid layout whose extended margins leave room
 * for the lines, and then attach the matching painter.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class BorderPainter {
	public static void addBorder(final Control control, Color color) {
		addBorder(control, color, true, true, true, true);
	}
	public static void addBorder(final Control control, Color color, Color colorDark) {
		addBorder(control, color, colorDark, true, true, true, true);
	}
	public static void addBorder(final Control control, Color color, final boolean left, final boolean right, final boolean top, final boolean bottom) {
		addBorder(control, color, color, left, right, top, bottom);
	}
	public static void addBorder(final Control control, final Color color, final Color colorDark, final boolean left, final boolean right, final boolean top, final boolean bottom) {
		// Each call adds a new listener, so calling twice on one control draws the border twice.
		control.addListener(SWT.Paint, new Listener() {

			@Override
			public void handleEvent(Event e) {
				
				// Only width and height are used; the lines start at 0,0 because the paint GC uses
				// the control's own origin.
				Rectangle rect = control.getBounds();
				
				// The theme is checked on every paint, so a switch to dark mode shows up at the
				// next repaint without adding the listener again.
				if(ClientUtils.getTheme().isDarkMode()) {
					e.gc.setForeground(colorDark);
				} else {
					e.gc.setForeground(color);
				}

				// bottomY and rightX are pulled in by one pixel when that edge is drawn, so the line
				// stays inside; for example a 100x20 control gets its bottom line at y=19.
				int bottomY=bottom?rect.height-1:rect.height;
				int rightX=right?rect.width-1:rect.width;
				
				if(left) e.gc.drawLine(0, 0, 0,  bottomY);
				if(right) e.gc.drawLine(rightX, 0, rightX, bottomY);
				// The top and bottom lines run to rightX, so they meet the right edge line when it
				// is drawn.
				if(top) e.gc.drawLine(0,  0, rightX,  0);
				if(bottom) e.gc.drawLine(0, bottomY, rightX, bottomY);
			}
		});

	}

	public static Composite createCustomBorderComposite(Composite parent, int style, final int borderWidth, Color bgColor, final boolean top, final boolean bottom, final boolean left, final boolean right) {
		Composite newComposite = new Composite(parent, style);
		// GridLayoutFactory.extendedMargins takes left, right, top, bottom, while this method's
		// flags come as top, bottom, left, right. The right and bottom margins double when the
		// opposite side also has a border; for example, borderWidth 1 with all sides set gives
		// margins 1, 2, 1, 2.
		newComposite.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(left?borderWidth:0, right?(left?2:1)*borderWidth:0, top?borderWidth:0, bottom?(top?2:1)*borderWidth:0).create());
		// The same bgColor is passed as both the light and the dark color, so these borders ignore
		// the theme.
		BorderPainter.addBorder(newComposite, bgColor, left, right, top, bottom);
		return newComposite;
	}
	public static Composite createCustomBorderComposite(Composite parent, int style, final int borderWidth, Color bgColor) {
		return createCustomBorderComposite(parent, style, borderWidth, bgColor, true, true, true, true);
	}
	
	
	private static void addDropShadow(final Control control, final Color gradientColor) {
		control.addListener(SWT.Paint, new Listener() {

			@Override
			public void handleEvent(Event e) {
				
				final int changeX = 4;
				final int changeY = 4;
				final int alphaSteps = 5;
				
				Rectangle rect = control.getBounds();

				e.gc.setForeground(gradientColor);

				int previousWidth = changeX;
				int previousHeight = changeY;
				
				// Draws five bands with alpha 255, 204, 153, 102 and 51, moving one pixel outward
				// each step. For a 100x50 control, step 0 draws y=45 from x=4 to 94 and x=95 from
				// y=4 to 44. Step 4 draws y=49 from x=4 to 98.
				for(int i=0;i<alphaSteps; i++) {
					int width = rect.width - alphaSteps + i;
					int height = rect.height - alphaSteps+ i;
					int previousWidth2 = rect.width - alphaSteps + i;
					int previousHeight2= rect.height - alphaSteps + i;
					e.gc.setAlpha(255- (255/alphaSteps)*(i));
					e.gc.drawLine(previousWidth, height, width-1, height);
					e.gc.drawLine(previousWidth2, previousHeight, previousWidth2, previousHeight2-1);
				}
				
			}
		});

	}
	public static Composite createDropShadowComposite(Composite parent, int style, final int marginWidth, Color gradientColor) {
		Composite newComposite = new Composite(parent, style);
		// Only the right and bottom margins are set, keeping children clear of the shadow bands
		// painted along those two edges.
		newComposite.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(0, marginWidth, 0, marginWidth).create());
		BorderPainter.addDropShadow(newComposite, gradientColor);
		return newComposite;
	}
	

	public static Composite createDefaultDropShadowComposite(Composite parent, int style) {
		// The margin of 5 equals the five shadow steps, and the near-white gradient color comes
		// from a color manager local to parent.
		return createDropShadowComposite(parent, SWT.DOUBLE_BUFFERED, 5, ColorManager.getInstance().createLocalManager(parent).getSwtColor(
				RgbColor.createInstance(245, 245, 245)));
	}
}
