/*
 * Reads and writes entries of one type at random positions in a pool file, addressed by logical
 * FileReference values. The file is untouched until first needed. ensureInitialized then opens it
 * read-write, writes a header if the file is shorter than one or else reads the version from it,
 * notifies the listeners, and fetches a serializer that maps references to byte offsets after the
 * header. emit appends, emitAt writes at a given reference, performFixup patches bytes inside an
 * entry and resolve reads one entry back, all through one memory-mapped buffer manager.
 * writePosition and nextAvailablePosition mark the data end, and close truncates the file there.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.core.serialization.buffer.GrowableBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.read.MemoryMappedBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerFactory;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.LogicalOffsetSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.ChannelUtils;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Logger;

/**
 * Class to handle random access to a pool file
 */
public class PoolFileAccessor<T> implements ConstantEmitterInterface<T, FileReference>, Disposable, PoolReadingInterface<T> {

	/**
	 * Default buffer size (64k)
	 */
	public final static int DEFAULT_BUF_SIZE = 0x01 << 16;

	/**
	 * Equals 3 × 0x2000, that is 24576; the shorter constructor passes 10 instead of this value.
	 */
	public final static int DEFAULT_LRU_SIZE = 0x03 * 0x2000;

	private static final Logger logger = Logger.getLogger(PoolFileAccessor.class.getName());

	/**
	 * Chosen by type and version during initialization and null before that, so getSerializer
	 * returns null on an accessor that has not been used yet.
	 */
	private LogicalOffsetSerializerInterface<T,?,?,?,NoContext,NoContext> serializer;

	/**
	 * Memory-mapped read-write view of the channel. Every entry read and write, and the header
	 * read, goes through it and moves its position.
	 */
	protected AbstractRandomAccessByteBufferManager byteBufferManager;

	/**
	 * Scratch buffer that performFixup clears, fills with the changed bytes and then copies into
	 * the file.
	 */
	protected GrowableBufferManager fixupBufferManager;

	private final FileHeader.FileSignature fileSignature;

	/**
	 * Byte length of the header; logical offset 0 lies at this physical offset.
	 */
	private final int headerSize = FileHeader.getSize();

	/**
	 * Logical reference of the next appended entry. It is one object updated in place, so the
	 * instance returned by getNextAvailablePosition changes after later writes, and emit returns a
	 * copy of it.
	 */
	private FileReference nextAvailablePosition;
	
	/**
	 * Physical position at which the next entry is written.
	 */
	private long writePosition;
	
	/**
	 * Flags if entries in this file are of fixed size.
	 * If so, the next write position is calculated from the entry size directly.
	 */
	boolean fixedSize;

	protected FileChannel channel;

	private final int bufferSize;

	private boolean closed;

	/**
	 * Set by each write and cleared by flush, so flush reaches the buffer manager only after a
	 * change.
	 */
	private boolean dirty;

	/**
	 * Fetched in the constructor and again during initialization, after readHeader may have
	 * replaced the version.
	 */
	protected AbstractCachedSerializers<? extends EmitterInterface, ? extends ResolverInterface> externalSerializers;

	protected EmitterInterface primitiveEmitter;

	@SuppressWarnings({"UnusedDeclaration"})
	protected ResolverInterface primitiveResolver;

	/**
	 * Opened with mode "rw", which creates the file when it does not exist.
	 */
	private RandomAccessFile randomAccessFile;

	protected String poolFileName;

	private final File file;

	/**
	 * Version given to the constructor. For an existing file, readHeader replaces it with the
	 * version stored in the header.
	 */
	private Version version;

	/**
	 * Set only at the end of ensureInitialized; close uses it to decide whether there is anything
	 * to flush and truncate.
	 */
	private boolean initialized;

	private final int lruSize;

	private boolean debug;

	private final CommonSerializationFactory<?, ?> factory;

	private final Class<T> type;

	private SessionReadingStats readingStats;

	/**
	 * When not null, each listener is told of the serializers on every initialization attempt that
	 * gets that far, the first listener before the second.
	 */
	private ExternalSerializerAvailableListener firstListener;

	private ExternalSerializerAvailableListener secondListener;

	private FileChannel openChannel(File file) throws IOException {
		this.poolFileName = file.getName();
		randomAccessFile = new RandomAccessFile(file, "rw");

		return randomAccessFile.getChannel();
	}

	public <EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> PoolFileAccessor(
		Version version, CommonSerializationFactory<EmitterType, ResolverType> factory,
		ExternalSerializerAvailableListener firstListener, ExternalSerializerAvailableListener secondListener,
		Class<T> type, File file, FileHeader.FileSignature signature, SessionReadingStats readingStats) {

		// Uses the 64k default buffer and an LRU size of 10.
		this(version, factory, firstListener, secondListener, type, file, signature, PoolFileAccessor.DEFAULT_BUF_SIZE, 10, readingStats);
	}

