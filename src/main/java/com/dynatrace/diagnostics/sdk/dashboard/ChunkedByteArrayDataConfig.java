/*
 * Stores a byte array in a memento as Base64 text, split into child "chunk" mementos that each
 * record their offset, plus the total encoded length. Restoring allocates a buffer of that length,
 * copies each chunk in at its offset, and then decodes. Because each chunk carries its own offset,
 * chunk order does not matter.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.EncodingTools;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data Config for Binary Data
 * 
 * 
 */
@SerializedBy(value = "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class ChunkedByteArrayDataConfig extends AbstractStatefulObject {

	private static final Logger logger = Logger.getLogger(ChunkedByteArrayDataConfig.class.getName());

	/**
	 * Returned by getMementoTypeId.
	 */
	public static final String MEMENTO_TYPE_ID = "data";

	private static final String CHUNK_KEY = "chunk";
	private static final String OFFSET_KEY = "offset";
	private static final String LENGTH_KEY = "length";
	private static final String DATA_KEY = "data";
	/**
	 * For example, 70000 encoded bytes are saved as chunks at offsets 0, 30000 and 60000 with
	 * lengths 30000, 30000 and 10000.
	 */
	private static final int MAX_CHUNK_SIZE = 30000;

	private byte[] data;

	public ChunkedByteArrayDataConfig() {
		super();
	}

	/**
	 * 
	 * @param data
	 *            the data.
	 */
	public ChunkedByteArrayDataConfig(byte[] data) {
		super();
		this.data = data;
	}

	/**
	 * @return the data.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * set the data.
	 * 
	 * @param data
	 *            the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * On a missing or negative length or offset, or on any copy failure, this logs a warning and
	 * returns, leaving the current data unchanged. Copy failures include a chunk with no data
	 * string or a chunk that runs past the buffer end.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		// check length
		int length = memento.getInteger(LENGTH_KEY, -1);
		if (length < 0) {
			logger.log(Level.WARNING, "invalid data size");
			return;
		}
		byte[] data = new byte[length];

		// get chunks
		for (MementoInterface chunk : memento.getChildren(CHUNK_KEY)) {
			int offset = chunk.getInteger(OFFSET_KEY, -1);
			if (offset < 0) {
				logger.log(Level.WARNING, "invalid chunk offset");
				return;
			}
			String chunkData = chunk.getString(DATA_KEY, null);
			try {
				// Base64 output is ASCII, so the UTF-8 byte count equals the character count and
				// the saved offsets line up.
				byte[] byteChunkData = chunkData.getBytes(Charset.forName("utf-8"));
				System.arraycopy(byteChunkData, 0, data, offset, byteChunkData.length);
			} catch (Exception e) {
				logger.log(Level.WARNING, "error restoring data", e);
				return;
			}
		}
		// Decoding runs only after every chunk has been placed into the buffer.
		this.data = EncodingTools.decodeBase64(data);
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface mementoCache) {
		// Null data writes neither a length nor chunks, so restoring that memento later hits the
		// invalid-size warning.
		if (data != null) {

			byte[] encodeBase64 = EncodingTools.encodeBase64(data);
			memento.putInteger(LENGTH_KEY, encodeBase64.length);

			for (int i = 0; i < encodeBase64.length; i += MAX_CHUNK_SIZE) {
				int l = Math.min(encodeBase64.length - i, MAX_CHUNK_SIZE);
				String chunk = new String(encodeBase64, i, l, Charset.forName("utf-8"));
				// create chunk element
				GenericMemento chunkMemento = new GenericMemento(CHUNK_KEY);
				chunkMemento.putInteger(OFFSET_KEY, i);
				chunkMemento.putString(DATA_KEY, chunk);
				memento.addChild(chunkMemento);
			}
		}
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

}
