package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import org.eclipse.swt.dnd.Transfer;

/**
 * Defines the ability to accept data from the clipboard when the user pastes data
 * into the implementing object.
 */
public interface PasteSupportingInterface {

    /**
     * Determines whether the given component allows to perform a paste action at current time or not.
     * @return true, if performing a paste operation is enabled
     */
    boolean isPasteOptionEnabled();

    /**
     * returns the supported paste transfer types
     * @return the array of types supported on pasting operation.
     */
    Transfer[] getSupportedPasteTransfers();

    /**
     * Pastes the data available through the given dataReceiver into the component.
     * @param dataReceiver the accessor for the clipboard data
     */
    void paste(ClipboardAccessor dataReceiver);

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
