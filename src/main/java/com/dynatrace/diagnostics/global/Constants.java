package com.dynatrace.diagnostics.global;

/**
 * Various constants that need to be accessed in multiple modules.
 */
public interface Constants {
	/* http headers */
	/**
	 * Injected java script agent http header.
	 */
	final String HEADER_JSAGENT_INJECTED = "X-dynaTrace-JS-Agent"; //$NON-NLS-1$

	/**
	 * Agent http header.
	 */
	final String HEADER_DYNATRACE_AGENT = "X-dynaTrace-Agent"; //$NON-NLS-1$

	/**
	 * dynaTrace http header.
	 */
	final String HEADER_DYNATRACE = "X-dynaTrace"; //$NON-NLS-1$

	/**
	 * Old dynaTrace http header.
	 */
	final String HEADER_DYNATRACE_OLD = "dynaTrace"; //$NON-NLS-1$
}
