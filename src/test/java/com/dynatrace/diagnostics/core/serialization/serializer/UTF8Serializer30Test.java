/*
 * Checks that UTF8Serializer30 can write a string without its length header, leaving the caller's
 * own preceding length to frame it, and that reading that many bytes stops exactly at the next
 * value.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBuffer;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBuffer;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.DataInputReadableBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.DataOutputWriteableBufferWrapper;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UTF8Serializer30Test {

	@Test
	void aStringWrittenWithoutHeaderFollowsTheCallersOwnLength() throws Exception {
		ByteBuffer bytes = ByteBuffer.allocate(64);
		WriteableBuffer buffer = new WriteableBuffer();
		buffer.setBuffer(bytes);
		DataOutputInterface out = new DataOutputWriteableBufferWrapper(buffer);
		// Modified UTF-8 of the string: G, r, e and the space take 1 byte each, ü and ß 2 each and
		// € 3, so 4 + 4 + 3 = 11.
		out.writeInt(11);
		UTF8Serializer30.a("Grüße \u20ac", out, false, null);
		out.writeInt(42);
		bytes.flip();

		DataInputInterface in = new DataInputReadableBufferWrapper(new ReadableBuffer(bytes));
		assertEquals("Grüße \u20ac", UTF8Serializer30.a(in, in.readInt(), null, null));
		// The trailing 42 reads back only if no byte of the string was left unread or read too
		// far.
		assertEquals(42, in.readInt());
	}
}
