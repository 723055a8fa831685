package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.ButtonBarAction;
import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TableComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Adds context menu entries, buttons and keys (e.g. add, remove, select all) to a table.
 */
public abstract class TableItemManager {

	/** The action run by the delete key, may be null. */
	protected AbstractAction defaultDeleteAction;

	private ControlWrapperInterface<?, ?> controlWrapper;

	/**
	 * Runs only an enabled action; doit is cleared so the key gets no further default handling.
	 */
	private final KeyListener keyListener = new KeyAdapter() {

		@Override
		public void keyPressed(KeyEvent e) {
			AbstractAction action = getActionForKeyCode(e);
			if (action != null && action.isEnabled()) {
				action.run();
				e.doit = false;
			}
		}
	};

	/**
	 * Binds the keys of the table to the actions of {@link #getActionForKeyCode(KeyEvent)}.
	 */
	public void attach(TableComponentInterface<?> tableComponent) {
		// Only this overload sets the wrapper; after attaching to a viewer it stays null.
		controlWrapper = tableComponent.getControlWrapper();
		controlWrapper.addKeyListener(keyListener);
	}

	public void attach(StructuredViewer viewer) {
		viewer.getControl().addKeyListener(keyListener);
	}

	/**
	 * Updates the enabled state of the actions before the context menu opens.
	 */
	public void notifyMenuAboutToShow() {
		// Without a wrapper, all actions are enabled.
		setEnabled(controlWrapper == null || controlWrapper.isEnabled());
	}

	/**
	 * Adds the context menu actions; a null entry adds a separator.
	 */
	public void buildMenu(IMenuManager menuManager) {
		for (AbstractAction action : getContextMenuActions()) {
			if (action == null) {
				menuManager.add(new Separator());
			} else {
				menuManager.add(action);
			}
		}
	}

	public void setEnabled(boolean enabled) {
		for (AbstractAction action : getContextMenuActions()) {
			if (action != null) {
				action.setEnabled(enabled);
			}
		}
	}

	/**
	 * Hook to create the actions of the manager.
	 */
	public void createActions() {
	}

	public AbstractAction[] getContextMenuActions() {
		// A new array on each call; without a delete action the menu gets no entries.
		return defaultDeleteAction == null ? new AbstractAction[0] : new AbstractAction[] { defaultDeleteAction };
	}

	public ButtonBarAction[] getButtonBarActions() {
		return new ButtonBarAction[0];
	}

	/**
	 * Creates a vertical bar with one button for each of {@link #getButtonBarActions()}.
	 */
	public Composite createButtonBar(Composite parent) {
		ButtonBarAction[] actions = getButtonBarActions();
		String[] labels = new String[actions.length];
		for (int i = 0; i < actions.length; i++) {
			labels[i] = actions[i].getText();
		}
		// Buttons are matched to actions by position, one button per label.
		Button[] buttons = UiUtils.createTooltipOnlyVerticalButtonBar(parent, labels, 0, true);
		for (int i = 0; i < buttons.length; i++) {
			actions[i].setButtonControl(buttons[i]);
		}
		// With no actions, the given parent is returned.
		return buttons.length > 0 ? buttons[0].getParent() : parent;
	}

	/**
	 * @return the action for the pressed key: by default the delete action for the delete key, else null
	 */
	public AbstractAction getActionForKeyCode(KeyEvent e) {
		return e.keyCode == SWT.DEL ? defaultDeleteAction : null;
	}
}
