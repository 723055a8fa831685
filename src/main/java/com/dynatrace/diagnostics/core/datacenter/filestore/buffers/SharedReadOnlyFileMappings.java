/*
 * Shares one read-mode memory-mapped buffer manager per file among reference-counted users.
 * forFile looks the file up in a static table of weak references, creates a new instance if none
 * is alive, and returns it already retained. Each user must balance that with release or dispose,
 * and the release that brings the count to zero closes the manager and drops the table entry.
 * forRange hands out FileMapping pairs made of an independent buffer view and the file position
 * the manager reports; readers such as StreamReaderByteBufferManager use that pair to map buffer
 * indexes back to file offsets.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.serialization.buffer.read.MemoryMappedBufferManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SharedReadOnlyFileMappings {
    /**
     * The references are weak, so an instance that nobody holds can be collected; forFile then
     * finds a null referent and builds a replacement.
     */
    final static Map<File, Reference<SharedReadOnlyFileMappings>> mappingsTable = new HashMap<File, Reference<SharedReadOnlyFileMappings>>();
    private static final Logger log = Logger.getLogger(SharedReadOnlyFileMappings.class.getName());
    private File file;
    /**
     * Counts retain calls minus release calls; forFile counts as one retain.
     */
    private int refCount;
    MemoryMappedBufferManager fileManager;

    /**
     * Pairs a buffer view with the file position the manager reported for that view's current
     * position.
     */
    public class FileMapping {
        private final long filePosition;
        private final ByteBuffer buffer;

        public FileMapping(ByteBuffer buffer, long filePos) {
            this.buffer = buffer;
            this.filePosition = filePos;
        }

        protected long getFilePosition() {
            return filePosition;
        }

        protected ByteBuffer getBuffer() {
            return buffer;
        }
    }

    private SharedReadOnlyFileMappings(File file, int bufferSize) throws IOException {
        this.fileManager = new MemoryMappedBufferManager(file, bufferSize, MemoryMappedBufferManager.BufferMode.read, true);
        this.file = file;
    }

    public static synchronized SharedReadOnlyFileMappings forFile(File file, int bufferSize) throws IOException {
        Reference<SharedReadOnlyFileMappings> ref = mappingsTable.get(file);
        SharedReadOnlyFileMappings mapping = null;
        // The assignment inside the condition keeps the live referent, so an existing instance is
        // reused rather than remapped.
        if (ref == null || (mapping = ref.get()) == null) {
            mapping = new SharedReadOnlyFileMappings(file, bufferSize);
            mappingsTable.put(file, new WeakReference<SharedReadOnlyFileMappings>(mapping));
        }
        return mapping.retain();
    }

    public synchronized SharedReadOnlyFileMappings retain() {
        refCount++;
        return this;
    }

    /**
     * Once the count reaches zero or below, the manager is closed and set to null and the file
     * leaves the table, so a later forFile builds a fresh instance.
     */
    public synchronized SharedReadOnlyFileMappings release() throws IOException {
        refCount--;
        if (refCount <= 0) {
            fileManager.close();
            fileManager = null;
            mappingsTable.remove(file);
            if (log.isLoggable(Level.FINE))
                log.fine("removed file mappings from table");
        }
        return this;
    }

    /**
     * Counts as one release.
     */
    public synchronized void dispose() throws IOException {
        release();
    }

    public synchronized FileMapping forRange(long startPos, int length) throws IOException {
        // The buffer comes positioned at startPos, as a view of its own, so users sharing this
        // mapping keep their own positions; the manager position is read right after, under the
        // same lock.
        ByteBuffer buffer = fileManager.moveTo(startPos, length).duplicate();
        long filePos = fileManager.getPosition();
        return new FileMapping(buffer, filePos);
    }

    public FileChannel getChannel() {
        return fileManager.getChannel();
    }

    public long fileSize() throws IOException {
        return getChannel().size();
    }
}
