/*
 * Converts a MetaModuleStorageItem to a pool file record and back, using record version 1.3.
 * serialize first emits the name, source file name, hash and module bytes, and each class as a
 * class-cache entry, through the context emitter. It then writes a 44-byte header followed by one
 * 8-byte class offset per class. deserialize reads the same fields in the same order and resolves
 * the offsets through the context resolver. It rebuilds a MetaModule whose classes point back to
 * it.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCachePrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCachePrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassStorageItem;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleStorageItem;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.util.logging.Logger;

public class MetaModuleFileEntry1 extends PoolFileEntry<MetaModuleStorageItem, Long> {

    private static final Logger log = Logger.getLogger(MetaModuleFileEntry1.class.getName());

    /**
     * Lower and current minor version are equal, so the range handed to the superclass holds only
     * minor version 3.
     */
    private static final int LOWER_MINOR_VERSION = 0x0003;
    private static final int MINOR_VERSION = 0x0003;

    public MetaModuleFileEntry1() throws UnsupportedVersionException {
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
     * Logical offset 0 marks a null module. NullEntries converts between the logical offsets
     * handed out and the physical file positions.
     */
    public Long nullOffset() {
        return 0L;
    }

    public long logicalToPhysicalOffset(Long logicalOffset) {
        return NullEntries.correctLogicalToPhysical(logicalOffset);
    }

    public Long physicalToLogicalOffset(long physicalOffset) {
        return NullEntries.correctPhysicalToLogical(physicalOffset);
    }

    public void serialize(MetaModuleStorageItem item, BufferDispenserInterface<WriteableBufferInterface> disp,
                          PrimitiveEmitterInterface ctxEmitter) throws IOException {
        MetaModule obj = item.getModule();
        MetaClass[] classes = obj.getClasses();
        int numClasses = classes.length;

        // Every emit happens before the record buffer is taken, because the header stores the
        // offsets these calls return.
        Long nameOffset = ctxEmitter.emitString(obj.getName());
        Long sourceFileOffset = ctxEmitter.emitString(obj.getSourceFileName());
        Long hashOffset = ctxEmitter.emitBlob(obj.getHash());
        Long bytesOffset = ctxEmitter.emitBlob(obj.getBytes());
        // The index and every class share the module's bytes offset, so class byte code is later
        // found inside the module blob.
        item.getModuleIndex().setBytesOffset(bytesOffset);
        Long[] classOffsets = new Long[numClasses];
        for (int i = 0; i < numClasses; i++) {
            classes[i].setByteCodeFileOffset(bytesOffset);

            // This changes the caller's MetaClass objects: each gets the module bytes offset and
            // loses its original byte code before being emitted.
            classes[i].setByteCodeOriginal(null);
            // A plain PrimitiveEmitterInterface fails this cast. Each class carries the module
            // index location and its last usage timestamp, looked up by the class key.
            classOffsets[i] = ((ClassCachePrimitiveEmitterInterface) ctxEmitter).emitClassCacheClass(new MetaClassStorageItem(classes[i], bytesOffset,
                    item.getModuleIndexStorageLocation(), item.getLastUsageTimestamp(classes[i].getKey())));
        }
        // Header is 8+8+2*4+8+8 = 40 bytes plus a 4-byte count and 8 bytes per class.
        WriteableBufferInterface buf = disp.nextBuffer(44 + numClasses * 8);
        buf.putLong(nameOffset);
        buf.putLong(hashOffset);
        // The four shorts must stay in this order (major, minor, build, revision), because
        // deserialize reads them back positionally.
        buf.putShort(obj.getMajorVersion());
        buf.putShort(obj.getMinorVersion());
        buf.putShort(obj.getBuildNumber());
        buf.putShort(obj.getRevisionNumber());
        buf.putLong(sourceFileOffset);
        buf.putLong(bytesOffset);

        // The class count precedes the offsets so that the reader knows how large a second buffer
        // to request.
        buf.putInt(classes.length);
        for (int i = 0; i < numClasses; i++) {
            buf.putLong(classOffsets[i]);
        }
    }

    public MetaModuleStorageItem deserialize(BufferDispenserInterface<ReadableBufferInterface> disp,
                                  PrimitiveResolverInterface ctxResolvers, DeserializationOptions options) throws IOException {
        // Only the fixed 44 bytes are read first, because the class count is part of them.
        ReadableBufferInterface buf = disp.nextBuffer(44);
        MetaModule res = new MetaModule();

        // The name, hash, version numbers and bytes offset go into the MetaModuleIndex1 key. The
        // source file name is set on the module itself.
        MetaModuleIndex1 key = new MetaModuleIndex1();
        key.setName(ctxResolvers.resolveString(buf.getLong()));
        key.setHash(ctxResolvers.resolveBlob(buf.getLong()));
        key.setMajorVersion(buf.getShort());
        key.setMinorVersion(buf.getShort());
        key.setBuildNumber(buf.getShort());
        key.setRevisionNumber(buf.getShort());
        res.setKey(key);
        res.setSourceFileName(ctxResolvers.resolveString(buf.getLong()));
        // The bytes offset is stored as a raw offset and is not resolved, so module bytes are not
        // loaded here.
        key.setBytesOffset(buf.getLong());

        int numClasses = buf.getInt();
        // With 3 classes this requests 24 bytes; with 0 classes it requests an empty buffer and
        // the loop does not run.
        buf = disp.nextBuffer(numClasses * 8);
        MetaClass[] classes = new MetaClass[numClasses];
        for (int i = 0; i < numClasses; i++) {
            Long classOffset = buf.getLong();
            // This requires a ClassCachePrimitiveResolverInterface. Each resolved class is
            // relinked to the newly built module.
            classes[i] = ((ClassCachePrimitiveResolverInterface) ctxResolvers).resolveClassCacheClass(classOffset).getMetaClass();
            classes[i].setModule(res);
        }
        res.setClasses(classes);

        // The rebuilt item carries the key filled above; a timestamp of 0 and null are passed for
        // the remaining constructor arguments.
        return new MetaModuleStorageItem(res, key, 0, null);
    }
}
