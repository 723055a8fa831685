/*
 * Manages one write buffer that grows on demand and shrinks after repeated idle clears.
 * ensureBuffer makes room for the next write, either by raising the limit into spare capacity or
 * by calling grow. grow allocates a larger heap or direct buffer, matching the original, and
 * copies over the bytes already written. clear either caps an oversized buffer at maxCapacity or
 * counts consecutive clears whose limit stayed below half the capacity; once the count passes
 * idleClearLimit, it reallocates at that half. getBytesWritten flips, copies out and clears, which
 * ends one write cycle.
 */
package com.dynatrace.diagnostics.core.serialization.buffer;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractByteBufferManager;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GrowableBufferManager extends AbstractByteBufferManager {

	private static final int DEFAULT_BUFFER_SIZE = 8192;
	private static final double DEFAULT_GROWTH_FACTOR = 1.5D;
	private static final int DEFAULT_IDLE_CLEAR_LIMIT = 50;

	private final double growthFactor;
	/**
	 * Kept so that allocate and grow create the same kind of buffer, heap or direct, as the base
	 * class.
	 */
	private final boolean direct2;
	private int idleClearLimit = DEFAULT_IDLE_CLEAR_LIMIT;
	private int idleClearCount;
	/**
	 * Half the current capacity, recomputed on every new allocation. It is -1 when thresholds are
	 * disabled; no limit is below -1, so shrinking never triggers.
	 */
	private int shrinkLimit = -1;
	/**
	 * A value of zero or less turns off the capacity cap in clear.
	 */
	private int maxCapacity = -1;
	private boolean shouldShrink = true;
	private boolean thresholdEnabled = true;

	public GrowableBufferManager() {
		this(false);
	}

	public GrowableBufferManager(int idleClearLimit, int maxCapacity) {
		this(false, idleClearLimit, maxCapacity);
	}

	public GrowableBufferManager(boolean direct) {
		this(direct, true);
	}
	
	public GrowableBufferManager(boolean direct, boolean thresholdEnabled) {
		this(direct, thresholdEnabled, DEFAULT_IDLE_CLEAR_LIMIT, -1);
	}

	public GrowableBufferManager(boolean direct, int idleClearLimit, int maxCapacity) {
		this(direct, true, idleClearLimit, maxCapacity);
	}

	public GrowableBufferManager(boolean direct, boolean thresholdEnabled, int idleClearLimit, int maxCapacity) {
		this(DEFAULT_BUFFER_SIZE, DEFAULT_GROWTH_FACTOR, direct, thresholdEnabled, idleClearLimit, maxCapacity);
	}

	public GrowableBufferManager(int bufferSize, double growthFactor, boolean direct) {
		this(bufferSize, growthFactor, direct, true);
	}
	
	public GrowableBufferManager(int bufferSize, double growthFactor, boolean direct, boolean thresholdEnabled) {
		this(bufferSize, growthFactor, direct, thresholdEnabled, DEFAULT_IDLE_CLEAR_LIMIT, -1);
	}

	public GrowableBufferManager(int bufferSize, double growthFactor, boolean direct, boolean thresholdEnabled, int idleClearLimit, int maxCapacity) {
		super(bufferSize, direct);
		this.direct2 = direct;
		this.growthFactor = growthFactor;
		this.thresholdEnabled = thresholdEnabled;
		shrinkLimit = computeShrinkLimit(bufferSize);
		this.idleClearLimit = idleClearLimit;
		this.maxCapacity = maxCapacity;
	}
	
	private int computeShrinkLimit(int bufferSize) {
		if(!thresholdEnabled) {
			return -1;
		}
		// Example: an 8192-byte buffer gives a shrink limit of 4096.
		return (int) (bufferSize * 0.5);
	}

	/**
	 * Checks if the buffer has an abnormal capacity and resets it if necessary.
	 * The buffer will be reset if {@link GrowableBufferManager#maxCapacity} is greater than 0
	 * and the buffer capacity is greater than it.
	 */
	@Override
	public void clear() {
		ByteBuffer buffer = getBuffer();
		// An oversized buffer is swapped for a fresh one of maxCapacity bytes. Its contents are
		// dropped, and super.clear is not called on this path.
		if (maxCapacity > 0 && buffer.capacity() > maxCapacity) {
			allocate(maxCapacity);
		} else {
			// Any clear whose limit is at or above half the capacity resets the idle count, so
			// only an unbroken run of small uses leads to shrinking.
			if (buffer.limit() < shrinkLimit) {
				shouldShrink = true;
			} else {
				shouldShrink = false;
				idleClearCount = 0;
			}

			if(shouldShrink) {
				idleClearCount++;
				// With the default limit of 50, the 51st consecutive small clear halves the
				// buffer, for example from 8192 to 4096 bytes.
				if (idleClearCount > idleClearLimit) {
					allocate(shrinkLimit);
					idleClearCount = 0;
				}
			}
			super.clear();
		}
	}

	@Override
	public long position() {
		return getBuffer().position();
	}

	@Override
	public ByteBuffer ensureBuffer(int capacity) throws IOException {
		ByteBuffer cur = getBuffer();
		if (cur.remaining() < capacity) {
			// If the bytes from position up to capacity are enough, only the limit is raised;
			// otherwise a bigger buffer is needed.
			if (cur.capacity() - cur.position() < capacity) {
				cur = grow(capacity);
			} else {
				cur.limit(cur.capacity());
			}
		}
		return cur;
	}

	private ByteBuffer allocate(int newCapacity) {
		ByteBuffer nextBuffer = null;
		if (direct2) {
			nextBuffer = ByteBuffer.allocateDirect(newCapacity);
		} else {
			nextBuffer = ByteBuffer.allocate(newCapacity);
		}
		shrinkLimit = computeShrinkLimit(nextBuffer.capacity());
		setBuffer(nextBuffer);
		return nextBuffer;
	}

	private ByteBuffer grow(int capacity) {
		ByteBuffer cur = getBuffer();
		// Example: capacity 8192, position 8000, remaining 192, request 20000. Growing by 1.5
		// gives 12288, which frees only 4096 + 192 bytes, so the size becomes 20000 + 8000 =
		// 28000.
		int newSize = (int) (cur.capacity() * growthFactor);

		if(newSize - cur.capacity() + cur.remaining() < capacity) {
			newSize = capacity + cur.position();
		}

		ByteBuffer nextBuffer = null;

		if (direct2) {
			nextBuffer = ByteBuffer.allocateDirect(newSize);
		} else {
			nextBuffer = ByteBuffer.allocate(newSize);
		}
		shrinkLimit = computeShrinkLimit(nextBuffer.capacity());
		// The flip exposes the bytes written so far; copying them keeps the data and leaves the
		// new buffer's position right after them.
		if (cur.position() > 0) {
			cur.flip();
			nextBuffer.put(cur);
		}
		setBuffer(nextBuffer);
		return nextBuffer;
	}

	public byte[] getBytesWritten() {
		ByteBuffer bytes = getBuffer();

		// After the flip, the remaining bytes are exactly those written. The clear that follows
		// may also shrink or cap the buffer.
		flip();
		byte[] returnBytes = new byte[bytes.remaining()];
		bytes.get(returnBytes);
		clear();
		return returnBytes;
	}
}
