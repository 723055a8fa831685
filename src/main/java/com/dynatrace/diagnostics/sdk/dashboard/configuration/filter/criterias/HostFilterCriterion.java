/*
 * Keeps a mode, an array of group or label references and a set of host references, and fires a
 * property change on each setter. The memento holds the mode plus one child per group and per
 * host, whatever the mode, so selections survive a switch back to all. getSummary and isActive
 * look only at the mode and the selection it names. The rename methods change the stored names;
 * they return true only when something matched.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Filters by host: all hosts, the hosts of selected host groups (or labels), or selected hosts.
 */
public class HostFilterCriterion extends AbstractFilterCriterion {

	/** The modes; the external id is the mode's name in filter strings (<code>hf:&lt;id&gt;?...</code>). */
	public enum HostFilterMode {
		/**
		 * The external ids differ from the constant names, for example selectedHosts is "hosts",
		 * so lookups by external id must not use valueOf.
		 */
		all("all"), //$NON-NLS-1$
		selectedHostGroups("hostGroups"), //$NON-NLS-1$
		selectedHosts("hosts"); //$NON-NLS-1$

		private final String externalId;

		private HostFilterMode(String externalId) {
			this.externalId = externalId;
		}

		public String getExternalId() {
			return externalId;
		}

		/**
		 * @return the mode with this external id (ignoring case), <code>null</code> if there is none
		 */
		public static HostFilterMode fromExternatId(String externalId) {
			// Compares ignoring case: "HOSTS" gives selectedHosts, an unknown id gives null, and a
			// null id also gives null because equalsIgnoreCase(null) is false.
			for (HostFilterMode mode : values()) {
				if (mode.externalId.equalsIgnoreCase(externalId)) {
					return mode;
				}
			}
			return null;
		}
	}

	public static final String PROPERTY_MODE = "mode"; //$NON-NLS-1$
	public static final String PROPERTY_SELECTED_HOST_GROUPS = "selectedhostgroups"; //$NON-NLS-1$
	public static final String PROPERTY_SELECTED_HOSTS = "selectedhosts"; //$NON-NLS-1$
	private static final String TYPE_ID = "hosts"; //$NON-NLS-1$

	/**
	 * Defaults are mode all with empty selections, so getSummary and saveConfiguration can iterate
	 * without null checks.
	 */
	private HostFilterMode mode = HostFilterMode.all;
	private HostGroupOrLabelRef[] selectedHostGroups = new HostGroupOrLabelRef[0];
	private Set<HostRef> selectedHosts = Collections.emptySet();

	public HostFilterMode getMode() {
		return mode;
	}

	public void setMode(HostFilterMode mode) {
		HostFilterMode old = this.mode;
		this.mode = mode;
		firePropertyChange(PROPERTY_MODE, old, mode);
	}

	public HostGroupOrLabelRef[] getSelectedHostGroups() {
		return selectedHostGroups;
	}

	public void setSelectedHostGroups(HostGroupOrLabelRef[] selectedHostGroups) {
		HostGroupOrLabelRef[] old = this.selectedHostGroups;
		// A null argument becomes an empty array; any other array is stored as given, not copied.
		this.selectedHostGroups = selectedHostGroups == null ? new HostGroupOrLabelRef[0] : selectedHostGroups;
		firePropertyChange(PROPERTY_SELECTED_HOST_GROUPS, old, this.selectedHostGroups);
	}

	/** @return the selected hosts, never <code>null</code> */
	public Set<HostRef> getSelectedHosts() {
		return selectedHosts;
	}

