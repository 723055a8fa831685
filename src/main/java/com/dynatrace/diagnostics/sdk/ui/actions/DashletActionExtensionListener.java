/*
 * Implements the contribution-item tracker listener with empty callbacks, so added and removed
 * items cause no change. The portlet type given to the constructor is not stored.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;

import org.eclipse.jface.action.IContributionItem;

public class DashletActionExtensionListener
		implements ContributionItemExtensionTracker.ContributionItemExtensionListener {

	public DashletActionExtensionListener(final PortletTypeInterface type) {
		super();
	}

	@Override
	public void itemAdded(final IContributionItem contributionItem, final String name) {

	}

	@Override
	public void itemRemoved(final String name) {

	}

}
