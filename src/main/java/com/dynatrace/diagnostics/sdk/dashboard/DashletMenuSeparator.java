package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.ui.actions.DashletContributionItemInterface;

import org.eclipse.jface.action.Separator;

/**
 * Menu Separator that can be added to any dashlets menu. It implements {@link DashletContributionItemInterface};
 * the viewer is irrelevant for it.
 *
 */
public class DashletMenuSeparator extends Separator implements DashletContributionItemInterface {

    /**
     * Unnamed separator; use the group-id constructor when contributions must be placed after this
     * separator by group.
     */
    public DashletMenuSeparator() {
        super();
    }

    public DashletMenuSeparator(String groupId) {
        super(groupId);
    }

    /**
     * The viewer that is passed in is irrelevant in this element.
     *
     * @param viewer ignored
     */
    @Override
    public void setViewer(AbstractPortletViewer<? extends PortletConfig<?>, ?> viewer) {

    }
}
