/*
 * Stores class and module metadata in one of two on-disk class caches, kept as the set1 and set2
 * directories under a base directory, with one active and one on standby. The public accessors
 * take the read lock and delegate to the active cache. The write lock is taken when the active or
 * standby reference is replaced, so a delegated call never runs while the caches are being
 * switched. init must run before use: it picks the active set from its timestamped VALID_ marker,
 * migrates legacy layouts when neither set has one, then opens or resets that set. cleanUp copies
 * still-needed entries into the standby set through a delegator, then swaps the sets and marks the
 * new active one valid.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCache;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInfo;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassBrowserKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassListener;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndex1;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.sdk.scheduling.DummyTaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.BytesFormatter;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;
import com.google.common.io.Files;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class MetaClassMap implements MetadataManager {

    private static final Logger LOGGER = Logger.getLogger(MetaClassMap.class.getName());
    
    /**
     * Defaults to false; when set, cleanUp runs even if free disk space is below the current cache
     * size.
     */
    private static final DebugFlag ignoreDiskspaceShortageFlag = DebugFlagUtils.getBooleanFlag(
    		"com.dynatrace.diagnostics.classcache.ignoreDiskspaceShortage", false);
    
    /**
     * Receives a text message when copying data during cleanup fails; transferCleanupData is the
     * only caller through signalCleanupFailure.
     */
    public interface IncidentSink {
    	void signalFailedClassCacheCleanup(String text);
    }

    /**
     * The read side guards every delegated call; the write side guards replacing activeCache or
     * standbyCache, so callers see either the old or the new cache, never a half-switched pair.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /** The class cache threads report at least once every five minutes while idle */
    private static final long CLASS_CACHE_WATCHDOG_INTERVAL = 5 * 60 * 1000L;
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    private final IncidentSink incidentSink;
    private final File baseDir;
    /**
     * Serves all reads and writes; while a cleanup copies data it is a MultiClassCacheDelegator
     * over the old active cache and the standby target.
     */
    private ClassCacheInterface activeCache;
    /**
     * Target of the next cleanup; after a successful one it holds the previous active cache.
     */
    private ClassCacheInterface standbyCache;

    private static class NopIncidentSink implements IncidentSink {
        public void signalFailedClassCacheCleanup(String text) {
        	// ignored
        }
    }
    
    /**
     * Sets only the incident sink; baseDir and both cache references stay null.
     */
    private MetaClassMap() { this.incidentSink = new NopIncidentSink(); this.baseDir = null; }

    public MetaClassMap(WatchDog watchDog, long maxClassCacheSize, File baseDir) {
    	this(watchDog, maxClassCacheSize, baseDir, new NopIncidentSink());
    }

    /**
     * Creates set1 and set2 under baseDir if missing and throws RuntimeException if a directory
     * cannot be created; set1 starts as active until init reads the markers.
     */
    public MetaClassMap(WatchDog watchDog, long maxClassCacheSize, File baseDir, IncidentSink incidentSink) {
    	this.incidentSink = Objects.requireNonNull(incidentSink);

    	this.baseDir = baseDir;
    	ensureDirectory(this.baseDir);
        this.activeCache = createCacheSet(this.baseDir, CLASS_CACHE_DIR1_NAME, watchDog, maxClassCacheSize);
        this.standbyCache = createCacheSet(this.baseDir, CLASS_CACHE_DIR2_NAME, watchDog, maxClassCacheSize);
    }

    public void init() {
        try {
            // The write lock is needed because resolving markers may swap the two cache
            // references.
            writeLock.lock();

            // false only when no marker exists and legacy migration threw; the active cache is
            // then reset and marked valid.
            if (resolveValidMarkers()) {
                initializeExistingCache();
            } else {
                reinitializeActiveCache();
            }
        } catch (Exception e) {
            // Any failure, including an IOException from resetting the cache, aborts startup.
            throw new RuntimeException("Unable to initialize ClassCache.", e);
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Keeps entries whose timestamp is at least minTimestamp or whose key is in retainMcKeys. For
     * example, with minTimestamp 1000 an entry stamped 999 survives only if its key is retained.
     * Steps run in order: space check, delegator install, copy, switch.
     */
    public void cleanUp(long minTimestamp, Set<MetaClassKey> retainMcKeys) {
    	// Returns without touching either cache when the space check fails.
    	if (!hasSufficientSpaceForCleanup()) return;
    	
    	if (null == retainMcKeys)
    		retainMcKeys = Collections.emptySet();
    	
    	// Captured before activeCache is replaced by the delegator, so finishCleanUp can restore
    	// it or demote it to standby.
    	ClassCacheInterface source = activeCache;
    	
    	// The copy is attempted only if the standby could be reset and the delegator installed;
    	// otherwise success is false and the old cache is restored.
    	boolean success = useDelegatingCache(source, standbyCache) ?
    			transferCleanupData(source, standbyCache, minTimestamp, retainMcKeys) : false;
    	
    	finishCleanUp(source, success);
    }

    public void touchMetaClasses(Set<MetaClassKey> keys) {
        try {
            readLock.lock();
            activeCache.touchMetaClasses(keys);
        } finally {
            readLock.unlock();
        }
    }

    public MetaClass putMetaClass(final MetaClass mc, final boolean updateTimestamp) {
        try {
            readLock.lock();
            return activeCache.addMetaClass(mc, updateTimestamp);
        } finally {
            readLock.unlock();
        }
    }

    public ClassCache.MetaClassIterable getMetaClasses(final Set<MetaClassKey> key) {
        try {
            readLock.lock();
            return activeCache.getMetaClasses(key);
        } finally {
            readLock.unlock();
        }
    }

    public Iterable<MetaClass> getMetaClasses(final TaskFeedbackInterface progress, final Set<MetaClassBrowserKey> keys) {
        try {
            readLock.lock();

            // Results come from the active cache, which during a cleanup is the delegator.
            Iterable<MetaClass> result = activeCache.getMetaClasses(progress, keys);

            // the lookup may have filled up some caches -> purge them
            activeCache.purgeCaches();

            return result;

        } finally {
            readLock.unlock();
        }
    }


    public void shutdown() throws IOException {
        shutdown(false);
    }

    /**
     * fromMain is passed straight to close; any exception, checked or not, is rethrown wrapped in
     * SerializationException.
     */
    public void shutdown(boolean fromMain) throws IOException {
        try {
            readLock.lock();
            activeCache.close(fromMain);
        } catch (Exception e) {
            throw new SerializationException(e);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Looks the class up with both lookup flags set; an IOException is logged and turns into null,
     * so null can also mean the class could not be read.
     */
    public MetaClass getMetaClass(final MetaClassKey key) {
        try {
            readLock.lock();
            return activeCache.findMetaClass(key, true, true);
        } catch (IOException e1) {
            LOGGER.log(Level.WARNING, "could not resolve class: "
                    + key.getClassName() + " bytecode: " + key.getMd5Sum());
            return null;
        } finally {
            readLock.unlock();
        }
    }

    public void findMetaClass(final MetaClassKey key, MetaClassListener metaClassListener) {
        try {
            readLock.lock();
            activeCache.findMetaClass(key, metaClassListener);
        } finally {
            readLock.unlock();
        }
    }

	/**
	 * Same as getMetaClass but with both lookup flags false; IOException also yields null.
	 */
	@Override
	public MetaClass getMetaClassWithoutLookup(final MetaClassKey key) {
        try {
            readLock.lock();
            return activeCache.findMetaClass(key, false, false);
        } catch (IOException e1) {
            LOGGER.log(Level.WARNING, "could not resolve class: "
                    + key.getClassName() + " bytecode: " + key.getMd5Sum());
            return null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Resolution order: lookup by key, then by name and type when the key has no md5 sum, then the
     * original bytes held on the MetaClass, then a read from the cache file at the stored offset.
     * Any exception is logged and gives null.
     */
    public byte[] getBytecode(MetaClassKey key) {
        try {
            readLock.lock();
            // The read lock is reentrant, so taking it again inside getMetaClass on the same
            // thread does not block.
            MetaClass metaClass = getMetaClass(key);

            // without an md5 sum, fall back to looking the class up by name and type
            if (metaClass == null && key.getMd5Sum() == null) {
	            // When several classes share the name and type, the last one returned wins.
	            for (MetaClass mc : activeCache.getMetaClasses(new DummyTaskFeedbackInterface(), New.HashSet(new MetaClassBrowserKey(key.getClassName(), key.getType())))) {
	                metaClass = mc;
	            }
            }

            if (metaClass == null)
                return null;

            byte[] fileByteCode = metaClass.getByteCodeOriginal();
            if (fileByteCode != null)
                return fileByteCode;

            long byteCodeFileOffset = metaClass.getByteCodeFileOffset();
            // A negative offset returns null instead of reading from the cache file.
            if (byteCodeFileOffset < 0)
                return null;

            return activeCache.getBytecode(metaClass.getByteCodeFileOffset());

        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "could not resolve bytecode for class: " + key.getClassName(), e);
            return null;
        } finally {
            readLock.unlock();
        }
    }

    public MetaModule getMetaModule(final MetaModuleKey key, boolean providesMetaData) throws IOException {
        try {
            readLock.lock();
			return activeCache.findMetaModule(key, providesMetaData);
        } finally {
            readLock.unlock();
        }
    }

    @Override
	public boolean isMetaModuleAvailable(MetaModuleKey key) {
    	try {
    		readLock.lock();
    		return activeCache.isMetaModuleAvailable(key);
    	} finally {
    		readLock.unlock();
    	}
    }

    public Collection<MetaModuleKey> getMetaModuleKeyIterator() {
        try {
            readLock.lock();
            return activeCache.getMetaModuleKeyIterator();
        } finally {
            readLock.unlock();
        }
    }

    public void putMetaModule(MetaModule metaModule) {
        try {
            readLock.lock();
            activeCache.addMetaModule(metaModule);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Both IllegalArgumentException and IOException are logged and turned into null.
     */
    public byte[] getModuleBytes(MetaModuleKey moduleKey) {
        try {
            readLock.lock();
            return activeCache.getModuleBytecode(moduleKey);
        } catch (IllegalArgumentException e) {
    		if (LOGGER.isLoggable(Level.WARNING))
    			LOGGER.log(Level.WARNING, "could not loat meta module: " + moduleKey.getName(), e);
            return null;
        } catch (IOException e) {
    		if (LOGGER.isLoggable(Level.WARNING))
    			LOGGER.log(Level.WARNING, "could not loat meta module: " + moduleKey.getName(), e);
            return null;
        } finally {
            readLock.unlock();
        }
    }

    public ClassCacheInfo getClassCacheInfo() {
        try {
            readLock.lock();
            return activeCache.getClassCacheInfo();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * A failed flush is only logged; the caller gets no error.
     */
    public void flush() {
        try {
            readLock.lock();
            activeCache.flush();
        } catch (IOException e) {
    		if (LOGGER.isLoggable(Level.WARNING))
    			LOGGER.log(Level.WARNING, "unable to flush class cache data", e);
            return;
        } finally {
            readLock.unlock();
        }
    }

    public void clearCaches() {
        try {
            readLock.lock();
            activeCache.clearAllCaches();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Flushes the source first so fill sees everything written so far, then copies the index
     * entries that pass the predicate: timestamp at least the given value, or contained in mcKeys.
     * appendModulesAsNecessary is passed on to fill.
     */
    protected void transferRequiredData(ClassCacheInterface from, ClassCache to, final long timestamp, final Set<MetaClassKey> mcKeys, boolean appendModulesAsNecessary) throws IOException {
    	final Predicate pred = new Predicate<MetaClassIndex1>() {
			public boolean eval(MetaClassIndex1 input) {
				return input.timestamp >= timestamp || mcKeys.contains(input);
			}
		};
    	
    	from.flush();
		to.fill(from, pred, appendModulesAsNecessary);
    }
    
    /**
     * Creates the named subdirectory under baseDir if needed and builds a ClassCache on it with
     * the five-minute watchdog interval.
     */
    private static ClassCacheInterface createCacheSet(final File baseDir, final String name, final WatchDog watchDog, final long maxClassCacheSize) {
    	final File cacheDir = new File(baseDir, name);
    	ensureDirectory(cacheDir);
        return new ClassCache(watchDog, CLASS_CACHE_WATCHDOG_INTERVAL, cacheDir);
    }

    /**
     * Closes the cache, passing the flag on to close, and then runs init on it again.
     */
    protected void reinitializeClassCache(ClassCacheInterface clsCache, boolean close) throws IOException {
    	clsCache.close(close);
    	clsCache.init();
    }
    
    protected void initializeClassCache(ClassCacheInterface clsCache) throws IOException {
    	clsCache.init();
    }
    
    /**
     * Writes the upgraded data into the standby directory, swaps so that directory becomes active,
     * then opens and marks it. On IOException the cache that is active at that moment is reset to
     * start empty.
     */
    protected void upgradeCurrentClassCache() throws IOException {
    	try {
    		((ClassCache)activeCache).upgrade(((ClassCache)standbyCache).getDirectory());
    		swapCacheSets();
    		initializeClassCache(activeCache);
    		markCacheValid(activeCache);
    	} catch (IOException e) {
    		// upgrading to the new format failed
    		LOGGER.log(Level.WARNING, "Unable to upgrade class cache.", e);
    		reinitializeActiveCache();
    	}
    }
    
    /**
     * Closes the standby outside the lock, then replaces it under the write lock with a new
     * ClassCache built from the old one.
     */
    protected void finalizeTargetClassCache() throws IOException {
		standbyCache.close(true);

		writeLock.lock();
		try {
			standbyCache = new ClassCache((ClassCache)standbyCache);
		} finally {
			writeLock.unlock();
		}
    }

    /**
     * Returns true even when nothing was moved, for example with fewer than five legacy files;
     * only an exception returns false. Any leftover legacy "new" directory is deleted afterwards.
     */
    private boolean migrateLegacyData() {
    	try {
    		final File legacyBackupDir = new File(baseDir, LEGACY_BACKUP_DIR_NAME);	// typically: baseDir/bak
    		if (legacyBackupDir.exists()) {
    			// LEGACY: a backup directory becomes the active cache
    			replaceCacheDirectory(legacyBackupDir);
    		} else {
    			// LEGACY: otherwise class cache files found in the base directory are moved into the active cache
    			moveLegacyFiles();
    		}
    		deleteLegacyNewDir();
    		return true;
    	} catch (Exception e) {
    		LOGGER.log(Level.WARNING, "Exception while migrating class cache data.", e);
    	}
    	
    	return false;
    }

	private void replaceCacheDirectory(File legacyBackupDir) throws IOException {
		// LEGACY: use the backup directory as the active cache directory
    	ClassCache activeCache = (ClassCache)this.activeCache;
    	File targetCacheDir = activeCache.getDirectory();
    	// File.delete removes a directory only if it is empty, so the rename can take over its
    	// name.
    	targetCacheDir.delete();
    	legacyBackupDir.renameTo(targetCacheDir);
    	markCacheValid(activeCache);
	}

	private void moveLegacyFiles() throws IOException {
		// LEGACY: move class cache files from the base directory into the active cache, if there are enough of them
		final ClassCache activeCache = (ClassCache)this.activeCache;
    	final File[] oldCacheFiles = baseDir.listFiles(DTSF_FILENAME_FILTER);
    	
    	// With four .dtsf files nothing is moved and no marker is written; with five or more all
    	// are moved and the active set is marked valid.
    	if (oldCacheFiles.length >= MIN_MIGRATION_FILE_COUNT) {
	    	for (File sourceFile : oldCacheFiles) {
	    		Files.move(sourceFile, new File(activeCache.getDirectory(), sourceFile.getName()));
	    	}
	    	markCacheValid(activeCache);
    	}
	}
	
	private void deleteLegacyNewDir() {
		FileUtils.deleteQuietly(new File(baseDir, LEGACY_NEW_DIR_NAME));
	}

	/**
	 * Compares free space with the full cache size. For example, a 2 GB cache with 1.5 GB free
	 * skips cleanup unless the debug flag is set, which only lowers the log level to INFO.
	 */
	private boolean hasSufficientSpaceForCleanup() {
		if (baseDir.getFreeSpace() < getClassCacheInfo().getClassCacheSizeBytes()) {
			// debug flag to run the cleanup despite a shortage of disk space
			if (!ignoreDiskspaceShortageFlag.getValue()) {
				logCacheSize(Level.WARNING, "Skipping class cache cleanup because there isn't sufficient space available.");
				return false;
			}
			logCacheSize(Level.INFO, "Running class cache cleanup although there isn't sufficient space available.");
		}
		return true;
	}

	/**
	 * Resets the target with close and init, then installs a delegator over source and target so
	 * callers keep working during the copy. Any failure is logged and returns false, leaving
	 * activeCache unchanged.
	 */
	private boolean useDelegatingCache(ClassCacheInterface source, ClassCacheInterface target) {
		try {	
			reinitializeClassCache(target, true);

			try {
				writeLock.lock();
				activeCache = new MultiClassCacheDelegator(source, target);
				return true;
			} finally {
				writeLock.unlock();
			}
		} catch (Exception e) {
	    	LOGGER.log(Level.WARNING, "Unable to initialize target class cache for cleanup", e);
		}
		return false;
	}

	/**
	 * A failure is logged as SEVERE, reported to the incident sink, and returns false.
	 */
	private boolean transferCleanupData(ClassCacheInterface source, ClassCacheInterface target, long minTimestamp, Set<MetaClassKey> retainMcKeys) {
		try {
			transferRequiredData(source, (ClassCache) target, minTimestamp, retainMcKeys, true);

	    	return true;
		} catch (Exception e) {
	    	LOGGER.log(Level.SEVERE, "Unable to transfer data from source to target class cache.", e);
	    	signalCleanupFailure("Unable to transfer data from source to target class cache: " + e.getMessage());
		}
		return false;
	}

	/**
	 * On success the target becomes active and the source becomes standby; on failure the source
	 * becomes active again, replacing the delegator. Either way the new active cache is marked
	 * valid under the write lock.
	 */
	private void finishCleanUp(ClassCacheInterface source, boolean success) {
		try {
			writeLock.lock();
			
			// +++++ BEGIN SYNCHRONIZED PART +++++
			if (success) {
				// after having cleaned up the duplicate data we can make that data the active class cache
				activeCache = standbyCache;
				
				// the source becomes the standby and is finalized below
				standbyCache = source;
			} else {
				// cleanup was aborted, we can't trust the target class cache. use the old one.
				activeCache = source;
			}
			// the active class cache is ready to go - so set the VALID marker
			markCacheValid(activeCache);
			// ----- END SYNCHRONIZED PART -----
		} catch (Exception e) {
	    	LOGGER.log(Level.WARNING, "Unable to switch to cleaned-up class cache", e);
		} finally {
			// Runs on whatever activeCache now holds, even if marking it valid threw.
			activeCache.indicateCleanUpFinished(success);
			writeLock.unlock();
			try {
				// Runs after the lock is released: on success this finalizes the old source, on
				// failure the partly filled target.
				finalizeTargetClassCache();
				
				if (success)
					logCacheSize(Level.INFO, "Finished class cache cleanup with success.");
				else
					logCacheSize(Level.INFO, "Class cache cleanup failed.");
			} catch (Exception e) {
		    	LOGGER.log(Level.WARNING, "Unable to finalize cleanup source class cache", e);
			}
		}
	}

	/**
	 * Resets the active cache and writes a fresh marker, since its contents are now known to be
	 * consistent.
	 */
	private void reinitializeActiveCache() throws IOException {
		reinitializeClassCache(activeCache, true);
		markCacheValid(activeCache);	// we've just reset this one
	}

	/**
	 * An outdated format leads to an in-place upgrade; any other IOException resets the active
	 * cache to start empty.
	 */
	private void initializeExistingCache() throws IOException {
		try {
			initializeClassCache(activeCache);
		} catch (UnsupportedVersionException e) {
			// the existing cache has an outdated format; upgrade it
			LOGGER.log(Level.INFO, "Detected an outdated class cache version. Upgrading to current version...");
			upgradeCurrentClassCache();
		} catch (IOException e) {
    		// the existing data can't be used; start over with an empty active cache
			LOGGER.log(Level.WARNING, "Unable to initialize class cache from existing data. Trying to start with empty cache.", e);
			reinitializeActiveCache();
        }
	}

	/**
	 * No marker in either set triggers legacy migration. A marker only in set2 makes it active.
	 * Markers in both make the later one active. Returns false only if migration failed.
	 */
	private boolean resolveValidMarkers() {
		final File marker1 = findValidMarker(((ClassCache) activeCache).getDirectory());
		final File marker2 = findValidMarker(((ClassCache) standbyCache).getDirectory());
		if (marker1 == null && marker2 == null) {
			// PROBABLY LEGACY: no valid marker at all, try to migrate legacy data
			return migrateLegacyData();
		} else if (marker1 != null) {
			// the currently active cache is valid. if the 2nd has a more recent marker it becomes the active one.
			if (marker2 != null)
				compareValidMarkers(marker1, marker2);
		} else {
			// ONLY the 2ND cache is valid: make it the active one.
			swapCacheSets();
		}
		return true;
	}

	private void swapCacheSets() {
		ClassCacheInterface oldActiveCache = activeCache;
		activeCache = standbyCache;
		standbyCache = oldActiveCache;
	}

	/**
	 * Parses the timestamp after the prefix; set2 becomes active only if its marker is strictly
	 * later. Equal times or a parse failure keep the current order.
	 */
	private void compareValidMarkers(File marker1, File marker2) {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(VALID_MARKER_DATE_FORMAT_STRING);
		Date marker1Date = null, marker2Date = null;
    	try {
    		marker1Date = dateFormat.parse(marker1.getName().substring(VALID_MARKER_PREFIX.length()));
    		marker2Date = dateFormat.parse(marker2.getName().substring(VALID_MARKER_PREFIX.length()));
    		// we take the 'later' cache (valid marker) as active cache
    		if (marker2Date.after(marker1Date))
				swapCacheSets();
    	} catch (ParseException e) {
    		LOGGER.log(Level.WARNING, "unable to parse valid marker flag timestamp.", e);
    	}
	}

	/**
	 * Old markers are removed first, so each directory holds at most one; findValidMarker returns
	 * the first one it sees.
	 */
	private void markCacheValid(ClassCacheInterface cacheInterface) throws IOException {
    	final File cacheDir = ((ClassCache)cacheInterface).getDirectory();
		deleteValidMarkers(cacheDir);
		createValidMarker(cacheDir);
	}

	private void createValidMarker(final File directory) throws IOException {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(VALID_MARKER_DATE_FORMAT_STRING);
		// The marker name is the prefix followed by the current local time in the marker date
		// format, which compareValidMarkers parses back.
		final String name = VALID_MARKER_PREFIX + dateFormat.format( new Date() );
		final File marker = new File(directory, name);
		marker.createNewFile();
	}

	private void deleteValidMarkers(final File directory) {
		final File filelist[] = directory.listFiles();
		for (int i = 0; i < filelist.length; ++i) {
			if (filelist[i].getName().startsWith(VALID_MARKER_PREFIX))
				filelist[i].delete();
		}
	}

	/**
	 * Returns the first file with the marker prefix in the order listFiles gives, or null if there
	 * is none.
	 */
	private File findValidMarker(final File directory) {
		final File filelist[] = directory.listFiles();
		for (int i = 0; i < filelist.length; ++i) {
			if (filelist[i].getName().startsWith(VALID_MARKER_PREFIX))
				return filelist[i];
		}
		return null;
	}

	/**
	 * Throws only if the directory is missing and cannot be created.
	 */
	private static void ensureDirectory(File dir) {
		if (!dir.exists() && !dir.mkdirs())
			throw new RuntimeException("Unable to create class cache as the directory "
					+ dir.getAbsolutePath() + " cannot be created. Please check the permissions");
	}

	/**
	 * Reports the size both in BytesFormatter form and in MB.
	 */
	private void logCacheSize(Level logLevel, String message) {
		final long classCacheSize = getClassCacheInfo().getClassCacheSizeBytes();
    	final StringBuilder sb = new StringBuilder();
    	sb.append(message)
			.append(" Current class cache size is ")
			.append(new BytesFormatter().format(Long.valueOf(classCacheSize), false)).append(" (")
			.append(ClassCacheInfo.bytesToMB(classCacheSize)).append(" MB)");
    	LOGGER.log(logLevel, sb.toString());
	}

	private void signalCleanupFailure(String message) {
		incidentSink.signalFailedClassCacheCleanup(message);
	}
    
    /**
     * Minimum number of .dtsf files in baseDir before moveLegacyFiles moves any of them.
     */
    private static final int MIN_MIGRATION_FILE_COUNT = 5;
    private static final FilenameFilter DTSF_FILENAME_FILTER = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return name != null && name.endsWith(CLASS_CACHE_FILE_NAME_EXTENSION);
		}
	};

	/**
	 * Used both to write marker names and to parse them back, so changing it breaks comparison
	 * with existing markers.
	 */
	public static final String VALID_MARKER_DATE_FORMAT_STRING = "yyyyMMdd_HHmmss_SSSS";
	public static final String VALID_MARKER_PREFIX = "VALID_";

    public static final String CLASS_CACHE_DIR1_NAME = "set1";
    public static final String CLASS_CACHE_DIR2_NAME = "set2";

    public static final String CLASS_CACHE_FILE_NAME_EXTENSION = ".dtsf";

    public static final String LEGACY_BACKUP_DIR_NAME = "bak";
    public static final String LEGACY_NEW_DIR_NAME = "new";
}
