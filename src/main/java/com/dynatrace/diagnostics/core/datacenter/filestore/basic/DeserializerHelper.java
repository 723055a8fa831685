/*
 * Reads one serialized record whose optional fields are guarded by a bit mask. resolve takes a
 * buffer from the dispenser and reads the mask as a var-int. Each getter then takes the next bit
 * in turn and reads a value only when that bit is set, otherwise returning 0 or null. flagIndex is
 * shared state, so getters must be called in the same order the fields were written. References
 * are read as file references or plain longs depending on useFileReference, and strings are looked
 * up through the given resolver via two overridable hooks.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.modern.FlagUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeserializerHelper {

	/**
	 * Source of the extra buffers for arrays and maps; set on each resolve.
	 */
	private BufferDispenserInterface<ReadableBufferInterface> dispenser;
	/**
	 * Buffer holding the mask and the inline references that follow it.
	 */
	private ReadableBufferInterface buffer;
	private int flagBits;
	/**
	 * Index of the next mask bit; reset to 0 by resolve, so a helper can be reused for many
	 * records.
	 */
	private int flagIndex;
	private boolean useFileReference;
	/**
	 * Reused for each record so that reading the mask allocates no new wrapper.
	 */
	private ByteBufferWrapper byteBufferWrapper = new ByteBufferWrapper(null);

	public void resolve(BufferDispenserInterface<ReadableBufferInterface> dispenser, int numberOfFlags, boolean useFileReference) throws IOException {
		this.useFileReference = useFileReference;
		flagIndex = 0;
		this.dispenser = dispenser;

		// Reserves 5 + numberOfFlags bytes before the mask is read from the start of that buffer.
		buffer = dispenser.nextBuffer(5 + numberOfFlags);
		// this is safe for any subclasses of ReadableBufferInterface
		byteBufferWrapper.setBuffer(buffer.getBuffer());
		flagBits = DataIOUtil.readVarInt(byteBufferWrapper);
	}

	public boolean getNextFlag() {
		// The post-increment means each call uses up one bit even when it is clear; skipping a
		// getter shifts every later field by one.
		return FlagUtils.isFlagSet(flagBits, flagIndex++);
	}

	public long getFileReference() {
		boolean nextFlag = getNextFlag();
		if (nextFlag) {
			if (useFileReference) {
				return buffer.getFileReference();
			} else {
				// Without file references the reference is stored as a raw 8-byte long.
				return buffer.getLong();
			}
		} else {
			return 0;
		}
	}

	public long getLong(long currentOffset) {
		boolean nextFlag = getNextFlag();
		if (nextFlag) {
			// Always read as a raw long, whatever useFileReference says.
			return buffer.getLong();
		} else {
			return 0;
		}
	}

	public String getString(PrimitiveResolverInterface resolver) throws IOException {
		boolean nextFlag = getNextFlag();
		if (nextFlag) {
			// Boxed to match the resolveString hook's parameter type.
			Long reference;
			if (useFileReference) {
				reference = buffer.getFileReference();
			} else {
				reference = buffer.getLong();
			}
			return resolveString(resolver, reference);
		} else {
			return null;
		}
	}

	/*
	 * support for overriding add defensive measures to avoid errors due to string resolving
	 */
	protected String resolveString(PrimitiveResolverInterface resolver, Long reference) throws IOException {
		return resolver.resolveString(reference);
	}

	protected String resolveConfidentialString(PrimitiveResolverInterface resolver, Long reference) throws IOException {
		return resolver.resolveConfidentialString(reference);
	}

	public String getConfidentialString(PrimitiveResolverInterface resolver) throws IOException {
		boolean nextFlag = getNextFlag();
		if (nextFlag) {
			if (useFileReference) {
				return resolveConfidentialString(resolver, buffer.getFileReference());
			} else {
				return resolveConfidentialString(resolver, buffer.getLong());
			}
		} else {
			return null;
		}
	}

	public String[] getStringArray(PrimitiveResolverInterface resolver) throws IOException {
		boolean nextFlag = getNextFlag();
		if (nextFlag) {
			// A 4-byte count comes first, then 8 bytes per reference; a count of 3 takes 4 then 24
			// bytes from the dispenser.
			ReadableBufferInterface tmpBuffer = dispenser.nextBuffer(4);
			int arrayLength = tmpBuffer.getInt();
			tmpBuffer = dispenser.nextBuffer(arrayLength * 8);
			String[] strings = new String[arrayLength];
			if (useFileReference) {
				for (int i = 0; i < arrayLength; ++i) {
					// Elements go through the confidential lookup in both branches.
					strings[i] = resolveConfidentialString(resolver, tmpBuffer.getFileReference());
				}
			} else {
				for (int i = 0; i < arrayLength; ++i) {
					strings[i] = resolveConfidentialString(resolver, tmpBuffer.getLong());
				}
			}
			return strings;
		} else {
			return null;
		}

	}

	public Map<String, String> getStringMap(PrimitiveResolverInterface resolver) throws IOException {
		boolean nextFlag = getNextFlag();
		if (nextFlag) {
			ReadableBufferInterface tmpBuffer = dispenser.nextBuffer(4);
			int arrayLength = tmpBuffer.getInt();
			Map<String, String> map = new HashMap<String, String>(arrayLength);
			// Each pair takes 16 bytes, key reference then value reference; if two keys resolve
			// equal, the later value wins.
			tmpBuffer = dispenser.nextBuffer(16 * arrayLength);
			if (useFileReference) {
				for (int i = 0; i < arrayLength; ++i) {
					map.put(resolveConfidentialString(resolver, tmpBuffer.getFileReference()), resolveConfidentialString(resolver, tmpBuffer.getFileReference()));
				}
			} else {
				for (int i = 0; i < arrayLength; ++i) {
					map.put(resolveConfidentialString(resolver, tmpBuffer.getLong()), resolveConfidentialString(resolver, tmpBuffer.getLong()));
				}
			}
			return map;
		} else {
			return null;
		}

	}

}
