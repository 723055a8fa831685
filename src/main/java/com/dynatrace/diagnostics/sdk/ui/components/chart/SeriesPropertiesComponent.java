package com.dynatrace.diagnostics.sdk.ui.components.chart;

import com.dynatrace.diagnostics.sdk.ui.components.ColorChooserEx;
import com.dynatrace.diagnostics.sdk.ui.components.ComboComponent;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.sdk.units.AggregationType;
import com.dynatrace.diagnostics.sdk.units.AggregationTypes;
import com.dynatrace.diagnostics.sdk.units.DisplayableUnit;
import com.dynatrace.diagnostics.sdk.units.Scale;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class SeriesPropertiesComponent {

	/** listeners can be added to get notified about changed series properties */
	private final Collection<SeriesPropertiesComponentListener> listeners = new ArrayList<SeriesPropertiesComponentListener>(0);

	/** holds the {@link DisplayableUnit} combobox */
	private ComboComponent<DisplayableUnit> unitCombo;
	/** holds the {@link Scale} combobox */
	private ComboComponent<Scale> scaleCombo;
	/** holds the {@link AggregationType} combobox */
	private ComboComponent<AggregationType> aggregationCombo;
	/** holds the color chooser */
	private ColorChooserEx colorChooser;
	/** check box to override the default settings */
	private Button overrideButton;

	/** the group-box that holds all components */
	private Group propertiesGroup;
	/** contains color chooser and combo-boxes */
	private Composite settingsComposite;

	/** if this is set to true, setting values programmatically will trigger notifications */
	private boolean notifyOnSet;

	/** the following elements can be disabled, though they are enabled by default */
	boolean allowScaleConfiguration, allowColorConfiguration;
	private Label scaleLabel;


	public SeriesPropertiesComponent() {
		this.allowScaleConfiguration = true;
		this.allowColorConfiguration = true;

		this.notifyOnSet = false;
	}

	/**
	 * customizes what might be selectable by the user.
	 * @param allowColor true means the color chooser stays enabled, so the user can customize the color.
	 */
	public void setAllowColorConfiguration(boolean allowColor) {
		this.allowColorConfiguration = allowColor;
	}

	/**
	 * customizes what might be selectable by the user.
	 * @param allowScale true means the scale combo stays enabled, so the user can customize the scale
	 */
	public void setAllowScaleConfiguration(boolean allowScale) {
		this.allowScaleConfiguration = allowScale;
	}

	/**
	 * add a new listener which gets notified on any configuration changes
	 * @param listener to be added
	 */
	public void addSeriesPropertiesComponentListener(SeriesPropertiesComponentListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * remove a listener which has been added previously
	 * @param listener to be removed
	 */
	public void removeSeriesPropertiesComponentListener(SeriesPropertiesComponentListener listener){
		this.listeners.remove(listener);
	}

	/**
	 * must be set to true to receive notifications when values are set programmatically
	 * @param notifyOnSet
	 */
	public void setNotifyNonUI(boolean notifyOnSet){
		this.notifyOnSet = notifyOnSet;
	}

	/**
	 * @return true if the listeners are notified when values are set programmatically
	 */
	public boolean isNotifyOnSet() {
		return notifyOnSet;
	}

	/**
	 * Both widgets exist only after create() has run, so calling this earlier fails with a null
	 * reference.
	 */
	public void setEnabled(boolean enabled) {
		overrideButton.setEnabled(enabled);
		settingsComposite.setEnabled(enabled);
	}

	/**
	 * Must run before any setter that touches widgets. Child creation order sets the three
	 * columns: color chooser, then scale/aggregation, then unit.
	 */
	public void create(Composite parent) {
		propertiesGroup = new Group(parent, SWT.NONE);
		propertiesGroup.setText(Messages.SeriesPropertiesComponent_GROUP_SERIES_PROPERTIES);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 10;
		propertiesGroup.setLayout(layout);
		propertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		overrideButton = new Button(propertiesGroup, SWT.CHECK);
		overrideButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		overrideButton.setText(Messages.SeriesPropertiesComponent_BUTTON_OVERRIDE_DEFAULT_SETTINGS);
		overrideButton.addSelectionListener(new SelectionAdapter() {


			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only user clicks reach this, and they always notify listeners no matter what
				// notifyOnSet says.
				applyOverrideSetting(((Button) e.widget).getSelection(), true);
			}

		});

		settingsComposite = new Composite(propertiesGroup, SWT.NONE);
		// The indent and grab values let the settings row take all of the group's leftover space.
		settingsComposite.setLayoutData(GridDataFactory.fillDefaults().indent(0, 0).grab(true, true).create());
		settingsComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(3).create());

		createColorChooser(settingsComposite);

		Composite scaleComp = new Composite(settingsComposite, SWT.NONE);
		scaleComp.setLayout(new GridLayout(2, false));
		scaleComp.setLayoutData(GridDataFactory.fillDefaults().indent(0, 0).grab(true, false).create());
		// The scale combo has to exist before the aggregation combo, since building the
		// aggregation combo runs updateEnabledState, which reads scaleCombo.
		createScaleCombo(scaleComp);
		createAggregationCombo(scaleComp);

		Composite unitComp = new Composite(settingsComposite, SWT.NONE);
		unitComp.setLayout(new GridLayout(2, false));
		unitComp.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		Label unitLabel = new Label(unitComp, SWT.NONE);
		unitLabel.setText(Messages.SeriesPropertiesComponent_LABEL_UNIT);
		// The unit combo is created last, so while the earlier combos are built,
		// updateEnabledState still sees the override off and never touches unitCombo.
		createUnitCombo(unitComp);

		// Starts with the override off, which disables every settings widget. Listeners hear of it
		// only if setNotifyNonUI(true) was called before create().
		updateOverrideSetting(false);
	}

	private void createColorChooser(Composite parent) {
		this.colorChooser = new ColorChooserEx();
		this.colorChooser.create(parent);

		this.colorChooser.addColorChangedListener(new ColorChooserEx.ColorChangedListener() {
			@Override
			public void colorChanged(Color color) {
				for (SeriesPropertiesComponentListener listener : SeriesPropertiesComponent.this.listeners) {
					listener.notifyColorChanged(color);
				}
			}
		});
	}

	/**
	 * The notify flag separates user clicks (always notify) from programmatic updates (notify only
	 * when notifyOnSet is true).
	 */
	private void applyOverrideSetting(boolean overrideSeriesProperties, boolean notify) {
		overrideButton.setSelection(overrideSeriesProperties);
		// This has to follow setSelection, because updateEnabledState reads the button's
		// selection.
		updateEnabledState();
		if (notify) {
			for (SeriesPropertiesComponentListener listener : listeners) {
				listener.notifyOverrideChanged(overrideSeriesProperties);
			}
		}
	}

	public void updateOverrideSetting(boolean useCustomSeriesProperties){
		// Programmatic path: listeners are told only when notifyOnSet is set.
		applyOverrideSetting(useCustomSeriesProperties, notifyOnSet);
	}

	public boolean getOverrideSetting(){
		return overrideButton.getSelection();
	}

	/**
	 * updates the color in the color chooser ui element
	 * @param connectedColor the color chosen for a connected series
	 *
	 * @see ColorChooserEx#updateColorChooser(RgbColor)
	 */
	public void updateColorChooserRgbColor(RgbColor connectedColor) {
		this.colorChooser.updateColorChooser(connectedColor);
	}

	/**
	 * @return the color currently selected in the color chooser component (as an instance of {@link RgbColor}),
	 * or null if the chooser is set to auto.
	 *
	 * @see ColorChooserEx#getColorChooser()
	 */
	public RgbColor getColorChooserSelection() {
		// Null means the chooser is on auto, not that no color exists.
		if (this.colorChooser.isAuto()) {
			return null;
		}
		return this.colorChooser.getColorChooser().getColorAsRgbColor();
	}

	private void createAggregationCombo(Composite parent) {
		Label aggrLabel = new Label(parent, SWT.NONE);
		aggrLabel.setText(Messages.SeriesPropertiesComponent_LABEL_AGGREGATION);

		this.aggregationCombo = new ComboComponent<AggregationType>(parent, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY, false);
		this.aggregationCombo.getComboComponent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.aggregationCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AggregationType selectedAggregationType = SeriesPropertiesComponent.this.aggregationCombo.getSelection();
				for(SeriesPropertiesComponentListener l: listeners) {
					l.notifyAggregationTypeChanged(selectedAggregationType);
				}
				updateEnabledState();
			}
		});
		updateAggregationTypeComboItems(null, null);

	}

	/**
	 * The order matters. Everything is first enabled or disabled recursively by the override flag,
	 * then narrowed: the color button is off when on auto, and a combo is off unless it has at
	 * least two items. After that the unit combo is off for COUNT, and the allow flags have the
	 * final say.
	 */
	private void updateEnabledState() {
		UiUtils.setEnabledRecursively(this.settingsComposite, this.overrideButton.getSelection());

		if (this.overrideButton.getSelection()) {
			this.colorChooser.getColorChooser().getButton().setEnabled(!this.colorChooser.isAuto());

			// UNIT COMBO
			updateComboEnabled(this.unitCombo);
			// SCALE COMBO
			updateComboEnabled(this.scaleCombo);
			// AGGREGATION COMBO
			updateComboEnabled(this.aggregationCombo);

			// if the selected AggregationType equals COUNT, the dependent unitCombo must be disabled
			if (this.unitCombo.getComboComponent().isEnabled()) {
				// This is checked only while the unit combo is still enabled, so a combo already
				// disabled for holding one item is never switched back on here.
				AggregationType selectedAggregationType = this.aggregationCombo.getSelection();
				if (selectedAggregationType != null) {
					// Unit is meaningless for a count. A null selection leaves the unit combo as
					// it is.
					boolean enable = !AggregationTypes.COUNT.equals(selectedAggregationType);
					this.unitCombo.setEnabled(enable);
				}

			}

			// These run after the per-combo checks, so a disallowed control stays off even with
			// many items.
			if (!allowColorConfiguration) {
				this.colorChooser.setEnabled(false);
			}
			if (!allowScaleConfiguration) {
				this.scaleCombo.setEnabled(false);
				this.scaleLabel.setEnabled(false);
			}
		}
	}

	/**
	 * A single choice is not a choice. With 1 item the combo is disabled, with 2 or more it is
	 * enabled.
	 */
	private <T> void updateComboEnabled(ComboComponent<T> combo) {
		UiUtils.setEnabledRecursively(combo.getComboComponent(), combo.getItemCount() > 1);
	}

	/**
	 * updates the set of combo items
	 * @param items if null or empty, the combo gets cleared and disabled
	 * @param selection the item selected by default
	 */
	public void updateAggregationTypeComboItems(Collection<AggregationType> items, AggregationType selection) {
		// The default selection is set before items are added, so it also applies when the list is
		// empty.
		aggregationCombo.removeAll();
		aggregationCombo.setDefaultSelection(selection);
		if (items != null && !items.isEmpty()) {
			for (AggregationType item : items) {
				aggregationCombo.addItem(item, item.getName());
			}
			// Listeners hear of the selection only when notifyOnSet is true.
			aggregationCombo.setSelection(selection, notifyOnSet);
			// The explicit enable here is later overridden by updateEnabledState whenever the
			// override is off or there is only one item.
			aggregationCombo.setEnabled(true);
		} else {
			aggregationCombo.setEnabled(false);
		}
		aggregationCombo.applyItemSet(false);
		updateEnabledState();
	}

	/**
	 * @return the current aggregation type combo selection.
	 */
	public AggregationType getAggregationTypeComboSelection() {
		return this.aggregationCombo.getSelection();
	}

	private void createScaleCombo(Composite parent) {
		this.scaleLabel = new Label(parent, SWT.NONE);
		this.scaleLabel.setText(Messages.SeriesPropertiesComponent_LABEL_SCALE);

		this.scaleCombo = new ComboComponent<Scale>(parent, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY, false);
		this.scaleCombo.getComboComponent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.scaleCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				for (SeriesPropertiesComponentListener l : listeners) {
					l.notifyScaleChanged(SeriesPropertiesComponent.this.scaleCombo.getSelection());
				}
				updateEnabledState();
			}
		});
		updateScaleComboItems(null, null);
	}

	/**
	 * updates the set of combo items
	 * @param items if null or empty, the combo gets cleared and disabled
	 * @param selection the item selected by default
	 */
	public void updateScaleComboItems(Collection<Scale> items, Scale selection) {
		this.scaleCombo.removeAll();
		this.scaleCombo.setDefaultSelection(selection);
		if (items != null && !items.isEmpty()) {
			for (Scale item : items) {
				this.scaleCombo.addItem(item, item.getName());
			}
			this.scaleCombo.setSelection(selection, notifyOnSet);
			this.scaleCombo.setEnabled(true);
		} else {
			this.scaleCombo.setEnabled(false);
		}
		this.scaleCombo.applyItemSet(false);
		updateEnabledState();
	}

	/**
	 * @return the current scale combo selection if the corresponding combo is enabled, null otherwise.
	 */
	public Scale getScaleComboSelection() {
		// A disabled combo reports null, so callers can't tell "not configurable" apart from
		// "nothing selected".
		if (this.scaleCombo.getComboComponent().isEnabled()) {
			return this.scaleCombo.getSelection();
		}
		return null;
	}

	private void createUnitCombo(Composite parent) {
		this.unitCombo = new ComboComponent<DisplayableUnit>(parent, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY, false);
		this.unitCombo.getComboComponent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.unitCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				for (SeriesPropertiesComponentListener l : listeners) {
					l.notifyUnitChanged(SeriesPropertiesComponent.this.unitCombo.getSelection());
				}
				updateEnabledState();
			}
		});
		updateUnitComboItems(null, null);
	}

	/**
	 * updates the set of combo items
	 * @param items if null or empty, the combo gets cleared and disabled
	 * @param selection the item selected by default
	 */
	public void updateUnitComboItems(List<DisplayableUnit> items, DisplayableUnit selection) {
		this.unitCombo.removeAll();
		this.unitCombo.setDefaultSelection(selection);
		if (items != null && !items.isEmpty()) {
			for (DisplayableUnit item : items) {
				this.unitCombo.addItem(item, item.getShortName());
			}
			this.unitCombo.setSelection(selection, notifyOnSet);
			this.unitCombo.setEnabled(true);
		} else {
			this.unitCombo.setEnabled(false);
		}
		this.unitCombo.applyItemSet(false);
		updateEnabledState();
	}

	/**
	 * @return the current unit combo selection if the corresponding combo is enabled, null otherwise.
	 */
	public DisplayableUnit getUnitComboSelection() {
		// This also returns null while the aggregation is COUNT, because the unit combo is
		// disabled then.
		if (this.unitCombo.getComboComponent().isEnabled()) {
			return this.unitCombo.getSelection();
		}
		return null;
	}
}
