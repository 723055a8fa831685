/*
 * Stores each Long as a fixed-width 8-byte long, addressed by an Integer logical offset, so every
 * entry starts at a byte position that is a multiple of eight. serialize writes the value into an
 * 8-byte buffer taken from the dispenser, and deserialize reads one back; the resolver, emitter
 * and options arguments are not used. The offset methods scale by the 8-byte width around the
 * NullEntries corrections and must stay inverses of each other. LongPoolEntryFactory obtains
 * instances through create.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.primitive;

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

public class Long2IntPoolFileEntry
    extends
    PoolFileEntry<Long, Integer>
{

    /**
     * Version pair reported by the getters; minorVersion stays 0 whatever minor version was passed
     * to the constructor.
     */
    final int majorVersion = 1;
    final int minorVersion = 0;
    final Range<Integer> validRange = new Range<Integer>(0, 0);

    /**
     * Static entry point used by LongPoolEntryFactory; any UnsupportedVersionException comes from
     * the PoolFileEntry constructor, which gets the requested minor version and a range built from
     * 0 and 0.
     */
    static Long2IntPoolFileEntry create(int requestedMinorVersion) throws UnsupportedVersionException {
        return new Long2IntPoolFileEntry(requestedMinorVersion);
    };

    Long2IntPoolFileEntry(int minorVersion) throws UnsupportedVersionException{
        super(new Range<Integer>(0, 0), minorVersion);
    }

    @Override
    public int getMajorVersion()
    {
        return majorVersion;
    }

    @Override
    public int getMinorVersion()
    {
        return minorVersion;
    }

    @Override
    public Long deserialize(BufferDispenserInterface<ReadableBufferInterface> serializedBufferProvider, PrimitiveResolverInterface primitiveResolver, DeserializationOptions deserializationOptions)
        throws IOException {
        assert this.validRange.includes(0);
        // Long.SIZE / Byte.SIZE is 64 / 8 = 8 bytes, matching what serialize writes and the factor
        // used by the offset methods; the assertion above runs only when assertions are enabled.
        ReadableBufferInterface bb = serializedBufferProvider.nextBuffer(Long.SIZE / Byte.SIZE);
        return bb.getLong();
    }

    @Override
    public void serialize(Long object, BufferDispenserInterface<WriteableBufferInterface> serializedBufferProvider, PrimitiveEmitterInterface primitiveEmitter)
        throws IOException {
        // Unboxing a null object here throws NullPointerException before anything is written.
        serializedBufferProvider.nextBuffer(Long.SIZE / 8).putLong(object);
    }

    @Override
    public long logicalToPhysicalOffset(Integer logicalOffset) {
        if (logicalOffset == null)
            throw new IllegalArgumentException("Offset must not be null!");
        // Example: if the NullEntries correction yields 3, the physical offset is 3 * 8 = 24. The
        // 8L literal keeps the multiplication in long arithmetic.
        return NullEntries.correctLogicalToPhysical(logicalOffset.intValue()) * 8L;
    }

    @Override
    public Integer physicalToLogicalOffset(long physicalOffset) {
        // Integer division drops the remainder, so 24 through 31 all give slot 3 before the
        // NullEntries correction turns it back into a logical offset.
        long l = physicalOffset / 8;
        assert l < Integer.MAX_VALUE;
        return NullEntries.correctPhysicalToLogical( (int) l);
    }

    @Override
    public String defaultFileName() {
        // Throws on every call, so callers must supply a file name themselves.
        throw new RuntimeException("There is no default name for a generic file entry");
    }

    @Override
    public Integer nullOffset() {
        return 0;
    }

}
