package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maintains a set containing the names of the System
 * Profiles which are deactivated.
 * 
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class DisabledProfilesConfig implements StatefulObjectInterface, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(DisabledProfilesConfig.class.getName());

	public static final String MEMENTO_TYPE_ID = "disabledprofiles"; //$NON-NLS-1$

	/** Element which contains one System Profile in the disabled list */
	private static final String PROFILE_ELEMENT = "profile"; //$NON-NLS-1$

	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$


	// Null stands for "no disabled profiles"; every mutator and the restore turn an empty set back
	// into null, so callers of the getter must handle null rather than an empty set.
	private Set<String> disabledProfileNames;

	public DisabledProfilesConfig() {
	}

	/**
	 * Sets the Set containing the actually <i>deactivated</i>
	 * System Profiles.
	 * 
	 * @param disabledProfileNames
	 *            Set containing the actually <i>deactivated</i> System
	 *            Profiles.
	 */
	public void setDisabledProfileNames(Set<String> disabledProfileNames) {
		// Takes a copy, so later changes to the caller's set do not leak in. Null entries are
		// dropped.
		if (disabledProfileNames == null || disabledProfileNames.isEmpty()) {
			this.disabledProfileNames = null;
			return;
		}
		this.disabledProfileNames = new HashSet<String>(disabledProfileNames
				.size());
		for (String profileName : disabledProfileNames) {
			if (profileName == null) {
				continue;
			}
			this.disabledProfileNames.add(profileName);
		}
	}

	/**
	 * Returns the Set containing the actually <i>deactivated</i>
	 * System Profiles.
	 * 
	 * @return Set containing the actually <i>deactivated</i> System Profiles.
	 */
	public Set<String> getDisabledProfileNames() {
		return disabledProfileNames;
	}

	/**
	 * Adds the System Profile specified by profileName to the Set containing
	 * the <i>deactivated</i> System Profiles.
	 * 
	 * @param profileName
	 *            the name of the System Profile which is disabled
	 */
	public void addDisabledProfileName(String profileName) {
		// Unlike the bulk setter, this does not filter null, so a null name can enter the set;
		// saveState skips it when writing.
		if (disabledProfileNames == null) {
			this.disabledProfileNames = new HashSet<String>(5);
		}

		this.disabledProfileNames.add(profileName);
	}

	/**
	 * Removes the System Profile specified by profileName from the Set
	 * containing the <i>deactivated</i> System Profiles.
	 * 
	 * @param profileName
	 *            the name of the System Profile to remove from the set of
	 *            disabled profiles.
	 */
	public void removeDisabledProfileName(String profileName) {
		if (disabledProfileNames == null) {
			return;
		}
		if (disabledProfileNames.isEmpty()) {
			return;
		}

		disabledProfileNames.remove(profileName);

		// Keeps the invariant that the field is null rather than empty.
		if (disabledProfileNames.isEmpty()) {
			this.disabledProfileNames = null;
		}
	}

	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {

		// create the set containing the names of the System Profiles which are deactivated
		MementoInterface[] mementoChildren = memento.getChildren(PROFILE_ELEMENT);
		// With no children the field is not reset, so a prior set survives unless the check below
		// finds it empty.
		if ((mementoChildren != null) && (mementoChildren.length != 0)) {
			disabledProfileNames = new HashSet<String>(mementoChildren.length);

			String name;

			for (MementoInterface childMemento : mementoChildren) {
				if (childMemento == null) {
					continue;
				}
				name = childMemento.getString(NAME_ATTRIBUTE, null);
				// If we have the name of a System Profile which is
				// deactivated, add it to the set  
				if (name != null) {
					disabledProfileNames.add(name);
				}
			}
		}

		// check if we have deactivated System Profiles
		if ((disabledProfileNames != null) && (disabledProfileNames.isEmpty())) {
			disabledProfileNames = null;
		}
		if (logger.isLoggable(Level.FINER) && disabledProfileNames != null) {
			for (String profileName : disabledProfileNames) {
				logger.log(Level.FINER, "System Profile " + profileName + " is deactivated."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public void saveState(MementoInterface memento, MementoCacheInterface cache) {

		// nothing to save when no System Profile is deactivated
		if (disabledProfileNames == null || disabledProfileNames.isEmpty()) {
			return;
		}

		for (String disabledProfileName : disabledProfileNames) {
			if (disabledProfileName == null)
				continue;

			MementoInterface childMemento = new GenericMemento(PROFILE_ELEMENT);
			childMemento.putString(NAME_ATTRIBUTE, disabledProfileName);

			memento.addChild(childMemento);
		}
	}

	// Shallow copy: the clone shares the same set instance with this object.
	public DisabledProfilesConfig clone() throws CloneNotSupportedException {
		return (DisabledProfilesConfig) super.clone();
	}
}
