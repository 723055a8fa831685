/*
 * Round-trips an OpenBitSet of 40000 words, more than Short.MAX_VALUE (32767), through
 * OpenBitSetSerializer30 and checks that both the word count and the bits read back unchanged.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBuffer;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBuffer;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.DataInputReadableBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.DataOutputWriteableBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OpenBitSetSerializer30Test {

	@Test
	void aSetOfMoreThan32767WordsReadsBackAsWritten() throws Exception {
		OpenBitSet set = new OpenBitSet(40000L * 64);
		// Sets the highest index, 40000 * 64 - 1 = 2559999, so the last of the 40000 words is
		// non-zero.
		set.set(40000L * 64 - 1);
		OpenBitSetSerializer30<EmitterInterface, ResolverInterface> serializer = new OpenBitSetSerializer30<>(null);
		// Capacity is fixed at 2 + 40000 * 8 = 320002 bytes.
		ByteBuffer bytes = ByteBuffer.allocate(2 + 40000 * 8);
		WriteableBuffer out = new WriteableBuffer();
		out.setBuffer(bytes);
		serializer.serialize(set, new DataOutputWriteableBufferWrapper(out), null);
		// Flip so the reader starts at position 0 and stops where the writer ended.
		bytes.flip();

		OpenBitSet read = serializer.deserialize(new DataInputReadableBufferWrapper(new ReadableBuffer(bytes)), null);

		assertEquals(40000, read.getNumWords());
		assertEquals(set, read);
	}
}
