package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.datacenter.serapi.AllMatcher;
import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.core.serialization.buffer.read.RandomAccessReadFileBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.LogicalOffsetSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.modern.Cache;
import com.dynatrace.diagnostics.util.modern.CacheListener;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the reading of objects from pool files.
 * The class can be used to read single objects from a file given a file reference,
 * or iterate over all objects in a file.<br>
 * 
 * In order to deserialize values, the {@link CommonSerializationFactory} is being consulted.
 */
public class PoolFileReader<T> implements Disposable, PoolReadingInterface<T>, CacheListener<FileReference, T> {

	// ----------------------
	// Static:
	static final Logger logger = Logger.getLogger(PoolFileReader.class.getName());

	/**
	 * The default buffer size for this class unless a different size is specified
	 * in one of the constructors
	 */
	protected final static int DEFAULT_BUFFER_SIZE = 32768;
	protected static final int DEFAULT_LRU_SIZE = 5120;

	final static int fileMagic = 1683247942;
	
	// ----------------------
	// Members:
	private Boolean empty;

	private final Class<?> sourceClass;
	private final Class<T> targetClass;

	private Version version;
	private LogicalOffsetSerializerInterface<?, T, ?, ?, ?, NoContext> serializer;
	protected AbstractRandomAccessByteBufferManager bufferManager;

	protected Map<FileReference, T> readCache;
	protected ResolverInterface ctxResolvers;
	protected boolean initialized = false;
	protected File file;
	protected FileChannel fileChannel;

	private boolean closed;

	private T targetObject;

	protected final int bufferSize;

	private FileReference reusableKey;

	private final CommonSerializationFactory<?, ?> serializationFactory;

	private final ExternalSerializerAvailableListener serializerListener;

	private final FileHeader.FileSignature fileSignature;

	/**
	 * The size of the file header in the beginning of the file.
	 */
	protected final int headerSize = FileHeader.getSize();

	private boolean debug;
	private final SessionReadingStats readingStats;

	private Map<FileReference, T> newReadCache(int readCacheSize) {
		return Cache.<FileReference, T>newLeastRecentlyUsedCache(readCacheSize, this);
	}

	protected AbstractRandomAccessByteBufferManager.BufferCachingType getIteratorBufferCachingType() {
		return AbstractRandomAccessByteBufferManager.BufferCachingType.forward;
	}
	
	protected AbstractRandomAccessByteBufferManager.BufferCachingType getRandomAccessBufferCachingType() {
		return AbstractRandomAccessByteBufferManager.BufferCachingType.forward;
	}
	
	@Override
	public Class<T> getType() {
		return targetClass;
	}

	/**
	 * Constructor.
	 * 
	 * @param serializationFactory
	 * @param sourceClass
	 * @param targetClass
	 * @param file
	 * @param fileSignature 
	 * @param externalSerializerListener
	 * @param readingStats
	 */
	public <ResolverType extends CommonResolverInterface> PoolFileReader(CommonSerializationFactory<?, ResolverType> serializationFactory,
			Class<?> sourceClass, Class<T> targetClass, File file, FileHeader.FileSignature fileSignature, ExternalSerializerAvailableListener externalSerializerListener,
			SessionReadingStats readingStats) throws IllegalArgumentException, IllegalStateException {
		this(serializationFactory, sourceClass, targetClass, file, fileSignature, externalSerializerListener, DEFAULT_BUFFER_SIZE, DEFAULT_LRU_SIZE, true, readingStats);
	}

	/**
	 * Constructor.
	 * 
	 * @param serializationFactory
	 * @param sourceClass
	 * @param targetClass
	 * @param file
	 * @param fileSignature 
	 * @param serializerListener 
	 * @param useCache
	 * @param readingStats
	 */
	public <ResolverType extends CommonResolverInterface> PoolFileReader(CommonSerializationFactory<?, ResolverType> serializationFactory,
			Class<?> sourceClass, Class<T> targetClass, File file, FileHeader.FileSignature fileSignature, ExternalSerializerAvailableListener serializerListener, boolean useCache,
			SessionReadingStats readingStats) throws IllegalArgumentException, IllegalStateException {
		this(serializationFactory, sourceClass, targetClass, file, fileSignature, serializerListener, DEFAULT_BUFFER_SIZE, DEFAULT_LRU_SIZE, useCache, readingStats);
	}

