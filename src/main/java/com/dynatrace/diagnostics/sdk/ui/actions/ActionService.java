package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import org.eclipse.jface.action.IAction;

/**
 * OSGi service of the client that creates the actions which save, restore and customize table layouts.
 */
public interface ActionService {

	/**
	 * The three layout actions all work on the table configuration they are given.
	 */
	IAction createSaveDefaultTableLayoutAction(TableConfiguration<?> tableConfiguration);

	IAction createRestoreDefaultTableLayoutAction(TableConfiguration<?> tableConfiguration);

	IAction createRestoreFactoryDefaultTableLayoutAction(TableConfiguration<?> tableConfiguration);

	/**
	 * Unlike the others, this one takes the dashlet viewer and returns an AbstractAction.
	 */
	AbstractAction createCustomizeTableLayoutAction(AbstractPortletViewer<?, ?> portletViewer);
}
