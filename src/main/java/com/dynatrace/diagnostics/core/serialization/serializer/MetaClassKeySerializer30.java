/*
 * Converts a MetaClassKey to and from a record made of the class name string, an md5 length byte,
 * the md5 bytes and a trailing type byte. A length of -1 stands for a missing checksum, so a null
 * checksum and an empty one stay distinguishable. Rebuilt keys come from MetaClassKey.getInstance
 * rather than a constructor.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MetaClassKeySerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<MetaClassKey, EmitterType, ResolverType> {

    public MetaClassKeySerializer30(Version version) {
        super(version);
    }

    public MetaClassKey deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
        String className = cri.resolveString(dii);

        byte[] md5Sum = null;
        // readByte is signed here, so -1 marks an absent checksum and any value below it is
        // corrupt input and rejected.
        int md5Length = dii.readByte();
        if (md5Length < -1)
            throw new IOException("Invalid md5 length: " + md5Length);
        if (md5Length != -1) {
            md5Sum = new byte[md5Length];
            dii.read(md5Sum);
        }

        return MetaClassKey.getInstance(className, md5Sum, dii.readByte());
    }

    public void serialize(MetaClassKey object, DataOutputInterface doi, EmitterType cei) throws IOException {
        cei.emitString(doi, object.getClassName());
        byte[] md5Sum = object.getMd5Sum();
        if (md5Sum == null)
            doi.writeByte((byte)-1);
        else {
            // The length goes out as a single byte; a zero-length array writes 0 and reads back as
            // an empty array, not null.
            doi.writeByte((byte)md5Sum.length);
            doi.write(md5Sum);
        }
        // The type byte comes last on both sides, after the optional checksum bytes.
        doi.writeByte(object.getType());
    }

    @Override
    public DefaultSerializer<MetaClassKey, EmitterType, ResolverType> newInstance(Version version) {
        return new MetaClassKeySerializer30<EmitterType, ResolverType>(version);
    }
}
