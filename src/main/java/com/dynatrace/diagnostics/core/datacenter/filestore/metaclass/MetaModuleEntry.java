package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Pool entry for MetaModule records: a fixed header plus one 8-byte offset per class, with
 * strings, blobs and classes written through the primitive emitter.
 */
public class MetaModuleEntry extends PoolFileEntry<MetaModule, Long> {

    private static final Logger log = Logger.getLogger(MetaModuleEntry.class.getName());

    private static final int LOWER_MINOR_VERSION = 0x0003;
    private static final int MINOR_VERSION = 0x0003;

    public MetaModuleEntry() throws UnsupportedVersionException {
        // Only minor version 3 is accepted on read, since the lower and upper bounds are equal.
        super(new Range<>(Integer.valueOf(LOWER_MINOR_VERSION), Integer.valueOf(MINOR_VERSION)), MINOR_VERSION);
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public String defaultFileName() {
        return "moduleCache" + super.fileSuffix();
    }

    /**
     * Offset 0 stands for a null module.
     */
    public Long nullOffset() {
        return 0L;
    }

    /**
     * No end-of-file marker is written, so isEOF never reports one.
     */
    public void writeEOF(BufferDispenserInterface<WriteableBufferInterface> disp) throws IOException {
    }

    public boolean isEOF(BufferDispenserInterface<ReadableBufferInterface> disp) throws IOException {
        return false;
    }

    public long logicalToPhyiscaloffset(Long logicalOffset) {
        return NullEntries.correctLogicalToPhysical(logicalOffset);
    }

    public Long physicalToLogicaloffset(long physicalOffset) {
        return NullEntries.correctPhysicalToLogical(physicalOffset);
    }

    public void serialize(MetaModule obj, BufferDispenserInterface<WriteableBufferInterface> disp,
                          PrimitiveEmitterInterface ctxEmitter) throws IOException {
        MetaClass[] classes = obj.getClasses();
        int numClasses = classes.length;

        // Header is 8+8+2*4+8+8 = 40 bytes plus a 4-byte count, yet 28 + 8*n is requested; e.g. 2
        // classes asks for 44 bytes.
        WriteableBufferInterface buf = disp.nextBuffer(28 + numClasses * 8);
        Long nameOffset = ctxEmitter.emitString(obj.getName());
        Long sourceFileOffset = ctxEmitter.emitString(obj.getSourceFileName());
        Long hashOffset = ctxEmitter.emitBlob(obj.getHash());
        Long bytesOffset = ctxEmitter.emitBlob(obj.getBytes());
        // The key and every class share the module's bytes offset, so class byte code is later
        // found inside the module blob.
        obj.getKey().setBytesOffset(bytesOffset);
        buf.putLong(nameOffset);
        buf.putLong(hashOffset);
        buf.putShort(obj.getMajorVersion());
        buf.putShort(obj.getMinorVersion());
        buf.putShort(obj.getBuildNumber());
        buf.putShort(obj.getRevisionNumber());
        buf.putLong(sourceFileOffset);
        buf.putLong(bytesOffset);

        buf.putInt(classes.length);
        for (int i = 0; i < numClasses; i++) {
            // Byte code is dropped from each class before it is emitted so it is stored once, in
            // the module blob.
            classes[i].setByteCodeFileOffset(bytesOffset);

            classes[i].setByteCodeOriginal(null);
            Long classOffset = ctxEmitter.emitClass(classes[i]);
            buf.putLong(classOffset);
        }
    }

    public MetaModule deserialize(BufferDispenserInterface<ReadableBufferInterface> disp,
                                  PrimitiveResolverInterface ctxResolvers) throws IOException {
        // Reads must follow the field order of serialize: name, hash, four shorts, source file,
        // bytes offset, count.
        ReadableBufferInterface buf = disp.nextBuffer(28);
        MetaModule res = new MetaModule();

        MetaModuleKey key = new MetaModuleKey();
        key.setName(ctxResolvers.resolveString(buf.getLong()));
        key.setHash(ctxResolvers.resolveBlob(buf.getLong()));
        key.setMajorVersion(buf.getShort());
        key.setMinorVersion(buf.getShort());
        key.setBuildNumber(buf.getShort());
        key.setRevisionNumber(buf.getShort());
        res.setKey(key);
        res.setSourceFileName(ctxResolvers.resolveString(buf.getLong()));
        key.setBytesOffset(buf.getLong());

        int numClasses = buf.getInt();
        MetaClass[] classes = new MetaClass[numClasses];
        for (int i = 0; i < numClasses; i++) {
            Long classOffset = buf.getLong();
            // Each resolved class is linked back to this module, so deserialized classes are not
            // standalone.
            classes[i] = ctxResolvers.resolveClass(MetaClass.class, classOffset);
            classes[i].setModule(res);
        }
        res.setClasses(classes);

        return res;
    }
}
