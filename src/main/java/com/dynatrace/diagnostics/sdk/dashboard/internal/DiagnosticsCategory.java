/*
 * Category values, plus two predefined subsets: the drilldown groups and the business transaction
 * categories.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import java.util.EnumSet;

public enum DiagnosticsCategory {
    Performance,
    Events,
    Runtime,
    None,
    Live,
    System,
    Charting,
    EndUserExperience,
    Browser,
    Tests,
    Others,
    BusinessTransactions,
    BuiltInBT;
    
    /**
     * The array's order is fixed: Performance, Events, Runtime, Browser, EndUserExperience.
     */
    public static final DiagnosticsCategory[] DRILLDOWN_GROUPS = { Performance, Events, Runtime, Browser, EndUserExperience };
    public static final EnumSet<DiagnosticsCategory> BTCategoryTypes = EnumSet.noneOf(DiagnosticsCategory.class);
    
    static {
    	BTCategoryTypes.add(BusinessTransactions);
    	BTCategoryTypes.add(BuiltInBT);
    }
}
