/*
 * Two filter choices for picking measures, one limited to hosts and one to databases.
 */
package com.dynatrace.diagnostics.global.dbagent;

public enum MeasurePickerAdditionalFilter {
    HOST_ONLY,
    DB_ONLY;
}
