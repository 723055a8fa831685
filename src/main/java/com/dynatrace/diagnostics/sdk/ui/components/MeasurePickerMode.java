package com.dynatrace.diagnostics.sdk.ui.components;

/**
 * Picker modes; MeasurePickerConfiguration treats every mode except BUSINESS_TRANSACTIONS and
 * INCIDENTS_ONLY alike.
 */
public enum MeasurePickerMode {
	/**
	 * Measure, Measure Configuration, Host and Options (including Incidents and Business transactions) (Default Behaviour)
	 */
	ALL,
	/**
	 * Measure, Measure Configuration, Host -> No options configured. Use all from configuration
	 */
	ALL_MEASURES,
	/**
	 * Measure Configuration only. Measure is fixed and set with {@link MeasurePicker#setSelectedPluginId(String)} and
	 * {@link MeasurePicker#setSelectedMeasure(String, String)}. And Host with
	 * {@link MeasurePicker#setSelectedHosts(java.util.Map)} or {@link MeasurePicker#setSelectedDBAgent(String)}
	 */
	MEASURE_CONFIGURATIONS_ONLY,
	/**
	 * Options (Incidents) only.
	 */
	INCIDENTS_ONLY,
	/**
	 * Measure, Options and Business transactions.
	 */
	BUSINESS_TRANSACTIONS,
	/**
	 * Use this if you want to use a Matrix of dynamic measures x machines.
	 */
	DYNAMIC_MEASURE_MATRIX,
	/**
	 * Machine only.
	 */
	HOST_ONLY,
	/**
	 * Measure and DB Agent only.
	 */
	DB_AGENT_ONLY
}
