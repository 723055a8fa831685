/*
 * Carries two boolean flags for an EJB sensor, ignoreGetters and ignoreSetters, both false on
 * construction. getAttributes exposes them as localized boolean attributes, saveState and
 * restoreState persist each flag under its own memento key, and equals and hashCode compare them
 * on top of the superclass state.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class EjbSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	private boolean ignoreGetters;
	private boolean ignoreSetters;

	public EjbSensorProperty() {
		super();
	}

	public boolean isIgnoreGetters() {
		return this.ignoreGetters;
	}

	public void setIgnoreGetters(final boolean ignoreGetters) {
		this.ignoreGetters = ignoreGetters;
	}

	public boolean isIgnoreSetters() {
		return this.ignoreSetters;
	}

	public void setIgnoreSetters(final boolean ignoreSetters) {
		this.ignoreSetters = ignoreSetters;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.EjbSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		final SensorAttributeIndex attrs = new SensorAttributeIndex(getType());
		// Both flags go in as boolean values, getters first and then setters.
		attrs.put(Messages.EjbSensorProperty_IGNORE_GETTERS, isIgnoreGetters());
		attrs.put(Messages.EjbSensorProperty_IGNORE_SETTERS, isIgnoreSetters());

		return attrs;
	}

	/*
	 * Configuration memento keys
	 */

	private static final String ignoreGettersKey = "ignoregetters";
	/**
	 * Keys shared by saveState and restoreState; changing either one means state saved under the
	 * old name is no longer found on restore.
	 */
	private static final String ignoreSettersKey = "ignoresetters";

	@Override
	public void restoreState(final MementoInterface mi, final StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		// Each flag falls back to its current value when its key is missing, so a memento holding
		// only one key changes only that flag.
		ignoreGetters = mi.getBoolean(ignoreGettersKey, ignoreGetters);
		ignoreSetters = mi.getBoolean(ignoreSettersKey, ignoreSetters);
	}

	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		mi.putBoolean(ignoreGettersKey, ignoreGetters);
		mi.putBoolean(ignoreSettersKey, ignoreSetters);
	}

	@Override
	public EjbSensorProperty clone() {
		return (EjbSensorProperty) super.clone();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		// Superclass state is checked first, so the two flags only decide equality when the base
		// configuration already matches.
		if (!super.equals(o)) {
			return false;
		}

		final EjbSensorProperty that = (EjbSensorProperty) o;

		if (ignoreGetters != that.ignoreGetters) {
			return false;
		}
		if (ignoreSetters != that.ignoreSetters) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the flags as 31 times getters plus setters, giving 0, 1, 31 or 32; for example,
		// getters true and setters false yields 31.
		int result = ignoreGetters ? 1 : 0;
		result = 31 * result + (ignoreSetters ? 1 : 0);
		return result;
	}
}