	/**
	 * Constructor.
	 * 
	 * @param serializationFactory
	 * @param sourceClass
	 * @param targetClass
	 * @param file
	 * @param fileSignature 
	 * @param serializerListener 
	 * @param bufferSize
	 * @param readCacheSize
	 * @param useCache
	 * @param readingStats
	 */
	public <ResolverType extends CommonResolverInterface> PoolFileReader(CommonSerializationFactory<?, ResolverType> serializationFactory,
			Class<?> sourceClass, Class<T> targetClass, File file, FileHeader.FileSignature fileSignature, ExternalSerializerAvailableListener serializerListener, 
			int bufferSize, int readCacheSize, boolean useCache, SessionReadingStats readingStats)
			throws IllegalArgumentException, IllegalStateException {

		this.sourceClass = sourceClass;
		this.targetClass = targetClass;

		this.file = file;
		this.serializerListener = serializerListener;
		this.fileSignature = fileSignature;
		if (useCache) {
			readCache = newReadCache(readCacheSize);
		}

		this.serializationFactory = serializationFactory;

		initialized = false;
		this.bufferSize = bufferSize;
		this.readingStats = readingStats;
	}

	/**
	 * @return the readingStats
	 */
	protected SessionReadingStats getReadingStats() {
		return readingStats;
	}

	public T getTargetDeserializationObject() {
		return targetObject;
	}

	public void setTargetDeserializationObject(T targetObject) {
		this.targetObject = targetObject;
	}

	/**
	 * Reads the header at file offset 0 and selects the serializer set for the version it
	 * declares. It must run before any payload read, because ctxResolvers and version are only set
	 * here.
	 */
	void readHeader() throws IOException, SerializationException {
		// Read / check header
		ByteBuffer bb = bufferManager.moveTo(0L, headerSize).duplicate();
		FileHeader fileHeader = FileHeader.readHeader(new ByteBufferWrapper(bb), fileSignature);
		version= fileHeader.getVersion();

		AbstractCachedSerializers serializerSet = serializationFactory.getCachedSerializerHandler(version);
		ctxResolvers = serializerSet.getResolver();
		
		// The listener is optional; when it is present it is told about every serializer set
		// loaded for this file's signature and version.
		if (serializerListener != null) {
			serializerListener.externalSerializerAvailable(serializerSet, fileSignature, version);
		}

	}

	/**
	 * If access is needed, a buffer manager is added into the class.
	 * Also reads the header and related entity serializers.
	 * 
	 * @throws IOException
	 * @throws UnsupportedVersionException 
	 * 
	 */
	synchronized void initialize() throws IOException, UnsupportedVersionException {

		if (initialized == false) {

			try {

				fileChannel = new RandomAccessFile(file, "r").getChannel();

				bufferManager = createNewBufferManager(readingStats);
				bufferManager.setDebug(debug);

				// Check / read header
				readHeader();
				serializer = serializationFactory.getLogicalOffsetSerializer(sourceClass, targetClass, version);

				// This is set only after the header and serializer are both ready, so a failure
				// anywhere above leaves the reader uninitialized.
				initialized = true;

			} catch (BufferUnderflowException exc) {

				throw new SerializationException("Buffer Underflow! The header of file " + file.getName() + " seems to be incomplete", exc);

			} finally {

				// On failure the channel is closed and initialized stays false, so a later call
				// can try again from scratch.
				if ((initialized == false) && (fileChannel != null)) {

					fileChannel.close();
				}
			}
		}
	}

