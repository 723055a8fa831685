/*
 * Wraps an int array with content-based equals and hashCode so it can key hash maps. It converts
 * to and from a little-endian byte form of four bytes per int.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.Resolvable;

import java.util.Arrays;

public class HashableIntegerArray implements Resolvable<Long> {
	private final int[] values;
	
	private int hashCache;
	
	private HashableIntegerArray(int[] values) {
		this.values = values;
	}
	
	@Override
	public int hashCode() {
		if (values == null) return 0;
		// The hash is computed lazily and stored, with 0 meaning not yet computed, so a hash that
		// comes out 0 is recomputed on each call.
		if (hashCache == 0) {
			hashCache = 7;
			hashCache = hashCache * 23 + values.length;
			for (int v : values)
				hashCache = hashCache * 23 + v;
		}
		return hashCache;
	}
	
	public int[] intArray() {
		return values;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof HashableIntegerArray) {
			HashableIntegerArray b = (HashableIntegerArray)obj;
			return Arrays.equals(values, b.values);
		}
		
		return false;
	}
	
	public static HashableIntegerArray valueOf(int[] values) {
		return new HashableIntegerArray(values);
	}
	
	public static HashableIntegerArray valueOfBytewise(byte[] bytes) {
		if (bytes == null) return null;
		// Input length must be a multiple of four; a null input yields null rather than a wrapper.
		if ((bytes.length & 3) != 0)
			throw new IllegalArgumentException("byte length must be on an 8 byte boundary");
		
		int[] nValues = new int[bytes.length >> 2];
		for (int i = 0; i < nValues.length; i++) {
			final int base = i * 4;
			// Byte 0 is least significant: bytes {1, 2, 0, 0} give 1 | 2<<8 = 513.
			nValues[i] =
					(bytes[0 + base] & 0xff)
							| ((bytes[1 + base] & 0xff) << 8)
							| ((bytes[2 + base] & 0xff) << 16)
							| ((bytes[3 + base] & 0xff) << 24);
		}
		
		return new HashableIntegerArray(nValues);
	}
	
	public byte[] toByteArray() {
		byte[] b = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			final int v = values[i];
			final int base = i * 4;
			b[0 + base] = (byte)(v & 0xff);
			b[1 + base] = (byte)((v >> 8) & 0xff);
			b[2 + base] = (byte)((v >> 16) & 0xff);
			b[3 + base] = (byte)((v >> 24) & 0xff);
		}
		return b;
	}
}
