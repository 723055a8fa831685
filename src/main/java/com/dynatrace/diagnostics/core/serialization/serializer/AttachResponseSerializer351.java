/*
 * Encodes an attach response as a single boolean success flag and decodes it back, so the whole
 * wire form is one boolean written through the output interface. The emitter and resolver passed
 * in are not used, because the only field is a primitive. Serialize and deserialize must stay
 * symmetric: the reader takes the next boolean as the success flag, with no tag, length or null
 * marker in front of it.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.attach.AttachResponse;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class AttachResponseSerializer351<EmitterType extends CommonEmitterInterface,ResolverType extends CommonResolverInterface>
        extends DefaultSerializer<AttachResponse,EmitterType,ResolverType> {

    public AttachResponseSerializer351(Version version) {
        super(version);
    }

    public AbstractSerializer<AttachResponse, AttachResponse, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
            Version version2) {
        return new AttachResponseSerializer351<EmitterType, ResolverType>(
              this.currentVersion);
    }

    public AttachResponse deserialize(DataInputInterface dii,
            ResolverType cri) throws IOException {
        // Only the success flag comes from the stream, so the response built here carries nothing
        // else from the sender.
        return new AttachResponse(dii.readBoolean());
    }

    public void serialize(AttachResponse e, DataOutputInterface out,
            EmitterType cei) throws IOException {
        out.writeBoolean(e.isSuccess());
    }

}