	/**
	 * Looks for a buffer that contains the specified file offset. The offset must be a valid file offset.
	 * 
	 *
	 * @param offset Absolute file offset, including the file header
	 * @return the ByteBuffer positioned at offset (i.e. {@link ByteBuffer#position()} is {@code offset - bufferAddress}).
	 * @throws IOException
	 */
	protected ByteBuffer mapPayload(long offset) throws IOException {

		try {

			return bufferManager.moveTo(offset, -1);

		} catch (BufferUnderflowException exc) {

			throw new SerializationException("BUFFER UNDERFLOW; offset=" + bufferManager.bufferAddress() + ", availBytes=" + getPayLoadBytes(), exc);
		}
	}

	protected final long fileAddress() {
		return fileAddress(bufferManager);
	}
	
	/**
	 * Returns the absolute file offset of the manager's current read position, which is the
	 * buffer's start address plus its position within the buffer.
	 */
	protected final static long fileAddress (AbstractRandomAccessByteBufferManager bufferManager) {
		if (bufferManager.getBuffer() == null) {
			throw new IllegalStateException("buffer is null!");
			
		}
		
		return bufferManager.bufferAddress() + bufferManager.getBuffer().position();
		
	}

	/**
	 * Converts a payload-relative byte offset to an absolute file offset. For example, with a
	 * header of H bytes, payload offset 0 is file offset H.
	 */
	protected long correctPos(long pos) {
		return pos + headerSize;
	}

	/**
	 * This is the inverse of correctPos. A file of exactly H bytes has 0 payload bytes.
	 */
	protected long correctBytes(long bytes) {
		return bytes - headerSize;
	}
	protected int correctBytes(int bytes) {
		return bytes - headerSize;
	}

	public long getPayLoadBytes() {
		return correctBytes(file.length());
	}
	
	public long getByteCount() {
		return file.length();
	}

	// ----------------------
	// Methods:

	/**
	 * Iterates over all values
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<T> resolveAll() throws IOException {

		return resolveAll(new AllMatcher());
	}

	/**
	 * Iterates over values matched by given matcher.
	 * If file is empty, return empty list.
	 * @param mei Pattern matcher.
	 * @return Iterable of values.
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<T> resolveAll(MatchEntryInterface<T> mei) throws IOException {

		if (isEmpty()) {

			return new ArrayList<>();
		}

		return new FileIterator(mei, readingStats);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<FileEntry<T, FileReference>> resolveAllEntries() throws IOException {

		return resolveAllEntries(new AllMatcher());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<FileEntry<T, FileReference>> resolveAllEntries(MatchEntryInterface<T> mei) throws IOException {

		if (isEmpty()) {

			return new ArrayList<>(0);
		}

		return new FileEntryIterator(mei, readingStats);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<T> resolveRange(FileReference startRef, FileReference endRef) throws IOException {

		return resolveRange(new AllMatcher(), startRef, endRef);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<T> resolveRange(MatchEntryInterface<T> mei, FileReference startRef, FileReference endRef)
			throws IOException {

		if (isEmpty()) {

			return new ArrayList<>(0);
		}

		if (NullEntries.isNullEntry(FileReference.class, startRef) || NullEntries.isNullEntry(FileReference.class, endRef)) {

			return new ArrayList<>(0);
		}

		return new FileIterator(mei, startRef, endRef, readingStats);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<FileEntry<T, FileReference>> resolveRangeEntries(FileReference startRef, FileReference endRef)
			throws IOException {

		return resolveRangeEntries(new AllMatcher(), startRef, endRef);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterable<FileEntry<T, FileReference>> resolveRangeEntries(MatchEntryInterface<T> mei, 
			FileReference startRef, FileReference endRef)throws IOException {

		if (isEmpty()) {

			return new ArrayList<>(0);
		}

		if (NullEntries.isNullEntry(FileReference.class, startRef) || NullEntries.isNullEntry(FileReference.class, endRef)) {

			return new ArrayList<>(0);
		}

		return new FileEntryIterator(mei, startRef, endRef, readingStats);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized T resolve(FileReference ref) throws IOException {

		return resolve(ref, getTargetDeserializationObject());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized T resolve(FileReference reference, T targetDeserializationObject) throws IOException {

		return resolveReference(reference, targetDeserializationObject, getRandomAccessBufferCachingType());
	}
	
	/**
	 * Cache lookups happen before any buffer is mapped, so a hit costs no I/O. A null-entry
	 * reference yields null before the file is even opened.
	 */
	private synchronized T resolveReference(FileReference reference, T target, AbstractRandomAccessByteBufferManager.BufferCachingType bufferCachingType) throws IOException {

		if (NullEntries.isNullEntry(FileReference.class, reference)) {

			return null;
		}
		
		initialize();
		
		bufferManager.setBufferCachingType(bufferCachingType);

		if (debug) {
			
			logger.info("PoolFile: "+ file.getName() + ": Resolving element at pos " + reference.getValue());
		}
		
		T obj = null;

		if (readCache != null) {
			
			obj = readCache.get(reference);
			
			if (obj != null) {
				
				return obj;
			}
		}
		
		final long bytePos = correctPos(serializer.logicalToPhyiscaloffset(reference));
		mapPayload(bytePos);
		obj = deserializeAtCurrentPosition(target);
		
		// When a caller-supplied object was filled in, it is returned without caching, because the
		// caller may overwrite it later and a cached copy would change with it.
		if (obj == target) {
			
			return target;
		}

		if (readCache != null) {
			
			// reuse the key object of the last evicted cache entry if available
			FileReference key = (reusableKey != null) ? reusableKey : new FileReference(reference.getValue());
			key.updatePosition(reference);
			
			readCache.put(key, obj); 
		}

		return obj;
	}

