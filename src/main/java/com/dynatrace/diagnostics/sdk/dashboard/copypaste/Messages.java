package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import org.eclipse.osgi.util.NLS;

/**
 * A messages class for the copy paste package
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle whose entries NLS copies into the public static fields.
     */
    private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.copypaste.messages"; //$NON-NLS-1$
    public static String PasteUtils_CopyAppendix;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only the static fields are used, so no instances are created.
     */
    private Messages() {
    }

}
