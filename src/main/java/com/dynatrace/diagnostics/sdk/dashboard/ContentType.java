/*
 * Enumerates content kinds: PurePathBased, MeasureBased, IncidentBased, Container and Other.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public enum ContentType {

	PurePathBased,
	MeasureBased,
	IncidentBased, 
	Container,
	Other;

}
