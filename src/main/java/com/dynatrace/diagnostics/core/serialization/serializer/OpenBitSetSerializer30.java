package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Writes the word count as a short followed by each 64-bit word of the set.
 */
public class OpenBitSetSerializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends DefaultLogicalOffsetSerializer<OpenBitSet, EmitterType, ResolverType> {

	public OpenBitSetSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public void serialize(OpenBitSet object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		// The count is cast to short and read back unsigned, so sets longer than 65535 words lose
		// the count and no longer read back as written.
		dos.writeShort((short) object.getNumWords());
		for (int x = 0; x < object.getNumWords(); x++) {
			dos.writeLong(object.getBits()[x]);
		}
	}

	@Override
	public OpenBitSet deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		// Unsigned, as counts of 32768 to 65535 words are written with the sign bit set.
		int length = dis.readShort() & 0xFFFF;
		long[] bits = new long[length];
		for (int x = 0; x < length; x++) {
			bits[x] = dis.readLong();
		}
		return new OpenBitSet(bits, length);
	}

	@Override
	public DefaultSerializer<OpenBitSet, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new OpenBitSetSerializer30<EmitterType, ResolverType>(currentVersion);
	}

}
