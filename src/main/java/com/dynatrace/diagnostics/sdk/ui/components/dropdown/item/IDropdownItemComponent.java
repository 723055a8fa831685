package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Provides access to all information needed to draw a dropdown item.
 */
public interface IDropdownItemComponent<T> {

	/*****************************************************************************
	 * Constants
	 ****************************************************************************/

	public static final Color COLOR_FOREGROUND = ClientConstants.COLOR_SYSTEM_LIST_FOREGROUND;
	/**
	 * These colors are evaluated once, when the interface is first initialized, so they must not
	 * be disposed by anyone.
	 */
	public static final Color COLOR_BACKGROUND = ClientConstants.COLOR_SYSTEM_LIST_BACKGROUND;
	public static final Color COLOR_FOREGROUND_HOVER = ClientConstants.COLOR_SYSTEM_LIST_FOREGROUND_SELECTION;
	public static final Color COLOR_BACKGROUND_HOVER = ClientConstants.COLOR_SYSTEM_LIST_BACKGROUND_SELECTION;
	/**
	 * The highlight color is used as the background of matched text ranges.
	 */
	public static final Color COLOR_BACKGROUND_HIGHLIGHT = ColorManager.getInstance().getSwtColor(
		RgbColor.createInstance(255, 255, 100));
	/**
	 * Margins are in pixels and are applied to the grid layout of both data and warning rows.
	 */
	public static final int PADDING = 1;
	public static final int MARGIN_HORIZONTAL = 3;
	public static final int MARGIN_VERTICAL = 1;

	/*****************************************************************************
	 * Enumerations
	 ****************************************************************************/

	/**
	 * Enumeration of all component types.
	 */
	public enum Type {

		/** Common item data component */
		DATA,

		/** Separator item data component */
		SEPARATOR,

		/** Warning item data component */
		WARNING,
	}

	/*****************************************************************************
	 * Abstract methods
	 ****************************************************************************/

	/**
	 * Gets main {@link Control} for this component. That, which will be shown
	 * in the dropdown list.
	 *
	 * @return This component's main {@link Control}
	 */
	Control getControl();

	/**
	 * Gets a visibility of this component. Visible items are part of the
	 * dropdown list and invisible items aren't.
	 *
	 * @return True if visible the item, False otherwise
	 * @see #setVisible(boolean)
	 */
	boolean isVisible();

	/**
	 * Sets a visibility of this component. Visible items are part of the
	 * dropdown list and invisible items aren't.
	 *
	 * @param visible
	 *            Visibility property
	 * @see #isVisible()
	 */
	void setVisible(boolean visible);

	/**
	 * Gets a {@link IDropdownItemComponent.Type} of this component.
	 *
	 * @return Type of this component.
	 */
	Type getType();
}
