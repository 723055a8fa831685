/*
 * Keeps class and module metadata in an on-disk cache in one directory, with in-memory maps in
 * front of it and two background threads behind it. A class lookup tries the in-memory class map,
 * then classes queued in the writing thread, then a key-to-offset map, and finally a scan of the
 * index file through the reader. A failed file read is retried once after flushing the writer's
 * buffers, because the record may still be buffered. The PoolCache adapter is handed to both
 * reader and writer, so the strings, offsets and module indexes they report land in this object's
 * maps. The constructor must be followed by init, and close stops the threads before closing the
 * reader and writer.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitivePoolCacheAdapter;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables.FixedFileEntryIntOffsetIterable;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndex1;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndex1;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.util.LogUtil;
import com.dynatrace.diagnostics.util.TimeProvider;
import com.dynatrace.diagnostics.util.collections.WeakEntryMap;
import com.dynatrace.diagnostics.util.modern.Cache;
import com.dynatrace.diagnostics.util.modern.FileTools;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDogNotificationType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Most instance methods need init to have run, because the string cache, pool cache, reader,
 * writer and both threads are created there.
 */
public class ClassCache implements ClassCacheInterface {

    /**
     * Read once, when the class loads, from a system property; it is false unless the property is
     * "true".
     */
    public static final boolean CLASS_CACHE_CLEANUP_DISABLED = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.classcache.disableCleanup", "false"));

    private static final Logger logger = Logger.getLogger(ClassCache.class.getName());

    private File directory;
    private ClassCacheReader reader;
    private ClassCacheWriter writer;

    /**
     * measureClassCachePerformance is static, so it is already set when this instance field is
     * initialised.
     */
    private final ClassCacheInfo info = new ClassCacheInfo(measureClassCachePerformance);
    /**
     * Enables the extra info logging in the constructor and in logCacheInfo.
     */
    static final boolean debugClassCache = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.core.DebugClassCache", "false"));
    /**
     * When set, file lookups in findMetaClass are timed into info, and MetaClassIterable adds up
     * the nanoseconds spent in next.
     */
    static final boolean measureClassCachePerformance = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.core.MeasureClassCachePerformance", "false"));
    /**
     * The constructor computes this from the heap size. The key-to-offset map is sized from the
     * local temp value instead, which the system property may override.
     */
    private int offsetCacheSize = 10000;

    /**
     * synchronizedMap locks on the returned map itself, and addMetaClass synchronizes on it to
     * make its check-then-put atomic.
     */
    private final Map<MetaClassKey, MetaClass> metaClassCache = Collections.synchronizedMap(new WeakEntryMap<MetaClassKey, MetaClass>(10000));
    /**
     * Offset-to-class map shared by every MetaClassIterable that getMetaClasses(Set) returns, so
     * classes resolved by offset are reused across iterations.
     */
    private final WeakEntryMap<Long, MetaClass> metaClassByOffsetCache = new WeakEntryMap<Long, MetaClass>(new ConcurrentHashMap<>());

    /**
     * Share of the heap, in percent, assumed for the offset cache: 1 means one percent of the
     * heap's megabytes.
     */
    private static final float memoryFraction = 1f;

    /**
     * Shared counter for the throttled warning logged when a module cannot be found during fill.
     */
    private AtomicLong throttleCounter = new AtomicLong(0);

    /**
     * Estimated entries per megabyte. Together with the bounds below, it turns the heap share into
     * an entry count.
     */
    private static final int ENTRIES_PER_MB = 9500;
    private static final int MIN_OFFSET_CACHE_SIZE = 10000;
    private static final int MAX_OFFSET_CACHE_SIZE = 150000;

    /**
     * Created in the constructor, so unlike stringCache it exists before init.
     */
    private Map<MetaClassKey, Long> classIndexCache;    // class key -> offset of the class within the class cache
    /**
     * Maps each module key to its index entry. loadMetaModuleIndexes and copyMetaModule fill it,
     * and addMetaModule checks its keys before queuing a module.
     */
    private final Map<MetaModuleKey, MetaModuleIndex1> moduleIndexCache = Collections.synchronizedMap(new HashMap<MetaModuleKey, MetaModuleIndex1>());
    /**
     * Created in init with capacity 8192 and wrapped as synchronized. resolveString reads it, and
     * PoolCache writes it.
     */
    private Map<Long, String> stringCache;

    /**
     * Passed to the reader and writer in init, and used by fill to register copied modules.
     */
    private PoolCache poolCache;
    private ClassCacheWritingThread writingThread;
    private ClassCacheReadingThread readingThread;

    /**
     * close sets this flag, and the loop that notices it clears it again. It is volatile so that
     * scans on other threads see the change.
     */
    private volatile boolean closing;

    /**
     * getMetaClasses holds this lock while scanning the index, and close holds it while shutting
     * down. Because the scan checks closing on each entry, close waits at most one entry for a
     * running scan.
     */
    private final Object lock = new Object();

    private WatchDog watchDog;
    private long watchDogInterval;

    /**
     * Resolver handed to the reader: it never answers a class from memory, while strings are
     * looked up by file offset in the string cache.
     */
    class Resolvers extends ClassCachePrimitiveResolverAdapter {

        @Override
        public MetaClassStorageItem resolveClassCacheClass(Long offset) throws IOException {
            // Returning null leaves class resolution by offset to the reader.
            return null;
        }

        @Override
        public String resolveString(Long offset) throws IOException {
            // A miss counts only as an access, so hits divided by accesses gives the string hit
            // rate.
            String s = stringCache.get(offset);
            info.incStringCacheAccesses();
            if (s != null)
                info.incStringCacheHits();
            return s;
        }

    }

