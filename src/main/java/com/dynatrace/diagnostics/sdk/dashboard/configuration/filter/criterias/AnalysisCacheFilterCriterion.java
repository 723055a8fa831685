/*
 * Records how an analysis should use the analysis cache, as one of four modes that is stored in a
 * memento under the mode key. INACTIVE is the default and leaves the criterion inactive. The query
 * methods read the mode: the cache is used for INACTIVE and FORCE_CACHE, and full analysis only
 * for NO_CACHE_FULL_ANALYSIS. The criterion has no summary, does not apply to dashboards, is not
 * reportable, and declines every rename.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.beans.PropertyChangeEvent;

/**
 * Carries the information whether to use the analysis cache or not.
 */
public class AnalysisCacheFilterCriterion extends AbstractFilterCriterion {

	public static enum Mode {
        INACTIVE,
        FORCE_CACHE,
        NO_CACHE,
        /**
         * Each boolean query maps to its own mode, so NO_CACHE turns cache use off without asking
         * for full analysis.
         */
        NO_CACHE_FULL_ANALYSIS,        
    }
	
	private static final String TYPE_ID = "analysiscache";
	
	private static final String MODE_KEY = "mode";

	private Mode mode = Mode.INACTIVE;
	
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new AnalysisCacheFilterCriterion();
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	@Override
	protected void saveConfiguration(MementoInterface memento,
			MementoCacheInterface mci) {
		memento.putEnum(MODE_KEY, mode);
	}

	@Override
	protected void restoreConfiguration(MementoInterface memento,
			StatefulObjectCacheInterface soci) {
		// The current mode is the fallback, so a memento without a stored mode leaves the existing
		// mode unchanged.
		setMode(memento.getEnum(MODE_KEY, mode));
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent event) {
		// Mode changes fire under the mode key, yet this criterion reports that no event changes
		// its state or summary.
		return false;
	}

	@Override
	public boolean changesState(PropertyChangeEvent event) {
		return false;
	}

	@Override
	public boolean isActive() {
		return mode != Mode.INACTIVE;
	}

	@Override
	public String getSummary() {
		return null;
	}

	@Override
	public boolean isApplicableForDashboards() {
		return false;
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

	@Override
	public boolean isReportable() {
		return false;
	}

	public void setMode(Mode mode) {
		Mode oldMode = this.mode;
		this.mode = mode;
		firePropertyChange(MODE_KEY, oldMode, mode);
	}
	
	public Mode getMode() {
		return this.mode;
	}

	public boolean isUseAnalysisCache() {
		// Cache use stays on while the criterion is INACTIVE, so the default behaviour keeps the
		// cache.
		return mode == Mode.INACTIVE || mode == Mode.FORCE_CACHE;
	}
	
	public boolean isUseFullAnalysis() {
		return mode == Mode.NO_CACHE_FULL_ANALYSIS;
	}
	
	public boolean isForceAnalysisCache() {
		return mode == Mode.FORCE_CACHE;
	}

}
