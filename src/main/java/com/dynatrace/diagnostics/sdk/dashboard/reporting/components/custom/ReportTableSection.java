/*
 * Places a headline label above a given table in a one-column, two-row grid, both left-aligned. A
 * 2 mm bottom margin on the headline separates it from the table.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components.custom;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.CustomReportComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportAlign;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLabelComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportTableComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportUnit;

public class ReportTableSection extends CustomReportComponent {

    public ReportTableSection(String headline, ReportTableComponent table) {
        super(1, 2);
        // add headline label
        ReportLabelComponent labelComponent = new ReportLabelComponent(headline);
        // Spacing comes from a margin rather than a spacer row, as used in the details section, so
        // the grid needs only two rows.
        labelComponent.setMarginBottom(2, ReportUnit.mm);
        setItem(labelComponent, 1, 1, ReportAlign.left);
        setItem(table, 1, 2, ReportAlign.left);
    }
}
