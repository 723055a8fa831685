package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;

/**
 * The interface for a data model of a Diagnostics dashlet
 * 
 */
public interface DiagnosticsDataModelInterface<T> extends DataModelInterface<T> {
}
