package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

import com.dynatrace.diagnostics.util.ui.RgbColor;

/***
 * The ReportLineComponent draws a line in the report, using the height and color provided
 */
public class ReportLineComponent extends AbstractReportComponent {

	private final RgbColor color;
	
	/**
	 * A line's thickness is stored as the component height.
	 */
	public ReportLineComponent(int height, ReportUnit heightUnit, RgbColor color) {
		this.color = color;
		setHeight(height, heightUnit);
	}

	public RgbColor getColor() {
		return color;
	}

	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.LINE;
	}
}
