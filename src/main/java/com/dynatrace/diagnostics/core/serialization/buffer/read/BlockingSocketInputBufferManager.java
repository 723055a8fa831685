package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.util.InterruptEventListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

/**
 * This class can be used to read from a Socket Channel to a ByteBuffer directly.
 * 
 */
public class BlockingSocketInputBufferManager extends AbstractByteBufferManager {

	/**
	 * 512 KiB.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 512 * 1024;

	/**
	 * To be able to interrupt reading from a socketchannel, it is registered with a selector
	 * and listeners are notified after every timeout interval
	 */
	private static final int DEFAULT_INTERRUPT_TIMEOUT = 500;

	private final SocketChannel socketChannel;
	private Selector sel;

	/**
	 * Listeners run on the reading thread after each select timeout, so their interrupted() can
	 * break out of a blocking read by throwing.
	 */
	private final ArrayList<InterruptEventListener> listeners = new ArrayList<>(1);
	private final int interruptTimeout;

	public BlockingSocketInputBufferManager(SocketChannel fileInputStream) throws IOException {
		this(fileInputStream, DEFAULT_BUFFER_SIZE);
	}

	public BlockingSocketInputBufferManager(SocketChannel socketChannel, int bufferSize) throws IOException {
		this(socketChannel, bufferSize, DEFAULT_INTERRUPT_TIMEOUT, true);
	}

	public BlockingSocketInputBufferManager(SocketChannel fileInputStream, boolean direct) throws IOException {
		this(fileInputStream, DEFAULT_BUFFER_SIZE, DEFAULT_INTERRUPT_TIMEOUT, direct);
	}

	public BlockingSocketInputBufferManager(SocketChannel socketChannel, int bufferSize, int interruptTimeout,
	        boolean direct) throws IOException {
		super(bufferSize, direct);
		this.socketChannel = socketChannel;
		this.interruptTimeout = interruptTimeout;
		sel = Selector.open();
		// The channel is registered for reads only; the selector is used to wait with a timeout,
		// while the reads themselves go through socketChannel.read.
		socketChannel.register(sel, SelectionKey.OP_READ);

		// buffer needs input from channel, so need to flip
		getBuffer().flip();
	}

	@Override
	public void reset() {
		super.reset();
		// The superclass reset leaves the buffer ready for writing; flipping makes it empty for
		// reading, with limit at the old position.
		getBuffer().flip(); // so that we read into it from channel
	}

	@Override
	public ByteBuffer ensureBuffer(int atLeast) throws IOException {
		ByteBuffer buffer = getBuffer();

		while (buffer.remaining() < atLeast) {
			// Enough free space after the current position: read the missing bytes in place.
			if (buffer.capacity() - buffer.position() >= atLeast) {
				appendData(buffer, atLeast - buffer.remaining());
			} else if (buffer.capacity() >= atLeast) {
				readMissingData(buffer, atLeast - buffer.remaining());
			} else {
				// enlarge buffer to fit a whole object
				ByteBuffer newBuffer = ByteBuffer.allocateDirect(atLeast);
				// Copies the unread bytes; the new buffer is always direct, whatever the
				// constructor's direct flag was.
				newBuffer.put(buffer);
				newBuffer.flip();

				appendData(newBuffer, atLeast - newBuffer.remaining());

				setBuffer(newBuffer);
				buffer = getBuffer();
			}

			// Reached only if appendData returned short, which it normally does not since it loops
			// until enough bytes arrive.
			if (buffer.remaining() < atLeast) {
				// try to interrupt gracefully after every interval
				while (sel.select(interruptTimeout) == 0) {
					// A listener may have replaced the buffer through setBuffer while handling the
					// timeout.
					buffer = getBuffer();
					fireTimeoutEvent();
				}

				sel.selectedKeys().clear();
				buffer = getBuffer(); // buffer could have been renewed meanwhile
				fireTimeoutEvent();
			}
		}

		return buffer;
	}

	/**
	 * @param timeoutListener
	 *            InterruptListener to register
	 */
	public void addInterruptEventListener(InterruptEventListener timeoutListener) {
		listeners.add(timeoutListener);
	}

	private void fireTimeoutEvent() throws IOException {
		for (InterruptEventListener interruptListener : listeners) {
			interruptListener.interrupted();
		}
	}

	// buffer would need to be large enough to read atLeast bytes
	private void appendData(ByteBuffer buffer, int atLeast) throws IOException {
		int oldPosition = buffer.position();
		// Appends after the existing data: position moves to the old limit and the limit opens up
		// to capacity.
		buffer.position(buffer.limit());
		buffer.limit(buffer.capacity());

		int bytesRead = 0;
		// A read may return 0 or only part of the data; the loop continues until atLeast bytes
		// arrive. End of stream (-1) is reported as a closed channel.
		while (bytesRead < atLeast) {
			int result = socketChannel.read(buffer);
			if (result == -1) {
				throw new ClosedChannelException();
			}
			bytesRead += result;
		}

		buffer.flip(); // flip once everything is done
		// Restores the reading position, so unread data before the old limit stays readable.
		buffer.position(oldPosition);
	}

	private void readMissingData(ByteBuffer buffer, int atLeast) throws IOException {
		if (buffer.remaining() == 0) {
			// we don't need to compact, since we don't have data
			buffer.clear();
			// Empty buffer: start at 0 with limit 0 so appendData fills from the beginning.
			buffer.limit(0);
			appendData(buffer, atLeast);
			return;
		}

		// data retrieved in previous method calls must be moved to beginning of buffer
		int startPos = buffer.position();
		int length = buffer.remaining();
		if (buffer.hasArray()) {
			byte[] originalData = buffer.array();
			int firstElement = buffer.arrayOffset();
			// Array positions are offset by arrayOffset only at the destination.
			System.arraycopy(originalData, startPos, originalData, firstElement, length);
		} else {
			buffer.position(0);
			for (int i = startPos; i < startPos + length; i++) {
				// Source and target can overlap, but copying forward from a higher index to a
				// lower one never overwrites bytes not yet read.
				buffer.put(buffer.get(i));
			}
		}
		buffer.position(0);
		buffer.limit(length);

		appendData(buffer, atLeast);
	}

	@Override
	public void close() throws IOException {
		sel.close();
	}
}
