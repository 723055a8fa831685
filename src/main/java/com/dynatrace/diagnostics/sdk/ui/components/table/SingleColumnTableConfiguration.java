/*
 * Collapses the multi-column TableConfiguration into one column that is always named "default".
 * Every column-indexed callback ignores the index and forwards to a per-object hook. Subclasses
 * must supply getValueForObject. The image, font and colour hooks default to null, and
 * compareObjects defaults to 0, which rates all rows as equal.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.ui.RgbColor;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class SingleColumnTableConfiguration<T> extends TableConfiguration<T> {

	@Override
	protected final void initializeTable() {
		// Registers the table under the fixed name "default" with 0 as its second parameter.
		setTableParameters("default", 0);
	}

	@Override
	protected final void initializeColumns() {
		setColumn("default", 0, TableColumnComponent.ColumnFormat.None);
	}

	@Override
	protected final void styleTableColumnComponents() {
		// The single column is marked as having no control.
		getColumnAt(0).setHasControl(false);
	}

	@Override
	public final Object getValueForColumn(T object, int columnIndex) {
		return getValueForObject(object);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TableColumnComponent getColumnAt(int columnIndex) {
		// Any index maps to column 0, so getColumnAt(3) returns the single column rather than
		// failing. Unlike its siblings this method is not final, so a subclass may override it.
		return super.getColumnAt(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ImageReference getImageReferenceForColumn(T object, int columnIndex) {
		return getImageReferenceForObject(object);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final FontDescriptor getFontDescriptor(T object, int columnIndex) {
		return getFontDescriptorForObject(object);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final RgbColor getForegroundColor(T object, int columnIndex) {
		return getForegroundColorForObject(object);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final RgbColor getBackgroundColor(T object, int columnIndex) {
		return getBackgroundColorForObject(object);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int compare(T object1, T object2, int columnIndex) {
		return compareObjects(object1, object2);
	}

	protected abstract Object getValueForObject(T object);

	protected ImageReference getImageReferenceForObject(T object) {
		return null;
	}

	protected FontDescriptor getFontDescriptorForObject(T object) {
		return null;
	}

	protected RgbColor getForegroundColorForObject(T object) {
		return null;
	}

	protected RgbColor getBackgroundColorForObject(T object) {
		return null;
	}

	/**
	 * Returning 0 for every pair means no row ranks before another unless a subclass overrides
	 * this.
	 */
	protected int compareObjects(T object1, T object2) {
		return 0;
	}
}
