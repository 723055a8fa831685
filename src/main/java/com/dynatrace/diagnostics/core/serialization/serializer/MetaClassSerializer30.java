/*
 * Encodes a MetaClass as its key, source file name, a flag byte and access flags, then a counted
 * list of methods and a counted list of annotations, handing each nested key, method and
 * annotation to the emitter or resolver. On read the class object is built first from its key so
 * that every resolved method can be linked back to it before the method array is installed. Both
 * sides keep the same field order, and counts are shorts, so a reader sees at most Short.MAX_VALUE
 * entries in either list.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.metadata.MetaAnnotation;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MetaClassSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MetaClass, EmitterType, ResolverType> {
    /**
     * Bit position in the flag byte that records isDynaTraceAgentClass.
     */
    private final static int DYNATRACE_AGENT_FLAG = 0;

    public MetaClassSerializer30(Version version) {
        super(version);
    }

    public MetaClass deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        MetaClass mc = new MetaClass(cri.resolveMetaClassKey(dii));
        mc.setSourceFileName(cri.resolveString(dii));

        byte flags = dii.readByte();
        mc.setDynaTraceAgentClass(isFlagSet(flags, DYNATRACE_AGENT_FLAG));
        mc.setAccessFlags(dii.readShort());

        short numMethods = dii.readShort();
        MetaMethod[] methods = new MetaMethod[numMethods];
        for (int i = 0; i < numMethods; i++) {
            methods[i] = cri.resolveMetaMethod(dii);
            // Back-link from each method to its owning class; it needs mc, which is why the class
            // is created before any method is resolved.
            methods[i].setMetaClass(mc);
        }
        mc.setMethods(methods);

        short numAnnotations = dii.readShort();
        // A count of zero keeps the shared MetaClass.noAnnotations array instead of allocating an
        // empty one.
        MetaAnnotation[] annotations = MetaClass.noAnnotations;
        if (numAnnotations > 0) {
            annotations = new MetaAnnotation[numAnnotations];
            for (int i = 0; i < numAnnotations; i++) {
                annotations[i] = cri.resolveMetaAnnotation(dii);
            }
        }
        mc.setAnnotations(annotations);

        return mc;
    }

    public void serialize(MetaClass mc, DataOutputInterface doi, EmitterType cei) throws IOException {
        cei.emitMetaClassKey(doi, mc.getKey());
        cei.emitString(doi, mc.getSourceFileName());

        byte flags = 0;
        if (mc.isDynaTraceAgentClass())
            flags = setFlag(flags, DYNATRACE_AGENT_FLAG);
        doi.writeByte(flags);
        doi.writeShort(mc.getAccessFlags());

        MetaMethod[] methods = mc.getMethods();
        // A null method array is written as a count of 0, so it reads back as an empty array
        // rather than null.
        if (methods == null)
            doi.writeShort((short)0);
        else {
            // More methods than Short.MAX_VALUE would overflow the short count, so the count is
            // capped and only the first 32767 methods are emitted.
            short numMethods = (short)Math.min(methods.length, Short.MAX_VALUE);
            doi.writeShort(numMethods);
            for (int i = 0; i < numMethods; i++)
                cei.emitMetaMethod(doi, methods[i]);
        }

        MetaAnnotation[] annotations = mc.getAnnotations();
        if (annotations == null)
            doi.writeShort((short)0);
        else {
            // getAnnotationCount bounds the scan and null slots are skipped, so the written count
            // has to be computed in a first pass; with a count of 3 over [a, null, b], the stream
            // gets 2 followed by a and b.
            short mkAnnotations = (short) mc.getAnnotationCount();

            short numAnnotations = 0;
            for (int i = 0; i < mkAnnotations; i++)
                if (annotations[i] != null)
                    numAnnotations++;

            doi.writeShort(numAnnotations);
            for (int i = 0; i < mkAnnotations; i++)
                if (annotations[i] != null)
                    cei.emitMetaAnnotation(doi, annotations[i]);
        }
    }

    @Override
    public DefaultSerializer<MetaClass, EmitterType, ResolverType> newInstance(Version version) {
        return new MetaClassSerializer30<EmitterType, ResolverType>(version);
    }
}
