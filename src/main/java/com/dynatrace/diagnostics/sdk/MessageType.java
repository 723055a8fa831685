/*
 * Severity of a verification result; only Error makes VerificationResult.isValid false.
 */
package com.dynatrace.diagnostics.sdk;

public enum MessageType {
	Warning, Error, Information
}
