package com.dynatrace.diagnostics.sdk.ui.theme.styles;

/**
 * Represents different state of button
 */
public enum ButtonState {
	normal, hover, onclick, selected, disabled;
	
	public static ButtonState getState(boolean disabled, boolean onclick, boolean hover, boolean selected) {
		// Flags are checked in a fixed priority: disabled, then onclick, then selected, then
		// hover, else normal. For example, onclick, hover and selected all true yields onclick.
		return disabled ? ButtonState.disabled : onclick ? ButtonState.onclick : selected ? ButtonState.selected : hover ? ButtonState.hover : ButtonState.normal;
	}

	public static ButtonState getState(boolean disabled, boolean onclick, boolean hover) {
		return getState(disabled, onclick, hover, false); 
	}

	public static ButtonState getState(boolean onclick, boolean hover) {
		// Treats the button as enabled and not selected.
		return getState(false, onclick, hover);
	}
	
}
