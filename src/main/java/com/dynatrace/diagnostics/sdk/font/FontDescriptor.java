package com.dynatrace.diagnostics.sdk.font;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Class to describe a font without going to the actual SWT implementation.
 * 
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class FontDescriptor extends AbstractStatefulObject {

	private String name;

	private int height;

	/**
	 * A default-constructed descriptor has a null name.
	 */
	private FontStyle style = FontStyle.NORMAL;

	private static final String STYLE_KEY = "style";

	private static final String HEIGHT_KEY = "height";

	private static final String NAME_KEY = "name";

	public static final String MEMENTO_TYPE_ID = "font";

	/**
	 * Creates a new font descriptor to be used while initialising the font widgets in SWT.
	 *
	 * @param name
	 *            The name of the font.
	 * @param height
	 *            The height of the font.
	 * @param style
	 *            The style of the font.
	 */
	public FontDescriptor(final String name, final int height, final FontStyle style) {
		this.name = name;
		this.height = height;
		this.style = style;
	}

	/**
	 * Creates a new font descriptor with default values.
	 */
	public FontDescriptor() {
	}

	/**
	 * @return the style of this font.
	 */
	public FontStyle getStyle() {
		return style;
	}

	public void setFontStyle(FontStyle fontStyle) {
		this.style = fontStyle;
	}

	/**
	 * @return a font with the same name and height and the style {@link FontStyle#BOLD}
	 */
	public FontDescriptor getBoldFont() {
		return new FontDescriptor(this.name, this.height, FontStyle.BOLD);
	}

	/**
	 * @return the height of this font.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the name of this font.
	 */
	public String getName() {
		return name;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface serializationCache) {
		// Missing keys keep the current values. An unknown style name makes valueOf throw
		// IllegalArgumentException.
		this.style = FontStyle.valueOf(memento.getString(STYLE_KEY, this.style.name()));
		this.height = memento.getInteger(HEIGHT_KEY, this.height);
		this.name = memento.getString(NAME_KEY, this.name);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface serializationCache) {
		memento.putString(STYLE_KEY, this.style.name());
		memento.putInteger(HEIGHT_KEY, this.height);
		memento.putString(NAME_KEY, this.name);
	}

	@Override
	public boolean equals(final Object obj) {
		// The super result is checked first, and field comparison runs only when that is false.
		boolean result = super.equals(obj);
		if (!result && obj instanceof FontDescriptor) {
			final FontDescriptor otherDescriptor = (FontDescriptor) obj;
			// Names are compared null-safely; two null names are considered equal.
			result = (otherDescriptor.getHeight() == this.getHeight())
														&& (otherDescriptor.getName() == null ? this.getName() == null : otherDescriptor.getName().equals(this.getName()))
														&& (otherDescriptor.getStyle() == this.getStyle());
		}
		return result;
	}

	@Override
	public int hashCode() {
		// This hashes the same fields that equals compares, so equal descriptors get equal hashes.
		return 31 * ((31 * getHeight()) + (getName() == null ? 0 : getName().hashCode())) + getStyle().ordinal();
	}

}
