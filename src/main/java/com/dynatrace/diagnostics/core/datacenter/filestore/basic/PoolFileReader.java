package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.IntegerDebugProperty;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.FilestoreBufferManagerFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.PoolFileReaderBufferManager;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferManager;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.read.MemoryMappedBufferManager;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerFactory;
import com.dynatrace.diagnostics.util.ByteUnit;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads objects from a file using a {@link PoolFileEntryInterface} object and a
 * {@link PrimitiveResolverInterface}
 * 
 * @param <T>
 *            the type of objects being serialized
 * @param <OffsetType>
 *            the offset type
 */
public class PoolFileReader<T, OffsetType> implements ConstantResolverInterface<T, OffsetType>, Disposable {
	private static final Logger logger = Logger.getLogger(PoolFileReader.class.getName());
	public static final IntegerDebugProperty DEFAULT_RANDOM_ACCESS_BUFFER_SIZE;
	public static final IntegerDebugProperty DEFAULT_RANDOM_ACCESS_BUFFER_COUNT;
	public static final IntegerDebugProperty DEFAULT_BUFFER_SIZE;
	public static final IntegerDebugProperty DEFAULT_BUFFER_COUNT;
	
	public static final int DEFAULT_LRU_SIZE = 5*1024;
	
	/**
	 * the size of the complete file header
	 */
	public static final int DEFAULT_HEADER_SIZE_BYTES = 24;

	static final int MAGIC_NUMBER = 1683247942;

	static {
		int defaultSize = (int) ByteUnit.KILOBYTES.toBytes(512);
		// On heaps smaller than 2 GB the default random access buffer shrinks from 512 KB to 256
		// KB. A debug property, when set, overrides either value.
		if(Runtime.getRuntime().maxMemory() < ByteUnit.GIGABYTES.toBytes(2)) {
			defaultSize = defaultSize/2;
		}
		DEFAULT_RANDOM_ACCESS_BUFFER_SIZE = DebugFlagUtils.getIntegerProperty(
				"com.dynatrace.diagnostics.filestore.defaultRandomAccessReadBufferSize", defaultSize);
		DEFAULT_RANDOM_ACCESS_BUFFER_COUNT = DebugFlagUtils.getIntegerProperty(
				"com.dynatrace.diagnostics.filestore.defaultRandomAccessReadBufferCount", 5);
		DEFAULT_BUFFER_SIZE = DebugFlagUtils.getIntegerProperty(
				"com.dynatrace.diagnostics.filestore.defaultReadBufferSize", 128*1024);
		DEFAULT_BUFFER_COUNT = DebugFlagUtils.getIntegerProperty(
				"com.dynatrace.diagnostics.filestore.defaultReadBufferCount", 20);
	}
	/** the corresponding file */
	protected final File file;

	protected Direction direction = Direction.FORWARD;

	protected final SessionReadingStats readingStats;
	protected ManagedCache<OffsetType, T> createCache(int cacheSize, CacheSizeManager sizeManager) {
		return SelfManagedLRUCache.create(sizeManager, cacheSize);
	}
	
	protected final SessionReadingStats getSessionReadingStats() {
		return readingStats;
	}
	
	
	public static enum Direction {
		BACKWARD, FORWARD
	}

	/**
	 * Constructor
	 * 
	 * @param entryFactory
	 *            a {@link PoolFileEntryFactory}
	 * @param file
	 *            the used file
	 * @param primitiveResolver
	 *            a {@link PrimitiveResolverInterface}
	 * @param offsetClass 
	 * @param readAheadCapability
	 *            whether the read ahead capability should be turned on
	 */
	public PoolFileReader(PoolFileEntryFactory<T, OffsetType> entryFactory, 
			File file, PrimitiveResolverInterface primitiveResolver, Class<? extends OffsetType> offsetClass,
			boolean readAheadCapability, CacheSizeManager sizeManager, Direction direction,
			SessionReadingStats readingStats) {
		this(entryFactory, 
				file, 
				primitiveResolver, 
				DEFAULT_BUFFER_SIZE.getValue(), 
				DEFAULT_BUFFER_COUNT.getValue(), 
				PoolFileReader.DEFAULT_LRU_SIZE, 
				offsetClass, 
				readAheadCapability, 
				sizeManager, 
				BufferManagerFactory.AccessPattern.Sequential,
				direction,
				readingStats);
	}
	
