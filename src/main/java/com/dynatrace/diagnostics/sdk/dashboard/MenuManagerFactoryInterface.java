package com.dynatrace.diagnostics.sdk.dashboard;

import org.eclipse.jface.action.MenuManager;

/**
 * {@link MenuManagerFactoryInterface} is used to dynamically create {@link MenuManager} instances which will contribute context sensitive elements to the
 * contextual menu of dashlets.
 *
 */
public interface MenuManagerFactoryInterface {
	
	/**
	 * Creates the {@link MenuManager}.
	 *
	 * @return the created menu manager
	 */
	public MenuManager createMenuManager();

}
