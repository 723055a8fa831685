package com.dynatrace.diagnostics.global;

import java.util.Set;

/**
 * Used for access and handling of SystemProfiles.
 */
public interface SystemProfileWatcher {

    /**
     * Tells whether the SystemProfile is active or not.
     *
     * @param name
     * @return
     */
    boolean isSystemProfileActive(String name);

    /**
     * Returns the names of all disabled SystemProfiles.
     *
     * @return
     */
    Set<String> getDisabledSystemProfileNames();

    /**
     * Tells whether the SystemProfile is available or not.
     *
     * @param name
     * @return
     */
    boolean isSystemProfileAvailable(String name);
}