	/**
	 * Constructor
	 * 
	 * @param entryFactory
	 *            a {@link PoolFileEntryFactory}
	 * @param file
	 *            the used file
	 * @param primitiveResolver
	 *            a {@link PrimitiveResolverInterface}
	 * @param offsetClass 
	 * @param readAheadCapability
	 *            whether the read ahead capability should be turned on
	 */
	public PoolFileReader(PoolFileEntryFactory<T, OffsetType> entryFactory, 
			File file, 
			PrimitiveResolverInterface primitiveResolver, 
			Class<? extends OffsetType> offsetClass,
			boolean readAheadCapability,
			CacheSizeManager sizeManager, 
			Direction direction,
			int maxLRUSize, SessionReadingStats readingStats) {
		this(entryFactory, 
				file, 
				primitiveResolver, 
				DEFAULT_BUFFER_SIZE.getValue(), 
				DEFAULT_BUFFER_COUNT.getValue(), 
				maxLRUSize, 
				offsetClass, 
				readAheadCapability, 
				sizeManager, 
				BufferManagerFactory.AccessPattern.Sequential,
				direction,
				readingStats);
	}

	/**
	 * Constructor
	 * 
	 * @param entryFactory
	 *            a {@link PoolFileEntryFactory}
	 * @param file
	 *            the used file
	 * @param primitiveResolver
	 *            a {@link PrimitiveResolverInterface}
	 * @param bufferSize the buffer size to be used
	 * @param bufferCount the number of buffers to be used
	 * @param classOfOffset 
	 * @param readAheadCapability
	 *            Whether the file's buffer manager should store the next buffer
	 * @param sizeManager 
	 * @param accessPattern 
	 */
	public PoolFileReader(PoolFileEntryFactory<T, OffsetType> entryFactory, 
			File file, 
			PrimitiveResolverInterface primitiveResolver, 
			int bufferSize, int bufferCount, int maxLRUSize, Class<? extends OffsetType> classOfOffset, 
			boolean readAheadEnabled,
			CacheSizeManager sizeManager,
			BufferManagerFactory.AccessPattern accessPattern, Direction direction, SessionReadingStats readingStats) {
		
		this.file = file;
		this.primitiveResolver = primitiveResolver;
		this.accessPattern = accessPattern;
		this.readCache = createCache(maxLRUSize, sizeManager);
		
		this.entryFactory = entryFactory;
		this.initialized = false;

		this.bufferSize = bufferSize;
		this.bufferCount = bufferCount;

		this.offsetClass = classOfOffset;
		this.readAhead = readAheadEnabled;
		this.direction = direction;
		this.readingStats = readingStats;
	}
	
	public PoolFileReader(PoolFileEntryFactory<T, OffsetType> entryFactory, 
			File file, 
			PrimitiveResolverInterface primitiveResolver, 
			int bufferSize, int bufferCount, int maxLRUSize, Class<? extends OffsetType> classOfOffset, boolean readAheadEnabled,
			CacheSizeManager sizeManager, SessionReadingStats readingStats) {
		this(entryFactory, 
				file, 
				primitiveResolver, 
				bufferSize, 
				bufferCount, 
				maxLRUSize, 
				classOfOffset, 
				readAheadEnabled,
				sizeManager,
				BufferManagerFactory.AccessPattern.Sequential,
				Direction.FORWARD,readingStats);
	}

	private boolean debug = false;

	private final boolean isDebug() {
		return debug;
	}

