/*
 * Filter criterion that narrows dashboard data by application, either to all applications or to a
 * chosen list. Each setter fires a property change carrying the old and new value, and
 * changesState and changesSummary react only to these two property names. The mode and the list
 * are written to a memento, the list as one child per application. They are read back through the
 * same setters, so a restore fires both events. The criterion counts as active only outside the
 * all mode, and its summary text depends on the mode and the list size.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.ExternalFilterStringTranslation;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.beans.PropertyChangeEvent;

/**
 * Filters by application: all applications or the selected ones.
 */
public class ApplicationFilterCriterion extends AbstractFilterCriterion {

	public enum ApplicationFilterMode {
		all, selectedApplications
	}

	public static final String PROPERTY_MODE = "mode"; //$NON-NLS-1$
	public static final String PROPERTY_SELECTED_APPLICATIONS = "selectedapplications"; //$NON-NLS-1$
	private static final String TYPE_ID = "applications"; //$NON-NLS-1$

	/**
	 * Defaults to all, so a fresh criterion restricts nothing.
	 */
	private ApplicationFilterMode mode = ApplicationFilterMode.all;
	/** <code>null</code> until applications are selected. */
	private ApplicationMetaData[] selectedApplications;

	public ApplicationFilterMode getMode() {
		return mode;
	}

	public void setMode(ApplicationFilterMode mode) {
		ApplicationFilterMode old = this.mode;
		this.mode = mode;
		firePropertyChange(PROPERTY_MODE, old, mode);
	}

	public ApplicationMetaData[] getSelectedApplications() {
		return selectedApplications;
	}

	public void setSelectedApplications(ApplicationMetaData[] selectedApplications) {
		ApplicationMetaData[] old = this.selectedApplications;
		this.selectedApplications = selectedApplications;
		firePropertyChange(PROPERTY_SELECTED_APPLICATIONS, old, selectedApplications);
	}

	@Override
	protected void restoreConfiguration(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Falls back to all when the memento holds no mode.
		setMode(memento.getEnum(PROPERTY_MODE, ApplicationFilterMode.all));
		MementoInterface[] children = memento.getChildren(ApplicationMetaData.MEMENTO_TYPE_ID);
		ApplicationMetaData[] applications = new ApplicationMetaData[children.length];
		for (int i = 0; i < children.length; i++) {
			// Hands the cache a blank ApplicationMetaData for each child and keeps whatever
			// instance it returns.
			applications[i] = cache.restoreObjectState(children[i], new ApplicationMetaData(null, false));
		}
		// An empty child list becomes null rather than an empty array, keeping the field null
		// until applications are selected.
		setSelectedApplications(children.length == 0 ? null : applications);
	}

	@Override
	protected void saveConfiguration(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(PROPERTY_MODE, mode);
		// A null list writes no children, which a later restore turns back into null.
		if (selectedApplications != null) {
			for (ApplicationMetaData application : selectedApplications) {
				cache.addMementoChild(memento, application);
			}
		}
	}

	@Override
	public String getSummary() {
		// A null list counts as 0.
		int count = selectedApplications == null ? 0 : selectedApplications.length;
		// The mode is checked before the count, so in all mode the list is ignored even when it is
		// set.
		if (mode == ApplicationFilterMode.all) {
			return Messages.ApplicationFilterCriterion_SUMMARY_ALL_APPLICATIONS;
		}
		// Exactly one application shows its name. Any other count, 0 included, shows the number:
		// three selected gives the number-of-applications text filled with 3.
		if (count == 1) {
			return TextUtils.merge(Messages.ApplicationFilterCriterion_SUMMARY_APPLICATION_WITH_NAME,
					selectedApplications[0].getName());
		}
		return TextUtils.merge(Messages.ApplicationFilterCriterion_SUMMARY_NUMBER_OF_APPLICATIONS, count);
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent changeEvent) {
		// The summary depends only on the mode and the list, the same two properties that change
		// the state.
		return changesState(changeEvent);
	}

	@Override
	public boolean changesState(PropertyChangeEvent changeEvent) {
		return PROPERTY_MODE.equals(changeEvent.getPropertyName())
				|| PROPERTY_SELECTED_APPLICATIONS.equals(changeEvent.getPropertyName());
	}

	@Override
	public boolean isActive() {
		// The selectedApplications mode counts as active even when the list is null or empty.
		return mode != ApplicationFilterMode.all;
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
		return new ApplicationFilterCriterion();
	}

	@Override
	public ExternalFilterStringTranslation<ApplicationFilterCriterion, ApplicationFilterTranslator> createExternalFilterStringTranslation() {
		return new ExternalFilterStringTranslation<ApplicationFilterCriterion, ApplicationFilterTranslator>(
				new ApplicationFilterTranslator(), this);
	}

	@Override
	public boolean renameAgentGroup(AgentGroupReference agentGroupReference, String oldName, String newName) {
		// Each rename returns false, reporting that nothing in this criterion changed.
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
