/*
 * Adds an edition to a platform. The edition takes part in equality and hashing, so the same
 * platform under two editions counts as two distinct keys.
 */
package com.dynatrace.diagnostics.sdk.autoupdate.platform;

/**
 * The platform of a web start client together with the client edition.
 */
public class ClientPlatform extends Platform {

	private final Edition edition;

	public ClientPlatform(OperatingSystem operatingSystem, WindowSystem windowSystem, Architecture architecture, Edition edition) {
		super(operatingSystem, windowSystem, architecture);
		this.edition = edition;
	}

	public ClientPlatform(Platform platform, Edition edition) {
		this(platform.getOperatingSystem(), platform.getWindowSystem(), platform.getArchitecture(), edition);
	}

	public Edition getEdition() {
		return edition;
	}

	@Override
	public int hashCode() {
		// Mixes the edition into the platform hash with factor 31; a null edition adds 0.
		return 31 * super.hashCode() + (edition == null ? 0 : edition.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && edition == ((ClientPlatform) obj).edition;
	}
}
