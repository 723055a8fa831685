package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBuffer;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.sdk.sessions.ConfidentialStringType;
import com.dynatrace.diagnostics.util.modern.FlagUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Utility class to handle flags, presence and values of optional fields.
 * The tasks this class carries out are as follows:
 * <ul>
 * <li>provide an interface for setting/unsetting flags
 * <li>provide an interface for writing the return value of a PrimitiveEmitter::emitXXX variable into a WriteableBuffer
 * </ul>
 */
public class SerializerHelper {
	/**
	 * The writeable buffer writes into tmpBuffer; whenever tmpBuffer is replaced, setBuffer must
	 * follow so both point at the same buffer.
	 */
	private static final int DEFAULT_GROWTH_FACTOR = 2;
	private static final int DEFAULT_BUFFER_SIZE = 1 << 10;
	private double growthFactor;
	private int flags = 0;
	private int flagIndex = 0;
	private ByteBuffer tmpBuffer;
	private WriteableBuffer writeableBuffer = null;
	private BufferDispenserInterface<WriteableBufferInterface> bufferDispenser;
	private boolean dynamicDataAdded = false;

	public SerializerHelper(boolean useLong) {
		this(useLong, DEFAULT_BUFFER_SIZE, DEFAULT_GROWTH_FACTOR);
	}

	public SerializerHelper(boolean useLong, int bufferSize, double growthFactor) {
		this.growthFactor = growthFactor;
		writeableBuffer = new WriteableBuffer(useLong);
		tmpBuffer = ByteBuffer.allocate(bufferSize);
		writeableBuffer.setBuffer(tmpBuffer);
	}

	/**
	 * Sets the next flag and increments a counter.
	 * IMPORTANT NOTE: Clients of this class may not attempt to add more flags than fit into an int.
	 *
	 * @param value the flag value
	 */
	public void setNextFlag(final boolean value) {
		// Each call uses up one bit of the int; past 32 flags the results depend on FlagUtils.
		flags = FlagUtils.setFlag(flags, flagIndex++, value);
	}

	public void reset(BufferDispenserInterface<WriteableBufferInterface> bufferDispenser, final int size) {
		flags = 0;
		flagIndex = 0;
		// The larger buffer is allocated only when needed; otherwise the old one is reused after
		// clear().
		if (size > tmpBuffer.capacity()) {
			tmpBuffer = ByteBuffer.allocate(size);
			writeableBuffer.setBuffer(tmpBuffer);
		} else {
			tmpBuffer.clear();
		}
		this.bufferDispenser = bufferDispenser;
		dynamicDataAdded = false;
	}

	/**
	 * Carries out the required processing for a file reference.
	 *
	 * @param reference
	 *            a file reference
	 */
	public void putFileReference(final long reference) {
		assert(!dynamicDataAdded) : "It is not allowed to call this method after adding dynamic data to the buffer";
		// A reference of zero or less counts as absent: its flag bit stays unset, but the index
		// still advances so later fields keep their bit positions.
		if (reference > 0) {
			flags = FlagUtils.setFlag(flags, flagIndex);
			writeableBuffer.putFileReference(reference);
		}
		flagIndex++;
	}

	/**
	 * Carries out the required processing for a long numeric value.
	 *
	 * @param value the value to write
	 * @param present if false the value will be skipped
	 */
	public void putLong(final long value, final boolean present) {
		assert(!dynamicDataAdded) : "It is not allowed to call this method after adding dynamic data to the buffer";
		if (present) {
			flags = FlagUtils.setFlag(flags, flagIndex);
			writeableBuffer.putLong(value);
		}
		flagIndex++;
	}

	/**
	 * Carries out the required processing for a string value.
	 *
	 * @param str string value or null if skipped
	 */
	public void putString(String str, PrimitiveEmitterInterface emitter) throws IOException {
		// Strings are stored as file references returned by the emitter, not inline.
		assert(!dynamicDataAdded) : "It is not allowed to call this method after adding dynamic data to the buffer";
		if (str != null) {
			flags = FlagUtils.setFlag(flags, flagIndex);
			writeableBuffer.putFileReference(emitString(str, emitter));
		}
		flagIndex++;
	}

	/**
	 * Carries out the required processing for a string value.
	 *
	 * @param str string value or null if skipped
	 */
	public void putConfidentialString(String str, PrimitiveEmitterInterface emitter, ConfidentialStringType type) throws IOException {
		assert(!dynamicDataAdded) : "It is not allowed to call this method after adding dynamic data to the buffer";
		if (str != null) {
			flags = FlagUtils.setFlag(flags, flagIndex);
			writeableBuffer.putFileReference(emitConfidentialString(str, emitter, type));
		}
		flagIndex++;
	}

