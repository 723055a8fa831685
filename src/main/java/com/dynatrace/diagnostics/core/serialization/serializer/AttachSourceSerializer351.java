/*
 * Writes an attach source as the ordinal of its source type, followed by its name and host name in
 * the emitter's string encoding. It reads the same three values back in that order through the
 * resolver. The strings go through the emitter and resolver rather than raw writes, so both sides
 * must use matching string handling. Because the type travels as an ordinal, reordering the
 * SourceType constants changes what an existing stream decodes to.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.attach.AttachSource;
import com.dynatrace.diagnostics.core.plugins.attach.AttachSource.SourceType;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class AttachSourceSerializer351<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
        extends DefaultSerializer<AttachSource, EmitterType, ResolverType> {

    public AttachSourceSerializer351(Version version) {
        super(version);
    }

    public AbstractSerializer<AttachSource, AttachSource, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
            Version version) {
        return new AttachSourceSerializer351<EmitterType, ResolverType>(
                this.currentVersion);
    }

    public void serialize(AttachSource e, DataOutputInterface out,
            EmitterType cei) throws IOException {
        out.writeInt(e.getSourceType().ordinal());
        cei.emitString(out, e.getName());
        cei.emitString(out, e.getHostName());
    }

    public AttachSource deserialize(DataInputInterface dii,
            ResolverType cri) throws IOException {
        SourceType type = SourceType.Unknown;
        try {
            // The int is read before the array is indexed. If the ordinal is out of range, the
            // exception is swallowed and the type stays Unknown, and the two strings that follow
            // are still read from the right position.
            type = SourceType.values()[dii.readInt()];
        } catch (Exception e) {
        }
        String name = cri.resolveString(dii);
        String hostName = cri.resolveString(dii);

        return new AttachSource(type, name, hostName);
    }

}
