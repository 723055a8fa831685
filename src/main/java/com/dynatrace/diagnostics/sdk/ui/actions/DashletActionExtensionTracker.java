package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;

/**
 * Tracks the actions plug-ins contribute to dashlets: an element applies to the dashlet types named in its
 * {@code dashletType} attribute (comma separated), or to all dashlets without it. Each action gets the viewer of the
 * dashlet and is entered into its action map.
 */
public class DashletActionExtensionTracker extends ContributionItemExtensionTracker {

	private final PortletInterface portlet;
	private final AbstractPortletViewer<?, ?> viewer;
	private final Map<String, IAction> actionMap;

	public DashletActionExtensionTracker(String extensionPointId, PortletInterface portlet, AbstractPortletViewer<?, ?> viewer) {
		// Without a map, actions still receive the viewer but are not entered anywhere.
		this(extensionPointId, portlet, viewer, null);
	}

	public DashletActionExtensionTracker(String extensionPointId, PortletInterface portlet, AbstractPortletViewer<?, ?> viewer,
			Map<String, IAction> actionMap) {
		super(extensionPointId);
		this.portlet = portlet;
		this.viewer = viewer;
		this.actionMap = actionMap;
	}

	@Override
	protected boolean isContributed(IConfigurationElement element) {
		String types = element.getAttribute("dashletType"); //$NON-NLS-1$
		// Without the attribute, the element applies to every dashlet.
		if (types == null) {
			return true;
		}
		String typeId = portlet.getConfig().getType().getId();
		// Each part is trimmed and compared case-sensitively, so "a, b" matches the types "a" and
		// "b".
		for (String type : types.split(",")) { //$NON-NLS-1$
			if (type.trim().equals(typeId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected IContributionItem createContributionItem(IConfigurationElement element) throws CoreException {
		IContributionItem item = super.createContributionItem(element);
		// Only actions wrapped by the superclass are initialized; an IContributionItem contributed
		// directly is returned untouched.
		if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() instanceof AbstractAction) {
			initializeAction((AbstractAction) ((ActionContributionItem) item).getAction());
		}
		return item;
	}

	/**
	 * Hands the dashlet viewer to the action and enters it into the action map under its definition id.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void initializeAction(AbstractAction action) {
		// Raw cast, because the viewer's type arguments are not known here.
		if (action instanceof DashletContributionItemInterface) {
			((DashletContributionItemInterface) action).setViewer((AbstractPortletViewer) viewer);
		}
		// Actions without a definition id are not entered. An action with the same id as an
		// earlier one replaces it in the map.
		if (actionMap != null && action.getActionDefinitionId() != null) {
			actionMap.put(action.getActionDefinitionId(), action);
		}
	}
}
