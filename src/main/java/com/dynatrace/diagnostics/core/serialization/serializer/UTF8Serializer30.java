package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Strings as an int byte length (-1 = null, 0 = empty) followed by modified UTF-8, in the codec of
 * {@link AgentEventStringSerializer35}.
 */
public class UTF8Serializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends AgentEventStringSerializer35<EmitterType, ResolverType> {

	private static final UTF8Serializer30<EmitterInterface, ResolverInterface> codec = new UTF8Serializer30<>(null);

	public UTF8Serializer30(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Decodes a string of length bytes whose length was already read; the buffers are not needed by this codec.
	 */
	public static String a(DataInputInterface in, int length, byte[] byteBuffer, char[] charBuffer) throws IOException {
		return decode(in, length);
	}

	/**
	 * Writes the string, with its length header if writeHeader is set, else its modified UTF-8 bytes alone;
	 * the buffer is not needed by this codec.
	 */
	public static void a(String value, DataOutputInterface out, boolean writeHeader, byte[] byteBuffer) throws IOException {
		if (writeHeader) {
			codec.serialize(value, out, null);
			return;
		}
		for (int i = 0; value != null && i < value.length(); i++) {
			int c = value.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F)) {
				out.writeByte((byte) c);
			} else if (c > 0x07FF) {
				out.writeByte((byte) (0xE0 | ((c >> 12) & 0x0F)));
				out.writeByte((byte) (0x80 | ((c >> 6) & 0x3F)));
				out.writeByte((byte) (0x80 | (c & 0x3F)));
			} else {
				out.writeByte((byte) (0xC0 | ((c >> 6) & 0x1F)));
				out.writeByte((byte) (0x80 | (c & 0x3F)));
			}
		}
	}

	@Override
	public DefaultSerializer<String, EmitterType, ResolverType> newInstance(Version version) {
		return new UTF8Serializer30<EmitterType, ResolverType>(version);
	}
}
