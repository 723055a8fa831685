/*
 * Reads and writes a MetaModule as its key fields followed by the module's raw bytes. A null
 * module is written as just a null name string, and on read a null resolved name ends the record
 * and returns null, so no further fields are consumed. The key carries the name, a length-prefixed
 * hash and four short version parts, and a long byte count precedes the payload.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MetaModuleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MetaModule, EmitterType, ResolverType> {

    public MetaModuleSerializer30(Version version) {
        super(version);
    }

    public AbstractSerializer<MetaModule, MetaModule, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
        return new MetaModuleSerializer30<EmitterType, ResolverType>(version);
    }

    public MetaModule deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        MetaModuleKey mk = new MetaModuleKey();
        String name = cri.resolveString(dii);
        if (name == null)
            return null;
        // The name is interned so that equal module names read from many records share one String
        // instance.
        mk.setName(name.intern());

        short hashLength = dii.readShort();
        // A negative short length is corrupt data and is rejected before the hash array is
        // allocated.
        if (hashLength < 0)
            throw new IOException("Invalid hash length: " + hashLength);
        byte hash[] = new byte[hashLength];
        dii.read(hash);
        mk.setHash(hash);

        mk.setMajorVersion(dii.readShort());
        mk.setMinorVersion(dii.readShort());
        mk.setBuildNumber(dii.readShort());
        mk.setRevisionNumber(dii.readShort());

        long len = dii.readLong();
        // The payload length is a long on the wire but must fit a Java array: a value above
        // Integer.MAX_VALUE is rejected, and zero or a negative value leaves bytes null.
        if (len > Integer.MAX_VALUE)
            throw new IOException("Invalid module length: " + len);
        byte[] bytes = null;
        if (len > 0) {
            bytes = new byte[(int)len];
            dii.read(bytes);
        }

        return new MetaModule(mk, bytes);
    }

    public void serialize(MetaModule mm, DataOutputInterface doi, EmitterType cei) throws IOException {
        if (mm == null) {
            cei.emitString(doi, null);
            return;
        }

        MetaModuleKey mk = mm.getKey();
        cei.emitString(doi, mk.getName());
        doi.writeShort((short)mk.getHash().length);
        doi.write(mk.getHash());
        doi.writeShort(mk.getMajorVersion());
        doi.writeShort(mk.getMinorVersion());
        doi.writeShort(mk.getBuildNumber());
        doi.writeShort(mk.getRevisionNumber());

        // A null payload writes length 0; since the reader only allocates for positive lengths, an
        // empty array also reads back as null.
        if (mm.getBytes() == null)
            doi.writeLong(0);
        else {
            doi.writeLong(mm.getBytes().length);
            doi.write(mm.getBytes());
        }
    }
}
