/*
 * Units for ReportSize values: millimetres, centimetres, points, pixels or percent.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public enum ReportUnit {
	mm, cm, pt, px, percent
}