	public <EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> PoolFileAccessor(
		Version version, CommonSerializationFactory<EmitterType, ResolverType> factory,
		ExternalSerializerAvailableListener firstListener, ExternalSerializerAvailableListener secondListener, Class<T> type,
		File file, FileHeader.FileSignature signature, int bufSize, int lruSize, SessionReadingStats readingStats) {

		this.version = version;
		this.type = type;
		this.factory = factory;
		this.bufferSize = bufSize;
		this.file = file;
		this.lruSize = lruSize;
		// Serializers are fetched here without file I/O, so primitiveEmitter and primitiveResolver
		// are set before first use.
		this.externalSerializers = factory.getCachedSerializerHandler(version);
		this.primitiveEmitter = externalSerializers.getEmitter();
		this.primitiveResolver = externalSerializers.getResolver();
		this.fileSignature = signature;
		this.readingStats = readingStats;

		this.firstListener = firstListener;
		this.secondListener = secondListener;
	}

	/**
	 * Opening is deferred to first use, so an accessor that is never used never creates or touches
	 * its file. The flag is set last, so a failure part way through is retried on the next use.
	 */
	private synchronized void ensureInitialized() throws IOException {
		if (!initialized) {
			// A non-null channel here was left by an earlier attempt that failed after opening; it
			// is closed before the file is reopened.
			if (channel != null) {
				channel.close();
			}
			boolean headerWritten = false;

			channel = openChannel(file);

			// A new or empty file, or one cut short inside the header, gets a fresh header with
			// the constructor's version. The header is written through the channel from offset 0,
			// before the buffers exist.
			if (channel.size() < headerSize) {
				headerWritten = true;
				writeHeader();
			}

			initializeBuffers(channel, bufferSize, lruSize);
			// An existing header is read only after initializeBuffers, because readHeader reads
			// through byteBufferManager.
			if (!headerWritten) {
				readHeader();
			}

			// Fetched again because readHeader may have changed version.
			externalSerializers = factory.getCachedSerializerHandler(version);
			primitiveEmitter = externalSerializers.getEmitter();
			primitiveResolver = externalSerializers.getResolver();

			if (firstListener != null) {
				firstListener.externalSerializerAvailable(externalSerializers, fileSignature, version);
			}

			if (secondListener != null) {
				secondListener.externalSerializerAvailable(externalSerializers, fileSignature, version);
			}

			serializer = factory.getLogicalOffsetSerializer(type, type, version);
			fixedSize = serializer.entrySize() > 0;

			// The data end is the file size, but never less than the header size. For example, a
			// file of headerSize + 48 bytes gives writePosition headerSize + 48 and a next
			// reference converted from offset 48.
			long max = Math.max(headerSize, channel.size());
			nextAvailablePosition = new FileReference(
				serializer.physicalToLogicaloffset(correctPhyiscalPosition(max)).asLong());
			writePosition = max;
			// Set last, so any exception above leaves the accessor uninitialized and the next call
			// starts over, notifying the listeners again.
			initialized = true;
		}
	}

	@SuppressWarnings({"UnusedParameters"})
	private final void initializeBuffers(final FileChannel fileChannel, final int bufSize, final int lruSize) throws IOException {
		this.byteBufferManager = BufferManagerFactory.createMemoryMappedBufferManager(fileChannel, bufSize, MemoryMappedBufferManager.BufferMode.readwrite, 2, lruSize, true, readingStats);
		this.fixupBufferManager = new GrowableBufferManager(32, 2.0, true);
	}

	public void setDebug(boolean debug) throws IOException {
		// Opens the file as a side effect, because the buffer manager exists only after
		// initialization.
		ensureInitialized();

		this.debug = debug;
		this.byteBufferManager.setDebug(debug);
	}

	protected void readHeader() throws IOException {
		// Rewinds to offset 0 because the header starts the file.
		byteBufferManager.moveTo(0L, -1);
		version = FileHeader.readHeader(byteBufferManager, fileSignature).getVersion();
	}

	protected void writeHeader() throws IOException {
		FileHeader fh = new FileHeader(version, fileSignature);
		ByteBuffer buf = ByteBuffer.allocate(FileHeader.getSize());
		fh.writeHeader(new ByteBufferWrapper(buf));
		buf.flip();
		// The buffer is flipped so that writeFully sends exactly the header bytes just written.
		ChannelUtils.writeFully(channel, buf);
	}

	/**
	 * Hook that close calls before the final flush; here it writes nothing.
	 */
	protected void writeEOF() {
		// nothing
	}

	/**
	 * Returns the live object, which later writes change, not a copy.
	 */
	public FileReference getNextAvailablePosition() {
		return nextAvailablePosition;
	}

