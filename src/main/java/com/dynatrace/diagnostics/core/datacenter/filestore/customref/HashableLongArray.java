/*
 * Wraps a long array with content-based equals and hashCode for use as a map key. It converts
 * between the array, a Collection<Long> and a little-endian byte form of eight bytes per long.
 * plainValueOfBytewise decodes without wrapping, and toByteArray is its inverse.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.Resolvable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class HashableLongArray implements Resolvable<Long> {
	private static final long[] EMPTY = new long[0];
	private final long[] values;
	
	/**
	 * Cached Arrays.hashCode of values; 0 means not yet computed.
	 */
	public int code;
	
	private HashableLongArray(long[] values) {
		this.values = values;
	}
	
	@Override
	public int hashCode() {
		if (values == null)
			return 0;
		
		if (code == 0)
			code = Arrays.hashCode(values);
		return code;
	}
	
	public long[] longArray() {
		return values;
	}
	
	public Collection<Long> longCollection() {
		Collection<Long> col = new ArrayList<Long>(values.length);
		for (int i = 0; i < values.length; i++)
			col.add(values[i]);
		return col;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Requires the exact class HashableLongArray; since the class is final, this acts like an
		// instanceof test.
		if (obj.getClass() != HashableLongArray.class)
			return false;
		
		HashableLongArray b = (HashableLongArray)obj;
		return Arrays.equals(values, b.values);
	}
	
	public static HashableLongArray valueOf(long[] values) {
		return new HashableLongArray(values);
	}
	
	/**
	 * A null collection yields an empty array, not null. Elements are copied in iteration order,
	 * and a null element fails on unboxing.
	 */
	public static HashableLongArray valueOf(Collection<Long> values) {
		if (values == null)
			return new HashableLongArray(EMPTY);
		
		Iterator<Long> iter = values.iterator();
		
		long[] nValues = new long[values.size()];
		int i = 0;
		while (iter.hasNext())
			nValues[i++] = iter.next();
		
		return new HashableLongArray(nValues);
	}
	
	public static HashableLongArray valueOfBytewise(byte[] bytes) {
		return new HashableLongArray(plainValueOfBytewise(bytes));
	}
	
	public static long[] plainValueOfBytewise(byte[] bytes) {
		if (bytes == null)
			return null;
		
		// Length must be a multiple of eight; a null input returns null.
		if ((bytes.length & 7) != 0)
			throw new IllegalArgumentException("byte length must be on an 8 byte boundary");
		
		long[] nValues = new long[bytes.length >> 3];
		for (int i = 0; i < nValues.length; i++) {
			long v = 0;
			final int base = i * 8;
			// Byte 0 is least significant: bytes {0x01, 0x02, 0, 0, 0, 0, 0, 0} give 0x0201 = 513.
			// Masking with 0xFFL stops sign extension of negative bytes.
			v =
					(bytes[0 + base] & 0xFFL)
							| ((bytes[1 + base] & 0xFFL) << 8)
							| ((bytes[2 + base] & 0xFFL) << 16)
							| ((bytes[3 + base] & 0xFFL) << 24)
							| ((bytes[4 + base] & 0xFFL) << 32)
							| ((bytes[5 + base] & 0xFFL) << 40)
							| ((bytes[6 + base] & 0xFFL) << 48)
							| ((bytes[7 + base] & 0xFFL) << 56);
			nValues[i] = v;
		}
		return nValues;
	}
	
	public byte[] toByteArray() {
		byte[] b = new byte[values.length * 8];
		for (int i = 0; i < values.length; i++) {
			final long v = values[i];
			final int base = i * 8;
			b[0 + base] = (byte)(v & 0xFFL);
			b[1 + base] = (byte)((v >> 8) & 0xFFL);
			b[2 + base] = (byte)((v >> 16) & 0xFFL);
			b[3 + base] = (byte)((v >> 24) & 0xFFL);
			b[4 + base] = (byte)((v >> 32) & 0xFFL);
			b[5 + base] = (byte)((v >> 40) & 0xFFL);
			b[6 + base] = (byte)((v >> 48) & 0xFFL);
			b[7 + base] = (byte)((v >> 56) & 0xFFL);
		}
		return b;
	}
}
