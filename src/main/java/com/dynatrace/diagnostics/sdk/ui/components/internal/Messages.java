/*
 * Supplies the localized UI strings for actions, menus, labels, tooltips and status texts. Eclipse
 * NLS fills each public static String field from the message bundle entry whose key equals the
 * field name, and this happens once, when the class is initialized.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as a resource bundle base name, so the keys are read from a messages properties
	 * file in this package.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.internal.messages"; //$NON-NLS-1$

	/**
	 * Each field here must keep its name in step with a bundle key, because NLS matches them by
	 * name and renaming either side breaks the lookup for that text.
	 */
	public static String AbstractTableComponent_ACTION_SELECT_ALL;
	public static String AbstractTableComponent_ACTION_DESELECT_ALL;

	public static String AbstractTreeComponent_ACTION_COLLAPSE_ALL;
	public static String AbstractTreeComponent_ACTION_EXPAND_ALL;

	public static String CheckboxTableController_ACTION_CKECK_ALL;
	public static String CheckboxTableController_ACTION_UNCHECK_ALL;

	public static String TreeController_SUB_MENU_STRUCTURE_MODE;

	public static String SearchAndFilterControl_LABEL_FIND;

	public static String SearchAndFilterControl_LABEL_SEARCH;

	public static String SearchAndFilterControl_LABEL_FILTER;

	public static String SearchAndFilterControl_LABEL_FILTER_MATCH_CASE;

	public static String SearchAndFilterControl_TOOLTIP_SEARCH_NEXT;

	public static String SearchAndFilterControl_TOOLTIP_SEARCH_PREVIOUS;

	public static String SearchAndFilterControl_TOOLTIP_FILTER_SWITCH_MODE;

	public static String SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_NO_ITEM_FOUND;

	public static String SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_N_ITEMS_FOUND;

	public static String SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_ONE_ITEM_FOUND;

	public static String SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_FOUND_ITEM;

	public static String SearchAndFilterControl_ACTION_FIND;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only holds static fields, so it is never instantiated.
	 */
	private Messages() {
	}
}
