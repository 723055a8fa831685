/*
 * Base manager that offers "select all" and "select none" in two places: a vertical button bar and
 * a two-entry context menu. Both routes end in the abstract selectAll and selectNone that
 * subclasses implement. Subclasses can disable either option through the isAllOptionEnabled and
 * isNoneOptionEnabled hooks, which both surfaces consult when they are created. setEnabled later
 * combines the caller's flag with those hooks, but it updates only the buttons, not the menu
 * actions.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Implements a manager that offers selectAll and selectNone operations
 */
public abstract class SelectAllTableItemManager extends TableItemManager {

	/**
	 * Filled lazily by createActions on the first getContextMenuActions call; index 0 holds the
	 * select-all action and index 1 the select-none action.
	 */
	protected AbstractAction[] actions = null;
	private Button allButton = null;
	private Button noneButton = null;
	
	protected ISelectionChangedListener selectionChangedListener = null;

	public abstract void selectAll();

	public abstract void selectNone();

	@Override
	public AbstractAction[] getContextMenuActions() {
		// Actions are built only once, so the enabled state that the hooks report at that moment
		// stays on the menu entries.
		if (actions == null) {
			createActions();
		}
		return actions;
	}

	/**
	 * Inner, non-static class, so run reaches the enclosing manager's selectAll and can only be
	 * created from a manager instance.
	 */
	class AllItemAction extends AbstractAction {

		public AllItemAction() {
			super(Messages.SelectAllTableItemManager_ACTION_SELECT_ALL);
		}

		@Override
		public void run() {
			SelectAllTableItemManager.this.selectAll();
		};
	}

	class NoneItemAction extends AbstractAction {

		public NoneItemAction() {
			super(Messages.SelectAllTableItemManager_ACTION_SELECT_NONE);
		}

		@Override
		public void run() {
			SelectAllTableItemManager.this.selectNone();
		};
	}

	@Override
	public Composite createButtonBar(final Composite parent) {
		Composite buttonBar = UiUtils.createComposite(parent, SWT.NONE, 1, 0, 0, 4, 4, GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);

		{ // all button for select all
			// The button is kept in a field so that setEnabled can change it after the bar exists.
			allButton = createAllButton(buttonBar);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			allButton.setLayoutData(gridData);
		}

		{ // none button for select none
			noneButton = createNoneButton(buttonBar);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			noneButton.setLayoutData(gridData);
		}

		return buttonBar;
	}

	private Button createAllButton(Composite parent) {
		Button allButton = new Button(parent, SWT.PUSH);
		allButton.setText(Messages.SelectAllTableItemManager_ACTION_SELECT_ALL);
		allButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection (for example, pressing Enter on a focused button) is routed to
				// the same handler as a click.
				widgetSelected(e);
			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				selectAll();
			}
		});
		// The button starts in the state reported by the subclass hook, independent of any later
		// setEnabled call.
		allButton.setEnabled(isAllOptionEnabled());
		return allButton;
	}

	private Button createNoneButton(Composite parent) {
		Button noneButton = new Button(parent, SWT.PUSH);
		noneButton.setText(Messages.SelectAllTableItemManager_ACTION_SELECT_NONE);
		noneButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				selectNone();
			}
		});
		noneButton.setEnabled(isNoneOptionEnabled());
		return noneButton;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The button is null before createButtonBar runs and may be disposed with its parent, so
		// it is touched only when it is alive.
		if (allButton != null && !allButton.isDisposed()) {
			// Both conditions must hold: setEnabled(true) still leaves the button disabled when
			// isAllOptionEnabled returns false.
			allButton.setEnabled(enabled && isAllOptionEnabled());
		}

		if (noneButton != null && !noneButton.isDisposed()) {
			noneButton.setEnabled(enabled && isNoneOptionEnabled());
		}
	}

	/**
	 * Overridable hook that is consulted when the button and action are created and on every
	 * setEnabled call.
	 */
	protected boolean isAllOptionEnabled() {
		return true;
	}

	protected boolean isNoneOptionEnabled() {
		return true;
	}

	@Override
	public void createActions() {
		// Building the actions replaces any earlier array, so a direct call discards the actions
		// that getContextMenuActions handed out before.
		actions = new AbstractAction[2];
		actions[0] = new AllItemAction();
		actions[0].setEnabled(isAllOptionEnabled());
		actions[1] = new NoneItemAction();
		actions[1].setEnabled(isNoneOptionEnabled());
	}
}
