/*
 * Stores strings as variable-length records, major version 1, minor 0, in a file named strings
 * plus the suffix. serialize writes the UTF-8 byte count as an int and then the bytes; deserialize
 * reads the count and then exactly that many bytes. Offsets are logical and mapped to file
 * positions through NullEntries, with 0 reserved as the null offset.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.string;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * String record: an int byte length followed by the UTF-8 bytes, addressed by its file position + 1 (0 = null).
 */
public class StringPoolFileEntry1 extends PoolFileEntry<String, Long> {

    private static final int MINOR_VERSION = 0;

    private StringPoolFileEntry1(int readMinorVersion) throws UnsupportedVersionException {
        super(new Range<>(Integer.valueOf(0), Integer.valueOf(MINOR_VERSION)), readMinorVersion);
    }

    public static StringPoolFileEntry1 create(int minorVersion) throws UnsupportedVersionException {
        return new StringPoolFileEntry1(minorVersion);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public String defaultFileName() {
        return "strings" + fileSuffix(); //$NON-NLS-1$
    }

    @Override
    public void serialize(String value, BufferDispenserInterface<WriteableBufferInterface> dispenser, PrimitiveEmitterInterface emitter) throws IOException {
        // The length is the UTF-8 byte count, not the char count: "é" is 1 char but 2 bytes, so
        // its record is 4 + 2 = 6 bytes. A null value throws here, because only nullOffset stands
        // for null.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // One buffer holds both the prefix and the bytes, so a record is always 4 + length bytes.
        WriteableBufferInterface buffer = dispenser.nextBuffer(4 + bytes.length);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    @Override
    public String deserialize(BufferDispenserInterface<ReadableBufferInterface> dispenser, PrimitiveResolverInterface resolver, DeserializationOptions options) throws IOException {
        // The prefix is read first because the size of the second buffer depends on it; a length
        // of 0 gives the empty string.
        int length = dispenser.nextBuffer(4).getInt();
        byte[] bytes = new byte[length];
        // Decoding with the same charset as serialize restores the original string.
        dispenser.nextBuffer(length).get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public long logicalToPhysicalOffset(Long offset) {
        return NullEntries.correctLogicalToPhysical(offset.longValue());
    }

    @Override
    public Long physicalToLogicalOffset(long physicalOffset) {
        return NullEntries.correctPhysicalToLogical(physicalOffset);
    }

    @Override
    public Long nullOffset() {
        return 0L;
    }
}
