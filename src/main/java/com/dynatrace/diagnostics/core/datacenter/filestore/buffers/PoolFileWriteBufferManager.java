package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Buffers pool-file writes: the active writeBuffer fills, is retired to writeBufferQueue, moved to
 * flushBuffers on flush, written to the channel, then recycled into allocBufferQueue.
 */
public class PoolFileWriteBufferManager implements BufferDispenserInterface<ByteBuffer> {

	private static final Logger logger = Logger.getLogger(PoolFileWriteBufferManager.class.getName());

	protected final FileChannel channel;
	private final int bufferSize;
	private volatile long enqueuedBytes;
	private EnumSet<PoolFileWriter.WriterFlags> writerFlags = EnumSet.noneOf(PoolFileWriter.WriterFlags.class);
	private String name;
	protected volatile ByteBuffer writeBuffer;

	public PoolFileWriteBufferManager(FileChannel channel, int bufferSize, String name) throws IOException {
		super();
		this.channel = channel;
		this.bufferSize = bufferSize;
		// channelPos tracks where the next flushed byte lands; it is read once here and then kept
		// up to date without querying the channel.
		this.channelPos = channel.position();
		this.name = name;
	}
	
	public PoolFileWriteBufferManager(FileChannel channel, int bufferSize, EnumSet<PoolFileWriter.WriterFlags> writerFlags, String name) throws IOException {
		this(channel, bufferSize, name);
		this.writerFlags = writerFlags;
	}

	/**
	 * Filled buffers that wait to be flushed
	 */
	protected final Queue<ByteBuffer> writeBufferQueue = new LinkedList<ByteBuffer>();

	/**
	 * Recycled buffers that can be reused for writing new data
	 */
	protected final Queue<ByteBuffer> allocBufferQueue  = new LinkedList<ByteBuffer>();
	/**
	 * The buffers that are currently in the process of being flushed
	 */
	protected final Queue<ByteBuffer> flushBuffers = new LinkedList<ByteBuffer>();
	private volatile long channelPos;
	private volatile boolean buffersSwapped;
	protected boolean debug;


	public ByteBuffer nextBuffer() throws IOException {
		final ByteBuffer buffer = getBuffer();
		assert (buffer != null && buffer.hasRemaining());
		return buffer;
	}

	@Override
	public ByteBuffer nextBuffer(int size) throws IOException {
		return ensureBuffer(size);
	}

