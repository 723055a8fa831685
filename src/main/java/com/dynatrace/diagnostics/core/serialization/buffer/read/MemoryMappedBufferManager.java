/*
 * Serves reads and writes of a file through a few memory-mapped windows kept in most-recently-used
 * order. moveTo either reuses a window that already covers the requested range or maps a new one
 * aligned to bufferSize, dropping the least recently used window once bufferCount are held. select
 * then makes the chosen window current and positions it. ensureBuffer calls moveTo only when the
 * current window has too few bytes left, and in readwrite mode flush and close force the windows
 * back to the file.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Maps windows of a file into memory, keeping the most recently used ones. In readwrite mode a window that is needed
 * beyond the end of the file reaches past it, which grows the file.
 */
public class MemoryMappedBufferManager extends AbstractRandomAccessByteBufferManager {

	public enum BufferMode {
		read, readwrite
	}

	/**
	 * A mapping together with the file offset its first byte stands for; start turns a file
	 * position into an index in buffer.
	 */
	private static final class Window {
		final long start;
		final MappedByteBuffer buffer;

		Window(long start, MappedByteBuffer buffer) {
			this.start = start;
			this.buffer = buffer;
		}
	}

	private final int bufferSize;
	private final BufferMode mode;
	private final int bufferCount;
	private final boolean ownsChannel;
	/**
	 * Most recently used first: the head is the current window and the tail is the one evicted
	 * next.
	 */
	private final LinkedList<Window> windows = new LinkedList<>();
	private Window current;

	public MemoryMappedBufferManager(File file, int bufferSize, BufferMode mode, boolean direct) throws IOException {
		this(getFileChannel(file, mode), bufferSize, mode, 1, direct, null, true);
	}

	public MemoryMappedBufferManager(FileChannel channel, int bufferSize, BufferMode mode, int bufferCount, boolean direct,
			SessionReadingStats readingStats, boolean ownsChannel) {
		super(channel, BufferCachingType.forward, readingStats);
		// Clamped to at least 1 so the alignment modulo in moveTo never divides by zero.
		this.bufferSize = Math.max(1, bufferSize);
		this.mode = mode;
		this.bufferCount = Math.max(1, bufferCount);
		this.ownsChannel = ownsChannel;
	}

	@Override
	public ByteBuffer getBuffer() {
		return current == null ? null : current.buffer;
	}

	@Override
	public synchronized ByteBuffer moveTo(long position, int length) throws IOException {
		// A zero or negative length still asks for one byte, so the chosen window must at least
		// contain position itself.
		long end = position + Math.max(1, length);
		for (Iterator<Window> it = windows.iterator(); it.hasNext();) {
			Window w = it.next();
			if (w.start <= position && end <= w.start + w.buffer.capacity()) {
				it.remove();
				return select(w, position);
			}
		}
		// Aligns down to a multiple of bufferSize: position 10000 with bufferSize 4096 gives start
		// 8192, and end 13000 stretches size to 4808 instead of 4096.
		long start = position - position % bufferSize;
		long size = Math.max(start + bufferSize, end) - start;
		long fileSize = fileChannel.size();
		// only a window that is written beyond the end of the file grows it
		if (mode == BufferMode.read || end <= fileSize) {
			// Trims the window to bytes that exist: from 8192 in a 10000-byte file only 1808 bytes
			// are mapped, and a start past the end maps 0 bytes.
			size = Math.max(0, Math.min(size, fileSize - start));
		}
		incrementFileAccessCount();
		MappedByteBuffer buffer = fileChannel.map(mode == BufferMode.read ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE, start, size);
		// Eviction comes after the new mapping succeeded, so a failing map leaves the cached
		// windows as they were; a readwrite window is forced to the file before it is dropped.
		if (windows.size() >= bufferCount) {
			Window evicted = windows.removeLast();
			if (mode == BufferMode.readwrite) {
				evicted.buffer.force();
			}
		}
		return select(new Window(start, buffer), position);
	}

	private ByteBuffer select(Window w, long position) {
		windows.addFirst(w);
		current = w;
		// Resets the limit to the full capacity, since a caller may have narrowed it while this
		// window was current earlier.
		w.buffer.limit(w.buffer.capacity());
		// FileChannel.map rejects sizes above Integer.MAX_VALUE, so the offset inside a window
		// fits in an int.
		w.buffer.position((int) (position - w.start));
		return w.buffer;
	}

	@Override
	public ByteBuffer ensureBuffer(int size) throws IOException {
		if (current != null && current.buffer.remaining() >= size) {
			return current.buffer;
		}
		return moveTo(getPosition(), size);
	}

	@Override
	public long bufferAddress() {
		// Returns 0 before any window is selected, the same value as a window that starts at file
		// offset 0.
		return current == null ? 0 : current.start;
	}

	@Override
	public synchronized void flush() throws IOException {
		if (mode == BufferMode.readwrite) {
			for (Window w : windows) {
				w.buffer.force();
			}
		}
	}

	@Override
	public synchronized void close() throws IOException {
		flush();
		windows.clear();
		current = null;
		if (ownsChannel) {
			fileChannel.close();
		}
	}
}
