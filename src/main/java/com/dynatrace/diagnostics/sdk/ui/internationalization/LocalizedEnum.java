package com.dynatrace.diagnostics.sdk.ui.internationalization;

/**
 * An interface for localizing enum member values.
 */
public interface LocalizedEnum {
    /**
     * Return the displayed value for a member field
     *
     * @return the displayed value for a member field.
     */
    String getDisplayName();
}
