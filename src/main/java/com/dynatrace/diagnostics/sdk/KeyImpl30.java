/*
 * Plain value holder for a Key: the UUID string and system profile given at construction, returned
 * unchanged. It defines no equals or hashCode.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Key;

/**
 * Implementation class for the {@link Key} interface.
 */
public class KeyImpl30 implements Key {

	private final String uuid;
	private final String systemProfile;

	public KeyImpl30(String uuid, String systemProfile) {
		this.uuid = uuid;
		this.systemProfile = systemProfile;
	}

	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public String getSystemProfile() {
		return systemProfile;
	}
}
