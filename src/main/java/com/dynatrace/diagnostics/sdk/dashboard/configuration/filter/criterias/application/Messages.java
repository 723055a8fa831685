/*
 * Provides localized summary strings as static fields. Eclipse NLS fills them when the class
 * loads, from the messages bundle in this package, matching each field's name to a bundle key.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application;

import org.eclipse.osgi.util.NLS;

/**
 * Accessor class for internationalized Strings based on Eclipse NLS
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.messages"; //$NON-NLS-1$
	public static String ApplicationFilterCriterion_SUMMARY_ALL_APPLICATIONS;
	public static String ApplicationFilterCriterion_SUMMARY_APPLICATION_WITH_NAME;
	public static String ApplicationFilterCriterion_SUMMARY_NUMBER_OF_APPLICATIONS;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
