package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * Component that spans a certain area without content
 *
 *
 */
public class ReportSpacerComponent extends AbstractReportComponent {

	/**
	 * Empty space whose size is given only by its height.
	 */
	public ReportSpacerComponent(int height, ReportUnit heightUnit) {
		setHeight(height, heightUnit);
	}
	
	@Override
	public ReportLayoutComponentType getType() {
		return ReportLayoutComponentType.SPACER;
	}
}
