/*
 * Serializes pool entries into buffers but never writes them to disk itself. It registers with a
 * FlushController when constructed, and the controller calls swapBuffers and flushBuffers. emit
 * derives each offset from the initial file position, plus bytes already enqueued, plus the
 * current buffer position, and rejects any offset below one already handed out. When checking is
 * enabled, the first four bytes of each entry are recorded with the buffer manager.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.orchestrated;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FileStoreConfig;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileWriter;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public class OrchestratedPoolFileWriter<T, OffsetType> extends PoolFileWriter<T, OffsetType> implements FlushListener {

    private static final Logger log = Logger.getLogger(ConductorPoolFileWriter.class.getName());

    private final boolean isDEBUG = FileStoreConfig.ASYNC_WRITER_DEBUG;
    private final boolean isCHECKING = FileStoreConfig.ASYNC_WRITER_CHECKED;

    /**
     * Counts entries emitted since the last flush. It is reset by flushBuffers and used only in
     * debug logging.
     */
    private int elementsInMemory;

    public OrchestratedPoolFileWriter(FlushController controller,
                                      PoolFileEntryFactory<T, OffsetType> entryFactory,
                                      File poolFile,
                                      PrimitiveEmitterInterface primitives)
            throws IOException {
        super(entryFactory, poolFile, primitives);
        controller.registerFlushListener(this);
    }

    public void flushBuffers() throws IOException {
        if (isDEBUG) {
            log.info("FLUSHING pool=" + poolFileName + ", " + elementsInMemory + " entries; BEFORE=" + byteBufferManager.channelPosition());
        }
        byteBufferManager.flushBuffers();
        elementsInMemory = 0;
        if (isDEBUG) {
            log.info("AFTER=" + byteBufferManager.channelPosition());
        }
    }

    /**
     * Largest physical offset handed out so far.
     */
    long maxPos;

    @Override
    public synchronized OffsetType emit(T obj) throws SerializationException, IOException {
        if (obj == null) {
            return entry.nullOffset();
        }

        OffsetType offType = writeCache.get(obj);
        if (offType != null) {
            return offType;
        }

        writeHeader();

        long offset = 0;
        offset = byteBufferManager.initFilePos() + byteBufferManager.totalBytesEnqueued()
                + byteBufferManager.currentBufferPos();

        // Offsets may not move backwards: with maxPos 1000, a computed offset of 900 raises
        // SerializationException.
        if (offset < maxPos) {
            throw new SerializationException("maxPos is : " + maxPos + " offset is : " + offset);
        } else {
            maxPos = offset;
        }

        // Keeps the physical position from before correctOffset, because the check entry is
        // recorded against the raw file position.
        long checkOffset = offset;
        offset = correctOffset(offset);
        offType = entry.physicalToLogicalOffset(offset);
        entry.serialize(obj, bufferManager, primitiveEmitter);

        if (isCHECKING) {
            byte[] checkBytes = new byte[4];
            ByteBuffer startBuffer = entry.getStartByteBuffer();
            int startPos = entry.getStartByteBufferPosition();
            if (startBuffer != null) {
                // Saves and then restores the buffer position, so reading the check bytes does not
                // move the write position.
                int pos = startBuffer.position();
                startBuffer.position(startPos);
                startBuffer.get(checkBytes);
                startBuffer.position(pos);
                byteBufferManager.addCheckEntry(startBuffer, checkOffset, startPos, checkBytes);
            }
        }

        // Clearing comes after the check, because the check reads the entry's start buffer and
        // position.
        entry.clear();
        writeCache.put(obj, offType);
        elementsInMemory++;

        return offType;
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
    }

    /**
     * Called by the controller, which later calls flushBuffers to write the swapped data.
     */
    public synchronized void swapBuffers() throws IOException {
        synchronized (byteBufferManager) {
            byteBufferManager.enqueueBuffer();
            byteBufferManager.swapBuffers();
        }
    }


}
