/*
 * Reads and writes strings behind a short character-set id and an int length. deserialize maps
 * length -1 to null and 0 to a shared empty string, and rejects lengths above MAX_STRING_LENGTH.
 * It then decodes the bytes either through UTF8Serializer30 or with the charset DTCharsetProvider
 * returns for the id. serialize always writes the UTF-8 id and passes the value and buffer to
 * UTF8Serializer30.a. Both directions reuse one pair of growable buffers owned by the instance,
 * guarded by a single lock.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.charset.CCSIDHelper;
import com.dynatrace.diagnostics.sdk.charset.DTCharsetProvider;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;

public class AgentStringSerializer40<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends DefaultLogicalOffsetSerializer<String, EmitterType, ResolverType> {

	/**
	 * Guards byteBuffer and charBuffer, which every call on this instance reuses; without it,
	 * concurrent calls could overwrite each other's bytes mid-decode.
	 */
	private final Object lock = new Object();
	private final String EMPTY_STRING = new String();
	private byte[] byteBuffer = new byte[80];
	private char[] charBuffer = new char[80];
	/**
	 * Checked before any buffer is grown: 5*1024*1024 = 5242880, so a header claiming 6000000
	 * bytes raises ProtocolException instead of allocating.
	 */
	private final static int MAX_STRING_LENGTH = 5*1024*1024; //5MBytes



	public AgentStringSerializer40(Version version) {
		super(version);
	}

	@Override
	public String deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		String s = null;

		short ccsid = dii.readShort();
		int length = dii.readInt();

		if (length == -1) {
			return s;
		}

		// The same EMPTY_STRING instance is returned for every zero-length read.
		if (length == 0) 		{
			return EMPTY_STRING;
		}

		if (length > MAX_STRING_LENGTH) {
			throw new ProtocolException("String length " + length + " exceeds maximum supported length of " + MAX_STRING_LENGTH);
		}

		if (CCSIDHelper.isUTF8CCSID(ccsid)) {
			synchronized (lock) {
				// Buffers grow to twice the needed length so later, larger strings can reuse them;
				// for example, a 100-unit string meeting the initial 80-entry buffers replaces
				// both with 200-entry arrays.
				if (byteBuffer == null || 0 > byteBuffer.length-length) {
					byteBuffer = new byte[length * 2];
				}
				if (charBuffer == null ||  0 > charBuffer.length-length) {
					charBuffer =  new char[length * 2];
				}
				s = UTF8Serializer30.a(dii, length, byteBuffer, charBuffer);
			}
		} else {
			Charset charset = DTCharsetProvider.getCharsetForCCSID(ccsid);

			// read bytes and convert them to string
			synchronized (lock) {
				if (byteBuffer.length - length < 0) {
					byteBuffer = new byte[length * 2];
				}

				// Only the first length bytes of the shared buffer belong to this string; the rest
				// may still hold bytes from earlier calls.
				dii.read(byteBuffer, 0, length);
				s = new String(byteBuffer, 0, length, charset);
			}
		}

		return s;
	}

	@Override
	public void serialize(String value, DataOutputInterface doi, EmitterType cei) throws IOException {
		doi.writeShort((short) 1209); // write the const ccsid for UTF-8..

		int length = 0;
		// A null value keeps length 0, so only the minimum buffer size of 4 is checked.
		if (value != null)
			length = value.length();

		synchronized (lock) {
			// the following extra lengths are needed because of the UTF-8 encoding:
			// Java characters require up to 3 logical bytes in UTF-8
			// just for the input string
			// at the end we add some extra bytes for the 4-byte header
			if (byteBuffer == null || byteBuffer.length < (3 * length + 4)) {
				// Growth doubles the part that depends on length: for a 10-character value, the
				// check needs 3*10+4 = 34 bytes, and a smaller buffer is replaced by one of
				// 3*10*2+4 = 64.
				byteBuffer = new byte[3 * length * 2 + 4];
			}

			UTF8Serializer30.a(value, doi, true, byteBuffer);
		}
	}

	@Override
	public DefaultSerializer<String, EmitterType, ResolverType> newInstance(Version version) {
		// The new instance gets its own buffers and lock, so it shares no state with this one.
		return new AgentStringSerializer40<EmitterType, ResolverType>(version);
	}

}
