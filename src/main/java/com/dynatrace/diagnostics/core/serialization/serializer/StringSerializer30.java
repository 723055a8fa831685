/*
 * Encodes strings as a signed 16-bit character count followed by two bytes per UTF-16 char, high
 * byte first, with -1 for null and -2 for strings over 32767 chars. serialize and deserialize
 * reuse per-instance byte and char buffers, which are guarded by one lock object so one instance
 * can be called from several threads. A buffer that is too small is replaced by one twice the
 * needed size.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.ProtocolException;

public class StringSerializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends
		DefaultLogicalOffsetSerializer<String, EmitterType, ResolverType> {

	/**
	 * Guards byteBuffer and charBuffer, which both methods reuse across calls.
	 */
	private final Object lock = new Object();

	public StringSerializer30(Version version) {
		super(version);
	}

	private byte[] byteBuffer = new byte[80]; // ASCII

	private char[] charBuffer = new char[80]; // UTF16

	@Override
	public String deserialize(DataInputInterface dii, ResolverType ri) throws IOException {
		short charCount = dii.readShort(); // length is counted in UTF16 chars, so we
											// need to double it for byte array
		int utflen = charCount * 2;
		int c;
		int chararr_count = 0;

		// -1 decodes to null and -2 to a fixed placeholder text, so an over-long string does not
		// survive a round trip. Any other negative count is a protocol error.
		if (charCount < 0) {
			if (charCount == -1) {
				return null;
			} else if (charCount == -2) {
				return "<Unable to display Strings longer than 32767 characters>";
			}
			throw new ProtocolException("trying to read utf16 with negative length - " + charCount);
		}

		synchronized (lock) {
			// Buffers only grow. Doubling utflen means a later string up to twice this size reuses
			// the array. charBuffer is sized by the byte count, which exceeds the number of chars
			// stored.
			if (byteBuffer == null || byteBuffer.length < utflen) {
				byteBuffer = new byte[utflen * 2];
			}
			if (charBuffer == null || charBuffer.length < utflen) {
				charBuffer = new char[utflen * 2];
			}

			int c1;
			int byteBuffer_count = 0;
			char chararr[] = charBuffer;
			byte bytearr[] = byteBuffer;

			dii.read(bytearr, 0, utflen);

			while (byteBuffer_count < utflen) {
				// we read in two byte steps
				c1 = bytearr[byteBuffer_count];
				c = bytearr[byteBuffer_count + 1];
				byteBuffer_count += 2;
				// The & 0xFF masks undo byte sign extension: bytes 0x00 0x48 give 'H', and 0x00
				// 0xE9 give 'é' rather than a negative value.
				chararr[chararr_count++] = (char) (((c1 & 0xFF) << 8) | (c & 0xFF));
			}

			return new String(chararr, 0, chararr_count);
		}
	}

	@Override
	public void serialize(String str, DataOutputInterface doi, EmitterType ei) throws IOException {
		if (str == null) {
			// special short value for null string
			doi.writeShort((short) -1);
			return;
		} else if (str.length() > 0x7fff) {
			// special value for strings which are longer than 32767 characters
			doi.writeShort((short) -2);
			return;
		}

		int strlen = str.length();
		int utflen = strlen * 2; // one char in utf16 equals 2 bytes
		int i;
		synchronized (lock) {
			// The two extra bytes hold the length prefix, which goes into the same buffer so that
			// one write call sends both prefix and body.
			if (byteBuffer == null || byteBuffer.length < (utflen + 2)) {
				byteBuffer = new byte[utflen * 2 + 2];
			}
			byte[] bytearr = byteBuffer;
			int byteCount = 0;
			byte c1, c2;
			int c;

			// The 0x7fff check above guarantees the count fits two bytes. For example, "Hi"
			// becomes 00 02 00 48 00 69, which is six bytes, or utflen + 2.
			bytearr[byteCount++] = (byte) ((strlen >>> 8) & 0xFF);
			bytearr[byteCount++] = (byte) ((strlen >>> 0) & 0xFF);
			for (i = 0; i < strlen; i++) {
				c = str.charAt(i);

				c1 = (byte) ((c >>> 8) & 0xFF);
				c2 = (byte) ((c >>> 0) & 0xFF);

				bytearr[byteCount++] = c1;
				bytearr[byteCount++] = c2;

			}
			doi.write(bytearr, 0, utflen + 2);
		}
	}

	@Override
	public DefaultSerializer<String, EmitterType, ResolverType> newInstance(Version version) {
		return new StringSerializer30<EmitterType, ResolverType>(version);
	}

}
