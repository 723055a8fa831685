/*
 * Menu manager that answers the Suppressible queries by forwarding each of them to a delegate, so
 * a menu can take on another item's availability rules.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.LicenseInfo;

import org.eclipse.jface.action.MenuManager;

public class SuppressibleMenuManager extends MenuManager implements Suppressible {

	private final Suppressible delegate;

	public SuppressibleMenuManager() {
		this(null);
	}

	protected SuppressibleMenuManager(String text) {
		this(text, null);
	}

	protected SuppressibleMenuManager(String text, String id) {
		this(text, id, null);
	}

	protected SuppressibleMenuManager(String text, String id, Suppressible delegate) {
		super(text, id);

		// A null delegate is replaced by a SuppressibleAdapter. The menu is then always available,
		// and the forwarding calls never see null.
		if (delegate == null) {
			delegate = new SuppressibleAdapter();
		}
		this.delegate = delegate;
	}

	public boolean isAvailableForLockedDashboard() {
		return this.delegate.isAvailableForLockedDashboard();
	}

	public boolean isAvailableForLicense(LicenseInfo licenseInfo) {
		return this.delegate.isAvailableForLicense(licenseInfo);
	}

	public void setHandled(boolean set) {
		this.delegate.setHandled(set);
	}
}
