package com.dynatrace.diagnostics.sdk.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * An action with drop down menu style which creates its own menu.
 */
public abstract class AbstractMenuAction extends AbstractAction implements IMenuCreator {

	/** 
	 * Create an action which leads to a new menu.
	 * @param text the display name of this action. This value may be <code>null</code>, 
	 * but the text will not appear in the UI.
	 */
	public AbstractMenuAction(final String text) {
		// Drop-down style makes the action act as its own menu creator through the getMenu
		// methods.
		super(text, IAction.AS_DROP_DOWN_MENU);

	}

	/**
	 * Return the menu associated with this action. The menu has the passed
	 * control as parent.
	 * 
	 * @param parent
	 *            the control which will be the parent of the returned menu
	 * @return the menu
	 * 
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Control)
	 */
	@Override
	public abstract Menu getMenu(final Control parent);

	/**
	 * Return the menu associated with this action. The menu has the passed
	 * menu as parent.
	 * 
	 * @param parent
	 *            the menu which will be the parent of the returned menu
	 * @return the menu
	 * 
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Menu)
	 */
	@Override
	public abstract Menu getMenu(final Menu parent);

	/**
	 * Dispose this drop down action. Called when the action is no longer used
	 * 
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	@Override
	public abstract void dispose();

}
