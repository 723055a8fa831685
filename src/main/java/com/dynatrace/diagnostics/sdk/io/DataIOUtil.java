package com.dynatrace.diagnostics.sdk.io;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the compound values of the wire format: big-endian ints on plain streams, var-ints (7 bits a
 * byte, least significant group first, the high bit telling that another byte follows), and byte arrays and
 * strings (UTF-8) as an int length followed by the bytes, where length -1 stands for <code>null</code>.
 */
public final class DataIOUtil {

	private static final int NULL_LENGTH = -1;

	private DataIOUtil() {
	}

	public static void writeInt(OutputStream out, int v) throws IOException {
		// Big-endian: 0x01020304 is written as 01 02 03 04.
		out.write((v >>> 24) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write(v & 0xFF);
	}

	/**
	 * @throws EOFException if the stream ends before four bytes are read
	 */
	public static int readInt(InputStream in) throws IOException {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			// read returns 0..255, so no sign bits get mixed in.
			v = (v << 8) | b;
		}
		return v;
	}

	/**
	 * Encodes a var-int into the buffer, starting at index 0.
	 *
	 * @param buffer the buffer, at least 5 bytes long
	 * @param v the value
	 * @return the number of bytes used (1..5)
	 */
	public static int putVarInt(byte[] buffer, int v) {
		int length = 0;
		// The unsigned shift makes negative values end too, each in 5 bytes. For example, 300
		// encodes as 0xAC 0x02.
		while ((v & ~0x7F) != 0) {
			buffer[length++] = (byte) ((v & 0x7F) | 0x80);
			v >>>= 7;
		}
		buffer[length++] = (byte) v;
		return length;
	}

	public static int readVarInt(DataInputInterface in) throws IOException {
		int v = 0;
		// At most 5 bytes. A continuation bit still set on the fifth is malformed.
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = in.readByte();
			// On the fifth byte only the low 4 bits fit into the int. Higher bits are dropped.
			v |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return v;
			}
		}
		throw new IOException("malformed var-int");
	}

	public static void writeByteArray(DataOutputInterface out, byte[] bytes) throws IOException {
		if (bytes == null) {
			// -1 keeps null distinct from an empty array, which is written as length 0.
			out.writeInt(NULL_LENGTH);
		} else {
			out.writeInt(bytes.length);
			out.write(bytes);
		}
	}

	public static byte[] readByteArray(DataInputInterface in) throws IOException {
		int length = in.readInt();
		if (length == NULL_LENGTH) {
			return null;
		}
		// Other negative lengths are rejected before anything is allocated.
		if (length < 0) {
			throw new IOException("invalid length: " + length);
		}
		byte[] bytes = new byte[length];
		in.read(bytes);
		return bytes;
	}

	public static void writeString(DataOutputInterface out, String s) throws IOException {
		writeByteArray(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	public static String readString(DataInputInterface in) throws IOException {
		byte[] bytes = readByteArray(in);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
