/*
 * A session reference that carries only a system id, reports the untyped session type, and uses
 * that id as its unique id. The id is saved to and restored from mementos under its own key.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class UntypedSessionReference extends SessionReference {

	private static final String systemIdKey = "systemId";

	private String systemId;

	public UntypedSessionReference(String systemId) {
		this.systemId = systemId;
	}

	public UntypedSessionReference() {
		// Uses "unknown" as the id when none is given.
		this("unknown");
	}

	@Override
	public SessionType getType() {
		return SessionType.untyped;
	}

	@Override
	public String getUniqueSessionId() {
		return systemId;
	}

	@Override
	public void restoreState(MementoInterface sessionRefMemento, StatefulObjectCacheInterface previousObjects)
			throws IllegalArgumentException {
		super.restoreState(sessionRefMemento, previousObjects);

		// The current id is the default, so a memento lacking the key leaves it unchanged.
		systemId = sessionRefMemento.getString(systemIdKey, systemId);
	}

	@Override
	public void saveState(MementoInterface sessionRefMemento, MementoCacheInterface cache) {
		super.saveState(sessionRefMemento, cache);

		// This key matches the one read in restoreState.
		sessionRefMemento.putString(systemIdKey, systemId);
	}

	@Override
	public UntypedSessionReference clone() {
		return (UntypedSessionReference) super.clone();
	}

}