	/**
	 * Reads the header data from the given buffer
	 * 
	 * @param headerBuffer
	 * @throws IOException 
	 */
	protected void readHeader(ByteBuffer headerBuffer) throws IOException {
		// The 24-byte header layout is headerId, major version, minor version and an unused int, 4
		// bytes each, followed by an 8-byte size, which adds up to DEFAULT_HEADER_SIZE_BYTES. A
		// header shorter than this throws BufferUnderflowException, which ensureInitialized wraps.
		headerId = headerBuffer.getInt();
		majorVersion = headerBuffer.getInt();
		minorVersion = headerBuffer.getInt();
		headerBuffer.getInt(); // ignored
		fileSize = headerBuffer.getLong();

	}

	private Boolean cachedEmpty;

	private long fileSize;
	private int headerId;

	/** the major file version */
	protected int majorVersion;
	/** the minor file version */
	protected int minorVersion;

	private final PoolFileEntryFactory<T, OffsetType> entryFactory;
	protected PoolFileEntryInterface<T, OffsetType> entry;
	protected PoolFileReaderBufferManager bufferDispenser;
	protected ReadableBufferManager bufferManager;
	private AbstractRandomAccessByteBufferManager randomAccessManager;
	protected final ManagedCache<OffsetType, T> readCache;

	final PrimitiveResolverInterface primitiveResolver;

	
	/**
	 * Opens the buffer managers, reads the header and resolves the file entry
	 * if the reader has not been initialized yet.
	 * 
	 * @throws IOException if opening the channel's buffer result in an error
	 */
	synchronized void ensureInitialized() throws IOException {
		if (!initialized) {
			// Once closed, a reader cannot be initialized again. close() sets initialized back to
			// false, so this check is what stops a reopen.
			if (disposed) {
				throw new SerializationException("Unable to initialize pool reader "
						+ this.file.getAbsolutePath() + " as it has already been disposed");
			}
			try {
				// open buffer manager
				openBufferManagers();
				// read header from randomAccessManager directly
				readHeader(randomAccessManager.moveTo(0, getHeaderSize()));
				// resolve the entry for the file version
				entry = entryFactory.getFileEntryFor(majorVersion, minorVersion);
				initializeInternal();
				initialized = true;
			} catch (BufferUnderflowException e) {
				throw new SerializationException("Buffer Underflow! The header of file " + this.file.getName()
						+ " seems to be incomplete", e);
			} finally {
				// If any step fails, such as opening, reading the header or finding an entry for
				// the file version, the random access manager is closed. A later call then starts
				// cleanly and opens a new one.
				if (!initialized && randomAccessManager != null) {
					randomAccessManager.close();
				}
			}
		}
	}
	
	private void openBufferManagers() throws IOException {
		// The previous manager is closed before it is replaced, so that a direction change does
		// not leave its mapped buffers open.
		if(randomAccessManager != null){
			randomAccessManager.close();
		}
		randomAccessManager = BufferManagerFactory
				.createRandomAccessBufferManager(file,
						bufferSize, MemoryMappedBufferManager.BufferMode.read,
						bufferCount, false, this.accessPattern, 
						this.direction, readingStats);
		randomAccessManager.setDebug(debug);
	
		// create buffer dispenser
		bufferDispenser = FilestoreBufferManagerFactory.getInstance().createPoolFileReaderBufferManager(randomAccessManager);
		// and from that a read buffer dispenser
		bufferManager = new ReadableBufferManager(bufferDispenser, this.readAhead);
	}

	protected void initializeInternal() throws IOException {
		// sub classes can override
	}

	/** whether initialize was called */
	protected boolean initialized;

	/** the buffer size to be used by the buffer managers */
	protected final int bufferSize;

	/** the buffer count to be used by the buffer managers */
	private final int bufferCount;

	/** the class of the Offset type of this entry */
	protected final Class<? extends OffsetType> offsetClass;

	/**
	 * Convenience method that maps the specified number of bytes to start at
	 * the position given by {@link #correctPos(long)}.
	 * 
	 * @param fileOffset target address in file
	 * @param size the size of the mapped buffer (in bytes)
	 * @return the mapped buffer
	 * @throws IOException if an IO error occured
	 */
	protected ByteBuffer mapPayload(long fileOffset, int size) throws IOException {
		return bufferDispenser.map(correctPos(fileOffset), size);
	}
	
