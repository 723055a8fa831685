/*
 * Holds a dashboard filter's selection of DB agent references as an unmodifiable set, where an
 * empty set means no DB is singled out and the criterion is inactive. setSelectedDbs fires a
 * PROPERTY_SELECTED_DBS change only when the elements differ. The event handlers use that event:
 * any selection change alters the summary, but only a switch between empty and non-empty alters
 * the state. The set is saved as one memento child per reference and rebuilt from children tagged
 * "dbagentref".
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The implementation of the {@link AbstractFilterCriterion}, which stores the selected DBs.
 */
public class DbDetailsFilterCriterion extends AbstractFilterCriterion {

	public static final String PROPERTY_SELECTED_DBS = "selecteddbs";
	
	/**
	 * Starts empty, so a new criterion is inactive and its summary reads as all DBs.
	 */
	private Set<DbAgentRef> selectedDbs = Collections.unmodifiableSet(new HashSet<DbAgentRef>());

	/**
	 * @return the selected DBs
	 */
	public Set<DbAgentRef> getSelectedDbsReadonly() {
		// The set is an unmodifiable view, so callers can read it but not change it.
		return selectedDbs;
	}

	public void setSelectedDbs(Set<DbAgentRef> selectedDbs) {
		if (selectedDbs == null) {
			throw new IllegalArgumentException("Selected DBs must not be null."); //$NON-NLS-1$
		}
		// An empty symmetric difference means both sets hold the same elements, so no event is
		// fired. For example, {a,b} against {b,a} gives {}, while {a} against {a,b} gives {b} and
		// fires.
		if (!CollectionUtils.disjunction(this.selectedDbs, selectedDbs).isEmpty()) {
			Set<DbAgentRef> oldValue = this.selectedDbs;
			this.selectedDbs = Collections.unmodifiableSet(selectedDbs);
			firePropertyChange(PROPERTY_SELECTED_DBS, oldValue, this.selectedDbs);
		}
	}

	/**
	 * sets all DBs selected
	 */
	public void setAllDbsSelected() {
		// An empty selection stands for all DBs, which matches case 0 in getSummary and makes
		// isActive return false.
		setSelectedDbs(new HashSet<DbAgentRef>());
	}
	
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DbDetailsFilterCriterion();
	}

	@Override
	public String getTypeId() {
		return "dbdetails"; //$NON-NLS-1$
	}

	@Override
	protected void saveConfiguration(final MementoInterface memento, final MementoCacheInterface mementoCache) {
		for (DbAgentRef dbAgentRef : selectedDbs) {
			// Each reference becomes one child memento; restoreConfiguration reads these children
			// back under the tag "dbagentref".
			mementoCache.addMementoChild(memento, dbAgentRef);
		}
	}

	@Override
	protected void restoreConfiguration(final MementoInterface memento, final StatefulObjectCacheInterface soCache) {
		MementoInterface[] dbAgentRefMementos = memento.getChildren("dbagentref"); //$NON-NLS-1$
		Set<DbAgentRef> restoredDbAgentRefs = new HashSet<DbAgentRef>(dbAgentRefMementos.length);
		for (MementoInterface dbAgentRefMemento : dbAgentRefMementos) {
			// Each child's state is loaded into a fresh DbAgentRef through the cache.
			restoredDbAgentRefs.add(soCache.restoreObjectState(dbAgentRefMemento, new DbAgentRef()));
		}
		// The field is assigned directly, so restoring fires no property change.
		selectedDbs = Collections.unmodifiableSet(restoredDbAgentRefs);
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent evt) {
		return PROPERTY_SELECTED_DBS.equals(evt.getPropertyName());
	}

	@Override
	public boolean changesState(PropertyChangeEvent evt) {
		if (PROPERTY_SELECTED_DBS.equals(evt.getPropertyName())) {
			// Only a switch between empty and non-empty counts. For example, {} to {a} returns
			// true, while {a} to {a,b} returns false.
			return ((Set<?>) evt.getOldValue()).isEmpty() != ((Set<?>) evt.getNewValue()).isEmpty();
		}
		return false;
	}

	@Override
	public boolean isActive() {
		return !selectedDbs.isEmpty();
	}

	@Override
	public String getSummary() {
		Set<DbAgentRef> dbs = getSelectedDbsReadonly();
		int agentsCount = dbs.size();
		// With 0 DBs the all-DBs text is shown, with 1 DB its name is merged in, and with 3 DBs
		// the count 3 is merged into the X-DBs text.
		switch ( agentsCount ) {
		case 0: return Messages.DbDetailsFilterCriterion_SUMMARY_ALL_DBS;
		case 1: return TextUtils.merge(Messages.DbDetailsFilterCriterion_SUMMARY_SINGLE_DB, dbs.iterator().next().getName());
		default: return TextUtils.merge(Messages.DbDetailsFilterCriterion_SUMMARY_X_DBS, agentsCount);
		}
	}

	@Override
	public boolean isApplicableForDashboards() {
		return true;
	}

	@Override
	public boolean renameAgentGroup(AgentGroupReference agentGroup, String oldName, String newName) {
		// Every rename method returns false, so no rename ever changes this criterion.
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
