/*
 * Writes objects sequentially into a single pool file and returns a logical offset for each, so
 * other records can refer to it. A 24-byte header goes in lazily before the first write. emit()
 * writes referenced objects depth-first before the object itself and reuses cached offsets for
 * objects already written. emitAt() and performFixup() seek back to an earlier position, rewrite
 * data there, flush, and restore the append position. All writes go through a buffer manager
 * wrapped around the file channel; the dirty flag tracks bytes still held back in deferred-flush
 * mode.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.FilestoreBufferManagerFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.PoolFileWriteBufferManager;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferManager;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.util.ExceptionHelper;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.collections.Stack;
import com.dynatrace.diagnostics.util.modern.BooleanWrapper;
import com.dynatrace.diagnostics.util.modern.Cache;
import com.dynatrace.diagnostics.util.modern.ChannelUtils;
import com.dynatrace.diagnostics.util.modern.EmptyMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Writes objects into one pool file behind a 24-byte header. emit() returns a logical offset from
 * the entry and skips objects already in the LRU cache. A logical offset maps to a file position
 * as entry.logicalToPhysicalOffset(offset) + getHeaderSize().
 */
@Deprecated
public class PoolFileWriter<T, OffsetType>
    implements ConstantEmitterInterface<T, OffsetType>, Disposable {

  /**
   * Options read at construction: WRITE_THROUGH selects the file open mode, DEFFERED_FLUSH keeps
   * serialized bytes buffered instead of flushing after each object, and the whole set is also
   * handed to the buffer manager factory.
   */
  public enum WriterFlags {
    DEFFERED_FLUSH,
    FLUSH_ON_OVERFLOW,
    WRITE_THROUGH
  }

  private static final Logger logger = Logger.getLogger(PoolFileWriter.class.getName());

  /**
   * Written as the first int of the header and compared on reopen, but only through an assert.
   */
  static final int magicNumber = 0x64535346;
  /**
   * Layout written by emitHeader: magic, major version, minor version, padding int, then a long
   * file-size slot written as 0.
   */
  public static final int DEFAULT_HEADER_SIZE_BYTES = 24; //4*int + long

  public final static int DEFAULT_BUF_SIZE = 64 * 1024;
  public final static long DEFAULT_FILE_CHUNK_SIZE = 16 * 1024 * 1024;
  public final static int DEFAULT_LRU_SIZE = 24 * 1024;

  protected PoolFileEntryInterface<T, OffsetType> entry;
  protected PoolFileWriteBufferManager byteBufferManager;
  protected WriteableBufferManager bufferManager;
  protected final Map<T, OffsetType> writeCache;
  protected FileChannel channel;
  /**
   * True until writeHeader has written the header; clear() sets it again so a truncated file gets
   * a fresh header.
   */
  protected boolean isPos0 = true;

  private int bufferSize;

  private EnumSet<WriterFlags> flags;
  private boolean closed;
  /**
   * Set only in deferred-flush mode when serializeObject leaves bytes buffered; cleared by
   * flush(boolean).
   */
  private boolean dirty;
  protected PrimitiveEmitterInterface primitiveEmitter;
  private RandomAccessFile randomAccessFile;
  protected String poolFileName;
  private PoolFileEntryFactory<T, OffsetType> entryFactory;
  private boolean headerWritten;
  /**
   * Holds the chain of objects whose references are currently being emitted, so a cycle is
   * detected before it recurses forever.
   */
  private Stack<T> referenceStack = New.UnsynchronizedStack(10);
  /**
   * Non-null only while one object is being serialized, which rejects a nested emit from inside
   * serialization.
   */
  private T currentObject = null;
  private int lruSize = DEFAULT_LRU_SIZE;

  private boolean debug;
  private File file;
  private boolean flushOnOverflow;
  /**
   * Shared sink for the cached flag when the caller of emit(T) does not ask for it.
   */
  private final BooleanWrapper defaultWrapper = new BooleanWrapper();

  /**
   * Called from the constructor, so an override runs before subclass fields are initialized;
   * lruSize is already assigned by then.
   */
  protected Map<T, OffsetType> createCache() {
    return Cache.newLeastRecentlyUsedCache(lruSize);
  }

  public static <T, OffsetType> Map<T, OffsetType> noopCache() {
    return new EmptyMap();
  }

  private FileChannel openChannel(File poolFile) throws IOException {
    poolFileName = poolFile.getName();
    // In "rwd" mode every update to the file content is written synchronously to the storage
    // device.
    if (!flags.contains(WriterFlags.WRITE_THROUGH)) {
      randomAccessFile = new RandomAccessFile(poolFile, "rw");
    } else {
      randomAccessFile = new RandomAccessFile(poolFile, "rwd");
    }
    return randomAccessFile.getChannel();
  }


  /**
   * c'tor
   *
   * @param entryFactory factory to get entry instances for serialization
   * @param poolFile     file to write objects
   * @param lruSize      size of LRU cache to check object occurence before serialization
   * @throws IOException if file can not be opened etc.
   */
  public PoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File poolFile,
                        PrimitiveEmitterInterface newPrimitiveEmitter, EnumSet<WriterFlags> flags,
                        int lruSize, boolean flushOnOverflow) throws IOException {

    // The order matters: createCache reads lruSize, openChannel and initBufferManagers read flags,
    // and initBufferManagers also needs the open channel and flushOnOverflow.
    this.lruSize = lruSize;
    this.writeCache = createCache();
    this.entryFactory = entryFactory;
    initEntry();
    primitiveEmitter = newPrimitiveEmitter;
    this.flags = flags;
    this.channel = openChannel(poolFile);
    bufferSize = DEFAULT_BUF_SIZE;
    this.file = poolFile;
    this.flushOnOverflow = flushOnOverflow;
    initBufferManagers(channel, bufferSize);
  }

  public PoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File poolFile,
                        PrimitiveEmitterInterface newPrimitiveEmitter, EnumSet<WriterFlags> flags,
                        boolean flushOnOverflow) throws IOException {
    this(entryFactory, poolFile, newPrimitiveEmitter, flags, DEFAULT_LRU_SIZE, flushOnOverflow);
  }

  public PoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File poolFile,
                        PrimitiveEmitterInterface newPrimitiveEmitter, boolean flushOnOverflow) throws IOException {
    this(entryFactory, poolFile, newPrimitiveEmitter, EnumSet.<WriterFlags>noneOf(WriterFlags.class), flushOnOverflow);
  }

  private void initBufferManagers(
      FileChannel nchannel, int buffSize) throws IOException {
    // The byte-level manager owns positioning and flushing on the channel; bufferManager is the
    // view passed to entries for serialization.
    byteBufferManager = FilestoreBufferManagerFactory.getInstance().createPoolFileWriterBufferManager(nchannel,
        buffSize, flags, poolFileName);
    bufferManager = new WriteableBufferManager(byteBufferManager, flushOnOverflow);

  }

  protected void writeHeader() throws IOException {
    // Writes only at the very start of an empty file, so reopening an existing file and appending
    // does not insert a second header.
    if (isPos0 && (channel.position() == 0)) {
      ByteBuffer buffer = emitHeader();
      buffer.flip();
      ChannelUtils.writeFully(channel, buffer);
      // The header is written directly to the channel, bypassing the buffer, so the manager must
      // resync its position, which is now 24.
      byteBufferManager.updateChannelPosition();
      headerWritten = true;
      isPos0 = false;

    }
  }


  protected void writeEOF() throws IOException {
    entry.writeEOF(bufferManager);
  }

  protected ByteBuffer emitHeader() throws IOException {
    // The buffer holds exactly getHeaderSize() bytes; an override that enlarges the header must
    // also override this method.
    ByteBuffer buffer = ByteBuffer.allocateDirect(getHeaderSize());
    buffer.clear();
    buffer.putInt(magicNumber);
    buffer.putInt(entry.getMajorVersion());
    buffer.putInt(entry.getMinorVersion());
    buffer.putInt(0); //padding
    buffer.putLong(0); //file size
    return buffer;
  }

  protected void writeFileSize() {

  }


  /**
   * Emit obyect at certain position in file
   *
   * @param objectToEmit               object to write
   * @param fixupLogicalOffsetPosition logical position to write the object at
   */
  public final OffsetType emitAt(T objectToEmit, OffsetType fixupLogicalOffsetPosition) throws IOException {
    // Pending deferred bytes are flushed before seeking; otherwise they would be written at the
    // fixup position instead of their own.
    if (dirty) {
      byteBufferManager.flush();
    }
    writeHeader();
    long logicalPhysicalFixupOffset = entry.logicalToPhysicalOffset(fixupLogicalOffsetPosition);
    // Example: a logical offset mapping to physical 100 is written at file position 124.
    long fixuPosition = logicalPhysicalFixupOffset + getHeaderSize();
    long previousFilePos = byteBufferManager.channelPosition();


    channel.position(fixuPosition);
    byteBufferManager.updateChannelPosition(fixuPosition);
    if (debug) {
      logger.info("Emit data to file " + poolFileName + " at position " + byteBufferManager.channelPosition());
    }
    entry.serialize(objectToEmit, bufferManager, primitiveEmitter);
    entry.clear();

    // The flush must happen before the position is restored so the rewritten bytes land at the
    // fixup position.
    byteBufferManager.flush();

    channel.position(previousFilePos);
    byteBufferManager.updateChannelPosition(previousFilePos);
    if (debug) {
      logger.info("Restored position of file " + poolFileName + " after emitAt to position "
          + byteBufferManager.channelPosition());
    }
    return fixupLogicalOffsetPosition;
  }

  /**
   * Fixup offset at certain position in file
   *
   * @param unFixedObject              object to fixup inside file
   * @param fixupLogicalOffsetPosition position where to fixup
   */
  public final void performFixup(T unFixedObject, OffsetType fixupLogicalOffsetPosition,
                                 PoolFileWriter<?, ?>[] writerGroup,
                                 PoolFileEntryInterface.PoolFileEntryFixupType type)
      throws IOException {

    // Nothing to patch for a null object, and the file position is left untouched.
    if (unFixedObject == null) {
      return;
    }

    if (dirty) {
      // Other writers in the group are flushed first, so anything they have buffered reaches disk
      // before this file is patched.
      flushOthers(writerGroup);
      byteBufferManager.flush();

    }

    long logicalPhysicalFixupOffset = entry.logicalToPhysicalOffset(fixupLogicalOffsetPosition);
    long fixuPosition = logicalPhysicalFixupOffset + getHeaderSize();
    long previousFilePos = byteBufferManager.channelPosition();
    // Checked only when assertions are enabled.
    assert fixuPosition <= channel.size() :
        "PerformFixup called beyond end of file! Channel size: " + channel.size() +
            ", Fixup position: " + fixuPosition;

    int numberOfOffsetsWritten = entry.performFixup(unFixedObject, bufferManager, primitiveEmitter, type);

    // A negative count means the entry cannot fix up this object.
    if (numberOfOffsetsWritten < 0) {
      throw new SerializationException("No fixup available for file " + entry.defaultFileName());
    }
    entry.clear();

    // Before the flush, the channel is moved to the fixup position plus the count returned by
    // entry.performFixup.
    fixuPosition += numberOfOffsetsWritten;
    channel.position(fixuPosition);
    byteBufferManager.updateChannelPosition(fixuPosition);
    flushOthers(writerGroup);

    byteBufferManager.flush();

    channel.position(previousFilePos);
    byteBufferManager.updateChannelPosition(previousFilePos);
    if (debug) {
      logger
          .info("Finished fixup of pool " + poolFileName + " at position " + fixuPosition + ". Restored old position: "
              + previousFilePos);
    }
  }


  /**
   * Provide offset of next available emit position *
   */
  public final OffsetType getNextAvailablePosition() throws IOException {

    // Channel position plus the bytes enqueued and still in the buffer, minus the header. Offset 0
    // is left as is because no header has been written yet.
    long offset = byteBufferManager.totalPosition();
    if (offset != 0) {
      offset = correctOffset(offset);
    }
    return entry.physicalToLogicalOffset(offset);
  }

  /**
   * Emit object to file
   *
   * @param objectToEmit object to write
   */
  @Override
  public final OffsetType emit(T objectToEmit)
      throws SerializationException, IOException {

    return emit(objectToEmit, defaultWrapper);
  }

  public final OffsetType emit(T objectToEmit, BooleanWrapper wasCached)
      throws SerializationException, IOException {
    // A null object is never written; it maps to the entry's null offset and counts as cached.
    if (objectToEmit == null) {
      wasCached.set(true);
      return entry.nullOffset();
    }

    // A cache hit returns the earlier offset without writing; an object no longer in writeCache is
    // serialized again and gets a new offset.
    OffsetType existingObjectOffset = writeCache.get(objectToEmit);
    if (existingObjectOffset != null) {
      wasCached.set(true);
      return existingObjectOffset;
    } else {
      wasCached.set(false);
      return serializeObject(objectToEmit);
    }
  }


  private OffsetType serializeObject(T objectToEmit) throws SerializationException, IOException {
    // The header goes in first so the offset computed below already lies past it.
    writeHeader();

    Collection referenced = entry.getReferencedObjects(objectToEmit);
    if (referenced != null) {
      // Referenced objects are emitted first so their offsets exist before this object is written.
      // Example: if A references B and B references A, emit(A) pushes A, emit(B) pushes B, and the
      // second serializeObject(A) finds A on the stack and throws.
      for (Object ref : referenced) {
        if (ref == null) {
          continue;
        }
        if (referenceStack.contains(objectToEmit)) {
          throw new SerializationException("Detected cyclic reference: " + objectToEmit +
              " references self via " + referenceStack.size() + " objects");
        }

        referenceStack.push(objectToEmit);
        try {
          emit((T) ref);
        } finally {
          referenceStack.pop();
        }
      }
    }

    // This check follows the reference loop, because emitting references is allowed to recurse;
    // only nested serialization is rejected.
    if (currentObject != null) {
      throw new SerializationException(
          "Trying to emit object " + objectToEmit + " within object " + currentObject);
    }
    currentObject = objectToEmit;

    try {
      // The physical offset is where the next byte will land: channel position plus bytes already
      // queued plus the fill of the current buffer, minus the header. Right after the header, with
      // nothing buffered, this gives 24 + 0 + 0 - 24 = 0.
      long currentFileOffset = correctOffset(byteBufferManager.channelPosition() +
          byteBufferManager.totalBytesEnqueued() + byteBufferManager.currentBufferPos());


      OffsetType currentLogicalOffset = entry.physicalToLogicalOffset(currentFileOffset);


      entry.serialize(objectToEmit, bufferManager, primitiveEmitter);
      entry.clear();


      if (!flags.contains(WriterFlags.DEFFERED_FLUSH)) {
        byteBufferManager.flush();
      } else {
        dirty = true;
      }

      // The cache is updated only after serialization succeeds, so an exception leaves no offset
      // recorded for a partly written object.
      writeCache.put(objectToEmit, currentLogicalOffset);

      if (debug) {
        logger.info(
            "Adding reference to file " + file.getAbsolutePath() + " position: " + correctPos(
                entry.logicalToPhysicalOffset(currentLogicalOffset)));
      }

      return currentLogicalOffset;
    } finally {
      // Reset even on failure so the next emit is not rejected as nested.
      currentObject = null;
    }
  }

  protected long correctPos(long offset) {
    return offset + getHeaderSize();
  }

  protected long correctOffset(long offset) {
    return offset - getHeaderSize();
  }

  @Override
  public void close() throws IOException {
    close(true);
  }


  public void close(boolean truncate) throws IOException {
    // A second close is an error, not a no-op.
    if (closed) {
      throw new IllegalStateException("Writer already closed!");
    }

    try {
      // A writer that never wrote a header leaves the file untouched apart from closing the
      // channel.
      if (headerWritten) {
        writeEOF();
        byteBufferManager.flush();
        if (SessionConstants.FORCE_CHANNEL_ON_CLOSE.getValue()) {
          // 'false': force the file content only, not its meta data
          channel.force(false);
        }


        if (truncate) {
          if (debug && channel.position() < channel.size()) {
            logger.info(
                "Truncating pool " + file.getAbsolutePath() + " to " + channel.position() + ". Old size was " + channel
                    .size() + ", internal channel position: " + byteBufferManager.channelPosition() + ", Thread: "
                    + Thread.currentThread().getName());
            logger.info("Closing pool: " + file.getAbsolutePath() + ", " + ExceptionHelper
                .stackTraceToString(new Exception()));
          }
          // Cuts off bytes past the current position, such as leftovers from an earlier, longer
          // file after moveToBegin or moveToEnd.
          channel.truncate(channel.position());
        }
      }
    } finally {
      // The channel is closed and marked closed even if writing the EOF or flushing fails.
      channel.close();
      closed = true;
    }
  }

  public PoolFileEntryInterface<T, OffsetType> getEntry() {
    return entry;
  }

  public boolean isDeferredFlush() {
    return flags.contains(WriterFlags.DEFFERED_FLUSH);
  }

  /**
   * Flush pending data if there is unflushed data in deferred flush mode, or if forced
   *
   * @param force flush also if not deferred flush
   */
  public void flush(boolean force) throws IOException {
    // Without force, only a dirty writer in deferred mode flushes; flushOthers relies on this to
    // skip writers with nothing pending.
    if ((dirty && isDeferredFlush()) || force) {
      if (debug) {
        logger.info(
            "Trying to flush pool " + poolFileName + ". " + "Current size: " + channel
                .size() + ", current position: " + channel.position() + ", initFilePos: "
                + byteBufferManager.channelPosition() + ", bytesEnqueued: " + byteBufferManager.getBytesEnqueued()
                + ", currentBufferPosition: " + byteBufferManager.currentBufferPos() + ", dirty: " + dirty);
      }
      // Before the header exists there is nothing to write, but dirty is still cleared.
      if (headerWritten) {
        byteBufferManager.flush();
      }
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

  protected boolean initPoolFileEntryForExistingVersion() throws IOException {
    // A file shorter than the header is treated as new, and the entry is left unchanged.
    if (channel.size() < getHeaderSize()) {
      return false;
    }

    // The header is read from the channel's current position, so the manager has to be placed at 0
    // first.
    byteBufferManager.moveTo(0);

    ByteBuffer buffer = ByteBuffer.allocate(getHeaderSize());
    ChannelUtils.readFully(channel, buffer);
    buffer.flip();
    int readMagicNumber = buffer.getInt();
    assert magicNumber == readMagicNumber;
    int ver = buffer.getInt();
    int subVer = buffer.getInt();
    buffer.clear();

    // Marked as written so that no second header is emitted and close() writes an EOF marker.
    headerWritten = true;
    // Replaces the factory's default entry with one that matches the file's stored version.
    entry = entryFactory.getFileEntryFor(ver, subVer);
    return true;
  }

  private void initEntry()
      throws IOException {
    entry = entryFactory.getEntry();
  }

  public void moveToBegin() throws IOException {
    if (initPoolFileEntryForExistingVersion()) {
      // Moves past the header only if it was read; for a short file the position stays where it
      // was.
      byteBufferManager.moveTo(getHeaderSize());
    }
  }

  public void clear() throws IOException {
    isPos0 = true;
    headerWritten = false;
    writeCache.clear();
    initEntry();
    // Empties the file and drops every cached offset, since those offsets would point into deleted
    // data.
    channel.truncate(0);
    byteBufferManager.moveTo(0);
  }

  public void moveToEnd() throws IOException {
    initPoolFileEntryForExistingVersion();
    long entries = entryCount();
    if (entries < 0) {
      byteBufferManager.moveTo(channel.size());
    } else {
      // Lands after the last whole entry, capped at the file size. Example: with entry size 8 and
      // file size 44, (44 - 24) / 8 = 2 entries, so target = min(44, 24 + 16) = 40 and the
      // trailing 4 bytes will be overwritten.
      long targetPos = Math.min(channel.size(), correctPos(entries * entry.entrySize()));
      byteBufferManager.moveTo(targetPos);
    }
  }

  public long getSize() throws IOException {
    return channel.size();
  }

  public long entryCount() throws IOException {
    // Returns -1 for entries with a negative size or a file shorter than the header; moveToEnd
    // then falls back to the end of the file.
    if (entry.entrySize() >= 0 && channel.size() >= getHeaderSize()) {
      return correctOffset(channel.size()) / entry.entrySize();
    } else {
      return -1;
    }
  }


  @Override
  public void flush() throws IOException {
    flush(true);
  }

  public int getHeaderSize() {
    return DEFAULT_HEADER_SIZE_BYTES;
  }

  public String getFileName() {
    return poolFileName;
  }

  @Override
  public String toString() {
    return getFileName();
  }

  /**
   * Each group member other than this writer flushes only if it is itself dirty and deferred.
   */
  private void flushOthers(PoolFileWriter<?, ?>[] writerGroup) throws IOException {
    if (writerGroup != null) {
      for (PoolFileWriter<?, ?> me : writerGroup) {
        if (me != this) {
          me.flush(false);
        }
      }
    }
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
    // Passed on so buffer-level logging follows the same switch.
    byteBufferManager.setDebug(debug);
  }
}
