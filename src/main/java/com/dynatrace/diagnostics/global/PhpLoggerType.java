package com.dynatrace.diagnostics.global;

/**
 * The PHP logging facilities the PHP logging sensor can capture; the value goes over the wire and
 * equals the ordinal.
 */
public enum PhpLoggerType {
	/**
	 * Append new loggers at the end; the ordinal is the wire value, so reordering changes what
	 * peers receive.
	 */
	errorLog, syslog, triggerError;

	public int getValue() {
		return ordinal();
	}
}