	/**
	 * Carries out the required processing for a string array.
	 *
	 * @param strings the array being processed
	 * @param emitter the object to register the serialized array elements against
	 * @param type the ConfidentialStringType type to use
	 */
	public void putStringArray(String[] strings, PrimitiveEmitterInterface emitter, ConfidentialStringType type) throws IOException {
		// A null or empty array sets no flag and writes nothing, so a reader cannot tell the two
		// apart.
		if (strings != null && strings.length > 0) {
			flags = FlagUtils.setFlag(flags, flagIndex);
			// After this point only dynamic data may follow; the fixed-field put methods assert on
			// it.
			dynamicDataAdded = true;

			// Reserves 4 bytes for the count plus 8 per element, e.g. 3 strings need 28 bytes.
			if (tmpBuffer.remaining() < strings.length * 8 + 4) {
				growTmpBuffer(strings.length * 8 + 4);
			}

			tmpBuffer.putInt(strings.length);
			for (int i = 0; i < strings.length; i++) {
				writeableBuffer.putFileReference(emitConfidentialString(strings[i], emitter, type));
			}
		}
		flagIndex++;
	}

	/**
	 * Carries out the required processing for a Map&lt;String, String&gt;.
	 *
	 * @param strings the Map being processed
	 * @param emitter the object to register the serialized Map elements against
	 * @param type the ConfidentialStringType type to use
	 */
	public void putStringMap(Map<String, String> strings, PrimitiveEmitterInterface emitter, ConfidentialStringType type) throws IOException {
		if (strings != null && strings.size() > 0) {
			flags = FlagUtils.setFlag(flags, flagIndex);
			dynamicDataAdded = true;

			// Each entry writes two references (key and value), so it reserves 16 bytes per entry
			// plus 4 for the count.
			if (tmpBuffer.remaining() < strings.size() * 16 + 4) {
				growTmpBuffer(strings.size() * 16 + 4);
			}

			tmpBuffer.putInt(strings.size());
			for (Map.Entry<String, String> entry : strings.entrySet()) {
				this.writeableBuffer.putFileReference(emitConfidentialString(entry.getKey(), emitter, type));
				this.writeableBuffer.putFileReference(emitConfidentialString(entry.getValue(), emitter, type));
			}
		}
		flagIndex++;
	}

	protected long emitString(String str, PrimitiveEmitterInterface emitter) throws IOException {
		return emitter.emitString(str);
	}

	protected long emitConfidentialString(String str, PrimitiveEmitterInterface emitter, ConfidentialStringType type) throws IOException {
		return emitter.emitConfidentialString(str, type);
	}

	public void emitToBuffer() throws IOException {
		final int tmpBufferSize = tmpBuffer.position();
		// The flags are written as a var-int, so one byte is only an estimate for the dispenser.
		final int bufferSize = 1 /*approximate flags size*/ + 4 /*size*/ + tmpBufferSize;
		WriteableBufferInterface wbi = bufferDispenser.nextBuffer(bufferSize);
		wbi.putVarInt(flags);
		// Flip turns the written range into the readable range so only the bytes actually written
		// are copied.
		tmpBuffer.flip();
		if (tmpBufferSize > 0) {
			wbi.getBuffer().put(tmpBuffer);
		}
	}

	private void growTmpBuffer(final int requestedSize) {
		final ByteBuffer tmpBufferPosition = tmpBuffer;
		// After flipping, remaining() is the number of bytes already written, which must be
		// carried over.
		tmpBufferPosition.flip();
		int newSize = (int) (tmpBuffer.capacity() * growthFactor);
		// If growthFactor times capacity is too small, the size becomes exactly the written bytes
		// plus the request.
		while (newSize < tmpBufferPosition.remaining() + requestedSize) {
			newSize = tmpBufferPosition.remaining() + requestedSize;
		}
		tmpBuffer = ByteBuffer.allocate(newSize);
		writeableBuffer.setBuffer(tmpBuffer);
		tmpBuffer.put(tmpBufferPosition);
	}

	/**
	 * Shrinks the buffer to the bytes written so far, leaving it with no free space, so the next
	 * write grows it again.
	 */
	public void trimTmpBuffer() {
		final ByteBuffer tmpBufferPosition = tmpBuffer;
		tmpBufferPosition.flip();
		int newSize = tmpBufferPosition.remaining();
		tmpBuffer = ByteBuffer.allocate(newSize);
		writeableBuffer.setBuffer(tmpBuffer);
		tmpBuffer.put(tmpBufferPosition);
	}
}