	/**
	 * Adds the size of the header to the given payload offset
	 * @param fileOffset the offset in the file payload 
	 * @return the actual offset in the file including header (i.e. fileOffset i>0 will return a value >0)
	 */
	protected long correctPos(long fileOffset) {
		return fileOffset+getHeaderSize();
	}

	/**
	 * Shrinks the specified number by the size of the header
	 * @param fileAddress
	 * @return
	 */
	protected long correctBytes(long fileAddress) {
		return fileAddress-getHeaderSize();
	}

	protected int correctBytes(int address) {
		return address-getHeaderSize();
	}

	/**
	 * @return the size of the file including the header
	 */
	public long fileSize() throws IOException {
		// Before initialization the size comes from the file on disk. After that it comes from the
		// open manager.
		if (randomAccessManager == null){
			return file.length();
		}
		return randomAccessManager.getSize();
	}
	
	/** 
	 * @return the number of payload bytes from the file size, i.e. without header
	 */
	public long payLoadBytes() throws IOException {
		return correctBytes(fileSize());
	}

	/** whether we're resolving the top level entry */
	private boolean resolving;

	/**
	 * Returns all the entries stored in the file.
	 * 
	 * @return all the stored entries
	 * @throws IOException
	 *             if an IO error occurred.
	 * 
	 */
	public Collection<T> resolveAll() throws IOException {
		
		// nothing to resolve
		if (isEmpty()) {
			return new ArrayList<T>();
		}

		if (!initialized) {
			try {
				ensureInitialized();
			} catch (UnsupportedVersionException e) {
				// Version failures during initialization are rethrown unchecked here, unlike
				// resolve, which lets them propagate.
				throw new RuntimeException(e);
			}
		}

		resolving = true;
		try {
			// Map file at start of payload
			this.mapPayload(0, 4);

			// the list to which we serialize
			Collection<T> objects = new LinkedHashSet<T>();
			if (logger.isLoggable(Level.FINER)) {
			logger.finer("Mapping at 0, fileAddress: " + bufferDispenser.fileAddress() + " / fileSize : " + fileSize);
			}
			final long payLoadBytes = payLoadBytes();
			// The loop runs until the dispenser's address, minus the header, reaches the payload
			// size. Each deserialize must advance the address, or the loop would never end. A
			// LinkedHashSet keeps file order but drops entries that are equal to ones already
			// read.
			while (bufferDispenser.fileAddress() - getHeaderSize() < payLoadBytes) {
				objects.add(entry.deserialize(bufferManager, primitiveResolver, null));
			}
			return objects;

		} finally {
			this.resolving = false;
		}
	}

