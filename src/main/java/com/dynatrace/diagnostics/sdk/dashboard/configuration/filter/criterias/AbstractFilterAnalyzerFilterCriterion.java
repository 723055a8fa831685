/*
 * Bases an analyzer-driven filter criterion on one parameter object of type AP, which the subclass
 * creates through createAnalyzerParameters. The parameters are saved as a single child memento,
 * and on restore they are looked up again by the memento type id of a freshly created instance.
 * The criterion counts as active exactly when parameters are present. Property events never change
 * its state or summary, and rename requests are always declined.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerParameters;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.beans.PropertyChangeEvent;

public abstract class AbstractFilterAnalyzerFilterCriterion<AP extends AnalyzerParameters> extends AbstractFilterCriterion {

	/**
	 * This field is package-visible, so other classes in this package can read or set it directly,
	 * besides through the accessors.
	 */
	AP analyzerParameters;

	protected AbstractFilterAnalyzerFilterCriterion() {

	}

	public AbstractFilterAnalyzerFilterCriterion(AP ap) {
		this.analyzerParameters = ap;
	}

	@Override
	protected void saveConfiguration(MementoInterface memento, MementoCacheInterface mci) {
		// A criterion without parameters writes no child, and restoring it later sets the
		// parameters to null again.
		if (analyzerParameters != null) {
			mci.addMementoChild(memento, analyzerParameters);
		}
	}

	@Override
	protected void restoreConfiguration(MementoInterface memento, StatefulObjectCacheInterface soci) {
		// The fresh instance is created first because its memento type id is what locates the
		// matching child.
		AnalyzerParameters restoredParameters = createAnalyzerParameters();
		MementoInterface analyzerMemento = memento.getChild(restoredParameters.getMementoTypeId());
		if(analyzerMemento != null ) {
			restoredParameters.restoreState(analyzerMemento, soci);
			// The cast holds as long as createAnalyzerParameters returns an AP, which its declared
			// return type requires.
			@SuppressWarnings("unchecked")
			AP ap = (AP)restoredParameters;
			analyzerParameters = ap;
		} else {
			// A missing child clears any existing parameters, so isActive turns false after such a
			// restore.
			analyzerParameters = null;
		}
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent event) {
		return false;
	}

	@Override
	public boolean changesState(PropertyChangeEvent event) {
		return false;
	}

	@Override
	public boolean isActive() {
		return analyzerParameters != null;
	}

	@Override
	public boolean isApplicableForDashboards() {
		return true;
	}

	@Override
	public boolean renameAgentGroup(AgentGroupReference agentGroupReference, String oldSymbolicName, String newSymbolicName) {
		return false;
	}

	@Override
	public boolean renameBusinessTransaction(String oldUUID, String newUUID) {
		return false;
	}

	@Override
	public boolean renameIncidentRule(String oldUUID, String newUUID) {
		return false;
	}

	@Override
	public boolean renameHost(String oldHostName, String newHostName) {
		return false;
	}

	@Override
	public boolean renameHostGroup(String oldHostGroupName, String newHostGroupName) {
		return false;
	}

	public abstract String getAnalyzerId();

	protected abstract AP createAnalyzerParameters();

	public AP getAnalyzerParameters() {
		return analyzerParameters;
	}

	public void setAnalyzerParameters(AP parameters) {
		this.analyzerParameters = parameters;
	}
	@Override
	public boolean isReportable() {
		return true;
	}


}