    /**
     * Adapter through which the reader and writer store what they decode or write into this
     * object's maps.
     */
    class PoolCache extends PrimitivePoolCacheAdapter {

        @Override
        public void putClass(Long offset, MetaClass mc) {
            // classes are not cached by offset
        }

        @Override
        public void putString(Long offset, String s) {
            stringCache.put(offset, s);
        }

        public Map<Long, String> getStringIndexCache() {
            return stringCache;
        }

        /**
         * Returns null when the key-to-offset map has no entry for the key.
         */
        public Long getMetaClassOffset(MetaClassKey key) {
            return classIndexCache.get(key);
        }

        @Override
        public void putMetaClassOffset(MetaClassKey key, Long offset) {
            classIndexCache.put(key, offset);
        }

        @Override
        public void putMetaClass(MetaClassKey key, MetaClass mc) {
            metaClassCache.put(key, mc);
        }

        public void purgeStringCache() {
            stringCache.clear();
        }

        public void putMetaModuleIndex(MetaModuleKey key, MetaModuleIndex1 i) {
            moduleIndexCache.put(key, i);
        }

        /**
         * Returns 0 rather than null when no index is known for the key; getMetaModuleByteOffset
         * does the same.
         */
        public Long getMetaModuleOffset(MetaModuleKey key) {
            MetaModuleIndex1 metaModuleIndex = moduleIndexCache.get(key);
            if (metaModuleIndex != null) {
                return metaModuleIndex.getOffset();
            }
            return 0l;
        }

        public Long getMetaModuleByteOffset(MetaModuleKey key) {
            MetaModuleIndex1 metaModuleIndex = moduleIndexCache.get(key);
            if (metaModuleIndex != null) {
                return metaModuleIndex.getBytesOffset();
            }
            return 0l;
        }

        public boolean hasMetaModuleIndex(MetaModuleKey metaModuleKey) {
            return moduleIndexCache.get(metaModuleKey) != null;
        }

    }

    /**
     * Sizes the key-to-offset cache from the heap. The heap in MB is divided by 100, multiplied by
     * memoryFraction and by ENTRIES_PER_MB, and clamped to 10000..150000. Examples: 256 MB gives
     * 2.56 × 9500 = 24320; 1024 MB gives 97280; 4096 MB gives 389120, clamped to 150000.
     */
    public ClassCache(WatchDog watchDog, long watchDogInterval, File dir) {
        this.watchDog = watchDog;
        this.watchDogInterval = watchDogInterval;
        this.directory = dir;
        // The long is divided by 1024 and cast to int, then divided by 1024 again, giving whole
        // megabytes.
        int maxMemory =  (int)(Runtime.getRuntime().maxMemory()/1024)/1024;
        float memUsed = (((float) maxMemory)/100)*memoryFraction;
        offsetCacheSize = Math.max(MIN_OFFSET_CACHE_SIZE,Math.min(MAX_OFFSET_CACHE_SIZE,(int)(memUsed*ENTRIES_PER_MB)));

        // try to determine it by system property
        int temp = offsetCacheSize;
        // A parsable property value replaces the computed size. An unparsable one is logged, and
        // the computed size stays.
        try {
            final String sizeParam = System.getProperty("com.dynatrace.diagnostics.core.MetaClassOffsetCacheSize");
            if (sizeParam != null) {
                temp = Integer.parseInt(sizeParam);
                if (logger.isLoggable(Level.INFO))
                    logger.info("MetaClassOffsetCacheSize set to " + temp + " entries.");
            }
        } catch (NumberFormatException ex) {
            logger.warning("Illegal MetaClassOffsetCacheSize");
        }
        
        if (logger.isLoggable(Level.INFO)) {
            if (ClassCache.debugClassCache)
                logger.info("Logging class cache information is enabled");
            if (ClassCache.measureClassCachePerformance)
                logger.info("Measuring class cache performance is enabled");
        }
        
        if (ClassCache.debugClassCache) {
            logger.info("Maximum Memory available: " + maxMemory + "MB");
            logger.info("Memory used for class cache: estimated " + memUsed + "MB");
            logger.info("-> class index cache size: " + temp);
        }
        
        // Wrapped as synchronized because it is reached both through PoolCache and directly from
        // the lookup methods.
        classIndexCache = Collections.synchronizedMap(Cache.<MetaClassKey, Long>newLeastRecentlyUsedCache(temp));
    }

    /**
     * Builds a fresh cache over the same directory, watchdog and interval. It shares none of cc's
     * maps, reader or threads, and init must still be called on it.
     */
    public ClassCache(ClassCache cc) {
        this(cc.watchDog, cc.watchDogInterval, cc.directory);
    }

