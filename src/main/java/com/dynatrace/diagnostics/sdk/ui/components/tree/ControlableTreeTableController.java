/*
 * Supplies column text and images for a ControlableTreeTableComponent by unwrapping each
 * TreeNodeInterface element and asking the component's table configuration. It returns no text for
 * cells that hold a persistent editor control, using the same rule the component uses to create
 * them. Images come from a local ImageManager and are released on dispose. The component calls the
 * two notify hooks when an editor control is created, gains focus or fires a selection.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class ControlableTreeTableController<T> implements ITableLabelProvider {

	/**
	 * The component whose configuration is read on every label request.
	 */
	protected final ControlableTreeTableComponent<T> controlableTreeTable;

	/**
	 * A local manager, so that dispose releases only the images created through this provider.
	 */
	private final ImageManager imageManager = ImageManager.instance().createLocalManager();

	public ControlableTreeTableController( ControlableTreeTableComponent<T> controlableTreeTable ) {
		this.controlableTreeTable = controlableTreeTable;
	}

	/**
	 * The element must be a TreeNodeInterface. A null image reference from the configuration means
	 * the column shows no image.
	 */
	public Image getColumnImage( Object element, int columnIndex ) {
		@SuppressWarnings("unchecked")
		T data = (T)((TreeNodeInterface)element).getData();
		ImageReference image = controlableTreeTable.getTableConfiguration().getImageReferenceForColumn(data, columnIndex);
		return image != null ? imageManager.createImage(image) : null;
	}

	public String getColumnText( Object element, int columnIndex ) {
		ControlableTableConfiguration<T> tabelConfiguration = 
				(ControlableTableConfiguration<T>)controlableTreeTable.getTableConfiguration();
		@SuppressWarnings("unchecked")
		T data = (T)((TreeNodeInterface)element).getData();

		// The item is passed as null here, while the component passes the real TreeItem, so the
		// configuration must decide from data and column alone.
		boolean isSingleControlable = controlableTreeTable.isFullSingleControlable() 
				|| tabelConfiguration.isSingleControlable(data, null, 0, columnIndex) == true;
		// Null text for editable, non-single-controllable cells keeps the text from showing under
		// the persistent control.
		if (!isSingleControlable && tabelConfiguration.isColumnEditable(columnIndex))
			return null;
		
		ControlableTableColumnComponent column = tabelConfiguration.getControlableColumnAt(columnIndex);
		
		@SuppressWarnings("rawtypes")
		Formatter formatter = column.getFormatter();
		// Without a formatter a null value throws NullPointerException.
		Object value = tabelConfiguration.getValueForColumn(data, columnIndex);
		if (formatter != null) {
			return formatter.format(value);
		}

		return value.toString();
	}

	public void addListener( ILabelProviderListener listener ) {
	}

	public void dispose() {
		imageManager.releaseAllImages();
	}

	public boolean isLabelProperty( Object element, String property ) {
		return false;
	}

	public void removeListener( ILabelProviderListener listener ) {
	}

	public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 * @param hintText
	 */
	public void notifyFocusControlChanged(String hintText) {
		
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 * @param control
	 * @param data
	 * @param columnIndex
	 */
	public void notifyEditorControllerCreated(Control control, T data, int columnIndex) {
		
	}

	
}
