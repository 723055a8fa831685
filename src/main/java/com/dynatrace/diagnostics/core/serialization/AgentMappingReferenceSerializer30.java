/*
 * Writes and reads an agent mapping reference in the version-30 format. serialize emits the
 * reference header, a boolean saying whether an agent instance configuration follows, then that
 * configuration as a stateful object; deserialize reads the same steps in the same order. After
 * applying the read configuration, deserialize restores the revision read with the header and
 * marks the instance clean.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultReferenceObjectSerializer30;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentInstanceConfig;
import com.dynatrace.diagnostics.global.AgentMappingReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.UUID;

/**
 * An agent mapping reference: the reference header, then its agent instance configuration (as memento) if it has
 * one.
 */
public class AgentMappingReferenceSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultReferenceObjectSerializer30<AgentMappingReference, EmitterType, ResolverType> {

	public AgentMappingReferenceSerializer30(Version version) {
		super(version);
	}

	@Override
	public void deserialize(final AgentMappingReference instance, DataInputInterface stream, ResolverType session) throws IOException {
		// Fills the given instance from the header in the stream, so the revision read here is the
		// one the writer had.
		session.resolveReferenceObjectStatically(stream, instance, true);
		// Kept so that, whatever the apply step does to the revision, the instance ends with the
		// revision from the stream.
		final UUID oldUUID = instance.getRevision();
		AgentInstanceConfig dataObject = null;
		// Reads the presence flag written by serialize; when it is false no configuration bytes
		// follow and the data object stays null.
		if (stream.readBoolean()) {
			dataObject = session.resolveStatefulObject(stream, new AgentInstanceConfig());
		}
		// Called even when no configuration was sent, in which case it gets null.
		handleDataObjectApplyment(instance, dataObject, session);
		instance.setRevision(oldUUID);
		// A freshly read reference counts as unchanged.
		instance.setDirty(false);
	}

	@Override
	protected AgentMappingReference createNewReference() {
		// Starts from an empty configuration; deserialize then fills the instance from the stream.
		return new AgentMappingReference(new AgentInstanceConfig());
	}

	@Override
	public void serialize(AgentMappingReference instance, DataOutputInterface stream, EmitterType session) throws IOException {
		session.emitReferenceObjectStatically(stream, instance);
		AgentInstanceConfig dataObject = instance.getDataObjectReadOnly();
		// The flag must come before the object, matching the read order in deserialize.
		stream.writeBoolean(dataObject != null);
		if (dataObject != null) {
			session.emitStatefulObject(stream, dataObject);
		}
	}

	@Override
	public DefaultSerializer<AgentMappingReference, EmitterType, ResolverType> newInstance(Version version) {
		// Returns a serializer of the same kind for another format version.
		return new AgentMappingReferenceSerializer30<EmitterType, ResolverType>(version);
	}
}
