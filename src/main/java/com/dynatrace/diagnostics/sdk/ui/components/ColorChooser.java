/*
 * Wraps a push button whose image is a small swatch of the current colour. Pressing the button
 * opens the platform colour dialog, and a confirmed choice redraws the swatch and notifies the
 * registered listeners. This class owns the swatch image: each redraw disposes the previous image,
 * and the button's dispose listener frees the last one.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * A button that shows a colour and lets the user pick another one in the colour dialog.
 */
public class ColorChooser {

	private static final int SWATCH_WIDTH = 32;
	private static final int SWATCH_HEIGHT = 12;

	private final Button button;
	private final List<ColorChangeListener> listeners = new ArrayList<ColorChangeListener>();
	private RGB rgb;
	private Image swatch;

	public ColorChooser(RGB rgb, Composite parent) {
		button = new Button(parent, SWT.PUSH);
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				ColorDialog dialog = new ColorDialog(button.getShell());
				dialog.setRGB(ColorChooser.this.rgb);
				// open returns null when the user cancels, and then neither the colour nor the
				// listeners are touched.
				RGB selected = dialog.open();
				if (selected != null) {
					setRGB(selected);
					// Iterates over a copy so that a listener that adds a listener during
					// notification does not break the loop.
					for (ColorChangeListener listener : new ArrayList<ColorChangeListener>(listeners)) {
						listener.colorChanged(selected);
					}
				}
			}
		});
		button.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (swatch != null) {
					swatch.dispose();
				}
			}
		});
		// The initial colour is drawn without notifying listeners, and setColor never notifies
		// either; only a choice made in the dialog does.
		setRGB(rgb);
	}

	public Button getButton() {
		return button;
	}

	public void setColor(Color color) {
		setRGB(color.getRGB());
	}

	public RgbColor getColorAsRgbColor() {
		return RgbColorFactory.createInstance(rgb.red, rgb.green, rgb.blue);
	}

	public void addColorChangeListener(ColorChangeListener listener) {
		listeners.add(listener);
	}

	private void setRGB(RGB newRgb) {
		rgb = newRgb;
		Image oldSwatch = swatch;
		// The new image is built and set on the button before the old one is disposed, so the
		// button never holds a disposed image. The temporary Color is freed right after painting
		// because the filled pixels stay in the image.
		swatch = new Image(button.getDisplay(), SWATCH_WIDTH, SWATCH_HEIGHT);
		GC gc = new GC(swatch);
		Color color = new Color(button.getDisplay(), rgb);
		gc.setBackground(color);
		gc.fillRectangle(0, 0, SWATCH_WIDTH, SWATCH_HEIGHT);
		gc.setForeground(button.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		// Subtracting one keeps the outline inside the 32 by 12 image: x runs from 0 to 31 and y
		// from 0 to 11.
		gc.drawRectangle(0, 0, SWATCH_WIDTH - 1, SWATCH_HEIGHT - 1);
		gc.dispose();
		color.dispose();
		button.setImage(swatch);
		if (oldSwatch != null) {
			oldSwatch.dispose();
		}
	}
}
