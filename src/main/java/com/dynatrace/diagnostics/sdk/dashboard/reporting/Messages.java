/*
 * Holds localized report strings that NLS fills in from the named message bundle when the class
 * loads; the private constructor prevents instances.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import org.eclipse.osgi.util.NLS;

public class Messages
extends NLS {
    private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.reporting.messages";
    public static String ReportPageSize_REPORT_PAGE_SIZE_A4;
    public static String ReportPageSize_REPORT_PAGE_SIZE_LETTER;
    public static String ReportDashletComponent_UNTITLED_DASHLET;

    static {
        NLS.initializeMessages("com.dynatrace.diagnostics.sdk.dashboard.reporting.messages", Messages.class);
    }

    private Messages() {
    }
}
