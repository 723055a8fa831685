package com.dynatrace.diagnostics.core.serialization.buffer.write;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.util.FullBufferListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * A buffer manager that notifies registered FullBufferListeners whenever the
 * current buffer runs out of space or is flushed.
 *
 * @see com.dynatrace.diagnostics.core.serialization.util.FullBufferListener
 */
public class NotifyingBufferManager extends AbstractByteBufferManager {
	private static final Logger logger = Logger.getLogger(NotifyingBufferManager.class.getName());
	/**
	 * 512 * 1024 = 524288 bytes, used by both constructors that take no explicit size.
	 */
	private static final int defaultBufferSize = 512 * 1024;
	/**
	 * Initial capacity 1, since one listener is the expected case; more listeners are still
	 * accepted.
	 */
	private final ArrayList<FullBufferListener> fullBufferListeners = new ArrayList<FullBufferListener>(1);

	public NotifyingBufferManager() throws IOException {
		this(defaultBufferSize, true);
	}

	public NotifyingBufferManager(boolean flipInternalBuffers) throws IOException {
		this(defaultBufferSize, flipInternalBuffers);
	}

	/**
	 * Creates a new instance with a specified initial buffer parameters.
	 *
	 * @param size               The initial buffer size
	 * @param flipInternalBuffer Should we flip the current internal buffer once it is full?
	 * @throws IOException In case of an error.
	 */
	public NotifyingBufferManager(int size, boolean flipInternalBuffer) throws IOException {
		super(size, flipInternalBuffer);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public ByteBuffer ensureBuffer(int size) throws IOException {
		// Returns the current buffer untouched when it already has size bytes free, so no listener
		// fires on that path.
		ByteBuffer buf = getBuffer();

		if (buf.remaining() >= size)
			return buf;

		// If this buffer has something in it, we notify the listeners about
		// this fact.
		if (buf.position() > 0)
			notifyFullBuffers();

		// Check remaining space in the buffer and create a new one, if not enough space available
		if (buf.remaining() < size) {
			ByteBuffer tmp = allocateBuffer(size);
			// Reset position and limit so the full capacity is writable before it becomes current.
			tmp.clear();
			setBuffer(tmp);
			buf = getBuffer();
		}

		assert buf.remaining() >= size : "buffer has " + buf.remaining() + "/" + buf.capacity()
				+ " available, but needs " + size;
		return buf;
	}

	/**
	 * Adds a full buffer listener to the manager.
	 *
	 * @param listener The listener to be added.
	 */
	public void addFullBufferListener(FullBufferListener listener) {
		fullBufferListeners.add(listener);

	}

	@Override
	public void flush() throws IOException {
		super.flush();

		notifyFullBuffers();
	}

	private void notifyFullBuffers() throws IOException {
		try {
			// Every listener receives the same buffer instance; a listener must not reset it, or
			// later listeners see position 0 and are skipped.
			for (FullBufferListener listener : fullBufferListeners) {
				// only notify while the buffer still holds data
				if (getBuffer().position() > 0)
					listener.onFullBuffer(getBuffer());
			}
		} finally {
			// Clears even when a listener throws, so the half-delivered data is dropped and
			// writing resumes from position 0.
			getBuffer().clear();
		}
	}

}
