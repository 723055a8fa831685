/*
 * Checks that a GrowableBufferManager created with 4 as its first argument accepts writes of mixed
 * primitives well past four bytes, and that getBytesWritten returns them in the order they were
 * written, ready for ByteBufferWrapper to read.
 */
package com.dynatrace.diagnostics.core.serialization.buffer;

import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GrowableBufferManagerTest {

	@Test
	void primitivesWrittenBeyondTheInitialSizeReadBackInOrder() throws Exception {
		GrowableBufferManager out = new GrowableBufferManager(4, 2.0, false);
		// The int alone uses all four bytes of the starting size, so the long that follows already
		// needs more room.
		out.writeInt(42);
		out.writeLong(-7L);
		out.writeBoolean(true);
		out.write(new byte[] { 1, 2, 3 });
		out.writeDouble(1.5);

		ByteBufferWrapper in = new ByteBufferWrapper(ByteBuffer.wrap(out.getBytesWritten()));
		assertEquals(42, in.readInt());
		assertEquals(-7L, in.readLong());
		assertEquals(true, in.readBoolean());
		byte[] bytes = new byte[3];
		in.read(bytes);
		assertEquals(3, bytes[2]);
		assertEquals(1.5, in.readDouble());
		// A remaining count of zero shows that the returned array ends right after the double and
		// carries no unused capacity.
		assertEquals(0, in.getBuffer().remaining());
	}
}
