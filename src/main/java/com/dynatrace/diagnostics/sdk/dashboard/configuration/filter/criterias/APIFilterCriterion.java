/*
 * Holds a filter criterion that limits results by API, either to every API, to a chosen set, or to
 * a chosen set that also excludes external sub paths. The setters fire property changes that
 * changesState and changesSummary recognise, and the mode and selected APIs are persisted through
 * mementos. When two API criteria are combined, merge joins their selections or widens them to all
 * APIs. getSummary and isActive both derive their answers from the current mode.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.collections.New;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Set;

public class APIFilterCriterion extends AbstractFilterCriterion {
	
	public static enum APIFilterMode {
		all, selectedAPIs, excludeExternalSubPaths
	}

	public static final String PROPERTY_SELECTED_APIS = "selectedapis";

	public static final String PROPERTY_MODE = "mode";

	private static final APIFilterMode DEFAULT_MODE = APIFilterMode.all;
	private static final boolean DEFAULT_EXCLUDE_SUB_PATHS = false;
	private static final String EXCLUDE_EXTERNAL_SUB_PATHS_KEY = "excludeexternalsubpaths";
	private static final String TYPE_ID = "api";

	/**
	 * The mode starts as all, so a new criterion is inactive until it is given another mode.
	 */
	private APIFilterMode mode = DEFAULT_MODE;

	/**
	 * This field stays null until setSelectedAPIs runs, so every reader goes through
	 * getSelectedAPIs or checks for null first.
	 */
	private APIReference[] selectedAPIs;

	private boolean excludeExternalSubPaths;

	public APIFilterMode getMode() {
		return mode;
	}

	public void setMode(APIFilterMode mode) {
		// The exclude flag changes only when the mode is excludeExternalSubPaths or selectedAPIs;
		// switching to all leaves whatever value was set before.
		if (mode == APIFilterMode.excludeExternalSubPaths) {
			excludeExternalSubPaths = true;
		} else if (mode == APIFilterMode.selectedAPIs) {
			excludeExternalSubPaths = false;
		}

		APIFilterMode oldMode = this.mode;
		this.mode = mode;
		firePropertyChange(PROPERTY_MODE, oldMode, mode);
	}

	public APIReference[] getSelectedAPIs() {
		// Returns an empty array when nothing was ever selected, so callers can loop or read the
		// length without a null check.
		if (selectedAPIs == null) {
			return new APIReference[0];
		} else {
			return selectedAPIs;
		}
	}

	public void setSelectedAPIs(APIReference... selectedAPIs) {
		if (selectedAPIs == null)
			throw new IllegalArgumentException("Selected APIs cannot be null.");

		// The field is replaced and the event fired only when hasChanged reports a difference, so
		// setting equal content again stays silent.
		if (hasChanged(this.selectedAPIs, selectedAPIs)) {
			this.selectedAPIs = selectedAPIs;
			firePropertyChange(PROPERTY_SELECTED_APIS, null, selectedAPIs);
		}
	}
	
	public boolean isExcludeExternalSubPaths() {
		return excludeExternalSubPaths;
	}

	@Override
	public boolean changesState(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		// Only the mode and selected-API properties count; events for any other property name
		// return false here and also in changesSummary.
		if (PROPERTY_MODE.equals(propertyName) || PROPERTY_SELECTED_APIS.equals(propertyName)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent event) {
		return changesState(event);
	}

	@Override
	public String getSummary() {
		if (getMode() == APIFilterMode.all) {
			return Messages.APIFilterCriterion_SUMMARY_ALL_APIS;
		}

		// An unfiltered mode has already returned, so from here the summary depends on the count:
		// for example, 3 selected APIs give the numbered message merged with 3, and 0 also takes
		// that branch.
		int length = getSelectedAPIs().length;
		if (length == 1) {
			return Messages.APIFilterCriterion_SUMMARY_ONE_API;
		}

		return TextUtils.merge(Messages.APIFilterCriterion_SUMMARY_NUMBER_OF_APIS, length);
	}

	@Override
	public boolean isActive() {
		return getMode() != APIFilterMode.all;
	}

	@Override
	protected void restoreConfiguration(MementoInterface mi, StatefulObjectCacheInterface soci) {
		setMode(mi.getEnum("mode", DEFAULT_MODE));

		// The boolean is read after setMode, so the stored value overrides the one setMode derived
		// from the mode.
		excludeExternalSubPaths = mi.getBoolean(EXCLUDE_EXTERNAL_SUB_PATHS_KEY, DEFAULT_EXCLUDE_SUB_PATHS);

		MementoInterface[] children = mi.getChildren(APIReference.MEMENTO_TYPE_ID);
		APIReference[] references = new APIReference[children.length];
		int index = 0;
		// Each child memento is restored into a fresh APIReference, keeping the order in which the
		// children were stored.
		for (MementoInterface memento : children) {
			references[index] = soci.restoreObjectState(memento, new APIReference());
			index++;
		}
		setSelectedAPIs(references);
	}

	@Override
	protected void saveConfiguration(MementoInterface mi, MementoCacheInterface mci) {
		mi.putEnum("mode", getMode());

		mi.putBoolean(EXCLUDE_EXTERNAL_SUB_PATHS_KEY, excludeExternalSubPaths);

		// Nothing is written for a criterion that never had APIs selected; restore then reads zero
		// children and sets an empty array.
		if (selectedAPIs != null) {
			for (APIReference reference : selectedAPIs) {
				mci.addMementoChild(mi, reference);
			}
		}
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new APIFilterCriterion();
	}

	@Override
	public boolean isApplicableForDashboards() {
		return true;
	}

	@Override
	public boolean renameAgentGroup(AgentGroupReference reference, String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameBusinessTransaction(String oldId, String newId) {
		return false;
	}

	@Override
	public boolean renameIncidentRule(String oldID, String newID) {
		return false;
	}

	@Override
	public boolean renameHost(String oldID, String newID) {
		return false;
	}

	@Override
	public boolean renameHostGroup(String oldID, String newID) {
		return false;
	}

	@Override
	public boolean merge(AbstractFilterCriterion filterCriterion) {
		if (filterCriterion instanceof APIFilterCriterion) {
			APIFilterCriterion other = (APIFilterCriterion) filterCriterion;
			// With equal non-all modes the two selections are unioned: {A, B} and {B, C} give {A,
			// B, C}, with duplicates dropped through APIReference equality by name and the order
			// not kept.
			if (other.getMode() == getMode()) {
				if (!(getMode() == APIFilterMode.all)) {
					Set<APIReference> set = New.HashSet();
					set.addAll(Arrays.asList(getSelectedAPIs()));
					set.addAll(Arrays.asList(other.getSelectedAPIs()));
					setSelectedAPIs(set.toArray(new APIReference[set.size()]));
				}
				return true;
			} else {
				// If the modes differ and either side is all, the result widens to all; other
				// mixed modes fall through to the base merge.
				if ((other.getMode() == APIFilterMode.all) || getMode() == APIFilterMode.all) {
					setMode(APIFilterMode.all);
					return true;
				}
			}
		}
		return super.merge(filterCriterion);
	}
	
}
