/*
 * Packs a BitSet into a bit count followed by bytes that hold eight bits each, least significant
 * bit first, and unpacks it into a new BitSet. The count written is element.size(), the set's
 * allocated bit capacity, not its logical length. The reader therefore reads count/8 bytes,
 * rounded up: a size of 64 yields eight bytes.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.BitSet;

public class BitSetSerializer30<EmitterType extends CommonEmitterInterface,ResolverType extends CommonResolverInterface>
    extends DefaultLogicalOffsetSerializer<BitSet,EmitterType,ResolverType> {

    public BitSetSerializer30(Version version) {
        super(version);
    }

    public BitSet deserialize(DataInputInterface dii, ResolverType cri) throws IOException{
        final int length = dii.readInt();
        if (length < 0) {
            throw new IOException("Invalid bit set length: " + length);
        }
        final BitSet bits = new BitSet();
        // Each byte fills bits i to i+7, so when length is not a multiple of eight the upper bits
        // of the last byte are still applied. For length 12, two bytes are read and bits 0 to 15
        // are set from them.
        for (int i = 0; i < length; i += 8) {
            final byte b = dii.readByte();
            for (int k = 0; k < 8; k++) {
                // Sign extension of a negative byte only changes bits above 7, so shifting by k
                // below 8 and masking with 1 still extracts the original bit.
                bits.set(i + k, ((b >> k) & 1) != 0);
            }
        }
        BitSet rval = new BitSet(length);
        rval.or(bits);
        return rval;
    }

    public void serialize(BitSet element, DataOutputInterface doi,EmitterType cei) throws IOException{
        doi.writeInt(element.size());
        for (int i = 0; i < element.size(); i += 8) {
            byte b = 0;
            for (int k = 0; k < 8; k++) {
                // Bit k of each group of eight goes to bit k of the byte. With bits 0 and 3 set
                // this gives 9. Setting bit 7 gives a negative byte, which the narrowing compound
                // assignment allows.
                b |= (element.get(i + k) ? 1 << k : 0);
            }
            doi.writeByte(b);
        }
    }

    public AbstractSerializer<BitSet,BitSet,? extends EmitterType, ? extends ResolverType,NoContext,NoContext> newInstance(Version version2) {
        return new BitSetSerializer30<EmitterType,ResolverType>(version2);
    }
}