	/**
	 * Deserialize object from current buffer
	 * @param targetDeserializationObject 
	 * @return 
	 * @throws IOException
	 */
	private T deserializeAtCurrentPosition(T targetDeserializationObject) throws IOException {

		return deserializeFrom(targetDeserializationObject, bufferManager);
	}

	/**
	 * Every failure except a plain IOException is wrapped in a SerializationException that carries
	 * the buffer address and file size. Passing a non-null target deserializes into that object
	 * instead of creating a new one.
	 */
	private synchronized <ResolverType extends ResolverInterface> T deserializeFrom(T targetDeserializationObject, 
			BufferManagerInterface<ByteBuffer> bufferSource) throws IOException {
		try {
			
			T obj;
			if (targetDeserializationObject != null) {
				
				((LogicalOffsetSerializerInterface) serializer).deserialize(targetDeserializationObject, (DataInputInterface) bufferSource, ctxResolvers, Serializer.NO_CONTEXT);
				
				obj = targetDeserializationObject;
				
			} else {
				
				obj = (T) ((LogicalOffsetSerializerInterface) serializer).deserialize((DataInputInterface) bufferSource, ctxResolvers, Serializer.NO_CONTEXT);
			}
			
			return obj;
		
		} catch (BufferUnderflowException exc) {

			throw new SerializationException("BUFFER UNDERFLOW; offset=" + bufferManager.bufferAddress() + ", availBytes=" + getPayLoadBytes(), exc);

		} catch (SerializationException exc) {

			throw new SerializationException("Serialization Exception: offset=" + bufferManager.bufferAddress() + ", availbytes=" + getPayLoadBytes(), exc);

		} catch (IOException e1) {

			throw e1;

		} catch (Exception exc) {

			throw new SerializationException("An unexpected exception occurred when trying to read from file "+ file.getName() + " at position "
							+ bufferManager.bufferAddress() + ", fizeSize=" + file.length(), exc);
		}
	}

	/**
	 * Is the reference beyond the end of file?
	 * 
	 * <p>
	 * No parameter checking.
	 * 
	 * @param ref the reference to check
	 * @return true if the payload is empty or the reference points beyond the end of the file, otherwise false
	 * @throws IOException
	 */
	public synchronized boolean isEOF(FileReference ref) throws IOException {

		if (isEmpty()) {

			return true;
		}

		initialize();

		assert null != serializer;

		if (readCache != null && null != readCache.get(ref)) {

			return false;
		}

		final long bytePos = this.serializer.logicalToPhyiscaloffset(ref);
		// The reference is past the end when its absolute start offset is at or beyond the current
		// file length.
		return file.length() <= correctPos(bytePos);
	}

