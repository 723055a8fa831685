package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import org.eclipse.swt.dnd.Transfer;

/**
 * provides the support for the framework to copy the component's data to the clipboard.
 */
public interface CopySupportingInterface {

    /**
     * tells whether the component can currently provide data for copying.
     * @return true, if the component has actual selections or other ability that allow
     *  to provide copy data.
     */
    boolean isCopyOptionEnabled();

    /**
     * Fills the given clipboard feeder with the data to copy.
     * @param dataCollector to use for stuffing the data to send
     */
    void provideCopyDataSet(ClipboardFeeder dataCollector);

    /**
     * provides the supported copy transfers
     * @return all clipboard types supported by the components internal mechanism for exporting data
     */
    Transfer[] getSupportedCopyTransfers();

    /**
     * gets the permission instance that is used by the current component using this interface
     * @return an instance of a permission checker
     */
    PermissionChecker getPermissionChecker();

    /**
     * @return the system permission checker used by the current copy-paste
     * supporting component
     */
    SystemPermissionChecker getSystemPermissionChecker();

    /**
     * gets the session references of the component
     * @return the session references
     */
    SessionReference[] getSessionReferences();


}
