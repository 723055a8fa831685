/*
 * Writes and reads the list of sampled slices of a thread as one variable-length record, major
 * version 1, minor 0, in a file named sampling plus the suffix. serialize first emits each stack's
 * method records through the emitter to get their int keys. It then writes each slice's fixed
 * header, stack keys and bit-set words into one buffer sized for that slice. deserialize reads the
 * same fields back, requesting each piece as it goes and turning keys back into records through
 * the resolver. A length of -1 marks a missing stack or bit set, which is distinct from an empty
 * one.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.sampling;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.ResolvedSlice;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Record of the sampled slices of a thread: the slice count, then per slice its thread state, tick count, distance to
 * the previous slice, its stack as method record keys (-1 = no stack) and its instrumented nodes as words (-1 = none).
 */
public class SamplingPoolFileEntry1 extends PoolFileEntry<List<ResolvedSlice>, Long> {

    /**
     * The only minor version written; reading accepts the range 0 to this value.
     */
    private static final int MINOR_VERSION = 0;

    private SamplingPoolFileEntry1(int readMinorVersion) throws UnsupportedVersionException {
        super(new Range<>(Integer.valueOf(0), Integer.valueOf(MINOR_VERSION)), readMinorVersion);
    }

    public static SamplingPoolFileEntry1 create(int minorVersion) throws UnsupportedVersionException {
        return new SamplingPoolFileEntry1(minorVersion);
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
        return "sampling" + fileSuffix(); //$NON-NLS-1$
    }

    @Override
    public void serialize(List<ResolvedSlice> slices, BufferDispenserInterface<WriteableBufferInterface> dispenser, PrimitiveEmitterInterface emitter)
            throws IOException {
        dispenser.nextBuffer(4).putInt(slices.size());
        for (ResolvedSlice slice : slices) {
            int[] keys = null;
            // Keys are gathered before the slice's buffer is taken, because that buffer is sized
            // by their count.
            if (slice.stack != null) {
                keys = new int[slice.stack.length];
                for (int i = 0; i < keys.length; i++) {
                    // The emitted key is narrowed to the int width the record stores.
                    keys[i] = emitter.emitMethodRecord(slice.stack[i]).intValue();
                }
            }
            long[] words = slice.instrumentedNodes == null ? null : slice.instrumentedNodes.getBits();
            // -1 marks a missing bit set; otherwise only the first wordCount entries of the words
            // array are written.
            int wordCount = slice.instrumentedNodes == null ? -1 : slice.instrumentedNodes.getNumWords();
            // Exact slice size: 1 state + 8 ticks + 2 diff + 4 stack length + 4 per key + 4 word
            // count + 8 per word. For 3 keys and 2 words that is 15 + 12 + 4 + 16 = 47 bytes.
            // Math.max turns a word count of -1 into 0 bytes.
            WriteableBufferInterface buffer = dispenser.nextBuffer(1 + 8 + 2 + 4 + 4 * (keys == null ? 0 : keys.length) + 4 + 8 * Math.max(0, wordCount));
            buffer.put(slice.threadState);
            buffer.putLong(slice.tickCount);
            buffer.putShort(slice.previousSliceDiff);
            // -1 stands for no stack and 0 for an empty one, so deserialize can tell the two
            // apart.
            buffer.putInt(keys == null ? -1 : keys.length);
            for (int i = 0; keys != null && i < keys.length; i++) {
                buffer.putInt(keys[i]);
            }
            buffer.putInt(wordCount);
            // With a count of -1 the loop does nothing, so a missing bit set writes only its
            // count.
            for (int i = 0; i < wordCount; i++) {
                buffer.putLong(words[i]);
            }
        }
    }

    @Override
    public List<ResolvedSlice> deserialize(BufferDispenserInterface<ReadableBufferInterface> dispenser, PrimitiveResolverInterface resolver,
            DeserializationOptions options) throws IOException {
        // The slice count written first by serialize bounds the loop and presizes the list.
        int count = dispenser.nextBuffer(4).getInt();
        List<ResolvedSlice> slices = new ArrayList<>(count);
        for (int s = 0; s < count; s++) {
            // Only the 15-byte fixed header is taken at once, because the stack and word lengths
            // are unknown until it has been read.
            ReadableBufferInterface buffer = dispenser.nextBuffer(1 + 8 + 2 + 4);
            byte threadState = buffer.get();
            long tickCount = buffer.getLong();
            short previousSliceDiff = buffer.getShort();
            int stackLength = buffer.getInt();
            MethodRecord[] stack = null;
            // A negative length, written as -1 for a missing stack, leaves the stack null; 0 gives
            // an empty array.
            if (stackLength >= 0) {
                stack = new MethodRecord[stackLength];
                for (int i = 0; i < stackLength; i++) {
                    // Each key comes from its own 4-byte buffer and is resolved back to its method
                    // record.
                    stack[i] = resolver.resolveMethodRecord(dispenser.nextBuffer(4).getInt());
                }
            }
            int wordCount = dispenser.nextBuffer(4).getInt();
            OpenBitSet nodes = null;
            // A word count of -1 leaves the bit set null; 0 yields an empty one.
            if (wordCount >= 0) {
                long[] words = new long[wordCount];
                for (int i = 0; i < wordCount; i++) {
                    words[i] = dispenser.nextBuffer(8).getLong();
                }
                // The bit set is rebuilt from the stored words and their count.
                nodes = new OpenBitSet(words, wordCount);
            }
            slices.add(new ResolvedSlice(threadState, tickCount, previousSliceDiff, stack, nodes));
        }
        return slices;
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
