/*
 * Loads localized strings from the named bundle into the public static fields, each field name
 * serving as its key.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.dropdown.messages"; //$NON-NLS-1$
    
    public static String DropdownComponent_STRING_TYPE_TO_SEARCH;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