    /**
     * Call this immediately after the constructor, it's not called automatically.
     * 
     * @throws IOException in case an error occurs while initializing the class cache
     */
    @Override
    public void init() throws IOException{
        // string cache
        stringCache = Cache.newLeastRecentlyUsedCache(8192);        
        // Wrapped before poolCache, reader or writer can see the map.
        stringCache = Collections.synchronizedMap(stringCache);
        // the pool cache is needed by reader and writer
        poolCache = new PoolCache();

        // The reader is built first because the writer takes it as an argument; both get the same
        // poolCache.
        this.reader = new ClassCacheReader(directory, poolCache, new Resolvers());
        // If the writer rejects the on-disk version, the reader that is already open is closed and
        // the string cache emptied before the exception propagates. No thread has been started at
        // this point.
        try {
            writer = new ClassCacheWriter(directory, poolCache, reader);
        } catch (UnsupportedVersionException ex){
            // here we need to tidy up again
            this.reader.close();
            purgeCaches();
            throw ex;
        }
        // The threads start only once the reader and writer exist. If a watchdog was given, each
        // thread is registered with it at the configured interval.
        writingThread = new ClassCacheWritingThread(watchDog, writer, reader, poolCache, info);
        writingThread.start();
        readingThread = new ClassCacheReadingThread(watchDog, reader, poolCache, info);
        readingThread.start();
        if (watchDog != null) {
            watchDog.register(writingThread, WatchDogNotificationType.EXIT23, watchDogInterval);
            watchDog.register(readingThread, WatchDogNotificationType.EXIT23, watchDogInterval);
        }

        // Reset so that a flag left from earlier does not end the first scan or iteration at once.
        closing = false;
        // Fills moduleIndexCache from the index file; a failure here makes init throw IOException.
        loadMetaModuleIndexes();
    }

    /**
     * Copies every module and every non-.NET class from this directory into destination,
     * reattaching each class's bytecode read from the source. It replaces this object's reader and
     * writer with ones built without a pool cache, and closes both at the end. One counter runs
     * across both loops: a module is followed by a flush when the counter is a multiple of 10, a
     * class when it is a multiple of 100. The new metadata sets creation and last cleanup to now,
     * with a cleanup size of 0.
     */
    public void upgrade(File destination) throws IOException {
        reader = new ClassCacheReader(directory, null, new Resolvers());
        writer = new ClassCacheWriter(destination, null);
        int touch = 0;           
        for (MetaModuleIndex1 moduleIndex : reader.getMetaModuleIndexIterator()) {
            MetaModule metaModule = reader.resolveModule(moduleIndex.getOffset(), moduleIndex.getBytesOffset());
            writer.writeMetaModule(metaModule);
            if (touch % 10 == 0)
                writer.flushBuffers();
            touch++;
        }
        for (MetaClassIndex1 index : reader.getMetaClassIndexIterator()) {
            if (!index.isDotNetType()) {
                // Bytecode is stored at its own offset, so it is loaded into the class here for
                // the writer to store with the copy.
                MetaClass mc = reader.resolve(index.offset);
                mc.setByteCodeOriginal(getBytecode(mc.getByteCodeFileOffset()));
                writer.writeClass(mc, index.timestamp);
                if (touch % 100 == 0) {
                    writer.flushBuffers();
                }
                touch++;
            }
        }
        ClassCacheMetadata metadata = new ClassCacheMetadata(System.currentTimeMillis(),0, System.currentTimeMillis());
        writer.updateMetadata(metadata);
        writer.flushBuffers();
        writer.close();
        reader.close();
        purgeCaches();
        logger.info("Successfully upgraded existing class cache to latest version");
    }

    /**
     * Copies the entries of another ClassCache that pass p into this cache's writer; other
     * implementations are rejected. Classes without a module are written one by one with their
     * bytecode. Classes of a module are collected and written with that module by copyMetaModule.
     * Collection follows the source index order, so each run of consecutive classes with the same
     * module key forms one batch. With skipErrors set, unreadable classes, bytecode or modules are
     * logged and left out instead of ending the copy.
     */
    public void fill(ClassCacheInterface cci, Predicate<MetaClassIndex1> p, boolean skipErrors) throws IOException {
        if (cci instanceof ClassCache) {
            ClassCache src = (ClassCache)cci;
            int touch = 0;
            MetaModuleKey currentModule = null;
            Map<MetaClassKey, Long> moduleContent = new HashMap<MetaClassKey, Long>();
            for (MetaClassIndex1 index : src.reader.getMetaClassIndexIterator()) {
                if (p.eval(index)) {
                    MetaClass mc;
                    try {
                        // The class is decoded from the source file here, so a damaged entry shows
                        // up as SerializationException.
                        mc = src.reader.resolve(index.offset);
                    } catch (SerializationException ex){
                        if (skipErrors){
                            logger.warning("error while reading class-cache entry for class offset = "+index.offset+", ignoring this class");
                            continue;
                        } else {
                            throw ex;
                        }
                    }
                    MetaModuleKey moduleKey = mc.getModuleKey();
                    // True whenever moduleKey differs from currentModule, with null on either
                    // side. Null then K starts K; K then L copies K and starts L; K then null
                    // copies K; null then null changes nothing.
                    if ((currentModule != null && !currentModule.equals(moduleKey)) || (moduleKey != null && !moduleKey.equals(currentModule))) {
                        if (currentModule != null) {
                            // A module that could not be read is skipped together with its
                            // collected classes.
                            if (copyMetaModule(src, currentModule, moduleContent, skipErrors)) {
                                // A written module adds 10 to the counter that decides when
                                // buffers are flushed.
                                touch += 10;
                            }
                        }
                        //new module encountered
                        currentModule = moduleKey;
                        moduleContent.clear();
                    }
                    if (moduleKey != null) {
                        // The index entry itself serves as the class key and is mapped to its
                        // timestamp for the module write.
                        moduleContent.put(index, index.timestamp);
                    } else {
                        // bytecode loaded here only for writing is released afterwards
                        boolean byteCodeAvailable = mc.getByteCodeOriginal() != null;
                        if (!byteCodeAvailable) {
                            try {
                                mc.setByteCodeOriginal(src.getBytecode(mc.getByteCodeFileOffset()));
                            } catch (IOException | RuntimeException e) {
                                if (skipErrors){
                                    logger.log(Level.WARNING, "error while reading bytecode of class-cache entry for class "+mc+" at offset = "+index.offset+", ignoring this class", e);
                                    continue;
                                } else {
                                    throw e;
                                }
                            }
                        }
                        // A class without a module is written at once, with its index timestamp.
                        writer.writeClass(mc, index.timestamp);
                        if (!byteCodeAvailable) {
                            mc.setByteCodeOriginal(null);
                        }
                        touch++;
                    }
                    // Buffers are flushed only when the counter lands exactly on a multiple of
                    // 100. The check also runs for entries that did not change the counter.
                    if (touch % 100 == 0) {
                        writer.flushBuffers();
                    }
                }
            }
            // The last batch is never followed by a module change, so it is copied here.
            if (currentModule != null) {
                copyMetaModule(src, currentModule, moduleContent, skipErrors);
            }
            // The source's metadata is written unchanged, keeping its creation and cleanup values.
            ClassCacheMetadata metadata = src.getClassCacheReader().getClassCacheMetadata();
            writer.updateMetadata(metadata);
            writer.flushBuffers();
        } else {
            throw new IllegalArgumentException("Unsupported class cache " + cci.getClass());
        }
    }

