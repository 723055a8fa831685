/*
 * Activates a linked dashboard when the action is triggered through runWithEvent. handleEvent
 * builds an ActivateDashboardRequest for the provider's portlet and the link, and holding Shift
 * asks for a copy. The request is posted through the data provider with the tooltip text as the
 * second argument. createRequest adds a fallback location when the dashboard config uses its
 * location as source and its source reference is a ServerReference.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ServerReference;
import com.dynatrace.diagnostics.sdk.dashboard.requests.ActivateDashboardRequest;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class ActivateDashboardAction extends AbstractAction {

	private final DataProviderInterface dataProvider;
	protected final DashboardLink link;

	/**
	 * link must be non-null, because its display name is read before the field is stored.
	 */
	public ActivateDashboardAction(final DashboardLink link, final DataProviderInterface dataProvider) {
		setText(link.getDisplayName());
		setToolTipText(TextUtils.merge(Messages.ActivateDashboardAction_MenuEntryToolTip_OpenDashboard,
				link.getDisplayName()));
		setImage("dashboard_link.png");
		this.link = link;
		this.dataProvider = dataProvider;
	}

	protected final DataProviderInterface getDataProvider() {
		return dataProvider;
	}

	/**
	 * Subclasses can override this to customise the request; handleEvent always builds it through
	 * this method.
	 */
	protected ActivateDashboardRequest createRequest() {
		ActivateDashboardRequest request = new ActivateDashboardRequest(dataProvider.getPortletId(), link);

		AbstractSourceReference ref = dataProvider.getPortletConfig().getDashboardConfig().getSourceReference();
		if (dataProvider.getPortletConfig().getDashboardConfig().getUseLocationAsSource()
				&& ref instanceof ServerReference) {
			request.setFallbackLocation(DashboardLocation.createFromServerReference((ServerReference) ref));
		}

		return request;
	}

	@Override
	public final void run() {
		// not used
	}

	@Override
	public boolean handleEvent(final Event runEvent) {
		// check whether shift is pressed
		boolean useShift = (runEvent.stateMask & SWT.SHIFT) != 0;

		// invoke link activation
		DataProviderInterface provider = getDataProvider();
		ActivateDashboardRequest command = createRequest();
		if (useShift) {
			command.setCreateCopy(true);
		}
		provider.postRequest(command, getToolTipText());

		// Returning true makes runWithEvent call the empty run, after the request has already been
		// posted.
		return true;
	}

}
