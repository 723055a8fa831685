/*
 * Declares callbacks that receive bytes either one at a time or as an offset and length range of
 * an array.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

public interface BufferListener {
    void onByte(byte b);
    void onBytes(byte[] bytebuf, int offset, int len);
}
