package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * An {@link ImageDataConfig} is a {@link ChunkedByteArrayDataConfig} that represents an image icon.
 * 
 */
@SerializedBy({
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class ImageDataConfig extends ChunkedByteArrayDataConfig implements Serializable {

	// Fixed version id; changing it breaks reading previously serialized instances.
	private static final long serialVersionUID = 1L;
	
	public static final String MEMENTO_TYPE_ID = "image";
	
	// Memento key for the chunk position; renaming it would make saved mementos restore the
	// current offset instead.
	private final static String offsetKey = "offset";
	
	// Position of this chunk within the whole image; zero when built without an offset.
	private int offset;
	

	/**
	 * Constructor. Initializes the {@link ImageDataConfig} with a chunk of the data representing this image icon.
	 * 
	 * @param offset The position of this chunk
	 * @param data data representing this image icon
	 */
	public ImageDataConfig(int offset, byte[] data) {
		super(data);
		this.offset = offset;
	}
	
	/**
	 * Initialize the image data config object with an existing byte array.
	 *
	 * @param data the byte array icon object. 
	 */
	public ImageDataConfig(byte[] data) {
		super(data);
	}

	/**
	 * This is an empty constructor.
	 */
	public ImageDataConfig() {}

	
	/**
	 * Gets the offset of this chunk. 
	 * 
	 * @return offset of this chunk
	 */
	public int getOffset() {
		return offset;
	}
	
	/**
	 * Sets the offset of this chunk. 
	 * 
	 * @param offset of this chunk
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	
	

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface statefulObjectCache) {
		
		// Falls back to the current offset when the memento has no entry, so older data leaves the
		// field unchanged.
		offset = memento.getInteger(offsetKey, offset);
		
		// Own field first, then the inherited chunk data; saveState writes in the same order.
		super.restoreValidatedState(memento, statefulObjectCache);
	}
	
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		
		memento.putInteger(offsetKey, offset);
		
		super.saveState(memento, mementoCache);

	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

}
