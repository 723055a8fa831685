/*
 * Implements the buffer dispenser over SharedReadOnlyFileMappings by keeping one current buffer
 * together with the file offset that its index 0 corresponds to. A request that falls inside the
 * current buffer only moves its position. Any other request asks the shared mappings for a new
 * range view and recomputes that offset. getPosition adds the offset to the buffer position to
 * give the absolute file position.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StreamReaderByteBufferManager implements BufferDispenserInterface<ByteBuffer>, Disposable {
    final SharedReadOnlyFileMappings fileMappings;
    ByteBuffer buffer;
    /**
     * File offset of index 0 of buffer, not of its position.
     */
    long filePos;
    private boolean disposed;

    public StreamReaderByteBufferManager(SharedReadOnlyFileMappings fileMappings) {
        this.fileMappings = fileMappings;
    }


    @Override
    public ByteBuffer getBuffer() throws IOException {
        if (buffer == null) {
            // On first use, maps a minimal 4-byte range at the start of the file.
            buffer = moveTo(0, 4);
        }
        return buffer;
    }

    public ByteBuffer nextBuffer() throws IOException {
        buffer = getBuffer();
        if (buffer.hasRemaining()) {
            return buffer;
        }
        // Once the buffer is used up, the next view starts at the file offset just past the
        // buffer's capacity.
        buffer = moveTo(filePos + buffer.capacity(), 4);
        return buffer;
    }

    @Override
    public ByteBuffer nextBuffer(int atLeast) throws IOException {
        buffer = getBuffer();
        if (buffer.remaining() >= atLeast) {
            return buffer;
        }
        // Moves to the current absolute file position, so the next view holds the unread bytes
        // plus at least atLeast bytes.
        buffer = moveTo(filePos + buffer.position(), atLeast);
        return buffer;
    }

    /**
     * Returns the buffer index for position when [position, position+size) lies inside [filePos,
     * filePos+limit), otherwise -1. For example, filePos 4,096, limit 8,192, position 5,000 and
     * size 100 give 904.
     */
    int isInRange(long position, int size) {
        long bs = filePos;
        long be = filePos + buffer.limit();
        long ws = position;
        long we = ws + size;
        if (ws >= bs && we <= be) {
            int bufPosition = (int) (ws - bs);
            return bufPosition;
        }
        return -1;
    }

    public ByteBuffer bufferAt(long position, int bytes) throws IOException {
        getBuffer();
        this.buffer = moveTo(position, bytes);
        return buffer;
    }

    public ByteBuffer moveTo(long position, int size) throws IOException {
        int pos = 0;
        if (buffer != null && ((pos = isInRange(position, size)) >= 0)) {
            buffer.position(pos);
            return buffer;
        }

        SharedReadOnlyFileMappings.FileMapping mapping = fileMappings.forRange(position, size);
        buffer = mapping.getBuffer();
        // The mapping's file position belongs to the view's current position, so subtracting that
        // position gives the offset of index 0; for example, 5,000 at position 1,000 gives filePos
        // 4,000.
        filePos = mapping.getFilePosition() - buffer.position();
        return buffer;
    }

    @Override
    public long getPosition() {
        // Returns 0 until the first buffer is mapped.
        if (buffer == null)
            return 0;
        return filePos + buffer.position();
    }

    @Override
    public void dispose() throws Exception {
        // Only sets the flag; the shared mappings passed in are not released here, so that stays
        // with whoever obtained them.
        if (!disposed) {
            disposed = true;
        }
    }
}
