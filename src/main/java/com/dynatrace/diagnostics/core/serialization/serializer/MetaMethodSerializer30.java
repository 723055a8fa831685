/*
 * Encodes a MetaMethod as name, access flags, id and a short of method flags, followed by optional
 * blocks whose presence the flag bits decide: annotations, arguments, return type and source line.
 * A RIA link id byte follows for RIA start and end links, and an API descriptor closes every
 * record. The reader learns which blocks exist only from the flags it has just read, so serialize
 * and deserialize must test the same bits in the same order or the stream falls out of step.
 * Nested annotations and arguments go through the emitter and resolver.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.transactionsampling.api.APICenter;
import com.dynatrace.diagnostics.metadata.MetaAnnotation;
import com.dynatrace.diagnostics.metadata.MetaArgument;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.metadata.MetaType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MetaMethodSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MetaMethod, EmitterType, ResolverType> {

    private final static int FORMAT_REVISION = 1;

    public MetaMethodSerializer30(Version version) {
        super(version);
    }

    public MetaMethod deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        MetaMethod method;
        String name = cri.resolveString(dii);
        method = new MetaMethod();
        method.setName(name);
        method.setAccessFlags(dii.readInt());
        method.setId(dii.readInt());

        short methodFlags = dii.readShort();
        // The flags are stored on the method first and then drive every optional block below; no
        // block carries a presence marker of its own.
        method.setMethodFlags(methodFlags);

        // bit 6: annotations present
        if (isFlagSet(methodFlags, 6)) {
            short numAnnotations = dii.readShort();
            MetaAnnotation[] annotations = new MetaAnnotation[numAnnotations];
            // The annotation array is sized from the stored short, so the record must hold exactly
            // that many annotations.
            for (int i = 0; i < numAnnotations; i++)
                annotations[i] = cri.resolveMetaAnnotation(dii);
            method.setAnnotations(annotations);
        }

        // bit 11: method without parameters, bit 5: arguments present
        if (isFlagSet(methodFlags, 11)) {
            method.setNoParamMethod();
        }
        else if (isFlagSet(methodFlags, 5)) {
            int nrArgs = dii.readShort();
            MetaArgument[] arguments = new MetaArgument[nrArgs];
            for (int i = 0; i < arguments.length; i++)
                arguments[i] = cri.resolveMetaArgument(dii);
            method.setArguments(arguments);
        }

        // bit 4: return type present
        if (isFlagSet(methodFlags, 4)) {
            String className = null;
            // The return type uses the same layout as a serialized MetaArgument without the name:
            // an extra-data byte, the base type ordinal as a short, then the class name only when
            // bit 1 is set.
            byte extraData = dii.readByte();
            short baseType = dii.readShort();

            // bit 1 of the extra data: class name present
            if (isFlagSet(extraData, 1))
                className = cri.resolveString(dii);

            method.setReturnType(MetaType.newMetaType(MetaType.BaseType.getBaseTypeAt(baseType), className));
        }
        // bit 3: source line number present
        if (isFlagSet(methodFlags, 3)) {
            method.setSourceLineNumber(dii.readInt());
        }

        // the RIA link id is only written for RIA start and end links
        if (method.isRiaStartLink() || method.isRiaEndLink())
            method.setRiaLinkId(dii.readByte());

        //APIDescriptor
        method.setApiIdx(APICenter.createAPIDescriptor(cri.resolveApiDescriptor(dii)));

        return method;
    }

    public void serialize(MetaMethod object, DataOutputInterface doi, EmitterType cei) throws IOException {
        cei.emitString(doi, object.getName());
        doi.writeInt(object.getAccessFlags());
        doi.writeInt(object.getId());
        short methodFlags = object.getMethodFlags();
        doi.writeShort(methodFlags);

        // Blocks are written in the reader's order: bit 6, then 5, then 4, then 3.
        if (isFlagSet(methodFlags, 6)) {
            doi.writeShort((short) Math.min(object.getAnnotationCount(), Short.MAX_VALUE));
            MetaAnnotation[] annotations = object.getAnnotations();
            for (MetaAnnotation annotation : annotations)
                cei.emitMetaAnnotation(doi, annotation);
        }

        if (isFlagSet(methodFlags, 5)) {
            doi.writeShort((short) Math.min(object.getArgumentCount(), Short.MAX_VALUE));
            MetaArgument[] arguments = object.getArgumentTypes();
            for (short i = 0; i < object.getArgumentCount(); i++)
                cei.emitMetaArgument(doi, arguments[i]);
        }

        if (isFlagSet(methodFlags, 4)) {
            // Bit 1 of extraData mirrors the reader's class-name test; a null class name leaves
            // the byte at 0 and no string is emitted.
            byte extraData = 0;
            if (object.getReturnType().getClassName() != null)
                extraData = setFlag(extraData, 1);

            doi.writeByte(extraData);
            // The base type's ordinal is written and readers map it back through
            // MetaType.BaseType.getBaseTypeAt, so the constant order of that enum is part of the
            // format.
            doi.writeShort((short) object.getReturnType().getBaseType().ordinal());
            if (object.getReturnType().getClassName() != null)
                cei.emitString(doi, object.getReturnType().getClassName());
        }
        if (isFlagSet(methodFlags, 3)) {
           doi.writeInt(object.getSourceLineNumber());
        }

        // the RIA link id is only written for RIA start and end links
        if (object.isRiaStartLink() || object.isRiaEndLink())
            doi.writeByte(object.getRiaLinkId());

        //APIDescriptor
        cei.emitApiDescriptor(doi, object.getApi());
    }

    @Override
    public Serializer<MetaMethod, MetaMethod, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version version) {
        return new MetaMethodSerializer30<EmitterType, ResolverType>(version);
    }
}
