/*
 * Checks DataIOUtil's binary encoding: variable-length ints and their byte counts, null versus
 * empty for strings and byte arrays, and an EOFException when data is cut short.
 */
package com.dynatrace.diagnostics.sdk.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dynatrace.diagnostics.sdk.io.streams.IoStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DataIOUtilTest {

	@Test
	void varIntsRoundTripWithTheirLength() throws IOException {
		// The expected lengths fit seven value bits per byte. 0 and 127 take one byte, 128 and 300
		// take two, and Integer.MAX_VALUE and both negatives take five.
		int[] values = { 0, 127, 128, 300, Integer.MAX_VALUE, -1, Integer.MIN_VALUE };
		int[] lengths = { 1, 1, 2, 2, 5, 5, 5 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Five bytes is the longest encoding in the table above, so each putVarInt fits the
		// scratch buffer.
		byte[] scratch = new byte[5];
		for (int i = 0; i < values.length; i++) {
			int length = DataIOUtil.putVarInt(scratch, values[i]);
			assertEquals(lengths[i], length, "length of " + values[i]);
			// Only the first length bytes of the scratch buffer hold the current value, so only
			// those are written.
			bytes.write(scratch, 0, length);
		}
		DataInputStreamDataInput in = new DataInputStreamDataInput(new ByteArrayInputStream(bytes.toByteArray()), new IoStats());
		for (int value : values) {
			assertEquals(value, DataIOUtil.readVarInt(in));
		}
	}

	@Test
	void stringsAndArraysKeepNullApartFromEmpty() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStreamDataOutput out = new DataOutputStreamDataOutput(bytes, new IoStats());
		// null and "" are written one after the other and must read back as null and ""
		// respectively.
		DataIOUtil.writeString(out, null);
		DataIOUtil.writeString(out, "");
		// Non-ASCII characters check that the string encoding round-trips beyond ASCII.
		DataIOUtil.writeString(out, "gr\u00fc\u00dfe \u20ac");
		DataIOUtil.writeByteArray(out, null);
		DataIOUtil.writeByteArray(out, new byte[] { 1, 2, 3 });

		DataInputStreamDataInput in = new DataInputStreamDataInput(new ByteArrayInputStream(bytes.toByteArray()), new IoStats());
		assertNull(DataIOUtil.readString(in));
		assertEquals("", DataIOUtil.readString(in));
		assertEquals("gr\u00fc\u00dfe \u20ac", DataIOUtil.readString(in));
		assertNull(DataIOUtil.readByteArray(in));
		assertArrayEquals(new byte[] { 1, 2, 3 }, DataIOUtil.readByteArray(in));
	}

	@Test
	void truncatedDataEndsWithEofException() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataIOUtil.writeString(new DataOutputStreamDataOutput(bytes, new IoStats()), "abcdef");
		// Dropping the last byte leaves the string's content one byte short of its encoded length.
		byte[] truncated = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 1);
		DataInputStreamDataInput in = new DataInputStreamDataInput(new ByteArrayInputStream(truncated), new IoStats());
		assertThrows(EOFException.class, () -> DataIOUtil.readString(in));
		// A plain int needs four bytes, so a three-byte stream ends early.
		assertThrows(EOFException.class, () -> DataIOUtil.readInt(new ByteArrayInputStream(new byte[3])));
	}
}