	// ----------------------
	// Closeable:

	@Override
	public void close() throws IOException {

		if (closed) {

			return;
		}

		try {

			if (initialized) {

				bufferManager.close();
				fileChannel.close();
			}

			file = null;

		} finally {

			closed = true;
		}
	}

	@Override
	public boolean isClosed() {

		return closed;
	}

	/**
	 * @return new buffer manager instance for random access
	 */
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(SessionReadingStats readingStats) throws IOException {

		return new RandomAccessReadFileBufferManager(fileChannel, getRandomAccessBufferCachingType(), bufferSize, readingStats);
	}

	/**
	 * @return new buffer manager instance using the given caching type
	 */
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(AbstractRandomAccessByteBufferManager.BufferCachingType iB, SessionReadingStats readingStats) throws IOException {

		return new RandomAccessReadFileBufferManager(fileChannel, iB, bufferSize, readingStats);
	}

	/** Is payload empty? */
	public boolean isEmpty() {

		if ((empty == null) || empty) {

			empty = (file.exists() == false) || (file.length() <= headerSize);
		}

		return empty;
	}

	@Override
	public void dispose() throws Exception {

		close();
	}

	public LogicalOffsetSerializerInterface<?, T, ?, ?, ?, NoContext> getSerializer() {
		return serializer;
	}

	// ----------------------
	// Private classes:

	/**
	 * Iterates over the objects of the file, optionally restricted to a range of
	 * references, using its own buffer manager.
	 */
	protected class FileIterator implements Iterable<T>, Iterator<T> {

		private final long endPosition;
		private final MatchEntryInterface<T> matcher;
		private T returned;
		private T nextObject;
		private long nextObjectAddress;
		private long returnedAddress;
		private final AbstractRandomAccessByteBufferManager bufferManager;

		/**
		 * Iterate all
		 * @param matcher 
		 * @throws IOException
		 */
		public FileIterator(MatchEntryInterface<T> matcher, SessionReadingStats readingStats) throws IOException {

			this.matcher = matcher;
			
			PoolFileReader.this.initialize();

			this.bufferManager = new RandomAccessReadFileBufferManager(fileChannel, getIteratorBufferCachingType(), PoolFileReader.this.bufferSize, readingStats);
			this.bufferManager.moveTo(correctPos(0L), -1);
			// endPosition is payload-relative, and so is the comparison in hasNext, which goes
			// through correctBytes.
			this.endPosition = getPayLoadBytes();
		}

		/**
		 * Iterate only the given key range. By specifying startRef equal endRef 
		 * you will be able to read one object only.
		 * @param matcher 
		 * 
		 * @param startRef Position of first object to read
		 * @param endRef Position must be bigger than or equal to this
		 * @throws IOException
		 */
		public FileIterator(MatchEntryInterface<T> matcher, FileReference startRef, FileReference endRef, SessionReadingStats readingStats)
				throws IOException {
			
			this.matcher = matcher;
			PoolFileReader.this.initialize();
			final long startByte = serializer.logicalToPhyiscaloffset(startRef);
			// The plus one makes the range inclusive: if endRef maps to payload byte 100,
			// endPosition is 101, so the object starting at 100 is still read and the next one is
			// not.
			final long endByte = serializer.logicalToPhyiscaloffset(endRef) + 1; // plus one

			this.bufferManager = new RandomAccessReadFileBufferManager(fileChannel, getIteratorBufferCachingType(), PoolFileReader.this.bufferSize, readingStats);
			this.bufferManager.moveTo(correctPos(startByte), -1);
			this.endPosition = endByte;
		}

