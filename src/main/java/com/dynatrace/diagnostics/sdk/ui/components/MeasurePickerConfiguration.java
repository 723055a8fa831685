/*
 * Holds the options of a measure picker dialog: its mode, whether the structure builder and series
 * properties components are shown, and whether the dialog closes after an add. The constructor
 * derives both component flags from the mode, and their setters can override them later.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

public class MeasurePickerConfiguration {

	private MeasurePickerMode measurePickerMode;

	private boolean showStructureBuilderComponent = true;
	private boolean showSeriesPropertiesComponent = true;
	
	private boolean closeDialogOnAdd = false;

	public MeasurePickerConfiguration(MeasurePickerMode measurePickerMode) {
		this.measurePickerMode = measurePickerMode;

		// hard coded per mode
		switch (measurePickerMode) {
		// Both of these modes hide the two components; every other mode, including ALL from the
		// no-argument constructor, shows them.
		case BUSINESS_TRANSACTIONS:
		case INCIDENTS_ONLY:
			this.showStructureBuilderComponent = false;
			this.showSeriesPropertiesComponent = false;
			break;
		default:
			this.showStructureBuilderComponent = true;
			this.showSeriesPropertiesComponent = true;
			break;
		}
	}
	
	public void setCloseDialogOnAdd(boolean closeDialogOnAdd) {
		this.closeDialogOnAdd = closeDialogOnAdd;
	}
	
	public boolean isCloseDialogOnAdd() {
		return closeDialogOnAdd;
	}

	/**
	 * Default Constructor
	 */
	public MeasurePickerConfiguration() {
		this(MeasurePickerMode.ALL);
	}

	public MeasurePickerMode getMeasurePickerMode() {
		return measurePickerMode;
	}

	/**
	 * Changing the mode here leaves both component flags as they are; they are derived from the
	 * mode only in the constructor.
	 */
	public void setMeasurePickerMode(MeasurePickerMode measurePickerMode) {
		this.measurePickerMode = measurePickerMode;
	}

	public boolean isShowSeriesPropertiesComponent() {
		return showSeriesPropertiesComponent;
	}

	public void setShowSeriesPropertiesComponent(boolean showSeriesPropertiesComponent) {
		this.showSeriesPropertiesComponent = showSeriesPropertiesComponent;
	}

	public boolean isShowStructureBuilderComponent() {
		return showStructureBuilderComponent;
	}

	public void setShowStructureBuilderComponent(boolean showStructureBuilderComponent) {
		this.showStructureBuilderComponent = showStructureBuilderComponent;
	}

}