    /**
     * Reads the module with its sources from src and writes it together with the collected class
     * keys and timestamps, then records the new index in moduleIndexCache. Returns false only when
     * the read failed and skipErrors is set. A module that src cannot find is logged at a
     * throttled rate and still returns true, although nothing is written.
     */
    private boolean copyMetaModule(ClassCache src, MetaModuleKey currentModule, Map<MetaClassKey, Long> moduleContent, boolean skipErrors) throws IOException {    
        MetaModule mm = null;
        try {
            mm = src.findMetaModule(currentModule, true);
        } catch (Exception ex){
            if (skipErrors){
                logger.warning("error while reading metaModule "+currentModule+", ignoring this class");
                return false;
            } else {
                throw ex;
            }
        }
        if (mm == null) {
            LogUtil.logThrottledErrorMessage(logger, Level.WARNING, throttleCounter, "MetaModule not found: " + currentModule.toString());
        } else {
            MetaModuleIndex1 index = writer.writeMetaModule(mm, moduleContent); 
            // The returned index serves as both key and value, as in loadMetaModuleIndexes.
            poolCache.putMetaModuleIndex(index, index);
        }
        return true;
    }

    /**
     * Walks every module index entry in the file and caches it under its own key. Any exception,
     * checked or not, is wrapped so that init reports a single IOException.
     */
    private void loadMetaModuleIndexes() throws IOException {
        try {
            for (MetaModuleIndex1 moduleIndex : reader.getMetaModuleIndexIterator()) {
                    poolCache.putMetaModuleIndex(moduleIndex, moduleIndex);
            }
            
        } catch (Exception e) {
            throw new IOException("Unable to initialize ModuleCache!", e);
        }
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * Checks only the in-memory class map and updates the access and hit counters; it never reads
     * the file.
     */
    public MetaClass getMetaClass(MetaClassKey key) {
        info.incClassCacheAccesses();
        MetaClass mc = metaClassCache.get(key);
        if (mc != null) {
            info.incClassCacheHits();
        }
        return mc;
    }
    
    /**
     * On a memory hit the listener runs on the caller's thread. A miss on an open cache is handed
     * to the reading thread. Once the cache is closed, the listener gets null at once.
     */
    @Override
    public void findMetaClass(MetaClassKey key, MetaClassListener listener) {
        MetaClass metaClass = getMetaClass(key);
        if (metaClass != null) {
            listener.metaClassFound(metaClass);
        } else {
            if(!isClosed()){
                readingThread.findClass(key, listener);
            }else{
                listener.metaClassFound(null); 
            }
            
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MetaClass findMetaClass(MetaClassKey key, boolean withWriter, boolean withIndex) throws IOException {
        // Searches in order: the class map; the classes queued in the writing thread (withWriter);
        // the key-to-offset map and then a scan of the index file (withIndex). Returns null when
        // nothing matches, or when the cache is closed by the time the index steps are reached.
        MetaClass metaClass = null;
        Long offset = null;
        info.incClassCacheAccesses();
        // we need to look first in the metaClassCache
        metaClass = metaClassCache.get(key);

        if (metaClass != null) {
            info.incClassCacheHits();
            return metaClass;
        }

        // now the classes currently being processed by the writing thread..
        if (withWriter) {
            // A class found in the writing thread is not counted as a hit, so the hit statistics
            // cover the map only.
            metaClass = writingThread.getMetaClass(key);
            if (metaClass != null) {
                return metaClass;
            }
        }

        if (withIndex) {
            // finally, we look for the class in the index "classCache"
            if(isClosed()){
                return metaClass;
            }
            info.incClassIndexCacheAccesses();
            offset = classIndexCache.get(key);
            if (offset != null) {
                info.incClassIndexCacheHits();
                // A failed read is retried once after flushing the writer, because the record at
                // this offset may still be buffered. A second failure propagates.
                try {
                    metaClass = reader.resolve(offset);
                } catch (IOException ex){
                    logger.info("unable to resolve class \""+key.className+"\" from class file. retry after flushing buffers.");
                    flushWriterBuffers();
                    metaClass = reader.resolve(offset);
                }
                return metaClass;
            }
            
            long start = 0;
            if(measureClassCachePerformance){
                start = TimeProvider.currentTimeMillis();
            }
            // Slow path that searches the index file; only this part is timed when measurement is
            // enabled.
            offset = reader.findMetaClassOffset(key);
            if (offset != null) {
                metaClass = reader.resolve(offset);
            }
            if(measureClassCachePerformance){
                long stop = TimeProvider.currentTimeMillis();
                long duration = stop - start;
                info.getClassLookupTimeFromFile().add(duration);
            }
        }

        return metaClass;
    }

    /**
     * Returns the live key set, so modules indexed later appear in it. Iterating a synchronizedMap
     * view is not guarded by the map's lock.
     */
    @Override
    public Collection<MetaModuleKey> getMetaModuleKeyIterator() {
        return moduleIndexCache.keySet();
    }

    @Override
    public boolean isMetaModuleAvailable(MetaModuleKey metaModuleKey){
        return moduleIndexCache.containsKey(metaModuleKey);
    }

    /**
     * Checks modules queued in the writing thread before the index. When withSources is false, the
     * bytes offset passed to the reader is 0. Returns null when the cache is closed or no index is
     * known, and retries a failed read once after flushing the writer.
     */
    @Override
    public MetaModule findMetaModule(MetaModuleKey metaModuleKey, boolean withSources) throws IOException {
        MetaModule metaModule = null;
        MetaModuleIndex1 moduleIndex;
        
        metaModule = writingThread.getMetaModule(metaModuleKey);
        if (metaModule != null) {
            return metaModule;
        }
        if(isClosed()){
            return metaModule;
        }

        moduleIndex = moduleIndexCache.get(metaModuleKey);
        if (moduleIndex != null) {
            long bytesOffset = 0L;
            if (withSources) {
                bytesOffset = moduleIndex.getBytesOffset();
            }
            try {
                metaModule = reader.resolveModule(moduleIndex.getOffset(), bytesOffset);
            } catch (IOException ex){
                logger.info("unable to resolve module \""+metaModuleKey.getName()+"\" from module file. retry after flushing buffers.");
                flushWriterBuffers();
                metaModule = reader.resolveModule(moduleIndex.getOffset(), bytesOffset);
            }
        }

        return metaModule;
    }

    /**
     * Queues the module for the writing thread only when its key is not already in the module
     * index map.
     */
    @Override
    public void addMetaModule(MetaModule metaModule) {
        MetaModuleKey key = metaModule.getKey();
        if (!moduleIndexCache.containsKey(key)) {
            writingThread.writeModule(key, metaModule);
        }
    }

    @Override
    public void touchMetaClasses(Set<MetaClassKey> keys){
        writingThread.touchMetaClasses(keys);
    }

    /**
     * Replaces the cached class only when none is cached, or when the cached one has no bytecode
     * offset (0 or less) and the caller supplies bytecode. Bytecode is queued for writing only
     * when addByteCode is set and the new class has no file offset yet (below 0). The check
     * repeats under the map's lock, so two callers cannot both install a class. The return value
     * is the cached instance, which may not be the argument.
     */
    @Override
    public MetaClass addMetaClass(final MetaClass metaClass, final boolean addByteCode) {
        MetaClassKey key = metaClass.getKey();

        // Touched on every call, whether or not the class ends up stored.
        writingThread.touchMetaClass(metaClass.getKey());

        MetaClass c = getMetaClass(key);
        if (c == null || (c.getByteCodeFileOffset() <= 0 && addByteCode)) {
            if (addByteCode && metaClass.getByteCodeFileOffset() < 0) {
                writingThread.writeClass(key, metaClass);
            }
            synchronized (metaClassCache) {
                c = metaClassCache.get(key);
                if (c == null || (c.getByteCodeFileOffset() <= 0 && addByteCode)) {
                    metaClassCache.put(key, metaClass);
                    return metaClass;
                }
            }
        }
        return c;
    }

    /**
     * Only negative offsets are rejected, so 0 reaches the reader. A failed read is retried once
     * after flushing the writer.
     */
    @Override
    public byte[] getBytecode(long offset) throws IllegalArgumentException, IOException {
        if (offset < 0) {
            throw new IllegalArgumentException("Unable to resolve bytecode for a MetaClass with no bytecode offset set.");
        }
        try {
            return reader.resolveByteCode(offset);
        } catch (IOException ex){
            flushWriterBuffers();
            return reader.resolveByteCode(offset);
        }
    }

    @Override
    public byte[] getModuleBytecode(MetaModuleKey key) throws IllegalArgumentException, IOException {
        // For a module with no index, the pool cache answers 0, which passes getBytecode's
        // negative check.
        Long offset = poolCache.getMetaModuleByteOffset(key);
        return getBytecode(offset);
    }

    /**
     * Yields the classes of the given index entries first, resolved through resolveMetaClass, and
     * then the classes from the second iterator, which may be null. hasNext and next are
     * synchronized on the iterator.
     */
    static class MetaClassIterator implements Iterator<MetaClass> {

        private final Iterator<MetaClassIndex1> indexIterator;
        private final Iterator<MetaClass> metaClassIterator;
        private final ClassCache classCache;
        boolean indexExhaused;
        private int progressCount;
        private TaskFeedbackInterface feedback;
        private int progressStart;
        private int progressEnd;
        private int progressTotal;
                
        /**
         * next spreads progress linearly from progressStart to progressEnd over progressTotal
         * elements. Without feedback, nothing is reported.
         */
        public void initProgressCapturing(TaskFeedbackInterface feedback, int progressStart, int progressEnd, int progressTotal){
            this.feedback = feedback;
            this.progressStart = progressStart;
            this.progressEnd = progressEnd;
            this.progressTotal = progressTotal;
        }

        public MetaClassIterator(ClassCache classCache, Iterator<MetaClassIndex1> indexIterator, Iterator<MetaClass> metaClassIterator) {
            this.indexIterator = indexIterator;
            this.metaClassIterator = metaClassIterator;
            this.classCache = classCache;
        }

        /**
         * Noticing the closing flag consumes it: the flag is set back to false and iteration ends.
         */
        @Override
        public synchronized boolean hasNext() {
            if(classCache.closing || classCache.isClosed()) {
                classCache.closing = false;
                return false;
            }
            if (!indexIterator.hasNext()) {
                indexExhaused = true;
            }
            if (!indexExhaused || (metaClassIterator != null && metaClassIterator.hasNext())) {
                return true;
            }
            return false;
        }

        @Override
        public synchronized MetaClass next() {
            if(feedback != null){
                // Example: start 20, end 80 and total 200 give a factor of 60 / 200 = 0.3. After
                // 50 calls progress is 15, so 35 is reported.
                ++progressCount;
                int deltaEndStart= progressEnd-progressStart;
                double multiFactor = deltaEndStart / (double)progressTotal;                
                int progress = (int)(multiFactor*progressCount);
                feedback.setProgress(progressStart + progress);
                
            }
            if (!indexExhaused) {
                MetaClassIndex1 nextIndex1 = indexIterator.next();
                try {
                    // The index entry serves as both the key and the location. A read error is
                    // logged and yields a null element, so consumers must allow nulls.
                    MetaClass resolveMetaClass = classCache.resolveMetaClass(nextIndex1, nextIndex1);
                    assert(resolveMetaClass != null);
                    return resolveMetaClass;
                } catch (IOException ex) {
                    if(logger.isLoggable(Level.WARNING))
                        logger.log(Level.WARNING,"Unable to resolve class from class cache", ex);
                    return null;
                }
            } else {
                return metaClassIterator.next();
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Class index is readonly!");
        }

    }

    /**
     * The object is its own iterator, so it can be walked only once. Preloaded classes come first,
     * then one class per offset in the offset iterable's order. Each offset is looked up in the
     * shared offset map, resolved through the reader on a miss and stored there. A read error is
     * logged and yields null. complete tells whether every requested key was located.
     */
    public static class MetaClassIterable implements Iterable<MetaClass>, Iterator<MetaClass> {

        MetaClass current;
        private final Iterator<Long> offsetIterator;
        private final ClassCacheReader reader;
        private final Iterator<MetaClass> preloadedIterator;
        private final boolean complete;
        private long time;
        private final WeakEntryMap<Long, MetaClass> metaClassCache;
        
        public MetaClassIterable(ClassCacheReader reader, Iterable<Long> offsets, boolean complete, WeakEntryMap<Long, MetaClass> metaClassCache) {
            this(reader, offsets, Collections.<MetaClass>emptyList(), complete, metaClassCache);
        }

        public MetaClassIterable(ClassCacheReader reader, Iterable<Long> offsets, Iterable<MetaClass> preloaded, boolean complete, WeakEntryMap<Long, MetaClass> metaClassCache) {
            this.offsetIterator = offsets.iterator();
            this.preloadedIterator = preloaded.iterator();
            this.reader = reader;
            this.complete = complete;
            this.metaClassCache = metaClassCache;
        }

        @Override
        public synchronized boolean hasNext() {
            return preloadedIterator.hasNext() || offsetIterator.hasNext();
        }

        @Override
        public synchronized MetaClass next() {
            long start = 0;
            if(measureClassCachePerformance){
                start = System.nanoTime();
            }
            try {
                if (preloadedIterator.hasNext()) {
                    return preloadedIterator.next();
                }
                // Only IOException is caught, so next past the end throws NoSuchElementException
                // as Iterator requires.
                if (!offsetIterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                
                Long offset = offsetIterator.next();
                MetaClass mc = metaClassCache.get(offset);
                if (mc == null){
                    mc = reader.resolve(offset);
                    metaClassCache.put(offset, mc);
                }
                return mc;
            } catch (IOException ex) {
                if(logger.isLoggable(Level.SEVERE))
                    logger.log(Level.SEVERE, "IO error while reading from ClassCache.", ex);
                return null;
            } finally {
                if(measureClassCachePerformance){
                    time += System.nanoTime() - start;
                }
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Class index is readonly!");
        }

        @Override
        public Iterator<MetaClass> iterator() {
            return this;
        }

        public boolean isComplete() {
            return complete;
        }

        public long getTime() {
            return time;
        }

    }

    /**
     * Splits the keys into classes already in memory or queued for writing, which are returned as
     * they are, and offsets known from the key-to-offset map. Any keys left are searched in one
     * forward pass over the index file, which ends once all are found. The TreeSet collapses
     * duplicate offsets and makes reads go in ascending file order. Keys still missing are logged,
     * and the result is marked incomplete.
     */
    @Override
    public MetaClassIterable getMetaClasses(Set<MetaClassKey> keys) {
        Set<MetaClassKey> missing = new HashSet<MetaClassKey>();
        Set<Long> offsets = new TreeSet<Long>();
        List<MetaClass> preloaded = new LinkedList<MetaClass>();
        for (MetaClassKey key : keys) {
            MetaClass metaClass = metaClassCache.get(key);
            if (metaClass != null) {
                preloaded.add(metaClass);
                continue;
            }
            metaClass = writingThread.getMetaClass(key);
            if (metaClass != null) {
                preloaded.add(metaClass);
                continue;
            }
            Long offset = classIndexCache.get(key);
            if (offset == null) {
                missing.add(key);
                continue;
            }
            offsets.add(offset);
        }

        if (!missing.isEmpty()){
            Iterator<MetaClassIndex1> it = reader.indexIterable(null, PoolFileReader.Direction.FORWARD).iterator();
            while(it.hasNext()){
                MetaClassIndex1 next = it.next();
                // remove succeeds only for a key equal to this index entry, so each missing key is
                // matched at most once.
                if (missing.remove(next)){
                    offsets.add(next.offset);
                    if (missing.isEmpty())
                        break;
                }
            }
        }

        if (!missing.isEmpty() && logger.isLoggable(Level.WARNING)) {
            logger.warning("Couldn't find all MetaClasses in classCache!");
            for (MetaClassKey key : missing)
                logger.warning(" " + key.getClassName());
            logger.warning("missing.");
        }
        
        return new MetaClassIterable(reader, offsets, preloaded, missing.isEmpty(), metaClassByOffsetCache);
    }

    /**
     * Scans the whole index under lock, picking the entries whose browser key is requested (all of
     * them when requestedClassKeys is null). It then adds classes queued in the writing thread,
     * unless every request was met from the index. The scan reports progress 0 to 20 and returns
     * an empty list on cancel, close or an empty request set. The returned Iterable resolves
     * classes lazily and reports 20 to 80. Keys found in the index are removed from the caller's
     * set.
     */
    @Override
    public Iterable<MetaClass> getMetaClasses(final TaskFeedbackInterface feedback, final Set<MetaClassBrowserKey> requestedClassKeys) {
        if (isClosed())
            return new ArrayList<MetaClass>(0);
                
        int progressStart = 20;
        int progressCount = 0;
        
        FixedFileEntryIntOffsetIterable<MetaClassIndex1> indexIterable = reader.indexIterable(null, PoolFileReader.Direction.FORWARD);

        final LinkedHashMap<MetaClassBrowserKey, MetaClassIndex1> browserKeys = new LinkedHashMap<MetaClassBrowserKey, MetaClassIndex1>();
        final Set<MetaClass> waitingClasses = new LinkedHashSet<MetaClass>();
                                
        // The loop body never runs when the count is 0, so the progress ratio is computed only for
        // a non-empty index.
        int classCount = indexIterable.size();
        
        synchronized (lock) {
            if (requestedClassKeys != null && requestedClassKeys.isEmpty()) {
                return new ArrayList<MetaClass>(0);
            }
            
            int requestedNumberOfClasses = 0;
            if (requestedClassKeys != null) {
                requestedNumberOfClasses = requestedClassKeys.size();
            }
                        
            for (MetaClassIndex1 index : indexIterable) {
                if (closing) {
                    closing = false;
                    return new ArrayList<MetaClass>(0);
                }
                if (feedback.isCanceled()) {
                    if (logger.isLoggable(Level.INFO)) {
                        logger.info("ClassCache Request getMetaClasses aborted by user");
                    }
                    return new ArrayList<MetaClass>(0);
                }
                if (requestedClassKeys == null || requestedClassKeys.contains(index)) {
                    // Entries with the same name and type share one key. LinkedHashMap keeps the
                    // first position and stores the later index entry.
                    MetaClassBrowserKey browserKey = new MetaClassBrowserKey(index.getClassName(), index.getType());                    
                    browserKeys.put(browserKey, index);
                }  
                ++progressCount;                
                // scanning the index covers the progress range up to progressStart
                int progress = (int)((double)progressStart / classCount * progressCount);
                // Example: with 1000 entries, after 500 of them progress is (int)(20.0 / 1000 ×
                // 500) = 10.
                feedback.setProgress(progress);
            }
            
            // remove the keys found in the index so that their classes are not added twice to the result
            if (requestedClassKeys != null)
                requestedClassKeys.removeAll(browserKeys.keySet());
           
            // requestedNumberOfClasses was taken before the removal above. Waiting classes are
            // therefore skipped only when every request was found in the index.
            if (requestedClassKeys == null || browserKeys.size() != requestedNumberOfClasses) {
                for (Map.Entry<MetaClassKey, MetaClass> entry : writingThread.getWaitingClasses().entrySet()) {
                    MetaClassKey metaClassKey = entry.getKey();
                    if (requestedClassKeys != null && !requestedClassKeys.contains(metaClassKey)) {
                        continue;
                    }
                    waitingClasses.add(entry.getValue());
                }
            }
            return new Iterable<MetaClass>() {

                @Override
                public Iterator<MetaClass> iterator() {
                    // Each call builds a new iterator over the same collected entries, with its
                    // own progress count.
                    MetaClassIterator metaClassIterator = new MetaClassIterator(ClassCache.this, browserKeys.values().iterator(), waitingClasses.iterator());
                    
                    metaClassIterator.initProgressCapturing(feedback, 20, 80, browserKeys.size() + waitingClasses.size());
                    return metaClassIterator;
                }
            };
        }
    }

    /**
     * Answers from the in-memory class map first. On a miss, a closed cache yields null; otherwise
     * the class is read at the entry's offset. classkey is used only for the memory lookup.
     */
    private MetaClass resolveMetaClass(MetaClassKey classkey, MetaClassIndex1 index) throws IOException {
        MetaClass metaClass;
        metaClass = getMetaClass(classkey);
        if (metaClass != null) {
            return metaClass;
        }
        if(isClosed()){
            return metaClass;
        }
        return reader.resolve(index.offset);
    }

    @Override
    public void close(boolean deleteCachedFiles) throws IOException {
        // Set first so that a scan in getMetaClasses or a running MetaClassIterator stops early,
        // letting the lock be taken below.
        closing = true;
        
        if(watchDog != null){
            watchDog.unregister(readingThread);
            watchDog.unregister(writingThread);
        }
        
        // the threads have to finish before the reader and writer are closed
        synchronized (lock) {
            if(writingThread != null){
                writingThread.close();
            }
            if(readingThread != null){
                readingThread.close();
            }
            try {
                // Joining ensures both threads have finished before the reader and writer close.
                // An interrupt is logged, and the thread fields are cleared either way, so
                // isClosed is true from here on.
                if(writingThread != null){
                    writingThread.join();
                }
                if(readingThread != null){
                    readingThread.join();
                }
   
            } catch (InterruptedException ex) {
                logger.warning("Interrupted while joining writing/reading threads");
            } finally {
                writingThread = null;
                readingThread = null;
            }
            
            // Buffered writes go to disk before the writer closes. The reader and writer fields
            // are nulled even if closing throws.
            flushWriterBuffers();
            try {
                if(reader != null) {
                    reader.close();
                }
                if(writer != null) {
                    writer.close();
                }
            } finally {
                this.reader = null;
                this.writer = null;
            }
        }
        
        if (deleteCachedFiles) {
            // The reader is already null here, so only the key-to-offset map and the directory are
            // cleared.
            clearCacheFiles();
        }
    }

    /**
     * True before init, after close, or when any of the reader, writer or either thread reports
     * itself closed.
     */
    public boolean isClosed() {
        return reader == null || writer == null || writingThread == null || readingThread == null
                || reader.isClosed() || writer.isClosed() || writingThread.isClosed() || readingThread.isClosed();
    }

    private void clearCacheFiles() throws IOException {
        if (reader != null) {
            reader.clearCaches();
        }

        classIndexCache.clear();

        // If the directory cannot be emptied, the IOException names it so it can be deleted by
        // hand.
        if (!FileTools.clearDirectory(directory)) {
            throw new IOException("Unable to delete existing class cache! Please delete directory " + directory.getAbsolutePath());
        }
    }

    /**
     * Asks the writing thread to flush first, then flushes the writer's buffers.
     */
    @Override
    public void flush() throws IOException {
        writingThread.flush();
        flushWriterBuffers();
    }

    private void flushWriterBuffers() throws IOException {
        if(writer != null) {
            writer.flushBuffers();
        }
    }

    public void logCacheInfo() {
        // Logs sizes and hit counts only when the debug property is set.
        if (debugClassCache == false) {
            return;
        }

        logger.info("class cache index - size:" + classIndexCache.size() + ", accesses: " + info.getClassIndexCacheAccesses() + ", hits: " + info.getClassIndexCacheHits());
        logger.info("string cache - size:" + stringCache.size() + ", accesses: " + info.getStringCacheAccesses() + ", hits: " + info.getStringCacheHits());
    }

    /**
     * Empties only the string cache; the class, offset and module maps keep their entries.
     */
    @Override
    public void purgeCaches() {
        poolCache.purgeStringCache();
    }

    /**
     * Refreshes the sizes on the shared info object and returns that same object. If metadata or
     * file size cannot be read, the earlier byte values stay.
     */
    @Override
    public ClassCacheInfo getClassCacheInfo() {
        info.setClassCacheSize(metaClassCache.size());
        info.setClassIndexCacheSize(classIndexCache.size());
        try {
            ClassCacheMetadata metadata = reader.getClassCacheMetadata();
            if(metadata != null){
                info.setClassCacheSizeBytesAfterLastCleanup(metadata.getSizeOfLastCleanup());
                info.setLastCleanUpTimestamp(metadata.getTimeOfLastCleanup());
                info.setClassCacheCreationTimestamp(metadata.getClassCacheCreationDate());
            }
            info.setClassCacheSizeBytes(reader.size());
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Unable to read metadata from class cache", ex);
        }
        return info;
    }

    /**
     * Drops the string, class and offset maps and the reader's caches. The module index map is
     * kept, so module lookups still find their offsets.
     */
    @Override
    public void clearAllCaches() {
        purgeCaches();
        metaClassCache.clear();
        classIndexCache.clear();
        if (reader != null) {
            reader.clearCaches();
        }
    }

    public ClassCacheReader getClassCacheReader(){
        return reader;
    }

    /**
     * Writes metadata with the cleanup time set to now and the creation date carried over (0
     * without metadata). The cleanup size is the current file size when fileSizeUpdated is set,
     * otherwise the previous value, or 0 without metadata. Failures to read the size or to write
     * the metadata are logged, not thrown.
     */
    @Override
    public void indicateCleanUpFinished(boolean fileSizeUpdated) {
        long sizeOfLastCleanup    = 0;
        long classCacheCreation   = 0;
        long currentTime          = System.currentTimeMillis();
        ClassCacheMetadata metadata = reader.getClassCacheMetadata();
        if(metadata != null){
            classCacheCreation = metadata.getClassCacheCreationDate();
        }
        try {
            if(fileSizeUpdated){
                sizeOfLastCleanup = reader.size();
            } else if (metadata != null) {
                sizeOfLastCleanup = metadata.getSizeOfLastCleanup();
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING,"Unable to get size of class cache", ex);
        }

        metadata = new ClassCacheMetadata(currentTime, sizeOfLastCleanup, classCacheCreation);
        try {
            writer.updateMetadata(metadata);
        } catch (IOException ex) {
            logger.log(Level.WARNING,"Unable to update class cache metadata", ex);
        }
    }
}
