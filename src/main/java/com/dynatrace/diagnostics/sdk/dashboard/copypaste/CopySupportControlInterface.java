package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

/**
 * an element implementing this interface indicates whether it can provide data
 * for a copy action.
 */
public interface CopySupportControlInterface {
    /**
     * returns if the component can provide data for copy purposes.
     * @return true, if this component supports the copy action
     */
 boolean isCopyActionSupported();
}