	@Override
	public synchronized FileReference emit(T object) throws IOException {
		ensureInitialized();

		if (object == null) {
			// A null object writes nothing, leaves the data end unchanged and returns the
			// serializer's null reference.
			return serializer.nullOffset();
		}
		
		// The object is written at the next available position, which the update below advances.
		final FileReference written = new FileReference(nextAvailablePosition.getValue());
		// Ensure we are writing to the correct position
		byteBufferManager.moveTo(writePosition, -1);
		serializeEntry(object);
				
		// Passes this entry's start and reference, and updatePosition advances the end past this
		// entry.
		updatePosition(writePosition, nextAvailablePosition);
		// mark for flushing
		dirty = true;
		// Returns the copy made before the update, so the caller gets this entry's reference
		// rather than the next one.
		return written;
	}
	
	/**
	 * Moves the data end past an entry just written at newPosition. With fixed size, an entry of
	 * size s with reference r gives writePosition newPosition + s and next reference r + 1. With
	 * variable size, the end is read from where the serializer stopped and converted to a
	 * reference.
	 */
	private void updatePosition(long newPosition, FileReference newReference) {
		if (fixedSize) {
			// Fixed size: simply use the increment between the figures
			writePosition = newPosition + serializer.entrySize();
			// nextAvailablePosition is updated in place.
			nextAvailablePosition.setLong(newReference.getValue() + 1);
		} else {
			// The buffer position after serializeEntry is the end of the entry just written, so
			// this must run before anything else moves the buffer.
			writePosition = byteBufferManager.position();
			nextAvailablePosition.setLong(serializer.physicalToLogicaloffset(correctPhyiscalPosition(writePosition)).getValue());
		}
	}

	/**
	 * Emits a given object to a specific location and, if needed, updates the nextAvailablePosition
	 */
	public synchronized FileReference emitAt(T object, FileReference fileReference) throws IOException {
		// A null-entry reference is returned as it is, without opening the file or writing.
		if (NullEntries.isNullEntry(FileReference.class, fileReference)) {
			return fileReference;
		}
		
		ensureInitialized();
		
		// Calculate the physical position
		final long physicalPosition = serializer.logicalToPhyiscaloffset(fileReference) + headerSize;
		if (debug) {
			logger.info("PoolFileAccessor (" + this.file.getName() + ") emitAt: logical position: " + fileReference.getValue() + ", physical position: " + physicalPosition);
		}
		// Move and serialize
		byteBufferManager.moveTo(physicalPosition, -1);
		serializeEntry(object);
		// Check if the calculated position needs to be updated
		if (physicalPosition >= writePosition) {
			updatePosition(physicalPosition, fileReference);
		}
		// mark for flushing
		dirty = true;

		return fileReference;
	}

	/**
	 * Overwrites part of an existing entry. The serializer writes only the bytes to change into
	 * the scratch buffer and returns their offset within the entry. Those bytes are then copied to
	 * the entry's start plus that offset.
	 */
	public synchronized FileReference performFixup(T object, FileReference fileReference) throws IOException {
		if (NullEntries.isNullEntry(FileReference.class, fileReference)) {
			return fileReference;
		}

		ensureInitialized();

		// Calculate fixup position
		long fixupPosition = serializer.logicalToPhyiscaloffset(fileReference) + headerSize;
		long entryStart = fixupPosition;
		fixupBufferManager.clear();
		
		// Serialize into the fixup buffer
		int fixupOffset = serializer.performFixup(object, fixupBufferManager);
		// Flipped so that the buffer's remaining bytes are exactly those the serializer wrote.
		fixupBufferManager.flip();
		
		// Move to the targeted fixup position
		fixupPosition += fixupOffset;
		
		// Unlike the other moves, this one passes the number of bytes to be written instead of -1.
		byteBufferManager.moveTo(fixupPosition, fixupBufferManager.getBuffer().remaining());
		byteBufferManager.write(fixupBufferManager.getBuffer());

		// Check if the calculated position needs to be updated
		if (entryStart >= writePosition) {
			// Past the end, only a fixed-size entry can move the end, because its length is known.
			// For variable size this throws after the bytes have already been written.
			if (!fixedSize) {
				throw new IllegalStateException("Unable to perform a fixup beyond the end of file for non fixed size pools");
			}
			writePosition = entryStart + serializer.entrySize();
			nextAvailablePosition.setLong(fileReference.getValue() + 1);
		}
		
		// mark for flushing
		dirty = true;

		return fileReference;
	}

	@Override
	public synchronized T resolve(FileReference fileReference) throws IOException {
		// With no reuse object, a new instance is deserialized.
		return resolve(fileReference, null);
	}

