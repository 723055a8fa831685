/*
 * Lays out a map as a two-column grid with one row per entry. The key label goes in column 1 and
 * the value label in column 2, following the map's iteration order.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components.custom;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.CustomReportComponent;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportAlign;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLabelComponent;

import java.util.Map;

public class ReportPropertyList extends CustomReportComponent {

    public ReportPropertyList(Map<String, String> properties) {
        // The row count equals the entry count. For three entries, the loop fills rows 1, 2 and 3,
        // since numbering starts at 1; an empty map gives zero rows.
        super(2, properties.size());
        int row = 1;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            ReportLabelComponent keyLabel = new ReportLabelComponent(entry.getKey());
            ReportLabelComponent valueLabel = new ReportLabelComponent(entry.getValue());
            setItem(keyLabel, 1 ,row, ReportAlign.left);
            setItem(valueLabel, 2, row, ReportAlign.left);
            row++;
        }
    }
}
