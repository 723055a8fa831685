/*
 * Holds application exhaustion flags as a nested map from an sp id to app ids to a boolean.
 * saveState writes an "exhaustion" child with one sp child per outer entry, each holding one app
 * child per inner entry. Restore builds a fresh nested map from those children and wraps it in a
 * new ApplicationUEMExhaustion. setFrom and the setter replace the whole object and fire a
 * property change.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.license.ApplicationUEMExhaustion;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.HashMap;
import java.util.Map;

public class CollectorServerSharedLicenseConfig extends AbstractEditableConfig {

	private ApplicationUEMExhaustion applicationExhaustion = new ApplicationUEMExhaustion();

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		MementoInterface child = memento.createChild("exhaustion");
		// one child per sp, holding one child per app
		for (Map.Entry<String, Map<String, Boolean>> spEntry : applicationExhaustion.entrySet()) {
			MementoInterface spChild = child.createChild(spKey);
			// The id is stored on the sp child itself, and each app child carries its own id and
			// flag.
			spChild.putString(idKey, spEntry.getKey());
			for (Map.Entry<String, Boolean> appExEntry : spEntry.getValue().entrySet()) {
				MementoInterface appChild = spChild.createChild(appKey);
				appChild.putString(idKey, appExEntry.getKey());
				appChild.putBoolean(exKey, appExEntry.getValue());
			}
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Rebuilds the map from scratch, so entries missing from the memento are dropped rather
		// than merged with the current ones.
		MementoInterface child = memento.getChild("exhaustion");
		Map<String, Map<String, Boolean>> exhaustion = new HashMap<String, Map<String, Boolean>>();
		for (MementoInterface spChild : child.getChildren(spKey)) {
			// A missing id is read as null and used as a null key, which HashMap accepts; a
			// missing flag reads as false.
			String spId = spChild.getString(idKey, null);
			Map<String, Boolean> appExMap = new HashMap<String, Boolean>();
			exhaustion.put(spId, appExMap);
			for (MementoInterface appChild : spChild.getChildren(appKey)) {
				appExMap.put(appChild.getString(idKey, null), appChild.getBoolean(exKey, false));
			}
		}
		// Replaces the field directly without firing a property change, unlike
		// setApplicationExhaustion.
		applicationExhaustion = new ApplicationUEMExhaustion(exhaustion);
	}

	@Override
	protected CollectorServerSharedLicenseConfig createInstanceForCopy() {
		return new CollectorServerSharedLicenseConfig();
	}

	public void setApplicationExhaustion(ApplicationUEMExhaustion applicationExhaustion) {
		ApplicationUEMExhaustion prev = this.applicationExhaustion;
		this.applicationExhaustion = applicationExhaustion;
		firePropertyChange(applicationExhaustionKey, prev, this.applicationExhaustion);
	}

	public ApplicationUEMExhaustion getApplicationExhaustion() {
		return applicationExhaustion;
	}

	public void setFrom(CollectorServerSharedLicenseConfig other) {
		// Shares the other config's exhaustion object by reference.
		setApplicationExhaustion(other.getApplicationExhaustion());
	}

	// memento keys
	private static final String applicationExhaustionKey = "applicationexhaustion";
	private static final String spKey = "sp";
	private static final String appKey = "app";
	private static final String idKey = "id";
	private static final String exKey = "ex";
}
