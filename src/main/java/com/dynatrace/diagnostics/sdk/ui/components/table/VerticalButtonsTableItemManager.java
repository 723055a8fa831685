package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.actions.ButtonBarAction;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds a vertical button bar whose buttons are driven by the given actions.
 */
public abstract class VerticalButtonsTableItemManager<T> extends TableItemManager {

	/**
	 *  Create a set of vertical buttons that have the actions set as their
	 *  functionality.
	 * @param parent
	 * @param actions
	 * @param enabled
	 * @return the buttons
	 */
	protected Button[] createDefaultButtonBar(Composite parent, ButtonBarAction[] actions, boolean enabled) {

		Button[] buttons = null;
		// A null or empty array makes no buttons and returns null.
		if (actions != null && actions.length > 0) {
			// check that all action are non null
			for (ButtonBarAction action : actions) {
				if (action == null) {
					// A single null action aborts the whole call before any button is created.
					throw new IllegalArgumentException();
				}
			}

			// get the label tests array
			String labels[] = new String[actions.length];
			for (int i = 0; i < actions.length; i++) {
				labels[i] = actions[i].getText();
			}

			// crate buttons
			int buttonSize = 0; // auto size
			// A size of 0 lets the buttons size themselves; one button is made per label, in
			// action order.
			buttons = UiUtils.createTooltipOnlyVerticalButtonBar(parent, labels, buttonSize, true);

			// bind the actions to the buttons
			for (int i = 0; i < buttons.length; i++) {
				// Button i is bound to action i, so the order of the actions array decides the
				// order of the buttons.
				actions[i].setButtonControl(buttons[i]);
			}
			
			// Applied after binding so the enabled state reaches the buttons through their
			// actions.
			setEnabled(enabled);
		}
		return buttons;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Composite createButtonBar(Composite parent) {
		// Buttons start disabled and go into the parent itself, which is returned instead of a new
		// composite.
		createDefaultButtonBar(parent, getButtonBarActions(), false);
		return parent;
	}
}
