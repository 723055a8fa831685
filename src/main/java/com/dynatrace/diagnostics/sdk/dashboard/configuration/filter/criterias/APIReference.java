/*
 * Names one API inside a filter selection, and stores and restores that name in a memento under
 * the apiref type id. Equality and hash code depend on the name, which lets the API filter's
 * set-based merge treat two references with the same name as one.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class APIReference extends AbstractStatefulObject {

	private static final Logger LOG = Logger.getLogger(APIReference.class.getName());

	static final String MEMENTO_TYPE_ID = "apiref";

	private static final String NAME_KEY = "name";

	private static final String DEFAULT_NAME = "Unknown";

	private String name;

	public APIReference() {
		name = DEFAULT_NAME;
	}

	public APIReference(String name) {
		this.name = name;
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		// A missing name restores as "Unknown"; the warning also fires when the stored name really
		// is "Unknown", since the check compares only the result.
		name = mi.getString(NAME_KEY, DEFAULT_NAME);

		if (name.equals(DEFAULT_NAME)) {
			LOG.warning("Could not read name attribute for API Reference. Using default name instead.");
		}

	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putString(NAME_KEY, name);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// Falls back to comparing names when the base equality fails, so two separately restored
		// references to the same API are equal.
		boolean equals = super.equals(obj);
		if (!equals && obj instanceof APIReference) {
			equals = getName().equals(((APIReference) obj).getName());
		}
		return equals;

	}

	@Override
	public int hashCode() {
		// Hashes by name only, matching the name comparison in equals.
		return getName().hashCode();
	}

}
