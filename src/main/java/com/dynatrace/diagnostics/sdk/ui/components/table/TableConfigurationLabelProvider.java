package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider for a {@link TableConfiguration TableConfiguration}
 * displays text, image and color values as defined in the columns.
 * 
 * @see TableConfiguration
 * @see TableColumnComponent
 */
public class TableConfigurationLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {

	/**
	 * The {@link TableConfiguration TableConfiguration} from which this
	 * {@link ILabelProvider ILabelProvider} obtains the content information.
	 */
	private TableConfiguration<?> tableConfiguration;

	/**
	 * The {@link ImageManager ImageManager} used to load and release images.
	 */
	private ImageManager imageManager = ImageManager.instance().createLocalManager();

	/**
	 * The {@link ColorManager ColorManager} used to load and release colors.
	 */
	private ColorManager colorManager = ColorManager.getInstance().createLocalManager();

	/**
	 * Creates a label provider without a table configuration. Sub-classes must
	 * provide the table configuration by overriding
	 * {@link #getTableConfiguration() getTableConfiguration()} in order to
	 * display content.
	 * 
	 * @see #getTableConfiguration() getTableConfiguration()
	 */
	public TableConfigurationLabelProvider() {
	}

	/**
	 * Creates a label provider for the given table configuration.
	 * 
	 * @param tableConfiguration
	 *            The table configuration.
	 */
	public TableConfigurationLabelProvider(TableConfiguration<?> tableConfiguration) {
		this();
		this.tableConfiguration = tableConfiguration;
	}

	/**
	 * Returns the configuration of the table.
	 * 
	 * @return The configuration of the table.
	 */
	protected TableConfiguration<?> getTableConfiguration() {
		return tableConfiguration;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILabelProvider#getText(Object) getText(Object)
	 */
	@Override
	public String getColumnText(Object obj, int index) {

		final TableConfiguration<?> tableConfiguration = getTableConfiguration();

		// Delegates to the image check, so cells holding a TableImage show no text.
		return getColumnTextWithImageCheck(obj, index);
	}

	public String getColumnTextWithImageCheck(Object obj, int index) {

		final TableConfiguration<?> tableConfiguration = getTableConfiguration();

		final Object valueForColumn = tableConfiguration.getValueForColumnUntyped(obj, index);

		// The exact-class check means subclasses of TableImage are still formatted as text.
		if (valueForColumn != null && valueForColumn.getClass() == TableImage.class) {
			return "";
		} else {
			return tableConfiguration.getFormattedValueForColumnUntyped(obj, index);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ILabelProvider#getImage(Object) getImage(Object)
	 */
	@Override
	public Image getColumnImage(Object obj, int index) {
		final TableConfiguration<?> tableConfiguration = getTableConfiguration();
		final ImageReference imageReference = tableConfiguration.getImageReferenceForColumnUntyped(obj, index);

		if (imageReference != null) {
			// Images come from a local manager and stay in use until dispose releases them all.
			return imageManager.createImage(imageReference);
		} else {
			return null;
		}
	}

	@Override
	public Color getForeground(Object obj, int columnIndex) {

		final TableConfiguration<?> tableConfiguration = getTableConfiguration();

		final RgbColor color = tableConfiguration.getForegroundColorUntyped(obj, columnIndex);
		if (color != null) {
			return colorManager.getSwtColor(color);
		}

		return null;
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {

		final TableConfiguration<?> tableConfiguration = getTableConfiguration();

		final RgbColor color = tableConfiguration.getBackgroundColorUntyped(element, columnIndex);
		if (color != null) {
			return colorManager.getSwtColor(color);
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IBaseLabelProvider#dispose() dispose()
	 */
	@Override
	public void dispose() {
		// Releases every image and color this provider created, so they become invalid after
		// dispose.
		super.dispose();
		imageManager.releaseAllImages();
		colorManager.releaseAllColors();
	}

	@Override
	public String getText(Object element) {
		// Single-column viewers use column 0.
		return getColumnText(element, 0);
	}

	@Override
	public Image getImage(Object element) {
		return getColumnImage(element, 0);
	}
}
