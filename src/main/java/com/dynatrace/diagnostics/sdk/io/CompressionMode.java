package com.dynatrace.diagnostics.sdk.io;

/**
 * The compression of a connection; its id is what configurations and peers exchange.
 */
public enum CompressionMode {

	/** no compression */
	COMPRESSION_OFF(0);

	/**
	 * Peers exchange this id, not the ordinal, so constants may be reordered.
	 */
	private final int id;

	private CompressionMode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
