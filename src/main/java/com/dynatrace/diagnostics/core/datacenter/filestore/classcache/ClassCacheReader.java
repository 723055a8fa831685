/*
 * Reads a class cache kept as pool files in one directory: strings, byte blobs, classes, modules,
 * fixed-size class and module index files, and a metadata record. Offsets resolve to objects
 * through the inner CachedResolvers, which asks the optional primitive resolver first, then reads
 * the pool file and hands what it read to the optional PoolCache. A class lookup by key scans the
 * class index, remembers the 256-entry page of the last hit, and loads that whole page into the
 * pool cache. Every create method registers its reader in poolReaders, so size, close and
 * matchVersion cover each file created here.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.CacheSizeManager;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FileAccess;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FixedSizePoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FixedSizePoolFileReaderProvider;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.ManagedCache;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NoOpManagedCache;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader.Direction;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileWriter;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats.SessionReadingStatType;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables.FixedFileEntryIntOffsetIterable;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables.FixedFileEntryIntOffsetIterable.EntryIterator;
import com.dynatrace.diagnostics.core.datacenter.filestore.blob.BlobPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.ClassCacheMetadataPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndex1;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaClassIndexPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndex1;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MetaModuleIndexEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.string.StringPoolEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerFactory.AccessPattern;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unchecked")
public class ClassCacheReader implements CacheSizeManager, FileAccess, ConstantResolverInterface<MetaClass, Long> {

	/**
	 * Read once at class load from a system property; it only turns on System.out tracing in
	 * resolveString and resolveClassCacheClass.
	 */
	private static final boolean debug = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.core.classcache.Debug", "false"));
	
	private static final int ITERABLE_BUFFER_SIZE = 1024;

	/**
	 * Must stay a power of two, because pageMask is built as -PAGE_SIZE and used as a bit mask.
	 */
	private static final int PAGE_SIZE = 256;
	/**
	 * 1-based id of the first entry of the page that held the last hit, or -1 before any hit;
	 * searchIndex starts its scan on the page after it.
	 */
	private int lastFoundPage = -1;

	protected final PoolFileReader<String, Long> stringPool;
	protected final PoolFileReader<byte [], Long> blobPool;
	protected final PoolFileReader<MetaClassStorageItem, Long> classPool;
	protected final PoolFileReader<MetaModuleStorageItem, Long> modulePool;

	protected final FixedSizePoolFileReader<MetaClassIndex1, Integer> classIndex;
	protected final FixedSizePoolFileReaderProvider<MetaClassIndex1, Integer> classIndexPoolProvider;
	protected final FixedSizePoolFileReader<MetaModuleIndex1, Integer> moduleIndex;
	protected final FixedSizePoolFileReaderProvider<MetaModuleIndex1, Integer> moduleIndexPoolProvider;

	protected final PoolFileReader<ClassCacheMetadata, Integer> metadataPool;

	/**
	 * Passed as the resolver to every pool reader built here, so entries that refer to strings,
	 * blobs or classes are resolved through it.
	 */
	protected final CachedResolvers primResolvers = new CachedResolvers();

	private final File directory;

	/**
	 * Null when built through the one-argument constructor; when set, it is asked before any pool
	 * file is read.
	 */
	private final ClassCachePrimitiveResolverInterface primitiveResolver;

	/**
	 * Null when built through the one-argument constructor; otherwise it receives resolved
	 * strings, classes and class index offsets.
	 */
	private final ClassCache.PoolCache poolCache;
	
	private final ArrayList<PoolFileReader<?, ?>> poolReaders = new ArrayList<PoolFileReader<?,?>>();

	private static final Logger logger = Logger.getLogger(ClassCacheReader.class.getName());
	
	/**
	 * With PAGE_SIZE 256 this is -256, whose low eight bits are zero, so and-ing with it rounds
	 * down to a multiple of 256.
	 */
	private final int pageMask;

	private ClassCacheMetadata classCacheMetadata;

	long lastOffset;
	int lastCount;

	/**
	 * Resolver handed to the pool readers; its resolve methods lock the outer reader, so they do
	 * not interleave with its synchronized methods.
	 */
	class CachedResolvers extends ClassCachePrimitiveResolverAdapter {
		/**
		 * A one-entry memo for findModuleIndexOffsetForModuleOffset: the last module offset asked
		 * for and the entry id found for it (0 when none was found).
		 */
		private long cachedOffset;
		private int cachedIndex;
		/**
		 * Kept across calls so a search resumes where the previous one stopped instead of starting
		 * at the first entry.
		 */
		private EntryIterator<MetaModuleIndex1> cachedIterator;

		@Override
		public byte[] resolveBlob(Long offset) throws IOException {
			synchronized (ClassCacheReader.this) {
				return blobPool.resolve(offset);
			}
		}

		@Override
		public String resolveString(Long offset) throws IOException {
			synchronized (ClassCacheReader.this) {
				if (debug) System.out.println("resolving String at: "+offset);
				String s = null;
				// A non-null answer from the primitive resolver is returned as is, without reading
				// the pool file and without touching poolCache.
				if (primitiveResolver != null) {
					s = primitiveResolver.resolveString(offset);
					if (s != null) return s;
				}
				s = stringPool.resolve(offset);
				// Only strings read from the pool file are put into poolCache.
				if (s != null && poolCache != null){
					poolCache.putString(offset, s);
				}
				return s;
			}
		}

		@Override
		public MetaClassStorageItem resolveClassCacheClass(Long offset) throws IOException {
			synchronized (ClassCacheReader.this) {
				if (debug) System.out.println("resolving Class at: "+offset);
				MetaClassStorageItem item = null;
				if (primitiveResolver != null) {
					item = primitiveResolver.resolveClassCacheClass(offset);
					if (item != null) return item;
				}
				item = classPool.resolve(offset);
				if (item != null) {
					// A class entry stores the offset of its module index entry; that entry is
					// read and set as the module key before the class is cached or returned.
					int moduleIndexOffset = item.getModuleIndexOffset();
					MetaModuleIndex1 moduleIndex1 = moduleIndex.resolve(moduleIndexOffset);
					item.getMetaClass().setModuleKey(moduleIndex1);
				}
				if (item != null && poolCache != null) {
					poolCache.putClass(offset, item.getMetaClass());
				}
				return item;
			}
		}

		/**
		 * Finds the id of the module index entry with the given module offset,
		 * continuing with the last used iterator and restarting once if nothing is found.
		 *
		 * @param moduleOffset offset of the module
		 * @return the entry id, or 0 if not found
		 */
		@Override
		public synchronized int findModuleIndexOffsetForModuleOffset(long moduleOffset){
			// A repeat call with the same offset returns the memo, including a remembered 0 for a
			// miss, without scanning.
			if (moduleOffset == this.cachedOffset) return this.cachedIndex;
			this.cachedOffset = moduleOffset;
			this.cachedIndex = 0;

			// The iterator goes forward only, so a match after its current position is found
			// without rescanning the entries already passed.
			if (this.cachedIterator == null) this.cachedIterator = moduleIndexIterable(Direction.FORWARD).iterator();
			this.cachedIndex = findIndex(moduleOffset, this.cachedIterator);
			// A 0 result means a miss; the scan restarts once from the first entry because the
			// target may lie before where the old iterator stood. A second miss returns 0.
			if (this.cachedIndex == 0) {
				this.cachedIterator = moduleIndexIterable(Direction.FORWARD).iterator();
				this.cachedIndex = findIndex(moduleOffset, this.cachedIterator);
			}

			return this.cachedIndex;
		}

		/**
		 * Consumes the iterator up to and including the match and returns the iterator's id for
		 * that entry, or 0 after exhausting it.
		 */
		private int findIndex(long moduleOffset, EntryIterator<MetaModuleIndex1> iterator) {
			while (iterator.hasNext()) {
				MetaModuleIndex1 item = iterator.next();
				if (item.getOffset() == moduleOffset) return iterator.getCurrentItemId();
			}
			return 0;
		}
	}

	public ClassCacheReader(File directory) {
		this(directory, null, null);
	}
	
	public ClassCacheReader(File directory, ClassCache.PoolCache poolCache, ClassCachePrimitiveResolverInterface primitiveResolver) {
		this.pageMask = -PAGE_SIZE;
		this.directory = directory;
		this.primitiveResolver = primitiveResolver;
		this.poolCache = poolCache;
		
		// String, class and module pools get no-op caches; only the blob pool gets a real cache,
		// starting with 20 chunks.
		this.stringPool = createUncachedPoolFileReader(directory, StringPoolEntryFactory.getInstance(), Long.class);
		this.classPool = createUncachedPoolFileReader(directory, MetaClassEntryFactory.getInstance(), Long.class);
		this.modulePool = createUncachedPoolFileReader(directory, MetaModuleEntryFactory.getInstance(), Long.class);
		
		this.blobPool = createPoolFileReader(directory, BlobPoolEntryFactory.getInstance(), 20, Long.class);
		
		this.classIndex = createFixedSizePoolFileReader(directory, MetaClassIndexPoolEntryFactory.getInstance(), Integer.class);
		// These providers hand the same index reader to each iterable, and the index readers are
		// locked through these provider objects elsewhere in this class.
		this.classIndexPoolProvider = new FixedSizePoolFileReaderProvider<MetaClassIndex1, Integer>() {
			@Override public FixedSizePoolFileReader<MetaClassIndex1, Integer> getReader() { return classIndex; }
		};
		
		this.moduleIndex = createFixedSizePoolFileReader(directory, MetaModuleIndexEntryFactory.getInstance(), Integer.class);
		this.moduleIndexPoolProvider = new FixedSizePoolFileReaderProvider<MetaModuleIndex1, Integer>() {
			@Override public FixedSizePoolFileReader<MetaModuleIndex1, Integer> getReader() { return moduleIndex; }
		};
		
		this.metadataPool = createUncachedPoolFileReader(directory, ClassCacheMetadataPoolEntryFactory.getInstance(), Integer.class);
		
		// A failure here is only logged, so the constructor does not throw and classCacheMetadata
		// stays null.
		try {
			this.classCacheMetadata = readClassCacheMetadata();
		} catch (IOException e) {
			logger.log(Level.WARNING, "Unable to read class cache metadata", e);
		}
	}

	/**
	 * The anonymous subclass replaces createCache with a no-op cache; the reader also gets 0
	 * initial chunks and no size manager.
	 */
	protected <T, OT> PoolFileReader<T, OT> createUncachedPoolFileReader(
			File directory, String defaultFileName, PoolFileEntryFactory<T, OT> factory, Class<? extends OT> outerType, AccessPattern accessPattern){
		
		File file = new File(directory, defaultFileName);
		PoolFileReader<T, OT> reader = new PoolFileReader<T, OT>(factory, file, primResolvers, 
				PoolFileReader.DEFAULT_BUFFER_SIZE.getValue(), PoolFileReader.DEFAULT_BUFFER_COUNT.getValue(), 0, 
				outerType, false, null, accessPattern, PoolFileReader.Direction.FORWARD, SessionReadingStats.getStats(SessionReadingStatType.ClassCache)){
			@Override protected ManagedCache<OT, T> createCache(int minSize, CacheSizeManager sizeManager) {
				return NoOpManagedCache.create();
			}
		};
		poolReaderAdded(reader);
		return reader;
	}
	
	protected <T, OT> PoolFileReader<T, OT> createPoolFileReader(File directory, String fileName, PoolFileEntryFactory<T, OT> factory, int initialChunks, 
			Class<? extends OT> outerType, AccessPattern accessPattern){

		// A size manager that never grants cache space: getAvailableCache returns 0 and giveBack
		// ignores its value.
		CacheSizeManager sizeManager = new CacheSizeManager() {
			@Override public void giveBack(int value) {}
			@Override public int getAvailableCache() { return 0; }
		};
		File file = new File(directory, fileName);
		PoolFileReader<T, OT> reader = new PoolFileReader<T, OT>(factory, file, primResolvers, 
				PoolFileReader.DEFAULT_BUFFER_SIZE.getValue(), PoolFileReader.DEFAULT_BUFFER_COUNT.getValue(), initialChunks, 
				outerType, false, sizeManager, accessPattern, PoolFileReader.Direction.FORWARD, SessionReadingStats.getStats(SessionReadingStatType.ClassCache));

		poolReaderAdded(reader);
		return reader;
	}
	
	public void poolReaderAdded(PoolFileReader<?, ?> reader){
		poolReaders.add(reader);
	}

	protected <T, OT> PoolFileReader<T, OT> createPoolFileReader(File directory, 
			PoolFileEntryFactory<T, OT> factory, int initialChunks, Class<? extends OT> outerType){
		
		return createPoolFileReader(directory, factory.defaultFileName(), factory, initialChunks, outerType, AccessPattern.RandomAccess);
	}

	protected <T, OT> PoolFileReader<T, OT> createUncachedPoolFileReader(
			File directory, PoolFileEntryFactory<T, OT> factory, Class<? extends OT> outerType){
		
		return createUncachedPoolFileReader(directory, factory.defaultFileName(), factory, outerType, AccessPattern.RandomAccess);
	}

	protected <T, OT extends Number> FixedSizePoolFileReader<T, OT> createFixedSizePoolFileReader(
			File directory, PoolFileEntryFactory<T, OT> factory, Class<? extends OT> outerType) {
		return createFixedSizePoolFileReader(directory, factory.defaultFileName(), factory, outerType);
	}

	protected <T, OT extends Number> FixedSizePoolFileReader<T, OT> createFixedSizePoolFileReader(
			File directory, String name, PoolFileEntryFactory<T, OT> factory, Class<? extends OT> outerType) {
		File file = new File(directory, name);
		// Fixed-size readers get this reader as their CacheSizeManager, so their cache grants come
		// from the quota in getAvailableCache.
		FixedSizePoolFileReader<T, OT> reader = new FixedSizePoolFileReader<T, OT>(factory, file, primResolvers, outerType, this, Direction.FORWARD, SessionReadingStats.getStats(SessionReadingStatType.ClassCache));
		poolReaderAdded(reader);
		return reader;
	}
	
	/**
	 * Unfiltered (null match) iterable over the module index, used by the module offset search.
	 */
	private FixedFileEntryIntOffsetIterable<MetaModuleIndex1> moduleIndexIterable(Direction direction) {
		return new FixedFileEntryIntOffsetIterable<MetaModuleIndex1>(this, moduleIndexPoolProvider, null, ITERABLE_BUFFER_SIZE, direction);
	}
	
	public FixedFileEntryIntOffsetIterable<MetaClassIndex1> indexIterable(Direction direction) {
		return new FixedFileEntryIntOffsetIterable<MetaClassIndex1>(this, classIndexPoolProvider, null, ITERABLE_BUFFER_SIZE, direction);
	}
	
	public FixedFileEntryIntOffsetIterable<MetaClassIndex1> indexIterable(MatchEntryInterface<MetaClassIndex1> match, 
			Direction direction) {
		return new FixedFileEntryIntOffsetIterable<MetaClassIndex1>(this, classIndexPoolProvider, match, ITERABLE_BUFFER_SIZE, direction);
	}

	/**
	 * Finds the 1-based index position of the key, rounds it down to its page, then iterates that
	 * page to pick the matching entry and cache its neighbours. Returns null when nothing matches.
	 */
	public synchronized Long findMetaClassOffset(MetaClassKey key) throws IOException {
		if (ClassCache.debugClassCache) logger.info("searching for class \""+key.className+"\"");
		
		MetaClassIndex1 index = null;
		MatchEntryInterface<MetaClassIndex1> match = new MetaClassKeyMatcher(key);
		
		FixedFileEntryIntOffsetIterable<MetaClassIndex1> classIndexEntries = indexIterable(Direction.FORWARD);
		int findPage = searchIndex(classIndexEntries, match);
		// On a miss lastFoundPage keeps its old value, so the next search starts after the same
		// page.
		if (findPage < 0) return null;
		this.lastFoundPage = alignToPageStart(findPage);
		
		int fromIndex = this.lastFoundPage;
		int untilIndex;
		synchronized (classIndexPoolProvider) {
			// The page end is clipped to the entry count; for a hit on page 257 in a 300-entry
			// index the range is 257 to 300.
			untilIndex = Math.min(lastFoundPage+PAGE_SIZE-1, this.classIndex.calcEntryCount());
		}
		if (ClassCache.debugClassCache) {
			logger.info("found class \""+key.className+"\" at position: "+findPage);
			logger.info("loading page: from="+fromIndex+", to="+untilIndex);
		}
		classIndexEntries.setRange(fromIndex, untilIndex);
		int pageIndex = 0;
		// Every other entry of the loaded page goes into the pool cache so later lookups for
		// classes near this one can be answered without scanning the index file. This is skipped
		// when there is no poolCache.
		for (MetaClassIndex1 indexInPage : classIndexEntries) {
			// fromIndex plus the count of entries seen gives the 1-based position of the current
			// entry, which is compared with the hit position.
			int currentPageAddress = ((fromIndex + pageIndex));
			if (currentPageAddress == findPage) {
				assert match.match(indexInPage);
				index = indexInPage;
			} else if (poolCache != null) {
				poolCache.putMetaClassOffset(indexInPage.createKey(), indexInPage.offset);
			}
			pageIndex++;
		}
		
		// Null when the page iteration did not reach the hit position.
		if (index == null) return null; 
		if (poolCache != null) poolCache.putMetaClassOffset(index.createKey(), index.offset);
		return index.offset;
	}

	
	
	// first entry id of the page that contains the given (1-based) entry id
	private int alignToPageStart(int findIndex) {
		// Example: entry 300 gives (299 & -256) + 1 = 257, and entry 256 gives (255 & -256) + 1 =
		// 1.
		return ((findIndex-1)&pageMask)+1;
	}

	/**
	 * Scans in two passes: from the page after lastFoundPage up to the last entry, then from entry
	 * 1 up to just before that start. Returns the 1-based position of the first match or -1. With
	 * lastFoundPage 257 and 1000 entries the passes are 513 to 1000 and 1 to 512.
	 */
	private int searchIndex(FixedFileEntryIntOffsetIterable<MetaClassIndex1> classIndexEntries, MatchEntryInterface<MetaClassIndex1> match) throws IOException {
		int pos = 1;
		int max;
		synchronized (classIndexPoolProvider) {
			max = this.classIndex.calcEntryCount();
		}
		int from = this.lastFoundPage < 0 ? 1 : this.lastFoundPage + PAGE_SIZE;
		int until = max;
		
		if (from <= until) {
			if (ClassCache.debugClassCache) logger.info("searching index file entries: from="+from+", to="+until);
			classIndexEntries.setRange(from, until);
			pos = from;
			for (MetaClassIndex1 index : classIndexEntries) {
				if (match.match(index)) return pos; 
				pos++;
			}
		}
		
		// When the first pass was skipped because from was past the end, clipping to max makes the
		// second pass cover the whole index: with lastFoundPage 257 and 300 entries it scans 1 to
		// 300.
		until = Math.min(from-1, max);
		from = 1;
		if (from <= until) {
			if (ClassCache.debugClassCache) logger.info("searching index file entries: from="+from+", to="+until);
			classIndexEntries.setRange(from, until);
			pos = from;
			for (MetaClassIndex1 index : classIndexEntries) {
				if (match.match(index)) return pos; 
				pos++;
			}
		}
		
		return -1;
	}

	public Iterable<MetaClassIndex1> getMetaClassIndexIterator() {
		return new FixedFileEntryIntOffsetIterable<MetaClassIndex1>(this, classIndexPoolProvider, null, ITERABLE_BUFFER_SIZE, Direction.FORWARD);
	}
	
	public Iterable<MetaModuleIndex1> getMetaModuleIndexIterator() {
		return new FixedFileEntryIntOffsetIterable<MetaModuleIndex1>(this, moduleIndexPoolProvider, null, ITERABLE_BUFFER_SIZE, Direction.FORWARD);
	}


	/**
	 * Method resolveModule
	 * @param moduleOffset long
	 * @param bytesOffset long - if <1, the bytes arent fetched
	 * @return MetaModule
	 * @throws IOException 
	 */
	public synchronized MetaModule resolveModule(long moduleOffset, long bytesOffset) throws IOException {
		// Reads the module pool directly, so the primitive resolver and poolCache play no part
		// here.
		MetaModuleStorageItem msi = this.modulePool.resolve(moduleOffset);
		MetaModule mod = null;
		if (msi != null) {
			mod = msi.getModule();
			// A bytesOffset of 0 or less leaves the module without bytes.
			if (mod != null && bytesOffset > 0){
				byte [] moduleBytes = this.blobPool.resolve(bytesOffset);
				mod.setBytes(moduleBytes);
			}
		}
		return mod;
	}

	@Override
	public synchronized MetaClass resolve(Long offset) throws IOException {
		// The cache counts as empty when the string or class pool is empty, and then nothing is
		// resolved.
		if (this.isEmpty()) {
			return null;
		}
		MetaClassStorageItem resolveClassCacheClass = primResolvers.resolveClassCacheClass(offset);
		if (resolveClassCacheClass != null) {
			return resolveClassCacheClass.getMetaClass();
		}
		return null;
	}

	public synchronized boolean isEmpty() throws IOException {
		return stringPool.isEmpty() || classPool.isEmpty();
	}

	/**
	 * Sum of the file sizes of every reader registered in poolReaders.
	 */
	public synchronized long size() throws IOException {
		long size = 0;
		for (PoolFileReader<?, ?> reader : this.poolReaders){
			size += reader.fileSize();
		}
		return size;
	}

	@Override
	public synchronized void close() throws IOException {
		for (PoolFileReader<?, ?> reader : this.poolReaders){
			reader.close();
		}
	}

	/**
	 * Only the class index reader's cache is cleared, under its provider lock.
	 */
	public synchronized void clearCaches() {
		synchronized (classIndexPoolProvider) {
			classIndex.clearCache();
		}
	}

	@Override
	public synchronized boolean isClosed() {
		// Takes the class index lock before the module index lock; returns true as soon as any of
		// the six listed readers reports closed.
		synchronized (classIndexPoolProvider) {
			synchronized (moduleIndexPoolProvider) {
				return classIndex.isClosed() || moduleIndex.isClosed() ||
				blobPool.isClosed() || classPool.isClosed() || modulePool.isClosed() || stringPool.isClosed();
			}
		}
	}

	public synchronized byte[] resolveByteCode(long offset) throws IOException {
		// An empty blob pool yields an empty array rather than a read.
		if (blobPool.isEmpty()) {
			return new byte[0];
		}
		return blobPool.resolve(offset);
	}

	@Override public void notifyAccess() {}

	// returns true if the writer's version matches the reader's
	public synchronized boolean matchVersion(PoolFileWriter<?, ?> writer) throws IOException {
		// Readers are matched to the writer by file name and the first match decides. It returns
		// true when that reader's file is still shorter than its header, or when no reader has
		// that name.
		PoolFileEntryInterface writerFileEntry = writer.getEntry();
		for (PoolFileReader<?,?> reader : poolReaders) {
			if (writer.getFileName().equals(reader.getFileName())) {
				if (reader.getSize() >= reader.getHeaderSize()) { // do not read incomplete header
					PoolFileEntryInterface readerFileEntry = reader.getFileEntry();
					return readerFileEntry.getMajorVersion() == writerFileEntry.getMajorVersion() 
							&& readerFileEntry.getReadMinorVersion() == writerFileEntry.getMinorVersion();
				} else {
					return true;
				}
			}
		}

		return true; // not found
	}

	/**
	 * A quota of 5120 bytes; the counter starts at one quota, so only one grant can be held until
	 * it is given back.
	 */
	private final static int CACHE_QUOTA = 1024*5;
	private final AtomicInteger availableCacheBytes = new AtomicInteger(CACHE_QUOTA);

	@Override
	public int getAvailableCache() {
		// Takes one quota from the counter; if that drives it below zero the quota is restored and
		// 0 is returned. The first call returns 5120, and a second returns 0 until giveBack runs.
		if (availableCacheBytes.addAndGet(-CACHE_QUOTA) < 0) {
			availableCacheBytes.addAndGet(+CACHE_QUOTA);
			return 0;
		} else {
			return CACHE_QUOTA;
		}
	}

	@Override
	public void giveBack(int value) {
		// The value passed in is ignored; a full quota is always added back.
		availableCacheBytes.addAndGet(+CACHE_QUOTA);
	}

	public ClassCacheMetadata getClassCacheMetadata() {
		return classCacheMetadata;
	}

	/**
	 * Replaces the in-memory copy only; nothing is written to the metadata pool here.
	 */
	public synchronized void updateClassCacheMetadata(ClassCacheMetadata classCacheMetadata) {
		this.classCacheMetadata = classCacheMetadata;
	}
	
	private ClassCacheMetadata readClassCacheMetadata() throws IOException {
		// The metadata record is read from entry id 1 of the metadata pool; an empty pool gives
		// null.
		if (metadataPool == null || metadataPool.isEmpty()) {
			return null;
		}
		return metadataPool.resolve(1);
	}
}
