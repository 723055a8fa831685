package com.dynatrace.diagnostics.util.modern;

/**
 * {@link com.dynatrace.diagnostics.util.modern.logging.LoggerFactory} under its older package.
 */
public class LoggerFactory extends com.dynatrace.diagnostics.util.modern.logging.LoggerFactory {

	/**
	 * The private constructor means this alias class is never instantiated from outside.
	 */
	private LoggerFactory() {
	}
}