	@Override
	public long getPosition() {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Allocates a direct buffer of at least the configured buffer size
	 */
	private ByteBuffer allocateBuffer(int size) {
		// For example, with bufferSize 64K a 100K request gets 100K, while a 10-byte request still
		// gets 64K.
		return ByteBuffer.allocateDirect(bufferSize < size ? size : bufferSize);
	}

	/**
	 * Is called on buffer overflow; flushes if FLUSH_ON_OVERFLOW is set, otherwise enqueues the current write buffer
	 */
	protected void onBufferOverflow() throws IOException {
		if (writerFlags.contains(PoolFileWriter.WriterFlags.FLUSH_ON_OVERFLOW)) {
			flush();
		} else {
			retireWriteBuffer();
		}
	}

	protected ByteBuffer getOrCreateBuffer(final int size) {
		ByteBuffer buffer = null;
		// First fit: a recycled buffer is taken only if its capacity covers the request.
		for (Iterator<ByteBuffer> iterator = allocBufferQueue.iterator(); iterator.hasNext();) {
			final ByteBuffer candidate = iterator.next();
			if (candidate.capacity() < size) {
				continue;
			}
			buffer = candidate;
			// Recycled buffers carry limit 0. A nonzero limit means the buffer was reused without
			// being recycled, so it is only logged and handed out without being cleared.
			if (buffer.limit() != 0) {
				logger.warning("Buffer limit is not 0 !! " + buffer);
			} else {
				buffer.clear();
			}
			iterator.remove();
			break;
		}
		if (buffer == null) {
			buffer = allocateBuffer(size);
		}
		return buffer;
	}

	protected ByteBuffer ensureBuffer(int size) throws IOException {
		if (this.writeBuffer == null) {
			writeBuffer = getOrCreateBuffer(size);
		} else if (writeBuffer.remaining() < size) {
			// The overflow path must leave writeBuffer null, which both flush and
			// retireWriteBuffer do; otherwise the recursion would loop on the same short buffer.
			onBufferOverflow();
			assert (writeBuffer == null);
			return ensureBuffer(size);
		}
		return writeBuffer;
	}

	/**
	 * Gets a buffer for writing or allocates a new one
	 */
	@Override
	final public ByteBuffer getBuffer() {
		if (this.writeBuffer == null) {
			writeBuffer = getOrCreateBuffer(bufferSize);
		} else if (!writeBuffer.hasRemaining()) {
			// getBuffer never flushes, unlike ensureBuffer; full buffers only pile up in the queue
			// until flush is called.
			retireWriteBuffer();
			assert (writeBuffer == null);
			writeBuffer = getOrCreateBuffer(bufferSize);
		}
		return writeBuffer;
	}

	private boolean isBufferQueued(ByteBuffer buffer) {
		if (buffer == writeBuffer) {
			logger.warning("The buffer is the current writeBuffer");
			return true;
		}
		for (ByteBuffer buffer1 : writeBufferQueue) {
			if (buffer1 == buffer) {
				logger.warning("The buffer is in the writeBufferQueue");
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the used buffer to the writeQueue
	 */
	private void retireWriteBuffer() {
		ByteBuffer writeBuffer = null;
		if (this.writeBuffer != null) {
			writeBuffer = this.writeBuffer;
			this.writeBuffer = null;
			// limit is set to position so that flip in flushBuffers restores position 0 and limit
			// at the written end.
			enqueuedBytes += writeBuffer.position();
			writeBuffer.limit(writeBuffer.position());
			writeBufferQueue.add(writeBuffer);
		}
	}

	/**
	 * flushes the buffers in the flush queue
	 * 
	 * @throws IOException
	 */
	protected void flushBuffers() throws IOException {
		assert this.channelPos != 0L: "The header has to be already written before flush buffers is called";
		final long endPosition;
		ByteBuffer buffers[] = null;
		buffers = flushBuffers.toArray(new ByteBuffer[flushBuffers.size()]);
		// Copied to an array so one gathering write covers every buffer in order.
		flushBuffers.clear();
		for (ByteBuffer byteBuffer : buffers) {
			if (isBufferQueued(byteBuffer)) {
				logger.warning("Byte buffer was used and is in the flushBuffers queue!");
			}
		}
		// Reset before writing so that a failed write still allows the next swap.
		this.buffersSwapped = false;
		assert this.channelPos == channel.position(): "Internal channel position doesn't match real channel position";
		final long initFilePos = channelPos;
		long position = 0L;
		for (ByteBuffer byteBuffer : buffers) {
			byteBuffer.flip();
			position += byteBuffer.remaining();
		}
		endPosition = initFilePos + position;
		if (debug) {
			logger.info("Flushing pool " + name + ". Current channel position: " + channel.position()
					+ ", bytesToWrite: " + position + ", Thread: " + Thread.currentThread().getName());
		}
		try {
			// The channel may write fewer bytes per call, so the loop runs until all bytes are
			// written; position is the count still unwritten.
			for (; position > 0; position -= channel.write(buffers))
				;
		} catch (IOException e) {
			logger.log(Level.WARNING, "The buffer manager was unable to write all bytes to disk! ", e);
			throw e;
		} finally {
			// In finally, so even after an IOException channelPos reflects the bytes that did
			// reach the file. This also zeroes enqueuedBytes, including bytes already retired into
			// writeBufferQueue after the swap.
			updateChannelPosition(endPosition - position);
			assert this.channelPos == channel.position(): "Internal channel position doesn't match real channel position";
		}
		int flushedBytes = (int) (channelPos - initFilePos);
		if (debug) {
			logger.info("Finished flushing pool " + name + ". Current size: " + channel.size()
					+ ", current position: " + channel.position() + ",  initFilePos: " + initFilePos
					+ ", bytesEnqueued: " + enqueuedBytes + ", current write buffer position: " + currentBufferPos()
					+ ", Thread: " + Thread.currentThread().getName());
		}
		// Buffers are recycled only on success; after an exception they are neither in a queue nor
		// reused.
		for (ByteBuffer byteBuffer : buffers) {
			recycleBuffer(byteBuffer);
		}
	}

	/**
	 * Returns the buffer for recycling. This sets its limit to 0
	 */
	private void recycleBuffer(ByteBuffer buffer) {
		// Limit 0 marks the buffer as free for getOrCreateBuffer.
		buffer.limit(0);
		allocBufferQueue.add(buffer);
	}

	private void swapBufferQueues() {
		// A second swap without flushBuffers in between would mix buffers from two flushes.
		if (buffersSwapped) {
			throw new IllegalStateException("Unable to swap a buffer that has already been swapped");
		}
		flushBuffers.addAll(writeBufferQueue);
		writeBufferQueue.clear();
		this.buffersSwapped = true;
	}

	/**
	 * Returns the channel position as of the last flush or move
	 */
	public long channelPosition() {
		return channelPos;
	}

	/**
	 * Updates the channel position to the given new position This doesn't modify the underlying channel.
	 */
	public void updateChannelPosition(long channelPos) {
		this.channelPos = channelPos;
		this.enqueuedBytes = 0L;
	}

	public void updateChannelPosition() throws IOException {
		updateChannelPosition(this.channel.position());
	}

	public void moveTo(final long position) throws IOException {
		// Moves the real channel too, and discards the count of enqueued bytes, though not the
		// queued buffers themselves.
		this.channel.position(position);
		updateChannelPosition(position);
		if (debug) {
			logger.info("Moved file " + name + " to position " + channelPosition());
		}
	}

	public void dispose() {		
	}

	public long totalBytesEnqueued() {
		return enqueuedBytes;
	}

	/**
	 * Returns the total position including enqueued and currently buffered bytes
	 */
	public long totalPosition() {
		// For example, channel 4096, enqueued 300, and current buffer 20 give logical position
		// 4416.
		return channelPosition() + totalBytesEnqueued() + currentBufferPos();
	}

	/**
	 * Returns the current position in the write buffer
	 */
	public int currentBufferPos() {
		return writeBuffer != null ? writeBuffer.position() : 0;
	}

	/**
	 * Flush the buffer to disk
	 * 
	 * @throws IOException
	 */
	public void flush() throws IOException {
		// The order matters: the partial buffer is retired first so that it is included in this
		// flush.
		retireWriteBuffer();
		swapBufferQueues();
		flushBuffers();
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * the number of bytes enqueued but not written to disk
	 */
	public long getBytesEnqueued() {
		return enqueuedBytes;
	}

	public void rollback(long position, Throwable e) {
		// Retired first, so the current buffer's bytes become enqueued and can be rolled back like
		// the rest.
		retireWriteBuffer();
		
		final long totalPosition = totalPosition();
		
		if (totalPosition < position) {
			throw new IllegalArgumentException("the given position to rollback to (" + position + ") must be lower than the globalPosition (" + totalPosition + ")", e);
		}

		int bytesToRollBack = (int) (totalPosition - position);
		
		if (bytesToRollBack > totalBytesEnqueued()) {
			throw new IllegalArgumentException("cannot rollback "+bytesToRollBack+" because only " + totalBytesEnqueued() + " are enqueued", e);
		}
		
		while (bytesToRollBack > 0) {
			if (writeBufferQueue.isEmpty()) {
				throw new IllegalStateException("cannot rollback by "+bytesToRollBack+" bytes from " + totalPosition + " to " + position + " because the writeQueue is empty", e);
			}
			// Whole buffers are dropped from the tail of the queue, which holds the newest data.
			if (bytesToRollBack >= ((LinkedList<ByteBuffer>) writeBufferQueue).peekLast().position()) {
				final ByteBuffer buffer = ((LinkedList<ByteBuffer>) writeBufferQueue).pollLast();
				// recycling resets the position, so read it first
				final int bufferBytes = buffer.position();
				recycleBuffer(buffer);
				bytesToRollBack -= bufferBytes;
				enqueuedBytes -= bufferBytes;
			} else {  //less to roll back in this buffer
				ByteBuffer buffer = ((LinkedList<ByteBuffer>) writeBufferQueue).peekLast();
				// Trims the tail of this buffer through its limit; the position drops with the
				// limit, so flip in flushBuffers keeps the trim.
				buffer.limit(buffer.limit() - bytesToRollBack);
				enqueuedBytes -= bytesToRollBack;
				bytesToRollBack = 0;
			}
		}
	}

}
