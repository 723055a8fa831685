package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandlerFactory;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * The ViewerController handles the interaction between the interface
 * and the business logic, such as error handling.
 */
public interface ViewerControllerInterface extends HumanInterface {

	/**
	 * Activates the view of the viewer.
	 */
	public void activate();

	/**
	 * Refresh the data for this viewer.
	 *
	 * @param reason Reason for the refresh
	 * @param request The request object
	 */
	public void refreshData(RefreshEvent.RefreshEventTrigger reason, PortletRequestInterface request);

	/**
	 * Hides the view that contains the viewer (if it has one).
	 */
	public void hide();

	/**
	 * Check if the viewer is currently visible.
	 * @return true/false if the viewer is visible
	 */
	public boolean isVisible();

	/**
	 * Check if the viewer is currently activated.
	 * @return true/false if the viewer is activated
	 */
	public boolean isActivated();

	/**
	 * @return View Site from this Controller
	 * @deprecated
	 */
	@Deprecated
	public IViewSite getViewSite();

	/**
	 * This method runs the viewer within the UI Thread context
	 */
	public void runInDisplayThread(Runnable run, boolean showBusyCursor);

	/**
	 * Set the selection provider to adjust certain actions later on
	 * @param selectionProvider the selection provider to use
	 */
	public void setSelectionProvider(ISelectionProvider selectionProvider);

	/**
	 * Get the handler service {@link IHandlerService} for the current view.
	 *
	 * @return An {@link IHandlerService} or <code>null</code> if none is available
	 */
	public IHandlerService getHandlerService();

	/**
	 * handles Errors in a default way, must only be called within a catch block
	 */
	public void handleError();

	/**
	 * Resolves session storage related meta data for the given source reference.
	 *
	 * @param sourceRef to update with possibly session storage related information
	 * @param stored hint to the source reference that we are dealing with session storage data
	 */
	@Override
	void resolveStoredSessionMetaData(AbstractSourceReference sourceRef, StoredSessionReference stored);

	/**
	 * Implementations should not return null; the adapter returns a no-op factory for that reason.
	 */
	SuppressionHandlerFactory getSuppressionHandlerFactory();
}
