/*
 * Builds a small panel where the user picks either an automatic colour or a fixed colour, and
 * reports each choice to registered ColorChangedListeners. A null Color means automatic; otherwise
 * listeners get the SWT Color that was picked. create must run first: isAuto and selectAutoMode
 * use widgets it builds, while setEnabled, isEnabled and updateColorChooser return quietly before
 * then. The chooser's button is enabled only while the fixed radio is selected, and
 * updateColorChooser sets the mode and colour from code.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Color chooser component with option for auto color
 * 
 *
 */
public class ColorChooserEx {
	private ColorChooser colorChooser;
	private Button autoButton;
	private Button fixedButton;
	
	/**
	 * Listeners are notified in the order they were added, and a listener added twice receives
	 * each change twice.
	 */
	private final List<ColorChangedListener> colorChangedListeners =  new ArrayList<ColorChangedListener>();
	
	private Composite panel;
	
	public void create(Composite parent) {
		panel = new Composite(parent, SWT.NONE);
		// The auto radio spans both columns, so the fixed radio starts the second row and leaves
		// the next cell for what ColorChooser adds to the panel.
		panel.setLayout(new GridLayout(2, false));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		autoButton = new Button(panel, SWT.RADIO);
		GridData autoButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		autoButtonLayoutData.horizontalSpan = 2;
		autoButton.setLayoutData(autoButtonLayoutData);
		autoButton.setText(Messages.ColorChooserEx_BUTTON_USE_MEASURE_COLOR);
		
		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				for (ColorChangedListener listener : colorChangedListeners) {
					// Null stands for the automatic colour, so every listener must accept a null
					// Color.
					listener.colorChanged(null);
				}
			};
		};
		
		autoButton.addSelectionListener(selectionListener);
		
		fixedButton = new Button(panel, SWT.RADIO);
		fixedButton.setLayoutData(new GridData());
		fixedButton.setText(Messages.ColorChooserEx_BUTTON_USE_FIXED_COLOR);
		// SWT also sends a selection event to a radio button when it loses its selection, so this
		// runs whenever the mode flips either way and keeps the chooser button's enabled state in
		// step.
		fixedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateColorChooserState();
			}
		});
		
		// grey is the initial fixed color
		this.colorChooser = new ColorChooser(ColorManager.getInstance().getSwtColor(RgbColors.GREY).getRGB(), panel);
		this.colorChooser.getButton().setAlignment(SWT.CENTER);
		this.colorChooser.addColorChangeListener(new ColorChangeListener()
		{
			@Override
			public void colorChanged(RGB rgb) 
			{
				for (ColorChangedListener listener : colorChangedListeners) {
					// The picked RGB is turned into a Color through ColorManager, so listeners
					// receive a Color object rather than raw RGB values.
					listener.colorChanged(ColorManager.getInstance().getSwtColor(rgb));
				}
			};
		});
		// Auto is the starting mode, and setSelection raises no selection event, so the chooser
		// button state is updated by hand here.
		this.autoButton.setSelection(true);
		updateColorChooserState();
	}
	
	public void setEnabled(boolean enabled) {
		if (this.panel != null && !this.panel.isDisposed()) {
			UiUtils.setEnabledRecursively(panel, enabled);
		}
	}
	
	public boolean isEnabled() {
		if (this.panel != null && !this.panel.isDisposed()) {
			return this.panel.isEnabled();
		}
		return false;
	}
	
	/**
	 * In fixed mode the chooser button follows the fixed radio's own enabled state, so disabling
	 * the panel keeps the button disabled as well.
	 */
	private void updateColorChooserState() {
		if (this.isAuto()) {
			this.colorChooser.getButton().setEnabled(false);
		} else {
			this.colorChooser.getButton().setEnabled(this.fixedButton.isEnabled());
		}
	}
	
	public boolean isAuto() {
		return this.autoButton.getSelection();
	}
	
	public ColorChooser getColorChooser() {
		return colorChooser;
	}
	
	public void addColorChangedListener(ColorChangedListener listener) {
		this.colorChangedListeners.add(listener);
	}
	
	public void removeColorChangedListener(ColorChangedListener listener) {
		this.colorChangedListeners.remove(listener);
	}
	
	/**
	 * Both radios are set explicitly because setSelection on one radio does not clear the other,
	 * and no listener is notified by these calls.
	 */
	private void selectAutoMode(boolean isAutoSelected) {
		this.fixedButton.setSelection(!isAutoSelected);
		this.autoButton.setSelection(isAutoSelected);
		updateColorChooserState();
	}
	
	public void updateColorChooser(RgbColor rgbColor) {
		if (this.colorChooser != null) {
			// Null switches to auto mode and leaves the chooser's colour unchanged; a non-null
			// grey switches to fixed mode and shows grey.
			if (rgbColor == null) {
				selectAutoMode(true);
			} else {
				selectAutoMode(false);
				this.colorChooser.setColor(ColorManager.getInstance().getSwtColor(rgbColor));
			}
		}
		
	}
	
	public interface ColorChangedListener {
		public void colorChanged(Color color);
	}
}