	public Result<T,OffsetType> resolveMultiple(OffsetType pos, ArrayList<T> objects, int noToRead, Direction direction) throws IOException {
		
	  if (isEmpty()) {
      return Result.empty();
    }
	  
	  if (isClosed()) {
	    throw new IllegalStateException("The pool file reader has already been closed!");
	  }
	  
		// Entries can differ in size, so the start of the entry before a given one cannot be
		// computed. Only forward reading is accepted here.
		if(direction == Direction.BACKWARD) {
			throw new IllegalArgumentException("Unable to iterate backwards in a file with dynamically sized entries");
		}
		
		// If the direction has changed after initialization, the buffer managers are reopened with
		// the new direction. This happens before initialization, so the first open already uses
		// the current direction.
		updateReadDirection(direction);

		if (!initialized) {
			try {
				ensureInitialized();
			} catch (UnsupportedVersionException e) {
				throw new RuntimeException(e);
			}
		}

		resolving = true;
		try {
			// Map file at the requested offset
			this.mapPayload(entry.logicalToPhysicalOffset(pos), 4);

			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Mapping at 0, fileAddress: " + bufferDispenser.fileAddress() + " / fileSize : " + fileSize);
			}
			final long payLoadBytes = payLoadBytes();
			int i = 0;
			// The loop stops at whichever comes first, the end of the payload or noToRead entries.
			// The count in the result can therefore be smaller than noToRead. Entries are inserted
			// from index 0 onward, so any elements already in the list are shifted to the right.
			while (bufferDispenser.fileAddress() - getHeaderSize() < payLoadBytes && (i < noToRead)) {
				objects.add(i++, entry.deserialize(bufferManager, primitiveResolver, null));
			}
			// The logical offset of the first entry not read, which can be passed back in to
			// continue reading. At the end of the file it points at the end of the payload.
			OffsetType newPos = entry.physicalToLogicalOffset(correctBytes(bufferDispenser.fileAddress()));
			return new Result<T,OffsetType>(i, objects, newPos);

		} finally {
			this.resolving = false;
		}
	}
	
	public static class Result<T, OffsetType> {
	  public final int count;
	  
	  public final ArrayList<T> elements;
	  
	  public OffsetType nextElementPositionAfterResult;
	  
	  public Result(int count, ArrayList<T> elements) {
	    this.count = count;
      this.elements = elements;
    }
	  
	  public Result(int count, ArrayList<T> elements, OffsetType nextPosition) {
	    this(count, elements);
	    this.nextElementPositionAfterResult = nextPosition;
    }

	  private Result(){
	    count = 0;
	    elements = null;
	    this.nextElementPositionAfterResult = null;
	  }
	  
	  /**
	   * A single shared raw instance whose elements are null. Callers must check count before
	   * using elements, and must not assign nextElementPositionAfterResult on it, because every
	   * caller shares it.
	   */
	  public static final Result EMPTY = new Result();
	  
	  public static <Type, OffsetType> Result<Type, OffsetType> empty() {
	    return EMPTY;
	  }
	}

	/**
	 * Resolves the entry stored at the given offset.
	 * 
	 * @param logicalOffset
	 *            the offset of the entry
	 * @return the resolved entry
	 * @throws IOException
	 *             if an IO error occurred.
	 */
	@Override
	public T resolve(OffsetType logicalOffset) throws IOException {

		return resolve(logicalOffset, null, null, false);
	}


	public void resolve(OffsetType offset, T targetObject) throws IOException {
		if (targetObject == null) {
			throw new IllegalArgumentException("targetObject mustnot be null");
		}
		
		resolve(offset, null, targetObject, false);
	}
	
	public T resolve(OffsetType offset, T targetObject, boolean cacheResult) throws IOException {
		if (targetObject == null) {
			throw new IllegalArgumentException("targetObject mustnot be null");
		}
		return resolve(offset, null, targetObject, cacheResult);
	}

	public T resolve(OffsetType offset, DeserializationOptions options) throws IOException {
		return resolve(offset, options, null, false);
	}

	/**
	 * Serial reading of an entry.
	 * 
	 * 
	 * @param logicalOffset
	 *            the offset of the entry to read
	 * @param targetObject
	 *            the targetObject that is being resolved
	 * @return the filled objects
	 * @throws IOException
	 *             if an IO error occurred.
	 */
	public T resolve(OffsetType logicalOffset, DeserializationOptions options, T targetObject, boolean cacheResult) throws IOException {
		
		if(NullEntries.isNullEntry(offsetClass, logicalOffset)) return null;

		// initialize on demand
		if (!initialized) {
			ensureInitialized();
		}

		assert entry != null;

		{
			// if we cached the last object at the given offset, return it
			final T cachedObject = targetObject == null ? readCache.get(logicalOffset) : null;
			if (cachedObject != null) {
				return cachedObject;
			}
		}
		final long physicalOffset = entry.logicalToPhysicalOffset(logicalOffset);
		// A nested resolve, reached while an outer resolveAll, resolveMultiple or resolve is
		// deserializing, shares the same buffer dispenser. It must therefore record where the
		// outer read stood and move back there afterwards, or the outer read would continue from
		// the nested entry's bytes.
		boolean firstResolve = !resolving;

		// in case of recursion, save current position
		long currentPosition = -1;
		if (!firstResolve) {
			// The dispenser position is an absolute file address. correctBytes removes the header
			// so that mapPayload, which adds the header again, returns to the same byte. For
			// example, address 124 is stored as 100 and mapped back to 124.
			currentPosition = correctBytes(this.bufferDispenser.fileAddress());
		}
		// we memorize the outermost element we're resolving
		
		T result;
		try {
			resolving = true;
			// Map file at the requested offset
			mapPayload(physicalOffset, 4);

			if (isDebug()) {
				logger.info("Resolving " + entry.getClass().getName() + " : physical offset is " + physicalOffset
						+ "; buffer manager total position: " + bufferManager.getPosition()
						+ "; byte buffer positions: " + bufferManager.getBuffer().getBuffer());
			}
			
			// A filled target object is cached only when the caller asks for it. Without
			// cacheResult, a later resolve of the same offset deserializes again instead of
			// handing out the caller's instance.
			if(targetObject != null) {
				entry.deserialize(targetObject, bufferManager, primitiveResolver, options);
				if(cacheResult) {
					readCache.put(logicalOffset, targetObject);
				}
				return targetObject;
			}
			
			result = entry.deserialize(bufferManager, primitiveResolver, options);
			
		} catch (BufferUnderflowException e) {
			throw new SerializationException("BUFFER UNDERFLOW reading file " + this.file.getAbsolutePath() + ": offset="
					+ physicalOffset + ", availBytes=" + payLoadBytes(), e);
		
		} catch(SerializationException e) {
			throw new SerializationException("Serialization Exception reading file " + this.file.getAbsolutePath() + ": offset="
					+ physicalOffset + ", availbytes=" + payLoadBytes(), e);
		} catch(IOException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException("An unexpected exception occurred when trying to read from file " + this.file.getAbsolutePath() + " at position " + physicalOffset, e);
		} finally {
			// we reset it after we're done only
			if (firstResolve) {
				resolving = false;
			} else {
				// otherwise go back to memorized position
				mapPayload(currentPosition, 4);
			}
		}
		// This point is reached only after a successful deserialize. A failed read throws above
		// and leaves nothing in the cache.
		readCache.put(logicalOffset, result);

		return result;
	}

	/**
	 * Checks whether the given offset lies at or beyond the end of the file
	 * by checking the file size
	 * 
	 * @return <code>true</code> if the file is at the end
	 * @throws IOException
	 *             if an IO error occurred
	 */
	public synchronized boolean isEOF(OffsetType logicalOffset) throws IOException {
		
		if(isEmpty()) {
			return true;
		}
		
		if (!initialized) {
			try {
				ensureInitialized();
			} catch (UnsupportedVersionException e) {
				throw new RuntimeException(e);
			}
		}
		assert entry != null;
		// A cached entry at this offset has already been read from the file, so the offset lies
		// before the end.
		if(readCache.get(logicalOffset) != null) {
			return false;
		}
		long physicalOffset = entry.logicalToPhysicalOffset(logicalOffset);
		// use the open buffer manager's size if available
		if (randomAccessManager != null) {
			// The answer is true when the entry would begin at or after the last byte. For
			// example, payload offset 76 in a 100-byte file gives 76 + 24 = 100, which is the end
			// of the file.
			return randomAccessManager.getSize() <= correctPos(physicalOffset);
		} else {
			// otherwise fall back to the file length
			if(file.exists()) {
				return file.length() <= correctPos(physicalOffset);
			} else {
				// A file that does not exist is treated as being at its end.
				return true;
			}
		}
	}

	/**
	 * Calculates the number of entries in the file. In case you are not reading
	 * from a fixed length file, consider running {@link #resolveAll()} instead.
	 * 
	 * @return the number of entries, or -1 if entries have no fixed size
	 * @throws IOException
	 *             if an IO error occurred
	 */
	public synchronized int calcEntryCount() throws IOException {
		
		if(isEmpty()) {
			return 0;
		}
		
		if (!initialized) {
			try {
				ensureInitialized();
			} catch (UnsupportedVersionException e) {
				throw new RuntimeException(e);
			}
		}

		int entrySize = entry.entrySize();

		// A negative size means that entries vary in size, so the count is reported as -1.
		if (entrySize < 0) {
			return -1;
		}

		// The number of elements is the payload bytes divided by the element's
		// size
		return (int) (correctBytes(randomAccessManager.getSize()) / entrySize);
	}

	/** whether {@link #close()} was called */
	private boolean disposed;

	@Override
	public synchronized void close() throws IOException {
		if(!disposed) {
			try {
				releaseResources();
			} finally {
				// These flags are set even if releasing resources throws, so close() never tries
				// to release twice.
				initialized = false;
				disposed = true;
			}
		}
	}
	
	/**
	 * temporaryCloseInternal runs only when a manager was open. The cache is cleared in either
	 * case, so a closed reader keeps no objects.
	 */
	private void releaseResources() throws IOException {
		if (randomAccessManager != null) {
			randomAccessManager.close();
			temporaryCloseInternal();
		}
		randomAccessManager = null;
		bufferManager = null;
		bufferDispenser = null;
		readCache.clear();
	}

	protected void temporaryCloseInternal() throws IOException {
		// sub classes can override
	}

	@Override
	public synchronized boolean isClosed() {
		return disposed;
	}

	/** 
	 * @return <code>true</code> if the file is empty (has no payload bytes)
	 * @throws IOException 
	 */
	public boolean isEmpty() throws IOException {
		
		// Only a non-empty result is remembered. An empty or missing file is checked again on
		// every call, because it may grow after the reader is created.
		if(cachedEmpty != null && !cachedEmpty) {
			return cachedEmpty;
		}
			
		if(randomAccessManager != null) {
			cachedEmpty = randomAccessManager.getSize() <= getHeaderSize();
		} else {
			cachedEmpty = !file.exists() || file.length() <= getHeaderSize();
		}
		return cachedEmpty;
	}

	@Override
	public void dispose() throws Exception {
		close();	
	}

	/** 
	 * @return the major version of this file
	 */
	public int getMajorVersion() {
		return majorVersion;
	}
	
	/**
	 * @return the minor version of this file
	 */
	public int getMinorVersion() {
		return minorVersion;
	}

	/**
	 * @return the size of this file's header
	 */
	public int getHeaderSize() {
		return DEFAULT_HEADER_SIZE_BYTES;
	}
	
	/**
	 * @return the size of the reader's file
	 */
	public long getSize() {
		return file.length();
	}
	
	/**
	 * Returns the file entry
	 * 
	 * @return the file entry
	 * @throws IOException
	 *             if an IO error occurred
	 */
	public PoolFileEntryInterface<T, OffsetType> getFileEntry() throws IOException {
		if (!initialized) {
			ensureInitialized();
		}
		return entry;
	}

	/** 
	 * @return the name of the file that is wrapped by this reader
	 */
	public String getFileName() {
		return file.getName();
	}
	
	public void setDebug(boolean debug) {
		this.debug  = debug;
	}

	@Override
	public String toString() {
		return file.getName();
	}

	
	private boolean readAhead;

	public int getCacheMisses() {
		return readCache.getMisses();
	}

	public int getCacheHits() {
		return readCache.getHits();
	}
	
	public void updateReadDirection(Direction readDirection) throws IOException {
		boolean changed = readDirection != this.direction;
		this.direction = readDirection;
		if(this.initialized && changed) {
			openBufferManagers();
		}
	}

	public void clearCache() {
		if(readCache != null) {
			readCache.clear();
		}
	}

	private final BufferManagerFactory.AccessPattern accessPattern;


	public Collection<AbstractRandomAccessByteBufferManager> getUsedBufferManagers() {
		// Before initialization and after close this holds a single null element, not an empty
		// collection.
		return  Collections.<AbstractRandomAccessByteBufferManager>singleton(randomAccessManager);
	}
}
