package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;

/**
 * Settings of the session file store.
 */
public final class SessionConstants {

	/** Forces the file content to disk when a pool file writer closes. */
	public static final DebugFlag FORCE_CHANNEL_ON_CLOSE = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.filestore.forceChannelOnClose", false); //$NON-NLS-1$

	/**
	 * Holds only constants and is not instantiated.
	 */
	private SessionConstants() {
	}
}
