package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.sdk.ui.suppression.NullSuppressionHandlerFactory;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandlerFactory;

import java.net.URL;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Viewer Controller Adapter
 */
public class ViewerControllerAdapter implements ViewerControllerInterface {

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#activate()
	 */
	@Override
	public void activate() {
		// Do nothing
	}

	/**
	 * @return null
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#getViewSite()
	 */
	@Override
	@Deprecated
	public IViewSite getViewSite() {
		// Callers of this adapter must handle a null view site.
		return null;
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#hide()
	 */
	@Override
	public void hide() {
		// Do nothing
	}

	/**
	 * @return false
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#isVisible()
	 */
	@Override
	public boolean isVisible() {
		// Reports itself as never visible, so callers that skip work for hidden viewers will skip
		// it here.
		return false;
	}

	/**
	 * @return false
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#isActivated()
	 */
	@Override
	public boolean isActivated() {
		// Never reports itself as activated, even after activate() is called, because activate()
		// keeps no state.
		return false;
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#runInDisplayThread(java.lang.Runnable, boolean)
	 */
	@Override
	public void runInDisplayThread(Runnable runnable, boolean async) {
		// Do nothing
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface#setSelectionProvider(org.eclipse.jface.viewers.ISelectionProvider)
	 */
	@Override
	public void setSelectionProvider(ISelectionProvider selectionProvider) {
		//Does nothing - adapter
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showInformation(java.lang.String)
	 */
	@Override
	public void showInformation(String message) {
		// Do nothing
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showWarning(java.lang.String)
	 */
	@Override
	public void showWarning(String message) {
		// Do nothing
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showWarning(String, org.eclipse.swt.widgets.Shell)
	 */
	@Override
	public void showWarning(String warning, Shell shell) {
		// Do nothing
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showError(java.lang.String)
	 */
	@Override
	public void showError(String error) {
		// Do nothing
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showError(String, org.eclipse.swt.widgets.Shell)
	 */
	@Override
	public void showError(String error, Shell shell) {
		// Do nothing
	}

	/**
	 * @return -1
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showYesNoDialog(String, java.lang.String)
	 */
	@Override
	public int showYesNoDialog(String title, String message) {
		// Returns -1, which callers should treat as neither yes nor no.
		return -1;
	}

	/**
	 * @return 256
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showYesNoCancelDialog(String, java.lang.String)
	 */
	@Override
	public int showYesNoCancelDialog(String title, String message) {
		// Returns 256 without showing a dialog; callers compare it against their own button codes.
		return 256;
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showPermissionDenied(com.dynatrace.diagnostics.sdk.security.PermissionDeniedException)
	 */
	@Override
	public void showPermissionDenied(PermissionDeniedException e) {
		// Do nothing
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.dashboard.HumanInterface#showStatus(java.lang.String)
	 */
	@Override
	public void showStatus(String status) {
		// Do nothing
	}

	/**
	 * With nothing to be shown for the ViewerControllerAdapter, nothing will be returned.
	 *
	 * @return null
	 */
	@Override
	public InteractionResult showSuppressibleWarning(String title, String message, boolean showDontAskAgain) {
		// Callers must handle a null result, since no interaction takes place.
		return null;
	}

	/**
	 * With no dialogs being shown for the ViewerControllerAdapter, nothing will be returned.
	 *
	 * @return null
	 */
	@Override
	public InteractionResult showConfirm(String title, String message) {
		// A null result means no confirmation was given.
		return null;
	}

	/**
	 * Every showManual overload is a no-op here.
	 */
	@Override
	public void showManual(Class<?> clazz) {
		//Does nothing - documentation is irrelevant
	}

	@Override
	public void showManual(Class<?> clazz, int relativeId) {
		//Does nothing - documentation is irrelevant
	}

	/**
	 * Leaves the pending error unhandled; no logging or reporting happens here.
	 */
	@Override
	public void handleError() {
		//Does nothing - adapter
	}

	@Override
	public void showManual(String elementID) {
		//Does nothing - documentation is irrelevant
	}

	/**
	 * The source reference is left unchanged.
	 */
	@Override
	public void resolveStoredSessionMetaData(AbstractSourceReference source, StoredSessionReference stored) {
		//Does nothing - this is a ViewController Adapter
	}

	@Override
	public IHandlerService getHandlerService() {
		// Matches the interface contract, which allows null when no handler service is available.
		return null;
	}

	/**
	 *  Always returns 0, needs a proper ViewController for proper handling of a dialog.
	 */
	@Override
	public int openDialog(Shell shell, String title, String message, int kind, String[] buttonLabels, int buttonDefaultIndex) {
		// Returns 0 whatever buttons or default index are passed.
		return 0;
	}

    /**
	 *  Does nothing as this is an adapter
     */
    @Override
    public void showInExternalBrowser(URL url) {
        // Does nothing as this is an adapter
    }

    /**
	 *  Does nothing as this is an adapter
     */
    @Override
    public void showInExternalBrowser(DocumentationLink link) {
        // Does nothing as this is an adapter
    }

	/**
	 *  Does nothing as this is an adapter
	 */
	@Override
	public void refreshData(RefreshEvent.RefreshEventTrigger reason, PortletRequestInterface request) {
		// Does nothing as this is an adapter
	}

	/**
	 * to avoid null checks return a NullSuppressionHandlerFactory
	 */
	@Override
	public SuppressionHandlerFactory getSuppressionHandlerFactory() {
		// Returns a new factory on each call, never null, so callers can use the result without
		// checking it.
		return new NullSuppressionHandlerFactory();
	}
}
