/*
 * Sequential read contract over a byte source: typed getters advance through the data, mark and
 * reset return to a saved point, and getFileReference reads a file offset in an encoding chosen by
 * the implementation.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.nio.ByteBuffer;

public interface ReadableBufferInterface {

	byte get();

	ReadableBufferInterface get(final byte[] bytes);

	ReadableBufferInterface get(final byte[] bytes, final int offset, final int length);

	short getShort();

	char getChar();

	int getInt();

	boolean getBoolean();

	long getLong();

	float getFloat();

	double getDouble();

	int remaining();

	boolean hasRemaining();

	long getFileReference();

	ReadableBufferInterface mark();

	ReadableBufferInterface reset();

	@Deprecated
	ByteBuffer getBuffer();

	int limit();

	int position();

	void skip(final int count);
	
}
