/*
 * A radio-style action for one value of one analyzer option. checkSelectionState binds the current
 * parameters, enables the action, and checks it when that value is the current one. run writes the
 * value, then drops the parameters and disables itself, so checkSelectionState must be called
 * again before the next run.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.analytics.AnalyzerParameters;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Item;

public class AnalyzerAction extends AbstractAction {

	private final String optionName;
	private final String optionValue;

	private AnalyzerParameters parameters;

	public AnalyzerAction(final String name, final String value, final String label) {
		super(label, IAction.AS_RADIO_BUTTON);
		optionName = name;
		optionValue = value;
		parameters = null;
	}

	@Override
	public void run() {
		if (parameters == null) {
			return;
		}
		parameters.setUserOption(optionName, optionValue);
		parameters = null;
		setEnabled(false);
	}

	public void checkSelectionState(final AnalyzerParameters parameters) {
		this.parameters = parameters;
		this.setEnabled(this.parameters != null);
		// A null parameters object disables the action and leaves its checked state unchanged. A
		// null current value leaves the action unchecked.
		if (parameters != null) {
			final String currentValue = parameters.getUserOption(optionName);
			this.setChecked(optionValue.equals(currentValue));
		}
	}

	@Override
	protected String getParameter(final Item item) {
		// return the name and value of the selected Analyzer option
		return optionName + "/" + optionValue;
	}

}
