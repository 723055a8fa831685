/*
 * A base controller that serves a JFace table as its content, label and color provider, and also
 * acts as its sort manager and filter target. Subclasses supply the rows through getModelData.
 * getData, getElements and sorting all read that list, while text, images and colors for each cell
 * are looked up in the table configuration. An optional separate content provider receives filter
 * calls, and each filter change is followed by a sort. Images are created through a local image
 * manager and released together in dispose.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.dashboard.DataModelInterface;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.filter.Filterable;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableImage;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableSortManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public abstract class VirtualTableController<T> extends TableSortManager<T> implements IStructuredContentProvider, ITableLabelProvider, ITableColorProvider, Filterable {

    private IContentProvider contentProvider;
    /**
     * A local image manager keeps the images this controller creates in one place, so dispose can
     * release exactly those.
     */
    private final ImageManager imageManager = ImageManager.instance().createLocalManager();
    private final ColorManager colorManager = ColorManager.getInstance();

    public VirtualTableController() {
        // Constructs with no table configuration and no model.
        this((TableConfiguration<T>) null);
    }

    public VirtualTableController(TableConfiguration<T> tableConfiguration) {
        this(null, tableConfiguration);
    }

    /**
     * A null model is allowed here; the rows come from getModelData instead.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public VirtualTableController(DataModelInterface<List<T>> model, TableConfiguration<T> tableConfiguration) {
        super(model, tableConfiguration);
    }

    /**
     * When this is null, getContentProvider returns the controller itself, and filter calls reach
     * no provider.
     */
    public void setContentProvider(IContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    public abstract List<T> getModelData();

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.table.TableSortManager#getData()
     */
    @Override
    public List<T> getData() {
        return getModelData();
    }

    public boolean isSortable() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.filter.Filterable#isFilterable()
     */
    @Override
    public boolean isFilterable() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.filter.Filterable#applyFilter(java.lang.String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void applyFilter(String filter) {
        // Filtering only happens when the configured provider supports it; the sort still runs
        // either way.
        if (contentProvider instanceof Filterable) {
            ((Filterable)contentProvider).applyFilter(filter);
        }
        sort();
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.sdk.ui.components.filter.Filterable#clearFilter()
     */
    @Override
    public void clearFilter() {
        if (contentProvider instanceof Filterable) {
            ((Filterable)contentProvider).clearFilter();
        }
        sort();
    }

    /* **************************************************
      *            Base methods
      * **************************************************/

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(Object inputElement) {
        // The viewer input is ignored; the elements are always the current model list, copied into
        // a new array.
        return getModelData().toArray();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // A null row yields no image before the configuration is consulted.
        if (element == null) {
            return null;
        }

        TableConfiguration<T> tabelConfiguration = getTableConfiguration();
        ImageReference imageReference = tabelConfiguration.getImageReferenceForColumn((T) element, columnIndex);

        if (imageReference != null) {

            // The image is created through the local manager, so it stays alive until dispose
            // releases it.
            return imageManager.createImage(imageReference);
        }

        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        if (element == null) {
            return null;
        }

        TableConfiguration<T> tabelConfiguration = getTableConfiguration();

        TableColumnComponent column = tabelConfiguration.getColumnAt(columnIndex);
        column.getFormatter();

        // The text lookup itself happens in getColumnTextWithImageCheck.
        return getColumnTextWithImageCheck(element, columnIndex);
    }

    public String getColumnTextWithImageCheck(Object obj, int index) {
        TableConfiguration<?> tableConfiguration = getTableConfiguration();
        Object valueForColumn = tableConfiguration.getValueForColumnUntyped(obj, index);
        // The class check is exact, so a subclass of TableImage would still get formatted text.
        // For a TableImage value the cell text is empty, which leaves the cell to its image.
        if (valueForColumn != null && valueForColumn.getClass() == TableImage.class) {
            return "";
        } else {
            return tableConfiguration.getFormattedValueForColumnUntyped(obj, index);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
        // This releases every image created by getColumnImage. Once it has run, those images must
        // not be used.
        imageManager.releaseAllImages();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public IContentProvider getContentProvider() {
        if (contentProvider != null) {
            return contentProvider;
        }

        // Falling back to the controller itself works because the controller implements
        // IStructuredContentProvider.
        return this;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableColorProvider#getForeground(java.lang.Object, int)
     */
    public Color getForeground(Object object, int columnIndex) {
        TableConfiguration<T> tabelConfiguration = getTableConfiguration();
        // The element is handed to the configuration uncast and unchecked, and the configured
        // RgbColor is turned into an SWT color by the shared color manager.
        RgbColor color = tabelConfiguration.getForegroundColor((T) object, columnIndex);
        return colorManager.getSwtColor(color);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
     */
    public Color getBackground(Object object, int columnIndex) {
        TableConfiguration<T> tabelConfiguration = getTableConfiguration();
        RgbColor color = tabelConfiguration.getBackgroundColor((T) object, columnIndex);
        return colorManager.getSwtColor(color);
    }

}
