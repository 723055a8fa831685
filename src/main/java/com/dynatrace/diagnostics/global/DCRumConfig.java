/*
 * Holds a set of appliance configurations plus an active flag, and saves both to and restores them
 * from a memento. Adding or clearing appliances fires an appliance property change with a snapshot
 * of the old set and the live new set, then marks the config dirty. Readers get an unmodifiable
 * view, a fresh set of addresses, or a check for any usable appliance.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractChildModificationAwareEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class DCRumConfig extends AbstractChildModificationAwareEditableConfig implements Cloneable {

	public static final String MEMENTO_TYPE_ID = "dcrumconfig";

	private static final String APPLIANCE_TAG = "appliance";
	private static final String ACTIVE_TAG = "active";

	/**
	 * Duplicates, as judged by DCRumApplianceConf equals and hashCode, are kept once; iteration
	 * order is not defined, so the order of saved children can vary.
	 */
	private Set<DCRumApplianceConf> appliances = new HashSet<DCRumApplianceConf>(3, 1.0f);

	private boolean active = true;

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface memCache) {
		memento.putBoolean(ACTIVE_TAG, active);
		for (DCRumApplianceConf applianceConf : appliances) {
			memento.addChild(memCache.saveObjectState(applianceConf, APPLIANCE_TAG, true));
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface core) {
		// A memento without the active tag restores as active, matching the field default.
		active = memento.getBoolean(ACTIVE_TAG, true);

		final MementoInterface[] mChildren = memento.getChildren(APPLIANCE_TAG);
		// Restored appliances are added to the current set, not swapped in; each child is retyped
		// to applianceconfig before it is restored into a fresh DCRumApplianceConf.
		for (MementoInterface mem : mChildren) {
			mem.setType("applianceconfig");
			appliances.add(core.restoreObjectState(mem, new DCRumApplianceConf()));
		}
	}

	/**
	 * @return A collection of DC RUM addresses
	 */
	public Collection<String> getURLs() {
		Set<String> urlList = new HashSet<String>(appliances.size(), 1.0f);
		for (DCRumApplianceConf mem : appliances) {
			urlList.add(mem.getAddress());
		}
		return urlList;
	}

	/**
	 * @return a collection of the appliance configs
	 */
	public Collection<DCRumApplianceConf> getAppliances() {
		// A read-only view, not a copy: later changes to the set show through it.
		return Collections.unmodifiableSet(appliances);
	}

	/**
	 * @return if there are configured and enabled appliances
	 */
	public boolean isApplianceConfiguredAndEnabled() {
		for (DCRumApplianceConf applianceConf : new ArrayList<DCRumApplianceConf>(appliances)) {
			// trimToNull turns null, empty and whitespace-only addresses into null, so an enabled
			// appliance whose address is "  " does not count.
			if (StringUtils.trimToNull(applianceConf.getAddress()) != null && applianceConf.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	public void addAppliance(String address, String username, String password) {
		addAppliance(address, username, password, DCRumApplianceConf.AuthMode.BASIC);
	}

	public void addAppliance(String address, String username, String password, DCRumApplianceConf.AuthMode authMode) {
		DCRumApplianceConf appliance = new DCRumApplianceConf(address, username, password, authMode);
		addAppliance(appliance);
	}

	public void addAppliance(DCRumApplianceConf appliance) {
		// The copy is taken before the change so listeners receive the previous contents; the new
		// value passed is the live set itself.
		Set<DCRumApplianceConf> oldAppliances = new HashSet<DCRumApplianceConf>(appliances);
		appliances.add(appliance);
		firePropertyChange("appliance", oldAppliances, appliances);
		setDirty(true);
	}

	public void clearAppliances() {
		Set<DCRumApplianceConf> oldAppliances = new HashSet<DCRumApplianceConf>(appliances);
		appliances.clear();
		firePropertyChange("appliance", oldAppliances, appliances);
		setDirty(true);
	}

	public void remove(DCRumApplianceConf applianceConf) {
		// Unlike addAppliance and clearAppliances, this fires no property change and leaves the
		// dirty flag as it is.
		appliances.remove(applianceConf);
	}

	public DCRumConfig setActive() {
		active = true;
		return this;
	}

	public DCRumConfig setInactive() {
		active = false;
		return this;
	}

	public DCRumConfig setActive(boolean active) {
		this.active = active;
		return this;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public DCRumConfig clone() {
		// super.clone shares the appliance set, so a new set of cloned entries replaces it;
		// without this, edits through the clone would change this config too.
		DCRumConfig clone = (DCRumConfig) super.clone();
		Set<DCRumApplianceConf> newAppliances = new HashSet<DCRumApplianceConf>(appliances.size(), 1.0f);
		for (DCRumApplianceConf conf : appliances) {
			newAppliances.add(conf.clone());
		}
		clone.appliances = newAppliances;
		return clone;
	}

}
