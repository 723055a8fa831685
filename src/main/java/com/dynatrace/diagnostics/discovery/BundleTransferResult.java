/*
 * Carries a success flag and an Adler-32 checksum, both fixed at construction because the fields
 * are final and have no setters.
 */
package com.dynatrace.diagnostics.discovery;

/**
 * Encapsulates the result of a bundle transfer.
 * 
 */
public class BundleTransferResult {

	private final boolean success;
	private final long adler32Checksum;

	public BundleTransferResult(boolean success, long adler32Checksum) {
		this.success = success;
		this.adler32Checksum = adler32Checksum;
	}

	public boolean wasSuccess() {
		return success;
	}

	public long getAdler32Checksum() {
		return adler32Checksum;
	}

}