	@Override
	public synchronized T resolve(FileReference fileReference, T reuse) throws IOException {
		// A null-entry reference yields null without opening the file.
		if (NullEntries.isNullEntry(FileReference.class, fileReference)) {
			return null;
		}

		ensureInitialized();
		
		// Calculate the physical reading position and move to it
		final long globalPos = serializer.logicalToPhyiscaloffset(fileReference) + this.headerSize;
		byteBufferManager.moveTo(globalPos, -1);
		// Read from the buffer
		return deserializeEntry(reuse);
	}

	private synchronized <ResolverType extends ResolverInterface> T deserializeEntry(T reuse) throws IOException {
		try {
			// A given reuse object is filled in place and returned instead of a new one.
			if (reuse != null) {
				((LogicalOffsetSerializerInterface) serializer).deserialize(reuse, byteBufferManager, primitiveResolver, Serializer.NO_CONTEXT);
				return reuse;
			}
			return (T) ((LogicalOffsetSerializerInterface) serializer).deserialize(byteBufferManager, primitiveResolver, Serializer.NO_CONTEXT);
		} catch (BufferUnderflowException e) {
			// Underflows and serializer failures are rewrapped with the buffer position and the
			// file size, which locate the bad entry. IOException passes through unchanged, and any
			// other exception is wrapped with the file name and buffer address.
			throw new SerializationException("BUFFER UNDERFLOW; offset=" + byteBufferManager.position() + ", availBytes=" + channel.size(), e);
		} catch (SerializationException e) {
			throw new SerializationException("Serialization Exception: offset=" + byteBufferManager.position() + ", availbytes=" + channel.size(), e);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException("An unexpected exception occurred when trying to read from file "
				+ file.getName() + " at position " + byteBufferManager.bufferAddress(), e);
		}
	}

	private<EmitterType extends EmitterInterface> void serializeEntry(T object) throws IOException {
		((LogicalOffsetSerializerInterface) serializer).serialize(object, byteBufferManager, primitiveEmitter, Serializer.NO_CONTEXT);
	}

	@SuppressWarnings({"UnusedDeclaration"})
	protected long correctPhyiscalPosition(long pos) {
		return pos - headerSize;
	}

	protected long correctLogicalPosition(long pos) {
		// The inverse conversion: 40 becomes headerSize + 40.
		return pos + headerSize;
	}

	@Override
	public synchronized void close() throws IOException {
		if (closed) {
			// A second close, or a dispose after close, throws here.
			throw new IllegalStateException("Writer already closed!");
		}

		// Without initialization nothing was written, so there is nothing to flush or truncate.
		if (!initialized) {
			// only release a channel left open by a failed initialization
			if (channel != null) {
				channel.close();
			}
		} else {
			// The order matters. writeEOF runs first so anything it writes gets flushed, flush
			// pushes dirty mapped pages, force writes them to the device, and truncate cuts the
			// file at writePosition before the channel closes.
			writeEOF();
			flush();
			channel.force(false);
			channel.truncate(writePosition);
			channel.close();
		}

		// Reached only when no step above threw, so close can be called again after a failed
		// close.
		closed = true;
	}

	public LogicalOffsetSerializerInterface<T, ?, ?, ?, NoContext, NoContext> getSerializer() {
		return serializer;
	}

	@Override
	public synchronized void flush() throws IOException {
		if (dirty) {
			byteBufferManager.flush();
			dirty = false;
		}
	}

	@Override
	public void dispose() throws Exception {
		close();
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	public long getSize() throws IOException {
		// Needs the channel opened by an earlier call; this method does not open the file itself.
		return channel.size();
	}

	@Override
	public String toString() {
		return "PoolFileAccessor: " + poolFileName;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	@Override
	public Version getVersion() {
		// Before first use this is the constructor's version; afterwards, for an existing file, it
		// is the version from the header.
		return version;
	}

	// -------------------------------- resolver interface implementation ---------------------------------------------
	@Override
	public Iterable<T> resolveAll() throws IOException {
		// Bulk and range reads are not supported here: each of these methods throws, and only
		// single-reference resolve works.
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<T> resolveAll(MatchEntryInterface<T> visitor) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<FileEntry<T, FileReference>> resolveAllEntries() throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<FileEntry<T, FileReference>> resolveAllEntries(MatchEntryInterface<T> visitor) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<T> resolveRange(FileReference start, FileReference end) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<T> resolveRange(MatchEntryInterface<T> visitor, FileReference start, FileReference end) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<FileEntry<T, FileReference>> resolveRangeEntries(FileReference start, FileReference end) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Iterable<FileEntry<T, FileReference>> resolveRangeEntries(MatchEntryInterface<T> visitor, FileReference start, FileReference end) throws IOException {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public FileHeader.FileSignature getFileSignature() {
		return fileSignature;
	}
}
