/*
 * Holds localized labels that NLS fills from the messages bundle when the class first loads; each
 * public static field takes the bundle key with its name.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.tree.messages"; //$NON-NLS-1$

	public static String FlatStructureBuilder_LABEL_FLAT; 
	public static String ReloadingTreeNode_LABEL_RELOADING; 


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
