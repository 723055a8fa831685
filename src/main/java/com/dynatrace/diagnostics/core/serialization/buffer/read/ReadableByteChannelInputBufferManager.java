package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractByteBufferManager;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * This class takes a {@link ReadableByteChannel} and distributes reads from it
 * within a cache buffer of a given size. When the byte
 * channel returns -1, a {@link BufferUnderflowException} is thrown.
 */
public class ReadableByteChannelInputBufferManager extends AbstractByteBufferManager {
	/**
	 * Reads from a channel through a buffer, capped by the byte budget set in init.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 512 * 1024;
	private ReadableByteChannel channel;
	
	private int maxBytes;
	private int bytesRead;

	public ReadableByteChannelInputBufferManager() throws IOException {
		this(null, DEFAULT_BUFFER_SIZE);
	}

	public ReadableByteChannelInputBufferManager(ReadableByteChannel channel) throws IOException {
		this(channel, DEFAULT_BUFFER_SIZE);
	}

	public ReadableByteChannelInputBufferManager(ReadableByteChannel channel, int bufferSize) throws IOException {
		this(channel, bufferSize, true);
	}

	
	public void setReadableByteChannel(ReadableByteChannel channel) {
		//empty existing buffer
		getBuffer().clear();
		// Leaves the buffer with position and limit 0, so no old data is read from the new
		// channel.
		getBuffer().flip();
		
		this.channel = channel;
	}

	public ReadableByteChannelInputBufferManager(ReadableByteChannel channel, int bufferSize, boolean direct) throws IOException {
		super(bufferSize, direct);

		this.channel = channel;
		getBuffer().flip();
	}

	/**
	 * Reset the caches.
	 */
	@Override
	public void reset() {
		super.reset();
		getBuffer().flip();
	}


	@Override
	public ByteBuffer ensureBuffer(final int sz) throws IOException {
		ByteBuffer cur = getBuffer();

		// Throws up front if the request would exceed maxBytes; init must be called first or the
		// limit is 0.
		if(bytesRead - (cur.limit() - cur.position()) + sz > this.maxBytes) {
			throw new BufferUnderflowException();
		}
		
		while (cur.remaining() < sz) {
			// Three cases: read into free tail space, compact to the front, or allocate a bigger
			// direct buffer.
			if(cur.capacity() - cur.position() >= sz) {
				// read
				readFromChannel(cur, sz - cur.remaining());
			} else if (cur.capacity() >= sz) {
				// compact
				compact(cur, sz - cur.remaining());
			} else {
				// empty buffer and reallocate
				ByteBuffer nextBuffer = ByteBuffer.allocateDirect(sz);
				
				nextBuffer.put(cur);
				nextBuffer.flip();
				readFromChannel(nextBuffer, sz - nextBuffer.remaining());

				setBuffer(nextBuffer);
				
				cur = getBuffer();
			}
		}

		return cur;
	}

	private void readFromChannel(ByteBuffer buffer, int amount) throws IOException {
		final int lastPos = buffer.position();
		
		// New bytes go after the current limit, capped so the total read never passes maxBytes.
		buffer.position(buffer.limit());
		// read the stream for a specific amount of bytes OR until the stream is depleted (-1 = buffer underflow)
		buffer.limit(Math.min(buffer.capacity(), this.maxBytes - bytesRead + buffer.position()));
		
		int readCount = channel.read(buffer);
		
		// if the inputstream has reached the end
		if (readCount == -1) {
			// clear buffer
			buffer.clear();
			// throw buffer underflow - the stream might be uncomplete
			throw new BufferUnderflowException();
		} else {
			// After the read the unread region starts again at the old position.
			bytesRead += readCount;
			
			buffer.flip();
			// reset position to before read
			buffer.position(lastPos);
		}

	}
	
	private void compact(ByteBuffer buffer, int amount) throws IOException {
		// With nothing unread the buffer is simply emptied before reading.
		if(buffer.remaining() == 0) {
			buffer.clear();
			buffer.limit(0);
		}	else {

		int lastPos = buffer.position();
		int numToCopy = buffer.remaining();
		
		if(buffer.hasArray()) {
			// copy remaining bytes
			byte[] array = buffer.array();
			// Moves unread bytes to the start; the byte-by-byte branch handles buffers without a
			// backing array.
			System.arraycopy(array, lastPos, array, buffer.arrayOffset(), numToCopy);
					
		} else {
			// copy remaining bytes one by one to the start
			buffer.position(0);
			for(int i=lastPos; i<lastPos + numToCopy; i++) {
				byte bt = buffer.get(i);
				buffer.put(bt);
			}
		}
		
		buffer.position(0);
		// limit to the copied bytes
		buffer.limit(numToCopy);
	}
		
		
		// read more data
		this.readFromChannel(buffer, amount);

	}

	
	/**
	 * Sets the maximum number of bytes to read from the channel and resets the read count
	 * @param amount
	 */
	public void init(int amount) {
		this.maxBytes = amount;
		this.bytesRead = 0;
	}}
