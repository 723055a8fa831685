/*
 * Appends serialized objects of one type to a pool file that starts with a header, and hands back
 * a FileReference for each whose offset is logical and excludes the header. Setup is lazy: the
 * first call to emit, emitAt, performFixup, moveToEnd or getPosition opens the channel. It writes
 * a header if the file is shorter than headerSize, or else reads the stored version, and then
 * builds serializers for that version. Entries are serialized into a NotifyingBufferManager buffer
 * and reach the channel through onFullBuffer, which advances channelPosition. An optional LRU
 * write cache returns the earlier reference when an object is emitted again, while emitAt and
 * performFixup overwrite existing entries and then restore the append position.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.buffer.write.NotifyingBufferManager;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.LogicalOffsetSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.util.FullBufferListener;
import com.dynatrace.diagnostics.util.modern.Cache;
import com.dynatrace.diagnostics.util.modern.CacheListener;
import com.dynatrace.diagnostics.util.modern.ChannelUtils;
import com.dynatrace.diagnostics.util.modern.EmptyMap;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Logger;

/**
 * Registered as its own buffer-full listener and cache-eviction listener, so buffered bytes are
 * written and evicted references are recycled through callbacks on this object.
 */
public class PoolFileWriterSimple<T> implements ConstantEmitterInterface<T, FileReference>, Disposable,
		FullBufferListener, CacheListener<T, FileReference> {
	
	/**
	 * Capacity of the cache built by createCache.
	 */
	public static final int DEFAULT_LRU_SIZE = 24576;
	public static final int DEFAULT_BUF_SIZE = 65536;
	public static final long DEFAULT_FILE_CHUNK_SIZE = 16 * 1024 * 1024;
	
	private static final Logger logger = Logger.getLogger(PoolFileWriterSimple.class.getName());

	private final CommonSerializationFactory<?, ?> factory;
	
	/**
	 * Null until initializeSerializers runs, so every method that uses it must call initialize
	 * first.
	 */
	private LogicalOffsetSerializerInterface<T, ?, ?, ?, com.dynatrace.diagnostics.core.serialization.NoContext, ?> offsetSerializer; // assigned in initializeSerializers

	private FileChannel channel = null;
	protected NotifyingBufferManager byteBufferManager;
	/**
	 * File position where the buffer's contents will be written next, which is the append
	 * position; onFullBuffer advances it by the bytes written.
	 */
	protected long channelPosition = 0;

	protected Map<T, FileReference> writeCache;

	protected int bufSize;
	private boolean closed = false;
	/**
	 * Set after anything is serialized into the buffer; flush writes only when it is set.
	 */
	protected boolean dirty = false;

	protected AbstractCachedSerializers<? extends EmitterInterface, ?> primitiveEmitter;
	private RandomAccessFile randomAccessFile;
	protected String poolFileName;
	protected Version version;
	/**
	 * Value most recently evicted from the write cache, reused by emit instead of allocating a new
	 * FileReference.
	 */
	private FileReference lastRemovedReference;
	
	private final Class<T> type;
	private boolean initialized = false;
	
	protected final File file;
	protected FileHeader.FileSignature fileSignature;
	protected int headerSize = FileHeader.getSize(); // can be overridden by a subclass

	/**
	 * Only set for fixed-size entries: the logical reference the next appended entry will get,
	 * incremented on each emit.
	 */
	private FileReference appendReference;
	/**
	 * When appendReference is in use, emit returns this shared object, so its value changes on the
	 * next emit and callers must copy it if they keep it.
	 */
	private final FileReference scratchReference = new FileReference(0);
	
	private final ByteBufferWrapper headerBuffer = new ByteBufferWrapper(ByteBuffer.allocate(FileHeader.getSize()));
	private final Class<?> readType;
	
	protected ExternalSerializerAvailableListener emitterListener;

	public Class<T> getType() {
		return type;
	}

	/**
	 * Passes this object as the listener so evictions reach onElementRemove.
	 */
	protected Map<T, FileReference> createCache() {
		return Cache.newLeastRecentlyUsedCache(DEFAULT_LRU_SIZE, this);
	}

	public static <T, OffsetType> Map<T, OffsetType> noopCache() {
		return new EmptyMap();
	}

	/**
	 * Mode "rw" creates the file if it does not exist.
	 */
	protected FileChannel createChannel(File file) throws IOException {
		this.poolFileName = file.getName();
		this.randomAccessFile = new RandomAccessFile(file, "rw");
		return randomAccessFile.getChannel();
	}

	public <EmitterType extends CommonEmitterInterface> PoolFileWriterSimple(Version version,
			CommonSerializationFactory<EmitterType, ?> factory, Class<T> type, File file,
			FileHeader.FileSignature signature, ExternalSerializerAvailableListener listener, boolean useWriteCache) {
		this(version, factory, type, type, file, signature, listener, useWriteCache);
	}

	public <EmitterType extends CommonEmitterInterface> PoolFileWriterSimple(Version version,
			CommonSerializationFactory<EmitterType, ?> factory, Class<T> type, File file,
			FileHeader.FileSignature signature, ExternalSerializerAvailableListener listener, boolean useWriteCache,
			int bufferSize) {
		this(version, factory, type, type, file, signature, listener, useWriteCache, bufferSize);
	}

	public <EmitterType extends CommonEmitterInterface> PoolFileWriterSimple(Version version,
			CommonSerializationFactory<EmitterType, ?> factory, Class<T> type, Class<?> readType, File file,
			FileHeader.FileSignature signature, ExternalSerializerAvailableListener listener, boolean useWriteCache) {
		this(version, factory, type, readType, file, signature, listener, useWriteCache, DEFAULT_BUF_SIZE);
	}
	
	/**
	 * Touches no file; primitiveEmitter is built for the configured version here and may be
	 * replaced in initializeSerializers by one for the version stored in an existing file.
	 */
	public <EmitterType extends CommonEmitterInterface> PoolFileWriterSimple(Version version,
			CommonSerializationFactory<EmitterType, ?> factory, Class<T> type, Class<?> readType, File file,
			FileHeader.FileSignature signature, ExternalSerializerAvailableListener listener, boolean useWriteCache, int bufSize) {
		
		this.version = version;
		
		this.file = file;
		this.factory = factory;
		this.bufSize = bufSize;
		this.type = type;
		this.readType = readType;
		this.fileSignature = signature;

		this.primitiveEmitter = factory.getCachedSerializerHandler(version);

		if (useWriteCache) {
			writeCache = createCache();
		}
		this.emitterListener = listener;
	}

	protected final void initBuffers(FileChannel channel, int bufSize) throws IOException {
		// Registering this object means a full buffer is written to the channel through
		// onFullBuffer.
		this.byteBufferManager = new NotifyingBufferManager(bufSize, true);
		this.byteBufferManager.addFullBufferListener(this);
	}

	public boolean isInitialized() {
		return initialized;
	}

	@SuppressWarnings("resource")
	protected final synchronized void initialize() throws IOException {
		// initialized is set before any I/O, so an exception below leaves the writer marked
		// initialized.
		if (!initialized) {
			initialized = true;
			boolean writeHeader = false;

			Version actualVersion = version;

			if (channel == null) {
				channel = createChannel(file);
			}

			// A freshly opened channel is at 0, which writeHeader or readHeader then moves past
			// the header.
			channelPosition = channel.position();
			// An empty or truncated file gets a fresh header carrying the configured version.
			if (channel.size() < headerSize) {
				writeHeader = true;
				writeHeader();
			}

			// Buffers must exist before readHeader runs, because readHeader clears
			// byteBufferManager.
			initBuffers(channel, bufSize);

			// For an existing file, the version in its header wins, so new entries match the
			// encoding already on disk.
			if (!writeHeader) {
				FileHeader header = readHeader();
				actualVersion = header.getVersion();
			}

			initializeSerializers(actualVersion);
		}
	}

	protected void initializeSerializers(Version version) throws IOException {
		this.primitiveEmitter = factory.getCachedSerializerHandler(version);
		if (emitterListener != null) {
			emitterListener.externalSerializerAvailable(this.primitiveEmitter, fileSignature, version);
		}
		this.offsetSerializer = factory.getLogicalOffsetSerializer(this.type, this.readType, version);

		// Example with entrySize 10 and a file of headerSize + 30 bytes: the physical position
		// past the header is 30, which is converted to the logical reference of the fourth entry;
		// Math.max keeps the position from falling below the header.
		if (offsetSerializer.entrySize() > 0) {
			// fixed size, pre-prepare append reference
			long pos = Math.max(headerSize, channel.size());
			this.appendReference = new FileReference(offsetSerializer.physicalToLogicaloffset(correctPhyiscalPosition(pos)).asLong());
		}
	}

	protected FileHeader readHeader() throws IOException {
		channel.position(0);

		ByteBuffer buf = headerBuffer.getBuffer();
		buf.clear();

		ChannelUtils.readFully(channel, buf);
		buf.flip();

		FileHeader result = FileHeader.readHeader(headerBuffer, fileSignature);

		// Keeps appends from ever overwriting the header bytes.
		if (channelPosition < headerSize) {
			channelPosition = headerSize;
		}

		channel.position(channelPosition);
		// Drops anything buffered, since the channel position has just been reset.
		byteBufferManager.clear();
		return result;
	}

	protected void writeHeader() throws IOException {
		channel.position(0);

		ByteBuffer buffer = headerBuffer.getBuffer();
		buffer.clear();

		FileHeader header = new FileHeader(version, fileSignature);
		header.writeHeader(headerBuffer);
		buffer.flip();
		int written = buffer.remaining();
		ChannelUtils.writeFully(channel, buffer);
		// The header is forced to disk at once, independent of later entry flushes.
		channel.force(false);

		// Only moves the append position when it lies inside the header, to just past the bytes
		// written.
		if (channelPosition < headerSize) {
			channelPosition = written;
		}

		channel.position(channelPosition);
	}

	/**
	 * Truncates the file to zero and drops buffered bytes and cached references; resetting
	 * initialized makes the next use rewrite the header and recompute the serializers and
	 * appendReference.
	 */
	public synchronized void clear() throws IOException {
		if (channel == null) {
			channel = createChannel(file);
		}
		if (byteBufferManager != null) {
			byteBufferManager.clear();
		}
		channel.truncate(0);
		channel.position(0);
		channelPosition = 0;
		if (writeCache != null) {
			writeCache.clear();
			lastRemovedReference = null;
		}
		initialized = false;
	}

	/**
	 * Hook that close calls before its final flush; it writes nothing here.
	 */
	protected void writeEOF() {
	}

	/**
	 * Requires a write cache, meaning the writer was built with useWriteCache true.
	 */
	public FileReference putIntoWriteCache(T entry, FileReference pos) {
		return writeCache.put(entry, pos);
	}
	
	/**
	 * Overwrites the entry at fileReference and leaves the write cache untouched; a null-entry
	 * reference is returned unchanged without writing.
	 */
	public synchronized FileReference emitAt(T data, FileReference fileReference) throws IOException {
		if (NullEntries.isNullEntry(FileReference.class, fileReference)) {
			return fileReference;
		}
		
		initialize();
		// Pending appended bytes must reach the old position before the channel is moved.
		flush();
		long writePosition = offsetSerializer.logicalToPhyiscaloffset(fileReference)+headerSize;

		long oldPos = channelPosition;
		channel.position(writePosition);

		serializeEntry(data);

		dirty = true;

		// onFullBuffer advances channelPosition during this write, so it and the channel are put
		// back to the saved append position afterwards.
		flush();
		channel.position(oldPos);
		channelPosition = oldPos;

		return fileReference;
	}
	
	@SuppressWarnings("resource")
	public synchronized void performFixup(T fixupObject, FileReference fileReference) throws IOException {
		if (NullEntries.isNullEntry(FileReference.class, fileReference)) {
			return;
		}

		initialize();
		// Buffered appended bytes must be written before the channel moves to the entry.
		if (dirty) {
			flush();
		}
		long writePosition = offsetSerializer.logicalToPhyiscaloffset(fileReference)+headerSize;

		long oldPos = channelPosition;

		int fixupOffset = offsetSerializer.performFixup(fixupObject, byteBufferManager);

		if (fixupOffset < 0) {
			throw new IOException("No fixup is available for serializer "+offsetSerializer.getClass().getName());
		}

		channel.position(writePosition + fixupOffset);
		dirty = true;

		flush();
		channel.position(oldPos);
		channelPosition = oldPos;
	}
	
	/**
	 * Objects whose referenced objects are being emitted; an object already on the stack means it
	 * refers back to itself.
	 */
	private Stack<T> emittingStack = new Stack<T>();
	
	@Override
	@SuppressWarnings({"resource", "unchecked"})
	public synchronized FileReference emit(T object) throws SerializationException, IOException {
		initialize();
		
		if (object == null) {
			return offsetSerializer.nullOffset();
		}
		
		FileReference writeRes = null;
		
		if (writeCache != null) {
			writeRes = writeCache.get(object);
			if (writeRes != null) {
				return writeRes;
			}
		}
		
		Collection<?> references = offsetSerializer.getReferencedObjects(object);
		if (references != null) {
			for (Object o: references) {
				if (o == null) {
					continue;
				}
				// Example: A refers to B and B refers to A, so emit(A) pushes A, emit(B) pushes B,
				// and the nested emit(A) finds A on the stack and throws.
				if (emittingStack.contains(object)) {
					throw new SerializationException("Detected cyclic reference: "+object+" references self via "+emittingStack.size()+" objects");
				}
				emittingStack.push(object);
				try {
					emit((T)o);
				} finally {
					emittingStack.pop();
				}
			}
		}
		
		// Referenced objects are finished above, so a nested emit that a serializer triggers while
		// writing an entry is rejected here.
		if (currentObject != null) {
			throw new SerializationException("Trying to emit object "+object+" within object "+currentObject);
		}

		currentObject = object;
		
		try {
			
			if (this.appendReference != null) {
				scratchReference.setLong(appendReference.getValue());
				writeRes = scratchReference;
				appendReference.inc();
			} else {
				// For variable-size entries the reference comes from the physical position past
				// the header, including bytes still in the buffer.
				long writePosition = this.getPosition();
				writeRes = offsetSerializer.physicalToLogicaloffset(writePosition);
			}
			
			serializeEntry(object);
			
			dirty = true;
			
			// The cache stores its own FileReference, because writeRes may be the shared
			// scratchReference.
			if (writeCache != null) {
				// reuse the reference object evicted from the cache, if any
				FileReference ref = lastRemovedReference;
				if (ref == null) {
					ref = new FileReference(writeRes.getValue());
				}
				ref.updatePosition(writeRes);
				writeCache.put(object, ref);
			}
			return writeRes;
		} finally {
			currentObject = null;
		}
	}
	
	/**
	 * Sets the append position to the file end; for fixed-size entries it goes to the end of the
	 * last whole entry, so with entrySize 10 and headerSize + 35 bytes on disk, rowCount is 3 and
	 * the position becomes headerSize + 30.
	 */
	public void moveToEnd() throws IOException {
		initialize();
		flush();
		long rowCount = entryCount();
		if (rowCount < 0) {
			channel.position(getSize());
		} else {
			long toWrite = Math.min(channel.size(), correctLogicalPosition(rowCount * offsetSerializer.entrySize()));
			channel.position(toWrite);
		}
		channelPosition = channel.position();
	}

	/**
	 * Returns -1 for variable-size entries or a file shorter than its header; integer division
	 * ignores a trailing partial entry.
	 */
	public long entryCount() throws IOException {
		if (offsetSerializer.entrySize() < 0 || channel.size() < headerSize) {
			return -1;
		}
		return correctPhyiscalPosition(channel.size()) / offsetSerializer.entrySize();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private synchronized <EmitterType extends EmitterInterface> void serializeEntry(T data) throws IOException {
		((LogicalOffsetSerializerInterface) offsetSerializer).serialize(data, byteBufferManager, primitiveEmitter, Serializer.NO_CONTEXT);
	}

	protected long getPosition() throws IOException {
		initialize();
		// Counts buffered bytes that are not yet written, so the value is where the next entry
		// will land, minus the header.
		return correctPhyiscalPosition((channelPosition + byteBufferManager.getBuffer().position()));
	}

	/**
	 * Returns the position in the file without the header.
	 */
	protected long correctPhyiscalPosition(long position) {
		return position - headerSize;
	}
	
	protected long correctLogicalPosition(long position) {
		// Inverse of correctPhyiscalPosition: adds the header size back.
		return position + headerSize;
	}
	
	@Override
	public synchronized void close() throws IOException {
		if (closed) {
			throw new IllegalStateException("Writer already closed!");
		}
		try {
			if (initialized) {
				writeEOF();
				flush();
				
				if (channel != null) {
					channel.force(false);
				}
			}
		} finally {
			if (channel != null) {
				channel.close();
			}
			closed = true;
		}
	}
	
	public LogicalOffsetSerializerInterface<T, ?, ?, ?, NoContext, ?> getSerializer() {
		return offsetSerializer;
	}

	@Override
	public synchronized void flush() throws IOException {
		if (dirty) {
			ByteBuffer buf = byteBufferManager.getBuffer();

			onFullBuffer(buf);

			buf.clear();
			dirty = false;
		}
	}


	/**
	 * Disposable implementation - closes the file.
	 */
	@Override
	public void dispose() throws Exception {
		close();
	}
	
	@Override
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Returns 0 before any channel exists; the size includes the header but not bytes still
	 * buffered.
	 */
	public long getSize() throws IOException {
		if (channel == null) {
			return 0;
		}
		return channel.size();
	}


	@Override
	public void onFullBuffer(ByteBuffer buffer) throws IOException {
		// channelPosition tracks the append position, so it is also advanced when emitAt or
		// performFixup write elsewhere. Those callers restore the channel and channelPosition to
		// the saved position afterwards.
		buffer.flip();

		int written = buffer.remaining();

		ChannelUtils.writeFully(channel, buffer);
		channelPosition += written;
	}
	
	@Override
	public void onElementRemove(T key, FileReference value) {
		lastRemovedReference = value;
	}

	public FileHeader.FileSignature getFileSignature() {
		return fileSignature;
	}
	
	/**
	 * Object being serialized by emit, or null when none is; used to reject nested emits.
	 */
	private T currentObject = null;
}
