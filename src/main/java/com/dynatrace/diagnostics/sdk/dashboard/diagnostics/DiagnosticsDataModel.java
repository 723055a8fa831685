package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.datamodel.AbstractDataModel;

/**
 * The base data model for Diagnostics dashlets.
 */
public abstract class DiagnosticsDataModel<T> extends AbstractDataModel<T> implements DiagnosticsDataModelInterface<T> {

	/**
	 * Constructor
	 */
	public DiagnosticsDataModel() {
		// Uses a fixed property name so subclasses that pass none still get a defined data model
		// property.
		this("DiagnosticsDataModel"); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 * 
	 * @param property
	 *            The data model property
	 */
	public DiagnosticsDataModel(String property) {
		super(property);
	}
}
