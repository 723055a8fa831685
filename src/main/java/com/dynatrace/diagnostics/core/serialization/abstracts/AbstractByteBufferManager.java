package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * implementation of a ByteBuffer manager
 */
public abstract class AbstractByteBufferManager implements BufferManagerInterface<ByteBuffer>, DataInputInterface {

  /**
   * number of bytes used by a {@link Byte}
   */
  public static final byte SIZE_BYTE = 1;

  /**
   * number of bytes used by a {@link Short}
   */
  public static final byte SIZE_SHORT = 2;

  /**
   * number of bytes used by an {@link Character}
   */
  public static final byte SIZE_CHAR = 2;

  /**
   * number of bytes used by an {@link Integer}
   */
  public static final byte SIZE_INT = 4;

  /**
   * number of bytes used by a {@link Float}
   */
  public static final byte SIZE_FLOAT = 4;

  /**
   * number of bytes used by a {@link Long}
   */
  public static final byte SIZE_LONG = 8;

  /**
   * number of bytes used by a {@link Double}
   */
  public static final byte SIZE_DOUBLE = 8;

  /**
   * instance of the buffer
   */
  private ByteBuffer buffer;

  /**
   * current buffer size
   */
  private int bufferSize;

  /**
   * flag if the buffer should be direct
   */
  private final boolean direct;

  /**
   * Scratch space for one encoded VarInt, sized for the largest encoding so writeVarInt never
   * allocates per call.
   */
  private final byte varIntBuffer[] = new byte[5]; // maximum size of a VarInt is 5 Bytes

  /**
   * constructor
   * 
   */
  public AbstractByteBufferManager() {
    // Creates a heap buffer manager with no buffer yet; the buffer stays null until setBufferSize
    // and reset, or setBuffer, are called.
    this(false);
  }

  /**
   * constructor
   * 
   * @param direct
   *            flag, if the buffer is direct
   */
  public AbstractByteBufferManager(boolean direct) {
    this.direct = direct;
  }

  /**
   * constructor
   * 
   * @param size
   *            size of the buffer
   * @param direct
   *            flag, if the buffer is direct
   */
  public AbstractByteBufferManager(int size, boolean direct) {
    this(direct);
    this.bufferSize = size;
    // Allocates the buffer right away, so a manager built with a size is usable without calling
    // reset.
    this.reset();
  }

  public void flush() throws IOException {
  }

  public void close() throws IOException {
    this.flush();
  }

  /**
   * allocate the buffer
   * 
   * @param size
   *            size of the buffer
   * @return allocated buffer
   */
  protected ByteBuffer allocateBuffer(int size) {
    if (this.direct) {
      return ByteBuffer.allocateDirect(size);
    }
    return ByteBuffer.allocate(size);
  }

  /**
   * Replaces the buffer with a fresh one of the current bufferSize, which drops all data and
   * resets position and limit. A size set by setBufferSize only takes effect here.
   */
  public void reset() {
    if (this.direct) {
      this.buffer = ByteBuffer.allocateDirect(this.bufferSize);
    }
    else {
      this.buffer = ByteBuffer.allocate(this.bufferSize);
    }
  }

  public void setBufferSize(int size) {
    this.bufferSize = size;
  }

  @Override
  public ByteBuffer getBuffer() {
    return this.buffer;
  }

  /**
   * sets the buffer
   * 
   * @param buffer
   *            instance of the buffer
   */
  protected void setBuffer(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public final byte readByte() throws IOException {
    // Every read and write goes through ensureBuffer with the byte count needed, so subclasses can
    // grow, refill or flush the buffer before the access.
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_BYTE).get();
  }

  @Override
  public void read(byte[] buffer) throws IOException {
    this.ensureBuffer(buffer.length).get(buffer);
  }

  @Override
  public void read(byte[] buffer, int off, int len) throws IOException {
    this.ensureBuffer(len).get(buffer, off, len);
  }

  @Override
  public boolean readBoolean() throws IOException {
    // Only the byte value 1 reads as true; any other byte, including 2 or -1, reads as false.
    return this.readByte() == 1;
  }

  @Override
  public char readChar() throws IOException {
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_CHAR).getChar();
  }

  @Override
  public double readDouble() throws IOException {
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_DOUBLE).getDouble();
  }

  @Override
  public float readFloat() throws IOException {
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_FLOAT).getFloat();
  }

  @Override
  public int readInt() throws IOException {
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_INT).getInt();
  }

  @Override
  public long readLong() throws IOException {
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_LONG).getLong();
  }

  @Override
  public short readShort() throws IOException {
    return this.ensureBuffer(AbstractByteBufferManager.SIZE_SHORT).getShort();
  }

  @Override
  public void writeByte(byte v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_BYTE).put(v);
  }

  @Override
  public void write(byte[] buffer) throws IOException {
    this.ensureBuffer(buffer.length).put(buffer);
  }

  @Override
  public void write(byte[] buffer, int off, int len) throws IOException {
    this.ensureBuffer(len).put(buffer, off, len);
  }

  @Override
  public void writeChar(char v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_CHAR).putChar(v);
  }

  @Override
  public void writeDouble(double v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_DOUBLE).putDouble(v);
  }

  @Override
  public void writeFloat(float v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_FLOAT).putFloat(v);
  }

  @Override
  public void writeInt(int v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_INT).putInt(v);
  }

  public void writeVarInt(int v) throws IOException {
    // Encodes into the scratch array first, because the encoded length, from 1 to 5 bytes, is
    // needed before ensureBuffer can reserve space.
    int offset = DataIOUtil.putVarInt(this.varIntBuffer, v);

    ByteBuffer buffer = this.ensureBuffer(offset);
    for (int i = 0; i < offset; i++) {
      buffer.put(this.varIntBuffer[i]);
    }
  }

  @Override
  public void writeLong(long v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_LONG).putLong(v);
  }

  @Override
  public void writeShort(short v) throws IOException {
    this.ensureBuffer(AbstractByteBufferManager.SIZE_SHORT).putShort(v);
  }

  @Override
  public void writeBoolean(boolean v) throws IOException {
    // Writes true as 1 and false as 0, matching readBoolean.
    this.writeByte((byte) (v ? 1 : 0));
  }

  public void write(ByteBuffer data) throws IOException {
    // Reserves exactly the remaining bytes of data and consumes them, so data's position ends at
    // its limit.
    this.ensureBuffer(data.remaining()).put(data);
  }

  public void flip() {
    this.getBuffer().flip();
  }

  public void clear() {
    this.getBuffer().clear();
  }

  /**
   * Returns false, and position always throws, so callers must check this before asking for a
   * position.
   */
  public boolean randomAccessSupported() {
    return false;
  }

  @Override
  public long position() {
    throw new RuntimeException("random access not supported");
  }

}
