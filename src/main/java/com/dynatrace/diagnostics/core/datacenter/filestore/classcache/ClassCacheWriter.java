/*
 * Appends class cache data to a set of pool files in one directory: strings, byte blobs,
 * serialized meta classes and meta modules, fixed-size index files for classes and modules, and
 * one metadata entry. The constructor opens one PoolFileWriter per file and hands each the same
 * inner Emitters instance, whose emit methods send strings and blobs to their own pool files and
 * check every returned reference. When a reader of an existing cache is passed, each file's
 * version must match it and all writers are moved to the end so new entries are appended. If the
 * metadata file has no entries, an initial metadata entry is written. Every public method that
 * writes, flushes or closes is synchronized, so calls from several threads run one at a time on
 * one instance.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileWriter;
import com.dynatrace.diagnostics.core.datacenter.filestore.blob.BlobPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.ClassCacheMetadataPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndex1;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndexPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndex1;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndexEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.string.StringPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;
import java.util.logging.Logger;

public class ClassCacheWriter {

    private final static Logger logger = Logger.getLogger(ClassCacheWriter.class.getName());

    /**
     * One writer per pool file, assigned in the constructor; a reference returned by emit is the
     * entry's position in that file, Long for the variable-size pools and Integer for the index
     * and metadata files.
     */
    PoolFileWriter<String, Long> stringWriter;
    PoolFileWriter<byte[], Long> blobWriter;
    PoolFileWriter<MetaClassStorageItem, Long> metaClassWriter;
    PoolFileWriter<MetaModuleStorageItem, Long> metaModuleWriter;
    PoolFileWriter<MetaClassIndex1, Integer> metaClassIndexWriter;
    PoolFileWriter<MetaModuleIndex1, Integer> metaModuleIndexWriter;
    PoolFileWriter<ClassCacheMetadata, Integer> metadataWriter;

    /**
     * Shared by every writer created here and used by the write methods, so it must exist before
     * any writer is created.
     */
    final Emitters emitters;

    /**
     * Writes an object to its pool file and returns its reference, rejecting a null reference and
     * a zero reference for a non-null object.
     */
    private class Emitters extends ClassCachePrimitiveEmitterAdapter {

        /**
         * Zero is accepted only together with a null object: emitting null may yield 0, while a
         * non-null string or array that yields 0 throws.
         */
        private void checkReference(Number reference, Object obj) throws SerializationException {
            if (reference == null) {
                throw new SerializationException("Reference must not be null!");
            }
            if (reference.longValue() == 0l && obj != null) {
                throw new SerializationException("A non null object [" + obj.getClass().getName() + "] must never result in a null reference!");
            }
        }

        @Override
        public Long emitBlob(byte[] array) throws IOException {
            Long blobRef = blobWriter.emit(array);
            checkReference(blobRef, array);
            return blobRef;
        }

        @Override
        public Long emitString(String str) throws IOException {
            Long stringRef = stringWriter.emit(str);
            // The pool cache is optional; when given, each emitted string is recorded under its
            // new reference.
            if (poolCache != null) {
                poolCache.putString(stringRef, str);
            }
            checkReference(stringRef, str);
            return stringRef;
        }

        /**
         * Writes the class entry first so its offset is known, then the class name into the string
         * pool, then appends a MetaClassIndex1 holding type, name reference, name hash, byte code
         * MD5, class offset and last access time; the class offset is returned.
         */
        @Override
        public Long emitClassCacheClass(MetaClassStorageItem item) throws IOException {
            MetaClass metaClass = item.getMetaClass();
            long offset = metaClassWriter.emit(item);
            if (poolCache != null) {
                poolCache.putClass(offset, metaClass);
            }
            long nameRef = emitters.emitString(metaClass.getName());
            byte type = metaClass.getType();
            byte[] md5 = metaClass.getMd5ByteCodeHash();
            int nameHash = metaClass.getName().hashCode();

            // the class must always have a name and a reference pointing
            // to a valid metaclass offset
            if (metaClass.getName() != null && nameRef == 0) {
                throw new IllegalStateException(
                        "string " + metaClass.getName() + " must not resolve to " + nameRef);
            }
            assert offset > 0;
            assert nameRef >= 0;
            long lastAccessTimestamp = item.getLastAccessTimestamp();
            // A missing timestamp (zero or negative) becomes the current time, so every index
            // entry carries a positive access time.
            if (lastAccessTimestamp <= 0) {
                lastAccessTimestamp = System.currentTimeMillis();
            }
            MetaClassIndex1 index = new MetaClassIndex1(null, type, nameRef, nameHash, md5, offset, lastAccessTimestamp);
            metaClassIndexWriter.emit(index);
            checkReference(offset, metaClass);
            return offset;
        }
    }

    private final File classCacheDir;
    private final ClassCache.PoolCache poolCache;
    /**
     * Every writer in creation order; flushBuffers, close, isClosed and the move to end all walk
     * this list.
     */
    private final ArrayList<PoolFileWriter<?, ?>> writers;
    /**
     * May be null; when set, it takes part in version checks and is told about metadata changes.
     */
    private ClassCacheReader reader;

    /**
     * Only the string, blob, meta class and meta module writers, passed to performFixup when an
     * index entry is rewritten.
     */
    private final PoolFileWriter<?, ?>[] writerArray;

    /**
     * Opens the writers with no reader, so no version check is made and no writer is moved to its
     * end.
     */
    public ClassCacheWriter(File classCacheDir, ClassCache.PoolCache cache) throws UnsupportedVersionException, IOException {
        this(classCacheDir, cache, null);
    }

    /**
     * Fields used by the helper methods are set before any writer is created, because
     * createNamedWriter and registerWriter read emitters and writers.
     */
    public ClassCacheWriter(File classCacheDir, ClassCache.PoolCache cache, ClassCacheReader reader) throws IOException, UnsupportedVersionException {
        emitters = new Emitters();
        writers = new ArrayList<PoolFileWriter<?, ?>>();
        this.classCacheDir = classCacheDir;
        this.poolCache = cache;
        this.reader = reader;
        try {
            // reader can be null (reader == null indicates a virgin classcache!)
            stringWriter = createWriter(classCacheDir, StringPoolEntryFactory.getInstance(), reader);
            // Only the string writer uses the default cache; all others override createCache with
            // a no-op map.
            blobWriter = createUncachedWriter(classCacheDir, BlobPoolEntryFactory.getInstance(), reader);
            metaClassWriter = createUncachedWriter(classCacheDir, MetaClassEntryFactory.getInstance(), reader);
            metaModuleWriter = createUncachedWriter(classCacheDir, MetaModuleEntryFactory.getInstance(), reader);
            metaModuleIndexWriter = createUncachedWriter(classCacheDir, MetaModuleIndexEntryFactory.getInstance(), reader);

            // there's no reason to create a cache for the metaClassIndexWriter
            // because we're access it sequentially (forward or backward), so two
            // elements every movement!

            metaClassIndexWriter = createUncachedWriter(classCacheDir, MetaClassIndexPoolEntryFactory.getInstance(), reader);
            metadataWriter = createUncachedWriter(classCacheDir, ClassCacheMetadataPoolEntryFactory.getInstance(), reader);
            // An empty metadata file gets its first entry here; it stores the current time twice
            // with 0 between them.
            if (metadataWriter.getSize() == 0) {
                // we only have 1 metadata entry namespace is the first entry ever written to that file. 'emitAt' always requires an explicit access index! 
                updateMetadata(new ClassCacheMetadata(System.currentTimeMillis(), 0, System.currentTimeMillis()));
            }
            
            // Built after all writers exist; updateMetadata, called above, does not use this
            // array.
            writerArray = new PoolFileWriter<?, ?>[]{stringWriter, blobWriter, metaClassWriter, metaModuleWriter};

            // when there is a reader, file writers need to be moved to EOF first!
            if (reader != null) {
                for (PoolFileWriter<?, ?> writer : writers) {
                    writer.moveToEnd();
                }
            }
        } catch (IOException e) {
            // Closes only the writers registered so far, then rethrows; writers not yet created
            // stay null.
            close();
            throw e;
        }
    }

    /**
     * The two zero arguments are passed straight to MetaClassStorageItem; the returned value is
     * the class offset from emitClassCacheClass.
     */
    public synchronized long writeClass(MetaClass mc, long lastAccessTimestamp) throws IOException {
        MetaClassStorageItem item = new MetaClassStorageItem(mc, 0, 0, lastAccessTimestamp);
        return emitters.emitClassCacheClass(item);
    }

    /**
     * The next index position is taken before anything is written because the storage item records
     * it; the module is written next so its offset can be set on the index entry, which is
     * appended last and returned.
     */
    public synchronized MetaModuleIndex1 writeMetaModule(MetaModule mm, Map<MetaClassKey, Long> offsets) throws IOException {
        int indexId = metaModuleIndexWriter.getNextAvailablePosition();
        MetaModuleIndex1 idx = new MetaModuleIndex1(mm.getKey());
        MetaModuleStorageItem item = new MetaModuleStorageItem(mm, idx, indexId, offsets);
        long offset = metaModuleWriter.emit(item);
        idx.setOffset(offset);
        metaModuleIndexWriter.emit(idx);
        return idx;
    }

    /**
     * Same as above with a null offsets map.
     */
    public synchronized MetaModuleIndex1 writeMetaModule(MetaModule mm) throws IOException {
        return writeMetaModule(mm, null);
    }

    /**
     * Creates a writer with the default cache, flags DEFFERED_FLUSH and WRITE_THROUGH, registers
     * it and returns it; the file name is resolved inside the class cache directory.
     */
    private <T, OT> PoolFileWriter<T, OT> createNamedWriter(File classCacheDir, String fileName,
            PoolFileEntryFactory<T, OT> entryFactory, ClassCacheReader reader) throws IOException {
        File file = new File(classCacheDir, fileName);
        PoolFileWriter<T, OT> ret = new PoolFileWriter<T, OT>(
                entryFactory,
                file,
                emitters,
                EnumSet.of(PoolFileWriter.WriterFlags.DEFFERED_FLUSH, PoolFileWriter.WriterFlags.WRITE_THROUGH),
                false);
        registerWriter(ret, reader);
        return ret;
    }

    /**
     * Same settings as createNamedWriter, but the anonymous subclass replaces the writer's cache
     * with PoolFileWriter.noopCache().
     */
    private <T, OT> PoolFileWriter<T, OT> createUncachedWriter(File classCacheDir, String fileName,
            PoolFileEntryFactory<T, OT> entryFactory, ClassCacheReader reader) throws IOException {
        File file = new File(classCacheDir, fileName);
        PoolFileWriter<T, OT> ret = new PoolFileWriter<T, OT>(
                entryFactory,
                file,
                emitters,
                EnumSet.of(PoolFileWriter.WriterFlags.DEFFERED_FLUSH, PoolFileWriter.WriterFlags.WRITE_THROUGH),
                false) {

                    @Deprecated
                    @Override
                    protected Map<T, OT> createCache() {
                        return PoolFileWriter.noopCache();
                    }
                };
        registerWriter(ret, reader);
        return ret;
    }

    /**
     * The writer is listed before the version check, so close() also reaches a writer whose
     * version was rejected.
     */
    private <T, OT> void registerWriter(PoolFileWriter<T, OT> writer, ClassCacheReader reader) throws IOException {
        writers.add(writer);
        if (reader != null && !reader.matchVersion(writer)) {
            throw new UnsupportedVersionException("The version of file " + writer.getEntry().defaultFileName() + " has changed!");
        }
    }

    /**
     * Uses the factory's default file name.
     */
    private <T, OT> PoolFileWriter<T, OT> createWriter(File classCacheDir, PoolFileEntryFactory<T, OT> entryFactory, ClassCacheReader reader) throws IOException {
        return createNamedWriter(classCacheDir, entryFactory.defaultFileName(), entryFactory, reader);
    }

    private <T, OT> PoolFileWriter<T, OT> createUncachedWriter(File classCacheDir, PoolFileEntryFactory<T, OT> entryFactory, ClassCacheReader reader) throws IOException {
        return createUncachedWriter(classCacheDir, entryFactory.defaultFileName(), entryFactory, reader);
    }

    /**
     * Flushes each writer in creation order with flush(false); an IOException from one writer
     * stops the loop and skips the later writers.
     */
    public synchronized void flushBuffers() throws IOException {
        for (PoolFileWriter<?, ?> writer : writers) {
            writer.flush(false);
        }
    }

    public synchronized void close() throws IOException {
        for (PoolFileWriter<?, ?> writer : writers) {
            writer.close();
        }
    }

    /**
     * Returns true if any single writer reports closed, and false when no writer was registered.
     */
    public synchronized boolean isClosed() {
        boolean closed = false;
        for (int i = 0; i < writers.size(); i++) {
            if (writers.get(i).isClosed()) {
                closed = true;
            }
        }
        return closed;
    }

    public File getClassCacheDir() {
        return classCacheDir;
    }

    /**
     * Rewrites the class index entry at position indexId in place instead of appending a new one.
     */
    public synchronized void updateIndex(MetaClassIndex1 idx, int indexId) throws IOException {
        metaClassIndexWriter.performFixup(idx, indexId, writerArray, null);
    }

    /**
     * The metadata always lives at position 1 of its file; after the write the writer is moved
     * back to the end, and the reader's loaded copy is replaced so both stay in step.
     */
    public synchronized void updateMetadata(ClassCacheMetadata ccm) throws IOException {
        metadataWriter.emitAt(ccm, 1);
        metadataWriter.moveToEnd();
        // it can happen that reader is null (for virgin ClassCache, reader is NULL)
        // check currently loaded Metadata from reader
        if (reader != null) {
            reader.updateClassCacheMetadata(ccm);
        }
    }
}