	public void setSelectedHosts(Set<HostRef> selectedHosts) {
		Set<HostRef> old = this.selectedHosts;
		// Copies into an insertion-ordered set and wraps it as unmodifiable. Later changes to the
		// caller's set do not reach this criterion, and renameHost must build a new set.
		this.selectedHosts = selectedHosts == null ? Collections.<HostRef>emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<HostRef>(selectedHosts));
		firePropertyChange(PROPERTY_SELECTED_HOSTS, old, this.selectedHosts);
	}

	@Override
	protected void restoreConfiguration(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Restores the mode, then groups, then hosts, each through its setter so each fires a
		// change. Every child is restored by the cache into a fresh reference object.
		setMode(memento.getEnum(PROPERTY_MODE, HostFilterMode.all));
		MementoInterface[] groups = memento.getChildren(HostGroupOrLabelRef.MEMENTO_TYPE_ID);
		HostGroupOrLabelRef[] groupRefs = new HostGroupOrLabelRef[groups.length];
		for (int i = 0; i < groups.length; i++) {
			groupRefs[i] = cache.restoreObjectState(groups[i], new HostGroupOrLabelRef());
		}
		setSelectedHostGroups(groupRefs);
		Set<HostRef> hosts = new LinkedHashSet<HostRef>();
		for (MementoInterface host : memento.getChildren(HostRef.MEMENTO_TYPE_ID)) {
			hosts.add(cache.restoreObjectState(host, new HostRef()));
		}
		setSelectedHosts(hosts);
	}

	@Override
	protected void saveConfiguration(MementoInterface memento, MementoCacheInterface cache) {
		// Writes the selections even in mode all, matching restoreConfiguration, which always
		// reads them.
		memento.putEnum(PROPERTY_MODE, mode);
		for (HostGroupOrLabelRef group : selectedHostGroups) {
			cache.addMementoChild(memento, group);
		}
		for (HostRef host : selectedHosts) {
			cache.addMementoChild(memento, host);
		}
	}

	@Override
	public String getSummary() {
		// Uses only the selection that belongs to the mode. For example, two groups give the
		// number message with 2, one host gives its address, and an empty selection gives the
		// number message with 0.
		switch (mode) {
			case selectedHostGroups:
				return selectedHostGroups.length == 1
						? TextUtils.merge(Messages.HostFilterCriterion_SUMMARY_ONE_HOST_GROUP, selectedHostGroups[0].getName())
						: TextUtils.merge(Messages.HostFilterCriterion_SUMMARY_NUMBER_OF_HOSTGROUPS, selectedHostGroups.length);
			case selectedHosts:
				return selectedHosts.size() == 1
						? TextUtils.merge(Messages.HostFilterCriterion_SUMMARY_ONE_HOST, selectedHosts.iterator().next().getAddress())
						: TextUtils.merge(Messages.HostFilterCriterion_SUMMARY_NUMBER_OF_HOSTS, selectedHosts.size());
			default:
				return Messages.HostFilterCriterion_SUMMARY_ALL_HOSTS;
		}
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent changeEvent) {
		// The summary depends on the same three properties as the state.
		return changesState(changeEvent);
	}

	@Override
	public boolean changesState(PropertyChangeEvent changeEvent) {
		String name = changeEvent.getPropertyName();
		return PROPERTY_MODE.equals(name) || PROPERTY_SELECTED_HOST_GROUPS.equals(name)
				|| PROPERTY_SELECTED_HOSTS.equals(name);
	}

	@Override
	public boolean isActive() {
		// Depends on the mode alone, so a selection mode with nothing selected still counts as
		// active.
		return mode != HostFilterMode.all;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean isApplicableForDashboards() {
		return true;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new HostFilterCriterion();
	}

	@Override
	public ExternalFilterStringTranslation<HostFilterCriterion, HostFilterTranslator> createExternalFilterStringTranslation() {
		return new ExternalFilterStringTranslation<HostFilterCriterion, HostFilterTranslator>(new HostFilterTranslator(), this);
	}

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
		// Host references are equal by address, so a new reference finds the selected one. For
		// example, renaming a in {a, b} to c gives {b, c}. If c was already selected, the set
		// shrinks to {b, c}. When nothing matches, it returns false without firing a change.
		HostRef old = new HostRef(oldName);
		if (!selectedHosts.contains(old)) {
			return false;
		}
		Set<HostRef> hosts = new LinkedHashSet<HostRef>(selectedHosts);
		hosts.remove(old);
		hosts.add(new HostRef(newName));
		setSelectedHosts(hosts);
		return true;
	}

	@Override
	public boolean renameHostGroup(String oldName, String newName) {
		// Renames every group whose name equals oldName in place, so the array is the same before
		// and after.
		boolean renamed = false;
		for (HostGroupOrLabelRef group : selectedHostGroups) {
			if (oldName.equals(group.getName())) {
				group.setName(newName);
				renamed = true;
			}
		}
		if (renamed) {
			// The groups were changed in place and no separate old array exists, so null is passed
			// as the old value.
			firePropertyChange(PROPERTY_SELECTED_HOST_GROUPS, null, selectedHostGroups);
		}
		return renamed;
	}
}
