/*
 * Converts capability sets to and from a stream as a short holding the capability type's ordinal,
 * followed by the bit set, which the emitter writes and the resolver reads back. deserialize maps
 * that type to the matching concrete capability class built around the resolved bit set. serialize
 * writes the same two values in the same order, and newInstance gives a serializer of this kind
 * for another version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities;
import com.dynatrace.diagnostics.global.capabilities.DotnetCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmpiCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmtiCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmtiEventNotifications;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.BitSet;

public class AbstractCapabilitiesSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<AbstractCapabilities, EmitterType, ResolverType> {
	public AbstractCapabilitiesSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractCapabilities deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		// The short indexes CapabilityType.values() directly, so a value outside the enum's range
		// throws ArrayIndexOutOfBoundsException, and reordering the enum constants changes what
		// previously stored shorts mean.
		AbstractCapabilities.CapabilityType type = AbstractCapabilities.CapabilityType.values()[in.readShort()];
		BitSet bitSet = resolver.resolveBitSet(in);

		// Each of the four handled types returns here; a type with no case falls through and
		// yields null when assertions are disabled.
		switch (type) {
		case jvmti:
			return new JvmtiCapabilities(bitSet);
		case jvmpi:
			return new JvmpiCapabilities(bitSet);
		case dotnet:
			return new DotnetCapabilities(bitSet);
		case jvmtiEventNotifications:
			return new JvmtiEventNotifications(bitSet);
		}

		/* should never be reached */
		assert false;
		return null;
	}

	@Override
	public void serialize(AbstractCapabilities input, DataOutputInterface out, EmitterType emitter)
			throws IOException {
		// Written as a short so that it matches the readShort in deserialize, which must read it
		// before the bit set.
		out.writeShort((short) input.getType().ordinal());
		emitter.emitBitSet(out, input.getBitSet());
	}

	@Override
	public AbstractSerializer<AbstractCapabilities, AbstractCapabilities, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version version) {
		return new AbstractCapabilitiesSerializer30<>(version);
	}

}
