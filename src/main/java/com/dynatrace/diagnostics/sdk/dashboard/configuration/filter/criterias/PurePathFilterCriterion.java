/*
 * Keeps a mode and an array of external path identifiers, and fires a property change on each
 * setter. Unlike the host criterion, it writes each identifier into a child memento it builds
 * itself, with the path identifier type id, and reads them back directly rather than through the
 * cache. It is not applicable for dashboards, so the registry leaves it out of the dashboard
 * classes. None of the rename methods apply, and each returns false.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.ExternalPathIdentifier;
import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

/**
 * Filters by PurePath: all paths or the selected ones.
 */
public class PurePathFilterCriterion extends AbstractFilterCriterion {

	public enum PurePathFilterMode {
		/**
		 * Saved with putEnum under the mode key and read back with all as the default.
		 */
		all, selectedPaths
	}

	public static final String PROPERTY_MODE = "mode"; //$NON-NLS-1$
	public static final String PROPERTY_SELECTED_PATHS = "selectedpaths"; //$NON-NLS-1$
	private static final String TYPE_ID = "purepaths"; //$NON-NLS-1$

	private PurePathFilterMode mode = PurePathFilterMode.all;
	private ExternalPathIdentifier[] selectedPathIdentifiers = new ExternalPathIdentifier[0];

	public PurePathFilterMode getMode() {
		return mode;
	}

	public void setMode(PurePathFilterMode mode) {
		PurePathFilterMode old = this.mode;
		this.mode = mode;
		firePropertyChange(PROPERTY_MODE, old, mode);
	}

	public ExternalPathIdentifier[] getSelectedPathIdentifiers() {
		return selectedPathIdentifiers;
	}

	public void setSelectedPathIdentifiers(ExternalPathIdentifier[] selectedPathIdentifiers) {
		ExternalPathIdentifier[] old = this.selectedPathIdentifiers;
		// A null argument becomes an empty array; any other array is stored as given.
		this.selectedPathIdentifiers = selectedPathIdentifiers == null ? new ExternalPathIdentifier[0]
				: selectedPathIdentifiers;
		firePropertyChange(PROPERTY_SELECTED_PATHS, old, this.selectedPathIdentifiers);
	}

	/** Selects the given paths (agent, tag and session of each). */
	public void setSelectedPathIdentifiersFromExtended(Collection<ExtendedPathIdentifier> paths) {
		// Builds one identifier per path, in the collection's iteration order, from its agent, tag
		// and session ids. An empty collection selects no paths.
		ExternalPathIdentifier[] identifiers = new ExternalPathIdentifier[paths.size()];
		int i = 0;
		for (ExtendedPathIdentifier path : paths) {
			identifiers[i++] = new ExternalPathIdentifier(path.getAgentId(), path.getTagId(), path.getSessionId());
		}
		setSelectedPathIdentifiers(identifiers);
	}

	@Override
	protected void restoreConfiguration(MementoInterface memento, StatefulObjectCacheInterface cache) {
		setMode(memento.getEnum(PROPERTY_MODE, PurePathFilterMode.all));
		// Finds children by the same type id saveConfiguration gives them, and restores each into
		// a new identifier.
		MementoInterface[] paths = memento.getChildren(PathIdentifier.MEMENTO_TYPE_ID);
		ExternalPathIdentifier[] identifiers = new ExternalPathIdentifier[paths.length];
		for (int i = 0; i < paths.length; i++) {
			identifiers[i] = new ExternalPathIdentifier();
			identifiers[i].restoreValidatedState(paths[i]);
		}
		setSelectedPathIdentifiers(identifiers);
	}

	@Override
	protected void saveConfiguration(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(PROPERTY_MODE, mode);
		for (ExternalPathIdentifier identifier : selectedPathIdentifiers) {
			// Gives each child the path identifier type id so restoreConfiguration can find it
			// again by that id.
			MementoInterface child = new GenericMemento(PathIdentifier.MEMENTO_TYPE_ID);
			identifier.saveState(child);
			memento.addChild(child);
		}
	}

	@Override
	public String getSummary() {
		// In mode all, the selection is ignored. Otherwise, one path gives the single-path message
		// without a count, three give the number message with 3, and none give the number message
		// with 0.
		if (mode == PurePathFilterMode.all) {
			return Messages.PurePathFilterCriterion_SUMMARY_PUREPATHS;
		}
		if (selectedPathIdentifiers.length == 1) {
			return Messages.PurePathFilterCriterion_SUMMARY_ONE_PUREPATH;
		}
		return TextUtils.merge(Messages.PurePathFilterCriterion_SUMMARY_NUMBER_OF_PURE_PATHS, selectedPathIdentifiers.length);
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent changeEvent) {
		return changesState(changeEvent);
	}

	@Override
	public boolean changesState(PropertyChangeEvent changeEvent) {
		return PROPERTY_MODE.equals(changeEvent.getPropertyName())
				|| PROPERTY_SELECTED_PATHS.equals(changeEvent.getPropertyName());
	}

	@Override
	public boolean isActive() {
		// Depends on the mode alone, so a selection with no paths still counts as active.
		return mode != PurePathFilterMode.all;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean isApplicableForDashboards() {
		// Returning false keeps this class out of the registry's dashboard classes.
		return false;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new PurePathFilterCriterion();
	}

	/**
	 * The rename methods leave the selection unchanged and report that nothing was renamed.
	 */
	@Override
	public boolean renameAgentGroup(AgentGroupReference agentGroupReference, String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameBusinessTransaction(String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameIncidentRule(String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameHost(String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameHostGroup(String oldName, String newName) {
		return false;
	}
}
