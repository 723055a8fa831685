/*
 * Writes and reads a ComponentKey as a header byte, an optional id string, the process id, an
 * optional host string and the type ordinal. The header records which of the two strings are
 * non-null, so deserialize knows whether to call the resolver for each. Null ids and hosts are
 * simply omitted and stay unset after reading.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.ComponentType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class ComponentIdentifierSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
    extends DefaultLogicalOffsetSerializer<ComponentKey, EmitterType, ResolverType>
{
	/**
	 * These flag values are combined into the header through the inherited setFlag and tested with
	 * isFlagSet; serialize and deserialize must use the same values.
	 */
	private static byte idFlag = 1;
	private static byte hostFlag = 2;

	public ComponentIdentifierSerializer35(Version version) {
		super(version);
	}

	@Override
	public ComponentKey deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		ComponentKey componentKey = new ComponentKey();

		byte header = dii.readByte();

		if (isFlagSet(header, idFlag)) componentKey.setId((cri.resolveString(dii)));
		componentKey.setProcessId(dii.readInt());
		if (isFlagSet(header, hostFlag)) componentKey.setHost((cri.resolveString(dii)));
		componentKey.setType(ComponentType.fromOrd(dii.readByte()));

		return componentKey;
	}

	@Override
	public void serialize(ComponentKey componentKey, DataOutputInterface doi, EmitterType cei) throws IOException {
		byte flag = 0;

		String id = componentKey.getId();
		String host = componentKey.getHost();
		int processId = componentKey.getProcessId();

		if (id != null) flag = setFlag(flag, idFlag);
		if (host != null) flag = setFlag(flag, hostFlag);

		// The header is written before any field, because deserialize needs it to decide which
		// strings follow.
		doi.writeByte(flag);

		if (id != null) cei.emitString(doi, id);

		// The process id is always written, with no flag, between the two optional strings.
		doi.writeInt(processId);

		if (host != null) cei.emitString(doi, host);

		// The type is written as its ordinal in one byte, so it must be non-null; deserialize maps
		// it back with ComponentType.fromOrd.
		doi.writeByte((byte) componentKey.getType().ordinal());
	}

	@Override
	public Serializer<ComponentKey, ComponentKey, EmitterType, ResolverType, NoContext, NoContext> newInstance (Version version) {
		return new ComponentIdentifierSerializer35<EmitterType, ResolverType>(version);
	}
}
