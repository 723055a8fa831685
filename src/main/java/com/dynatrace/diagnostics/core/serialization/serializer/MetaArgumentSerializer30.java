/*
 * Writes and reads a MetaArgument as a compact record: a flag byte, the base type's ordinal as a
 * short, then the class name and the argument name, each emitted through the emitter's string
 * channel only when present. The flag bits alone say which strings follow, so deserialize must
 * consume the fields in exactly the order serialize writes them, class name before name.
 * newInstance builds a fresh serializer of the same kind for the given version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.metadata.MetaArgument;
import com.dynatrace.diagnostics.metadata.MetaType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MetaArgumentSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MetaArgument, EmitterType, ResolverType> {

    /**
     * Bit positions within the flag byte: bit 0 marks a non-null argument name, bit 1 a non-null
     * class name on the argument's type.
     */
    private final static int NAME_FLAG = 0;
    private final static int CLASS_NAME_FLAG = 1;
    
    public MetaArgumentSerializer30(Version version) {
        super(version);
    }

    public MetaArgument deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        String className = null, name = null;
        byte flag = dii.readByte();
        short baseType = dii.readShort();

        if (isFlagSet(flag, CLASS_NAME_FLAG))
            className = cri.resolveString(dii);

        // The base type is rebuilt from its stored ordinal, so reordering the MetaType.BaseType
        // constants would change what stored values mean; className stays null when its flag bit
        // was clear.
        MetaType type = MetaType.newMetaType(MetaType.BaseType.getBaseTypeAt(baseType), className);
        if (isFlagSet(flag, NAME_FLAG))
            name = cri.resolveString(dii);

        return new MetaArgument(type, name);
    }

    public void serialize(MetaArgument object, DataOutputInterface doi, EmitterType cei) throws IOException {
        // Example: an argument named count whose type has no class name gives a flag with only bit
        // 0 set, then the ordinal short, then just the name string.
        byte flag = 0;
        if (object.getName() != null)
            flag = setFlag(flag, NAME_FLAG);
        if (object.getMetaType().getClassName() != null)
            flag = setFlag(flag, CLASS_NAME_FLAG);

        doi.writeByte(flag);
        doi.writeShort((short)object.getMetaType().getBaseType().ordinal());
        if (object.getMetaType().getClassName() != null)
            cei.emitString(doi, object.getMetaType().getClassName());
        if (isFlagSet(flag, NAME_FLAG))
            cei.emitString(doi, object.getName());
    }

    @Override
    public Serializer<MetaArgument, MetaArgument, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version version) {
        return new MetaArgumentSerializer30<EmitterType, ResolverType>(version);
    }
}
