package com.dynatrace.diagnostics.sdk.dashboard.layout;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.resources.Rectangle;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

/**
 * Specifies the pixel coordinates and the size of a folder on the dashboard.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
final class FolderBounds extends AbstractEditableConfig {

	/**
	 * Identifies this stateful object type in the memento framework.
	 */
	public static final String MEMENTO_TYPE_ID = "bounds"; //$NON-NLS-1$

	private static final String KEY_X = "x";
	private static final String KEY_Y = "y";
	private static final String KEY_WIDTH = "width";
	private static final String KEY_HEIGHT = "height";

	private int posX;
	private int posY;
	private int width;
	private int height;

	/**
	 * Values are stored as given, with no range check, so negative or zero sizes are kept.
	 */
	public FolderBounds(int x, int y, int width, int height) {
		super();
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Restores all four values from the memento. Any key missing there keeps the field default of
	 * 0.
	 */
	public FolderBounds(MementoInterface memento) {
		restoreState(memento);
	}
	
	/**
	 * This no-argument constructor exists only for serializer tests.
	 */
	@SuppressWarnings("unused")
	@SerializerTestConstructor
	private FolderBounds() {
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	/**
	 * @return the x coordinate of the top left corner of the folder's bounds.
	 */
	public int getX() {
		return posX;
	}

	/**
	 * @return the y coordinate of the top left corner of the folder's bounds.
	 */
	public int getY() {
		return posY;
	}

	/**
	 * @return the width of the folder's bounds.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height of the folder's bounds.
	 */
	public int getHeight() {
		return height;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface cache) {
		// Each missing key keeps the current value, so a partial memento updates only the keys it
		// contains.
		posX = memento.getInteger(KEY_X, posX);
		posY = memento.getInteger(KEY_Y, posY);
		width = memento.getInteger(KEY_WIDTH, width);
		height = memento.getInteger(KEY_HEIGHT, height);
	}

	@Override
	public void saveState(MementoInterface memento,
			MementoCacheInterface mementoCache) {
		memento.putInteger(KEY_X, posX);
		memento.putInteger(KEY_Y, posY);
		memento.putInteger(KEY_WIDTH, width);
		memento.putInteger(KEY_HEIGHT, height);
	}
	
	/**
	 * Creates a new Rectangle each time, so changes to it do not affect these bounds.
	 */
	public Rectangle asRectangle() {
		return new Rectangle(posX, posY, width, height);
	}

}
