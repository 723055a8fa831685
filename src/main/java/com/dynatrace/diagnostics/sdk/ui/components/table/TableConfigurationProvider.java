/*
 * Supplies a table configuration with an unspecified row type.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

public interface TableConfigurationProvider {
    TableConfiguration<?> getTableConfiguration();
}
