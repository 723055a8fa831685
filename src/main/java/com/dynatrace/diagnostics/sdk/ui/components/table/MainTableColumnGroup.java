package com.dynatrace.diagnostics.sdk.ui.components.table;

/**
 * Column group registered under the identifier "main" with a title supplied by the caller.
 */
public final class MainTableColumnGroup extends TableColumnGroup
{
    public static String IDENTIFIER = "main";

    public MainTableColumnGroup(String title)
    {
        super(IDENTIFIER, title);
    }
}
