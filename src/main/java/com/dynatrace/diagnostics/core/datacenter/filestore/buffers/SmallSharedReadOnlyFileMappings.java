/*
 * Shares one read-only channel per file among callers and hands out memory-mapped windows of it.
 * forFile returns the instance registered for a file, or opens a new one, and counts each caller
 * through retain. release closes the channel and unregisters the file once the count drops to
 * zero. forRange first reuses any cached mapping that fully covers the requested range, and
 * otherwise maps a new window and caches it by its start position.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

@Deprecated
public class SmallSharedReadOnlyFileMappings {

	private final Logger logger;

	{
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Values are weak references, so an instance nobody holds can be collected; forFile then
	 * treats the cleared entry as absent and opens a new instance for that file.
	 */
	static final Map<File, Reference<SmallSharedReadOnlyFileMappings>> openMappings = new HashMap<File, Reference<SmallSharedReadOnlyFileMappings>>();

	private RandomAccessFile  randomAccessFile;
	private FileChannel       channel;
	private File              file;

	/**
	 * Keyed by mapping start offset and guarded by locking on the map itself. Weak references let
	 * a mapping be dropped once no caller holds it.
	 */
	private final Map<Long, Reference<MappedByteBuffer>> mappedBuffers = new HashMap<Long, Reference<MappedByteBuffer>>();

	/**
	 * Incremented by every forFile and retain, decremented by every release and dispose.
	 */
	private int refCount;

	private SmallSharedReadOnlyFileMappings(final File file) throws IOException {
		this.randomAccessFile = new RandomAccessFile(file, "r");
		this.channel          = randomAccessFile.getChannel();
		this.file             = file;
	}

	public synchronized static SmallSharedReadOnlyFileMappings forFile(final File file) throws IOException {
		SmallSharedReadOnlyFileMappings mappings = null;

		Reference<SmallSharedReadOnlyFileMappings> ref = openMappings.get(file);
		// The assignment inside the condition reads the referent exactly once, so an entry cleared
		// between the check and the use still leads to a fresh instance.
		if (ref == null || (mappings = ref.get()) == null) {
			mappings = new SmallSharedReadOnlyFileMappings(file);
			openMappings.put(file, new WeakReference<SmallSharedReadOnlyFileMappings>(mappings));
		}
		return mappings.retain();
	}

	public synchronized SmallSharedReadOnlyFileMappings retain() {
		refCount++;
		return this;
	}

	public synchronized SmallSharedReadOnlyFileMappings release() throws IOException {
		refCount--;
		// At zero the channel is closed and nulled, and the file is unregistered. A later forFile
		// for the same file creates a new instance and does not revive this one.
		if (refCount <= 0) {
			channel.close();
			channel = null;
			openMappings.remove(file);
		}
		return this;
	}

	/**
	 * Drops one reference exactly like release and does not force a close while other holders
	 * remain.
	 */
	public synchronized void dispose() throws IOException {
		release();
	}

	void cacheBuffer(Long pos, MappedByteBuffer buffer) {
		synchronized (mappedBuffers) {
			mappedBuffers.put(pos, new WeakReference<MappedByteBuffer>(buffer));
		}
	}


	/**
	 * A cached mapping qualifies when it starts at or before position and its start plus capacity
	 * reaches position plus length. For example, a mapping at 100 with capacity 50 serves position
	 * 120 with length 20, since 140 <= 150, but not length 40, since 160 > 150. Cleared entries
	 * are collected during the scan and removed afterwards, because removing while iterating
	 * keySet would throw ConcurrentModificationException.
	 */
	public MappedByteBuffer forRange(long position, int length) throws IOException {
		final long lastPosition = position + length;
		synchronized (mappedBuffers) {
			List<Long> nulls = new LinkedList<Long>();
			for (final Long pos : mappedBuffers.keySet()) {
				if (pos > position) {
					continue;
				}
				final MappedByteBuffer buffer = mappedBuffers.get(pos).get();
				if (buffer == null) {
					nulls.add(pos);
					continue;
				}
				long lastMappedPos = pos + buffer.capacity();
				if (position >= pos && lastPosition <= lastMappedPos) {
					return buffer;
				}
			}
			if (!nulls.isEmpty()) {
				for (final Long pos : nulls) {
					mappedBuffers.remove(pos);
				}
			}
		}

		// The window is clipped to the bytes left in the file: size 1000, position 900 and length
		// 200 map only 100 bytes. Mapping happens outside the lock, so a later cacheBuffer for the
		// same start replaces the earlier entry.
		int length2Map = (int) (getChannel().size() - position);
		if (length2Map > length) {
			length2Map = length;
		}

		final MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, position, length2Map);

		cacheBuffer(position, buffer);

		return buffer;
	}

	public FileChannel getChannel() {
		return channel;
	}

	public long fileSize() throws IOException {
		return channel.size();
	}
}
