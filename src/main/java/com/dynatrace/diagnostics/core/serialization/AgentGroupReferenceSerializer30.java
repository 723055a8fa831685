/*
 * Serializes an AgentGroupReference to a binary stream and reads it back, optionally carrying its
 * AgentGroupConfig data object. serialize writes the reference header through the emitter, then a
 * flags byte, then the config fields when a data object exists. deserialize reads the same fields
 * in the same order. Two empty protected hooks let a subclass append and read extra client- or
 * server-specific fields at the end of the config. Both hooks must be overridden together, because
 * the reader must consume exactly the bytes the writer produced.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultReferenceObjectSerializer30;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentGroupConfig;
import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.UUID;

/**
 * Generic over the emitter and resolver session types, so the same byte layout serves any session
 * pair that supports reference objects and agent mapping containers.
 */
public class AgentGroupReferenceSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultReferenceObjectSerializer30<AgentGroupReference, EmitterType, ResolverType> {

	/**
	 * Starting flags value before any bit is set; a reference without a data object is written
	 * with this value unchanged.
	 */
	private static final byte defaultFlags = 0;

	/**
	 * Flag identifier handed to setFlag and isFlagSet to mark that a config follows the flags
	 * byte.
	 */
	private static final int Flags_HasDataObject = 0;

	public AgentGroupReferenceSerializer30(Version version) {
		super(version);
	}

	@Override
	public void deserialize(final AgentGroupReference instance, DataInputInterface stream, ResolverType session)
			throws IOException {
		// The reference header must be consumed first, because serialize emits it before the flags
		// byte.
		session.resolveReferenceObjectStatically(stream, instance, true);
		// Saves the revision as resolved from the stream, so it can be restored after the data
		// object has been applied.
		final UUID oldUUID = instance.getRevision();

		final byte flags = stream.readByte();

		boolean hasDataObject = isFlagSet(flags, Flags_HasDataObject);

		if (hasDataObject) {
			final AgentGroupConfig dataObject = new AgentGroupConfig();
			// Field order must match serialize: the minimum agent count as an int, then the agent
			// mappings, then any subclass-specific data.
			dataObject.setMinRequiredAgents(stream.readInt());
			session.resolveAgentMappingContainer(stream, dataObject.getAgentMappings());
			resolveClientServerSpecificData(dataObject, stream, session);
			handleDataObjectApplyment(instance, dataObject, session);
		} else {
			// A missing data object is still passed on as null, so the instance is updated even
			// when the stream carried no config.
			handleDataObjectApplyment(instance, null, session);
		}
		debug(stream, AgentGroupReference.class);
		// Restores the saved revision, so the instance ends with the revision read from the stream
		// whatever the apply step did to it; it is then marked not dirty as freshly loaded.
		instance.setRevision(oldUUID);
		instance.setDirty(false);
	}

	/**
	 * Resolve client or server specific data.
	 * 
	 * @param dataObject
	 * @param stream
	 * @param session
	 * @throws IOException 
	 */
	protected void resolveClientServerSpecificData(AgentGroupConfig dataObject, DataInputInterface stream,
			ResolverType session) throws IOException {
	}

	/**
	 * Emit client or server specific data
	 * 
	 * @param dataObject
	 * @param stream
	 * @param session
	 * @throws IOException 
	 */
	protected void emitClientServerSpecificData(AgentGroupConfig dataObject, DataOutputInterface stream,
			EmitterType session) throws IOException {
	}

	@Override
	protected AgentGroupReference createNewReference() {
		// Creates a fresh reference around an empty config, for the base class to fill during
		// resolution.
		return new AgentGroupReference(new AgentGroupConfig());
	}

	@Override
	public void serialize(AgentGroupReference instance, DataOutputInterface stream, EmitterType session)
			throws IOException {

		session.emitReferenceObjectStatically(stream, instance);
		byte flags = defaultFlags;
		AgentGroupConfig dataObject = null;

		// A null read-only data object leaves the flag clear and writes only the flags byte after
		// the header.
		dataObject = instance.getDataObjectReadOnly();
		if (dataObject != null) {
			flags = setFlag(flags, Flags_HasDataObject);
		}

		stream.writeByte(flags);

		if (dataObject != null) {
			stream.writeInt(dataObject.getMinRequiredAgents());
			session.emitAgentMappingContainer(stream, dataObject.getAgentMappings());
			emitClientServerSpecificData(dataObject, stream, session);
		}

		debug(stream, AgentGroupReference.class);

	}

	@Override
	public DefaultSerializer<AgentGroupReference, EmitterType, ResolverType> newInstance(Version version) {
		// Returns a new serializer bound to the requested version, keeping the same session type
		// parameters.
		return new AgentGroupReferenceSerializer30<EmitterType, ResolverType>(version);
	}
}
