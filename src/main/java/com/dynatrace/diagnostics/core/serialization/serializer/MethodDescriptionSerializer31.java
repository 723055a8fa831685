/*
 * Serializes a MethodDescription as its class name, method name and a fixed 16-byte md5 checksum.
 * The checksum has no length prefix, so the reader allocates exactly 16 bytes and the writer
 * relies on getMd5Sum returning that many to keep later records aligned.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.metadata.MethodDescription;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MethodDescriptionSerializer31<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MethodDescription, EmitterType, ResolverType> {

    public MethodDescriptionSerializer31(Version version) {
        super(version);
    }

    public AbstractSerializer<MethodDescription, MethodDescription, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
        return new MethodDescriptionSerializer31<EmitterType, ResolverType>(currentVersion);
    }

    public MethodDescription deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        // Both names are interned when present so repeated class and method names share one
        // String; a null name passes through unchanged.
        String className = cri.resolveString(dii);
        if (className != null)
            className = className.intern();

        String methodName = cri.resolveString(dii);
        if (methodName != null)
            methodName = methodName.intern();

        // Sixteen bytes is the size of an MD5 digest.
        byte[] md5 = new byte[16];
        dii.read(md5);

        return new MethodDescription(className, methodName, md5);
    }

    public void serialize(MethodDescription methodDescription, DataOutputInterface doi, EmitterType cei) throws IOException {
        // Field order here must match deserialize: class name, method name, then the raw checksum
        // bytes.
        cei.emitString(doi, methodDescription.getClassName());
        cei.emitString(doi, methodDescription.getMethodName());
        doi.write(methodDescription.getMd5Sum());
    }

}
