/*
 * Dropdown styles, DEFAULT and ASSET_LIB, passed to the dropdown constructors.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

/*
 * Styling enumeration.
 */
public enum Style {

    DEFAULT,
	ASSET_LIB
}
