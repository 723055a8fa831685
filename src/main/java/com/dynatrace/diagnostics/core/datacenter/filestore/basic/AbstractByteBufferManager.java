/*
 * Holds the FileChannel of a RandomAccessFile and implements the management calls that act
 * directly on that channel: closing, flushing, size and positioned writes. Dispensing buffers and
 * writing them are left to subclasses.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.util.modern.ChannelUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class AbstractByteBufferManager implements BufferDispenserManagementInterface<ByteBuffer> {

	protected FileChannel channel = null;

	public AbstractByteBufferManager(RandomAccessFile raf) {
		channel = raf.getChannel();
	}

	@Override
	public void dispose() throws Exception {
		// The channel is cleared after closing, so any later call on this manager throws a
		// NullPointerException.
		channel.close();
		channel = null;
	}

	@Override
	public void force() throws IOException {
		// force data to disk, flush meta data also (param == true)
		channel.force(true);
	}

	@Override
	public long getChannelSize() throws IOException {
		return channel.size();
	}

	@Override
	public void performFixup(ByteBuffer data, long offset) throws IOException {
		// Writes the whole buffer at the absolute file offset, for patching bytes already written.
		ChannelUtils.writeFully(this.channel, data, offset);
	}

}
