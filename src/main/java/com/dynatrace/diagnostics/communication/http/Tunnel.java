package com.dynatrace.diagnostics.communication.http;

/**
 * The HTTP tunnel that carries session connections through a web proxy.
 */
public final class Tunnel {

	/** The port a collector is addressed by inside the tunnel */
	public static final int VIRTUAL_COLLECTOR_PORT = 6698;

	/**
	 * Holds constants only, so it is never instantiated.
	 */
	private Tunnel() {
	}
}
