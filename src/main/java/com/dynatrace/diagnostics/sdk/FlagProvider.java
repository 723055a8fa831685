package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;

/**
 * Interface that provides feature flags of the server setup.
 */
public interface FlagProvider {

	/**
	 * Returns whether the current server setup should allow zero dashboards.
	 *
	 * @return true if zero dashboards are supported
	 */
    boolean isZeroDashboardSupport();

    /**
     * Returns if the system is being run in free trial mode or not.
     *
     * @param credential the source reference to check
     * @return true if running in free trial mode
     */
    boolean isFreeTrial(AbstractSourceReference credential);

}
