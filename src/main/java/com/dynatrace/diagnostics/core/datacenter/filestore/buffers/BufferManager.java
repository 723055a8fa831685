/*
 * Holds the buffer dispenser passed to its constructor in a package-visible field and adds no
 * behavior of its own.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;

import java.nio.ByteBuffer;

public class BufferManager {
    final BufferDispenserInterface<ByteBuffer> dispenser;

    public BufferManager(BufferDispenserInterface<ByteBuffer> buf) {
        this.dispenser = buf;
    }


}
