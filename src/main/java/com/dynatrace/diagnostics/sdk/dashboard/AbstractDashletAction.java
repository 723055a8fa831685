/*
 * Base for actions contributed to dashlets. setViewer stores the viewer and sets the action
 * context to the viewer's portlet type id, or to the empty string when the viewer is cleared.
 * isEnabled combines the superclass state with a ZeroUtils check. By default these actions are not
 * allowed when embedded or on a locked dashboard.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.DashletContributionItemInterface;

public abstract class AbstractDashletAction extends AbstractAction implements DashletContributionItemInterface {

	private AbstractPortletViewer<? extends PortletConfig<?>, ?> viewer;

	/**
	 * Constructor for AbstractDashletAction.
	 */
	public AbstractDashletAction() {
		super();
	}

	/**
	 * Constructor for AbstractDashletAction.
	 * @param text
	 */
	public AbstractDashletAction(final String text) {
		super(text);
	}

	/**
	 * Constructor for AbstractDashletAction.
	 */
	public AbstractDashletAction(final String text, int style) {
		super(text, style);
	}

	/**
	 * Constructor for AbstractDashletAction.
	 */
	public AbstractDashletAction(final String text, final ImageReference image) {
		// Delegates with style 0.
		this(text, image, 0);
	}

	/**
	 * Constructor for AbstractDashletAction.
	 */
	public AbstractDashletAction(final String text, final ImageReference image, int style) {
		super(text, style);
		if (image != null) {
			// A null image leaves the action without an image reference rather than setting one.
			setImageReference(image);
		}
	}

	@Override
	public void setViewer(AbstractPortletViewer<? extends PortletConfig<?>, ?> newViewer) {
		viewer = newViewer;
		if (viewer == null) {
			setContext("");
		}else{
			// Chains through portlet, config and type, so the viewer must have a portlet whose
			// config has a type.
			setContext(viewer.getPortlet().getConfig().getType().getId());
		}
	}

	protected AbstractPortletViewer<? extends PortletConfig<?>, ?> getViewer() {
		return viewer;
	}

	public abstract void dispose();

	public boolean isAsEmbeddedAllowed() {
		return false;
	}

	@Override
	public boolean isAvailableForLockedDashboard() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		// The superclass state is checked first; because && short-circuits, ZeroUtils is only
		// consulted when that state is true.
		return super.isEnabled() && ZeroUtils.isNotZeroOrContextDashboardActiveOrIsDebugModeEnabled();
	}

	/*
	 * Gives subclasses access to the unrestricted enabled state of the superclass,
	 * bypassing the additional check in isEnabled().
	 */
	protected final boolean isEnabledSuperSuper() {
		return super.isEnabled();
	}

}
