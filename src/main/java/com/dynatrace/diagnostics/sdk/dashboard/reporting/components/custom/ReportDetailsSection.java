/*
 * Builds a one-column, three-row report block and reports itself as a details section. Column 1
 * stacks a title label, a 2 mm spacer and a key/value property list, all left-aligned.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components.custom;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.CustomReportComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportAlign;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLabelComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLayoutComponentType;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportSpacerComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportUnit;

import java.util.Map;

public class ReportDetailsSection extends CustomReportComponent {

    public ReportDetailsSection(String title, Map<String, String> properties) {
        // The grid is one column wide and three rows tall. The setItem calls below fill exactly
        // rows 1 to 3 of column 1, one item per row.
        super(1, 3);
        ReportLabelComponent titleLabel = new ReportLabelComponent(title);
        ReportSpacerComponent spacer = new ReportSpacerComponent(2, ReportUnit.mm);
        ReportPropertyList propertyList = new ReportPropertyList(properties);

        setItem(titleLabel, 1, 1, ReportAlign.left);
        setItem(spacer, 1, 2, ReportAlign.left);
        setItem(propertyList, 1, 3, ReportAlign.left);
    }

    @Override
    public ReportLayoutComponentType getType() {
        return ReportLayoutComponentType.DETAILS_SECTION;
    }
}
