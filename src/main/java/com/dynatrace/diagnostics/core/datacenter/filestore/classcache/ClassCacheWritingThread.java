/*
 * Background thread that batches class cache writes. Producers queue classes and modules and mark
 * stored classes as used; these collections are guarded by lock. The thread waits on writeLock's
 * hasWork condition, at most a minute per wait, and in each cycle takes the pending collections,
 * writes modules, scans the class index to refresh access times and drop classes already stored,
 * appends the remaining classes through ClassCacheWriter and flushes. flush() and close() signal
 * the thread and block on writeDone until a cycle ends; close also makes the thread exit after
 * that cycle. The watchdog is pinged at most once a minute while waiting and writing.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.LongDebugProperty;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables.FixedFileEntryIntOffsetIterable;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndex1;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndex1;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.TimeProvider;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

class ClassCacheWritingThread extends Thread {

    private final static Logger logger = Logger.getLogger(ClassCacheWritingThread.class.getName());
    private static final DebugFlag debugCleanupFlag = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.classcache.debugClassCacheCleanup", false);
    /**
     * Minimum age in milliseconds of an index timestamp before a touch rewrites it; the default
     * 3600 * 1000 is one hour.
     */
    private static final LongDebugProperty lruUpdateMinWaittime = DebugFlagUtils.getLongProperty("com.dynatrace.diagnostics.classcache.lruUpdateMinWaittime", 3600 * 1000l);

    /**
     * The three pending collections are read and written only under lock and are replaced by empty
     * collections at the start of each write cycle.
     */
    private Set<MetaClassKey> touchedClasses = new HashSet<MetaClassKey>();
    private Map<MetaClassKey, MetaClass> pendingClasses = new LinkedHashMap<MetaClassKey, MetaClass>(256);
    private Map<MetaModuleKey, MetaModule> pendingModules = new LinkedHashMap<MetaModuleKey, MetaModule>();

    /**
     * Lock order is always writeLock before lock: getMetaClass and getMetaModule take both in that
     * order, and the thread calls hasPendingData, which takes lock, while holding writeLock.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Fair lock held by the writing thread for a whole cycle; hasWork wakes the thread, writeDone
     * wakes callers of flush and close.
     */
    private final ReentrantLock writeLock = new ReentrantLock(true);

    private final Condition hasWork = writeLock.newCondition();
    private final Condition writeDone = writeLock.newCondition();

    private final ClassCacheWriter writer;
    private final ClassCacheReader reader;
    private final ClassCache.PoolCache cache;
    /**
     * Volatile because writeClass, writeModule and touchMetaClasses read it without taking a lock.
     */
    private volatile boolean closed;
    private final ClassCacheInfo info;
    private final WatchDog watchDog;

    /**
     * Size logging runs at most every 600 seconds unless forced, and logs only after a change of
     * 50 MB for the class cache or 5 MB for the inheritance map files.
     */
    private static final int LOG_SIZE_INTERVAL_SECONDS = 60 * 10;
    private static final int SIZE_CHANGE_MB_THRESHOLD = 50;
    private static final int INHERITANCE_SIZE_CHANGE_MB = 5;

    private long lastSizeLogTime;
    private int lastClassCacheSizeMb;
    private int lastInheritanceSizeMb;

    /**
     * Starts at 0, so the first pingWatchDog call pings right away.
     */
    private long lastPingTime;

    public ClassCacheWritingThread(WatchDog watchDog, ClassCacheWriter ccw, ClassCacheReader ccr, final ClassCache.PoolCache cache, ClassCacheInfo ci) {
        super("ClassCacheWritingThread");
        this.watchDog = watchDog;
        this.writer = ccw;
        this.reader = ccr;
        this.cache = cache;
        this.info = ci;
    }

    public void close() {
        if (ClassCache.debugClassCache) {
            try {
                lock.lock();
                logger.info("Closing class cache. Number of modules to write: " + pendingModules.size() +
                        ", classes to write: " + pendingClasses.size() + ", classes to touch: " + touchedClasses.size());
            } finally {
                lock.unlock();
            }
        }
        signalAndWait(true);
    }

    /**
     * Runs under writeLock, which the thread holds for a whole cycle, so the caller gets in only
     * while the thread is waiting; await releases the lock so the thread can run a cycle. A flush
     * with nothing pending returns at once, and an interrupt ends the wait early without notice.
     */
    private void signalAndWait(boolean close) {
        try {
            writeLock.lock();
            if (close) {
                closed = true;
            }
            if (close || hasPendingData()) {
                hasWork.signalAll();
                try {
                    writeDone.await();
                } catch (InterruptedException ignored) {
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void flush() {
        signalAndWait(false);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Copies under lock only, without writeLock, so it never waits for a cycle; classes the thread
     * has already taken for the current cycle are not in pendingClasses and so are missing from
     * the copy.
     */
    public Map<MetaClassKey, MetaClass> getWaitingClasses() {
            Map<MetaClassKey, MetaClass> rv = new HashMap<MetaClassKey, MetaClass>();
            try {
                lock.lock();
                rv.putAll(pendingClasses);
            } finally {
                lock.unlock();
            }
            return rv;
    }

    /**
     * Takes writeLock first so it waits out any running cycle and does not miss a class that has
     * been taken from the pending map but not yet written.
     */
    public MetaClass getMetaClass(MetaClassKey key) {
        MetaClass result = null;
        try {
            writeLock.lock();
            lock.lock();
            // get only the unwritten classes
            result = pendingClasses.get(key);
        } finally {
            lock.unlock();
            writeLock.unlock();
        }
        return result;
    }

    public MetaModule getMetaModule(MetaModuleKey key) {
        MetaModule result = null;
        try {
            writeLock.lock();
            lock.lock();
            // get only the unwritten modules
            result = pendingModules.get(key);
        } finally {
            lock.unlock();
            writeLock.unlock();
        }
        return result;
    }

    /**
     * Ignored after close. A second class for the same key replaces the first. The writer is woken
     * only when more than 100 classes are pending, e.g. at the 101st distinct key; smaller batches
     * wait for the one-minute timeout or another signal.
     */
    public void writeClass(MetaClassKey key, MetaClass mc) {
        if (closed) {
            return;
        }
        boolean triggerWrite = false;
        try {
            lock.lock();
            pendingClasses.put(key, mc);
            if (pendingClasses.size() > 100) {
                triggerWrite = true;
            }
        } finally {
            lock.unlock();
        }
        if (triggerWrite) {
            signalWriter();
        }
    }

    public void touchMetaClass(MetaClassKey key) {
        touchMetaClasses(Collections.singleton(key));
    }

    /**
     * Skipped after close or when cleanup is disabled, since touches only feed access-time
     * updates; like classes, more than 100 touched keys wake the writer.
     */
    public void touchMetaClasses(Set<MetaClassKey> keys) {
        if (closed || ClassCache.CLASS_CACHE_CLEANUP_DISABLED) {
            return;
        }
        boolean triggerWrite = false;
        try {
            lock.lock();
            touchedClasses.addAll(keys);
            if (touchedClasses.size() > 100) {
                triggerWrite = true;
            }
        } finally {
            lock.unlock();
        }
        if (triggerWrite) {
            signalWriter();
        }
    }

    /**
     * tryLock keeps producers from blocking; if the lock is busy the signal is dropped, which
     * loses nothing because run checks hasPendingData before every wait.
     */
    private void signalWriter() {
        if (writeLock.tryLock()) {
            try {
                hasWork.signalAll();
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * Unlike classes, every queued module tries to wake the writer at once.
     */
    public void writeModule(MetaModuleKey key, MetaModule mm) {
        if (closed) {
            return;
        }
        try {
            lock.lock();
            pendingModules.put(key, mm);
        } finally {
            lock.unlock();
        }
        signalWriter();
    }

    private boolean hasPendingData() {
        lock.lock();
        try {
            return pendingClasses.size() > 0 || pendingModules.size() > 0 || touchedClasses.size() > 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Pings at most once every 60000 ms; a null watchdog disables pinging.
     */
    private void pingWatchDog() {
        if (watchDog != null && System.currentTimeMillis() - lastPingTime > 60000) {
            lastPingTime = System.currentTimeMillis();
            watchDog.ping();
        }
    }

    /**
     * Logs sizes once forced at start and again at exit. The thread loops until a cycle ends with
     * closed set: it waits on hasWork while idle, writes modules before classes, logs and swallows
     * any Throwable so the thread keeps running, and always signals writeDone so flush and close
     * wake even when the cycle wrote nothing.
     */
    public void run() {
        logClassCacheSize(true);
        boolean exit = false;
        while(!exit) {
            try {
                writeLock.lock();
                while (!closed && !hasPendingData()) {
                    try {
                        hasWork.await(1, TimeUnit.MINUTES);
                    } catch (InterruptedException ignored) {
                    }

                    // explicitly ping watch dog after each wait
                    pingWatchDog();
                }
                // explicitly ping watch dog also when no wait happened
                pingWatchDog();
                if (ClassCache.debugClassCache) {
                    logger.info("Starting class cache write cycle. Data to write: " + hasPendingData());
                }
                try {
                    if (hasPendingData()) {
                        writeMetaModules();
                        writeMetaClasses();
                        logClassCacheSize(false);
                    }
                } catch (Throwable t) {
                    logger.log(Level.WARNING, "An exception occured while writing to the class cache", t);
                } finally {
                    writeDone.signalAll();
                }
                if (ClassCache.debugClassCache) {
                    logger.info("Finished class cache write cycle");
                }
                if (closed) {
                    exit = true;
                }
            } finally {
                writeLock.unlock();
            }
        }
        logClassCacheSize(true);
    }

    /**
     * The pending map is swapped under lock so producers can keep queuing while the files are
     * written.
     */
    private void writeMetaModules() {
        Map<MetaModuleKey, MetaModule> items;
        try {
            lock.lock();
            items = pendingModules;
            pendingModules = new HashMap<MetaModuleKey, MetaModule>();
        } finally {
            lock.unlock();
        }

        if (ClassCache.debugClassCache) {
            logger.info("Start writing of " + items.size() + " meta modules");
        }

        Iterator<Map.Entry<MetaModuleKey, MetaModule>> itemIter = items.entrySet().iterator();
        while (itemIter.hasNext()) {
            pingWatchDog();

            Map.Entry<MetaModuleKey, MetaModule> entry = itemIter.next();
            MetaModuleKey moduleKey = entry.getKey();
            MetaModule module = entry.getValue();
            try {
                // only if module is not yet in cache should written to classcache
                if (!cache.hasMetaModuleIndex(moduleKey)) {
                    MetaModuleIndex1 idx = writer.writeMetaModule(module);
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Writing module to disk");
                    }
                    writer.flushBuffers();
                    cache.putMetaModuleIndex(moduleKey, idx);
                }
            } catch (IOException e) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, "could not write meta module: " + module.getName(), e);
                }
            }
        }
    }

    /**
     * Swaps out both the pending classes and the touched keys in one locked step, so a class and
     * its touch land in the same cycle.
     */
    private void writeMetaClasses() {
        Map<MetaClassKey, MetaClass> items = null;
        Map<MetaClassKey, MetaClass> tmp = new HashMap<MetaClassKey, MetaClass>();
        Set<MetaClassKey> touchedSet = null;
        Set<MetaClassKey> tmpSet = new HashSet<MetaClassKey>();
        try {
            lock.lock();
            items = pendingClasses;
            pendingClasses = tmp;
            touchedSet = touchedClasses;
            touchedClasses = tmpSet;
        } finally {
            lock.unlock();
        }

        long classWriteTime = 0;
        long classWriteTimeEnd = 0;
        if (ClassCache.measureClassCachePerformance) {
            classWriteTime = TimeProvider.currentTimeMillis();
        }

        if (ClassCache.debugClassCache) {
            logger.info("Start writing of " + items.size() + " and touching of " + touchedSet.size() + " meta classes");
        }

        // Runs even with no pending classes, so touched keys alone still refresh access times; it
        // also removes pending classes that the index already holds, leaving only new classes to
        // append.
        updateIndexEntries(items, touchedSet);

        if (items.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<MetaClassKey, MetaClass>> itemIter = items.entrySet().iterator();
        while (itemIter.hasNext()) {
            pingWatchDog();

            Map.Entry<MetaClassKey, MetaClass> entry = itemIter.next();
            MetaClassKey key = entry.getKey();
            MetaClass mc = entry.getValue();
            try {
                // Each new class is stamped with the current time as last access, and its offset
                // is stored in the pool cache under its key.
                long offset = writer.writeClass(mc, System.currentTimeMillis());
                cache.putMetaClassOffset(key, offset);
            } catch (IOException e) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, "could not write meta class: " + mc.getName(), e);
                }
            }
            info.incClassesAppendedToClassCache();
        }

        if (ClassCache.measureClassCachePerformance) {
            classWriteTimeEnd = TimeProvider.currentTimeMillis();
            info.getClassWriteTimeToFile().add(classWriteTimeEnd - classWriteTime);
        }
        // we only support a one-go cache writing, so we need to make sure, that
        // everything which is in the buffer is saved and all class files are available!
        try {
            // One flush after the whole batch rather than after each class.
            writer.flushBuffers();
        } catch (IOException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "unable to flush meta class write buffer.", e);
            }
        }
    }

    /**
     * Scans the class index: pending classes that are already stored are removed from the
     * pending map and resolved against the stored entry, touched entries get their last
     * access timestamp updated.
     */
    private void updateIndexEntries(Map<MetaClassKey, MetaClass> pendingClasses, Set<MetaClassKey> touched) {
        long metaClassScanTime = 0;
        long metaClassScanTimeEnd = 0;
        if (ClassCache.measureClassCachePerformance) {
            metaClassScanTime = TimeProvider.currentTimeMillis();
        }
        long minWaittime = lruUpdateMinWaittime.getValue();
        // Walks the whole class index from the start on every cycle. The index entry itself is
        // used as the key for the touched set and the pending map, so a match depends on its
        // equals and hashCode agreeing with MetaClassKey.
        FixedFileEntryIntOffsetIterable.EntryIterator<MetaClassIndex1> iter = reader.indexIterable(null, PoolFileReader.Direction.FORWARD).iterator();
        while (iter.hasNext()) {
            MetaClassIndex1 indexEntry = iter.next();
            pingWatchDog();
            boolean wasTouched = touched.remove(indexEntry);
            MetaClass found = pendingClasses.remove(indexEntry);
            // A pending class that is already stored is not appended again: its byte code offset
            // is taken from the stored entry, its in-memory byte code dropped, and the stored
            // offset put into the pool cache.
            if (found != null) {
                updateLastAccessTimestamp(iter, indexEntry, minWaittime);
                try {
                    // if the byte code of the MetaClass is present, but resides in the class cache
                    if (found.getByteCodeOriginal() != null) {
                        // resolve the MetaClass in the class cache and update the metaclass
                        found.setByteCodeFileOffset(reader.resolve(indexEntry.offset).getByteCodeFileOffset());
                        // Remove the byte code from the temporary MetaClass
                        // otherwise is will be appended again.
                        found.setByteCodeOriginal(null);
                    }
                } catch (IOException e) {
                    logger.log(Level.FINE, "Could not resolve byteCode of MetaClass " + found.getName(), e);
                }
                cache.putMetaClassOffset(found.getKey(), indexEntry.offset);
                continue;
            }
            // A key both pending and touched is updated once, in the branch above, which ends with
            // continue.
            if (wasTouched) {
                updateLastAccessTimestamp(iter, indexEntry, minWaittime);
            }
        }
        if (ClassCache.measureClassCachePerformance) {
            metaClassScanTimeEnd = TimeProvider.currentTimeMillis();
            info.getClassScanTimeFromFile().add(metaClassScanTimeEnd - metaClassScanTime);
        }
    }

    /**
     * Sets the new time on the in-memory entry before rewriting it at the iterator's current
     * position. With the default one hour, an entry stamped at time T is rewritten only when now
     * is greater than T + 3600000; failures are logged at FINE and ignored.
     */
    private void updateLastAccessTimestamp(FixedFileEntryIntOffsetIterable.EntryIterator<MetaClassIndex1> iter,
            MetaClassIndex1 indexEntry, long minWaittime) {
        try {
            // only update the entry if minWaittime has passed 'strictly' (don't use <= in this case!)
            if (indexEntry.timestamp < (System.currentTimeMillis() - minWaittime)) {
                indexEntry.timestamp = System.currentTimeMillis();
                writer.updateIndex(indexEntry, iter.getCurrentItemId());
            }
        } catch (IOException e) {
            logger.log(Level.FINE, "Unable to update last access timestamp to class " + indexEntry.getClassName(), e);
        }
    }

    /**
     * Log changes in class cache file sizes
     * @param force force logging
     */
    protected void logClassCacheSize(boolean force) {
        try {
            long now = TimeProvider.currentTimeMillis();
            // throttle file size logging
            if (!force && (now - lastSizeLogTime) / 1000 < LOG_SIZE_INTERVAL_SECONDS) {
                return;
            }
            // Recorded before the directory check, so a missing directory also restarts the
            // 600-second interval.
            lastSizeLogTime = now;

            File dir = writer.getClassCacheDir();
            if (!dir.isDirectory()) {
                return;
            }

            long cacheSize = reader.size();
            long inheritanceMapSize = calculateInheritanceMapSize(dir);

            // Sizes are truncated to whole MB: 52428799 bytes gives 49. With 100 MB last logged,
            // 149 MB is not logged and 150 MB is.
            int mb = 1024 * 1024;
            int cacheSizeMb = (int) (cacheSize / mb);
            int imapSizeMb = (int) (inheritanceMapSize / mb);

            if (force || Math.abs(cacheSizeMb - lastClassCacheSizeMb) >= SIZE_CHANGE_MB_THRESHOLD) {
                lastClassCacheSizeMb = cacheSizeMb;

                logger.log(Level.INFO, TextUtils.merge("Class cache ''{2}'' size on disk: {0,number} bytes ({1,number,0.00}M)",
                    cacheSize, (float) cacheSize / (1024 * 1024), dir.getPath()));
            }

            if (!force && Math.abs(imapSizeMb - lastInheritanceSizeMb) < INHERITANCE_SIZE_CHANGE_MB) {
                return;
            }

            lastInheritanceSizeMb = imapSizeMb;
            logger.log(Level.INFO, TextUtils.merge("Inheritance map ''{2}'' files size on disk: {0,number} bytes ({1,number,0.00}M)",
                 inheritanceMapSize, (float) inheritanceMapSize / (1024 * 1024), dir.getPath()));

        } catch (Exception e) {
            logger.log(Level.WARNING, "Unable to calculate size of class cache directory: " + writer.getClassCacheDir(), e);
        }
    }

    /**
     * Calculate sum of file sizes for all inheritance map files.
     * @param classCacheDir Class cache directory
     * @return Inheritance map size
     */
    private long calculateInheritanceMapSize(File classCacheDir) {
        // Sums the files ending in ".imap" in the parent of the class cache directory, not in the
        // directory itself; subdirectories are skipped.
        File parentDir = classCacheDir.getParentFile();

        long size = 0;

        for (File file : parentDir.listFiles()) {
            if (!file.isFile() || !file.getName().endsWith(".imap")) {
                continue;
            }

            size += file.length();
        }

        return size;
    }
}