		/**
		 * hasNext reads ahead and buffers one matching object in nextObject, so repeated calls
		 * without next() do not skip elements.
		 */
		@Override
		public boolean hasNext() {
			
			if (nextObject != null) {
			
				return true;
			}
			
			T obj = null;

			try {
				
				do {
					
					// Iteration stops once the read position reaches endPosition. Objects that do
					// not match are read and skipped.
					if (correctBytes(fileAddress()) >= endPosition) {
					
						return false;
					}
					
					// If a shared target object is set, every element is deserialized into that
					// same instance, so callers must copy values they want to keep past the next
					// step.
					nextObjectAddress = fileAddress();
					obj = deserializeFrom(getTargetDeserializationObject(), bufferManager);
					
				} while (!matcher.match(obj));
				
				nextObject = obj;
				return true;
				
			} catch (Exception exception) {
				
				logger.log(Level.WARNING,
						"Unable to finish file iteration. File might not have finished writing.");
				
				return false;
			}
		}

		@Override
		public T next() {

			if (nextObject == null) {
				
				if (hasNext() == false) {
				
					return null;	
				}
			}
			
			returned = nextObject;
			returnedAddress = nextObjectAddress;
			nextObject = null;
			return returned;
		}

		@Override
		public void remove() {
			
			throw new UnsupportedOperationException("Removing of file entries not supported");
		}

		@Override
		public Iterator<T> iterator() {
			
			return this;
		}
		
		public long fileAddress() {
			
			return PoolFileReader.fileAddress(bufferManager);
		}
	}

	/**
	 * Iterator over both keys and values
	 */
	protected class FileEntryIterator implements Iterable<FileEntry<T, FileReference>>, Iterator<FileEntry<T, FileReference>> {

		private final FileIterator fileIterator;
		private final FileEntry<T, FileReference> entry = new FileEntry<T, FileReference>();
		private FileReference currentReference;

		/**
		 * Iterate all
		 * @param mei 
		 * @throws IOException 
		 */
		public FileEntryIterator(MatchEntryInterface<T> mei, SessionReadingStats readingStats) throws IOException {

			this.fileIterator = new FileIterator(mei, readingStats);
		}

		/**
		 * Iterate only the given key range. By specifying startRef equal endRef you will be able to read one object only.
		 * @param mei Pattern matcher
		 * @param startRef Position of first object to read
		 * @param endRef Position must be bigger than or equal to this
		 * @throws IOException
		 */
		public FileEntryIterator(MatchEntryInterface<T> mei, FileReference startRef, FileReference endRef, SessionReadingStats readingStats)
				throws IOException {

			this.fileIterator = new FileIterator(mei, startRef, endRef, readingStats);
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext() {

			// The reference is taken in next from the read position recorded just before the
			// returned object was read, because reading moves the position past the object.
			return fileIterator.hasNext();
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Iterator#next()
		 */
		@Override
		public FileEntry<T, FileReference> next() {

			final T val = fileIterator.next();
			final long bytePos = PoolFileReader.this.correctBytes(fileIterator.returnedAddress);
			currentReference = PoolFileReader.this.serializer.physicalToLogicaloffset(bytePos);
			entry.setValues(currentReference, val);
			return entry;
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove() {
			throw new UnsupportedOperationException("Removing of file entries not supported");
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Iterable#iterator()
		 */
		@Override
		public Iterator<FileEntry<T, FileReference>> iterator() {
			return this;
		}
	}

	public AbstractRandomAccessByteBufferManager getBufferManager() {

		return bufferManager;
	}

	@Override
	public File getFile() {
		return file;
	}

	/**
	 * This is a cache eviction callback; the evicted key is kept for reuse by the next put in
	 * resolveReference.
	 */
	@Override
	public void onElementRemove(FileReference key, T value) {

		reusableKey = key;
	}

	public boolean isInitialized() {

		return initialized;
	}

	@Override
	public Version getVersion() {
		
		return version;
	}
	
	/**
	 * The flag is also passed to an existing buffer manager; a manager created later receives it
	 * in initialize.
	 */
	public void setDebug(boolean value) {

		debug = value;
		
		if (bufferManager != null) {
			
			bufferManager.setDebug(value);
		}
	}

	/**
	 * @return the fileSignature
	 */
	@Override
	public FileHeader.FileSignature getFileSignature() {
		return fileSignature;
	}
	
	@Override
	public String toString() {
		
		return file.getName();
	}
}
