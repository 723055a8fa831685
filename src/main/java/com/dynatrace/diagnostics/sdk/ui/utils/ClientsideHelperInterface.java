package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

/**
 * Gives access to client-side actions that are implemented outside this SDK.
 */
public interface ClientsideHelperInterface {
    /**
     * Opens the visit search, showing one mobile app crash
     *
     * @param idTag used application tag
     * @param osName name of the operating system
     * @param time of the crash
     */
    public void performMobileCrashVisitSearch(String idTag, String osName, long time, PortletConfig<?> portletConfig);
}
