/*
 * Holds the settings for one report: print flags, table and tree limits, title, description,
 * orientation, page size, CSV delimiter, report type with a format per type, header image and
 * position. saveState writes these into a memento, and restoreValidatedState reads them back,
 * using the current field values as fallbacks for missing keys. A config may have a parent. While
 * overrideDefaults is false, several getters copy the parent's value into this object before
 * returning it. saveState writes the shared settings only when there is no parent. Setters of
 * persisted settings fire property changes with the old and new value.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.ReportDocumentOrientation;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.ReportPageSize;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.ReportType;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.Initializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.uri.Uri;
import com.dynatrace.diagnostics.util.uri.UriBuildException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Holds configuration data for a certain report type.
 * 
 */
@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class ReportConfig extends AbstractEditableConfig implements Serializable {
	/**
	 * Shared logger with a 30-minute throttle interval for levels up to INFO. It is used for
	 * unparsable report types and for URIs that cannot be built.
	 */
	private static final ThrottlingLogger LOGGER = ThrottlingLogger.useLoggerOfThisClass().throttleInterval(30L, TimeUnit.MINUTES).throttleUpToLevel(Level.INFO)
			.consideredMessages(100).create();
	private static final long serialVersionUID = 1L;

	/**
	 * Memento keys. FORMAT_KEY is never used alone in the memento; each format entry is stored
	 * under "format" followed by the report type's string form.
	 */
	private static final String CSV_DELIMITER_KEY = "csv.delim";
	private static final String PRINT_IMAGES_KEY = "print.images";
	private static final String PRINT_LEGENDS_KEY = "print.legends";
	private static final String OPTIMIZE_EQUAL_COLUMNS_KEY = "optimizeequalcolumns";
	private static final String TITLE_KEY = "title";
	private static final String DESCRIPTION_KEY = "description";
	private static final String ORIENTATION_KEY = "orientation";
	private static final String LINES_PER_TABLE_KEY = "lines.per.table";
	private static final String LEVELS_PER_TREE_KEY = "levels.per.tree";
	private static final String TYPE_KEY = "type";
	private static final String FORMAT_KEY = "format";
	private static final String ENABLED_KEY = "enabled";
	private static final String OVERRIDE_KEY = "override";
	private static final String REPORT_POSITION_KEY = "reportposition";
	private static final String HEADER_IMAGE_KEY = "headerimage";
	private static final String PAGE_SIZE_KEY = "pagesize";
	public static final String MEMENTO_TYPE_ID = "reportconfig";


	/**
	 * Format identifiers. restoreValidatedState maps legacy display names such as "Excel" onto
	 * these.
	 */
	public static final String REPORT_FORMAT_TABBEDHTML = "com.dynatrace.diagnostics.report.other.format.tabbedhtml";
	private static final String FORMAT_EXCEL = "com.dynatrace.diagnostics.report.other.format.excel";
	private static final String FORMAT_XMLLEGACY = "com.dynatrace.diagnostics.report.other.format.xmllegacy";
	private static final String FORMAT_CSVRENDERER = "com.dynatrace.diagnostics.report.velocity.format.csvrenderer";
	private static final String FORMAT_PDFRENDERER = "com.dynatrace.diagnostics.report.velocity.format.pdfrenderer";
	public static final String REPORT_FORMAT_HTML = "com.dynatrace.diagnostics.report.velocity.format.htmlrenderer";

	
	// the parent report configuration
	@IgnoredBySerializers(value = {"ANY"})
	private ReportConfig parentReportconfig;
	/**
	 * The parent supplies inherited values to the print, table, tree, delimiter and column getters
	 * while overrideDefaults is false. It also makes saveState skip the shared settings. The field
	 * is annotated to be ignored by serializers.
	 */
	public void setParent(ReportConfig parentReportconfig) {
		this.parentReportconfig = parentReportconfig;
	}

	public ReportConfig getParent() {
		return parentReportconfig;
	}
	

	private boolean printImages;
	private boolean printLegends;
	private boolean optimizeEqualColumns;
	/**
	 * Defaults are 100 lines per table and 10 tree levels, set in initDefaults.
	 */
	private int nrLinesPerTable;
	private int nrLevelsPerTree;

	private String reportTitle;
	private String reportDescription;

	private ReportDocumentOrientation orientation;
	private String csvDelimiter;
	private boolean overrideDefaults; // determines whether the default configs will be overridden or not.
	private boolean enabled;

	/**
	 * reportType and reportFormat are excluded from the memento serialization factory. saveState
	 * and restoreValidatedState handle them by hand under TYPE_KEY and the per-type FORMAT_KEY
	 * entries.
	 */
	@ExcludeFromSerializer(value = "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory", initializedBy = @Initializer(serializer = "com.dynatrace.diagnostics.server.serialization.serializer.ClientServerTaskScheduleSerializer30"))
	private ReportType reportType;
	@ExcludeFromSerializer(value = "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory", initializedBy = @Initializer(serializer = "com.dynatrace.diagnostics.server.serialization.serializer.ClientServerTaskScheduleSerializer30"))
	private Map<ReportType, String> reportFormat;

	@IgnoredBySerializers(value = {"ANY"})
	private File outputFile;

	
	/**
	 * A value of -1 means no position is assigned. saveState omits the key in that case.
	 */
	private int reportPosition;
	
	private byte[] headerImage;
	private ReportPageSize pageSize;
	
	@IgnoredBySerializers(value = {"ANY"})
	private String[] removedDashlets;
	@IgnoredBySerializers(value = {"ANY"})
	private String reportOrigin;
	@IgnoredBySerializers(value = {"ANY"})
	private String reportDrillDown;
	@IgnoredBySerializers(value = {"ANY"})
	private Uri reportDrillDownBase;
	@IgnoredBySerializers(value = {"ANY"})
	private Uri reportDrillDownTemplate;
	
	@IgnoredBySerializers(value = {"ANY"})
	private String[] removedEmptyDashlets;
	
	
	/**
	 * All defaults come from initDefaults. csvDelimiter and headerImage are left null.
	 */
	public ReportConfig() {
		initDefaults();
	}
	
	private void initDefaults() {
		overrideDefaults = false;
		printImages = true;
		printLegends = true;
		optimizeEqualColumns = true;
		nrLinesPerTable = 100;
		nrLevelsPerTree = 10;

		reportTitle = "";
		reportDescription = "";

		outputFile = null;
		enabled = true;
		reportType = ReportType.PDF;

		// Only PDF and HTML get a default format. getReportFormat returns null for any other type
		// until setReportFormat or a restore fills it.
		reportFormat = new HashMap<ReportType, String>();
		reportFormat.put(ReportType.PDF, FORMAT_PDFRENDERER);
		reportFormat.put(ReportType.HTML, REPORT_FORMAT_HTML);
		orientation = ReportDocumentOrientation.portrait;
		pageSize = ReportPageSize.A4;
		reportPosition = -1;
		removedDashlets = null;
		reportOrigin = null;
		reportDrillDown = null;
		reportDrillDownBase = null;
		reportDrillDownTemplate = null;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Every read passes the current field value as the fallback, so a missing key keeps what the
	 * object already holds. For a fresh instance, that means the constructor defaults.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		setOverrideDefaults(memento.getBoolean(OVERRIDE_KEY, overrideDefaults));

		setEnabled(memento.getBoolean(ENABLED_KEY, enabled));
		setPrintImages(memento.getBoolean(PRINT_IMAGES_KEY, printImages));
		setPrintLegends(memento.getBoolean(PRINT_LEGENDS_KEY, printLegends));
		setOptimizeEqualColumns(memento.getBoolean(OPTIMIZE_EQUAL_COLUMNS_KEY, optimizeEqualColumns));
		setNrLinesPerTable(memento.getInteger(LINES_PER_TABLE_KEY, nrLinesPerTable));
		setNrLevelsPerTree(memento.getInteger(LEVELS_PER_TREE_KEY, nrLevelsPerTree));

		try{
			// An unknown type name makes valueOf throw IllegalArgumentException. It is caught
			// here, reportType stays unchanged and a warning is logged with the rejected string.
			setReportType(ReportType.valueOf(memento.getString(TYPE_KEY, reportType.toString())));			
		}
		catch(IllegalArgumentException e){
			LOGGER.log(Level.WARNING, "Could not translate provided string '" + memento.getString(TYPE_KEY, reportType.toString()) + "' to a valid report type, using default report type '" +  reportType.toString() + "' instead.");		
		}

		
		setCsvDelimiter(memento.getString(CSV_DELIMITER_KEY, this.csvDelimiter));

		setReportTitle(memento.getString(TITLE_KEY, this.reportTitle));
		setReportDescription(memento.getString(DESCRIPTION_KEY, this.reportDescription));
		
		// Orientation and page size use a null fallback, so the setter runs only when the key is
		// present. Otherwise the current value stays.
		final String orientationName = memento.getString(ORIENTATION_KEY, null);
		if (orientationName != null) {
			setOrientation(ReportDocumentOrientation.valueOf(orientationName));
		}
		setReportPosition(memento.getInteger(REPORT_POSITION_KEY, reportPosition));

		final String pageSizeName = memento.getString(PAGE_SIZE_KEY, null);
		if (pageSizeName != null) {
			setPageSize(ReportPageSize.valueOf(pageSizeName));
		}
		
		
		
		// The header image is stored as a child memento and rebuilt through a HeaderImage chunked
		// object. Unlike the other settings, a missing child clears the image to null instead of
		// keeping the current one.
		final MementoInterface child = memento.getChild(HEADER_IMAGE_KEY);
		if (child != null) {
			setHeaderImage(stateCache.restoreObjectState(child, new HeaderImage()).getData());
		} else {
			setHeaderImage(null);
		}

		
		// Each report type is looked up under "format" plus the type. Absent or empty entries
		// leave that type's map entry untouched. Legacy display names are translated: a stored
		// "PDF Report" becomes FORMAT_PDFRENDERER, for example, while any other name is kept as
		// stored.
		for (ReportType type: ReportType.allValues()) {
			String formatName = memento.getString(FORMAT_KEY + type, "");
			if(formatName != null && formatName.length() > 0) {
			
				// map old format names to new implementations
				if(formatName.equals("HTML Paged")) {
					formatName = REPORT_FORMAT_TABBEDHTML;
				} else if(formatName.equals("HTML Report")) {
					formatName = REPORT_FORMAT_HTML;
				} else if(formatName.equals("PDF Report")) {
					formatName = FORMAT_PDFRENDERER;
				} else if(formatName.equals("CSV Report")) {
					formatName = FORMAT_CSVRENDERER;
				} else if(formatName.equals("XML Export")) {
					formatName = FORMAT_XMLLEGACY;
				} else if(formatName.equals("Excel")) {
					formatName = FORMAT_EXCEL;
				}
								
				setReportFormat(type, formatName);
			}
		}
	}
	
	/**
	 * Flags and counts are always written. The position is written only when it is not -1, so
	 * restoring into a fresh instance then yields the default -1 again.
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {

		memento.putBoolean(ENABLED_KEY, enabled);
		memento.putBoolean(OVERRIDE_KEY, overrideDefaults);
		memento.putBoolean(PRINT_IMAGES_KEY, printImages);
		memento.putBoolean(PRINT_LEGENDS_KEY, printLegends);
		memento.putBoolean(OPTIMIZE_EQUAL_COLUMNS_KEY, optimizeEqualColumns);
		memento.putInteger(LINES_PER_TABLE_KEY, nrLinesPerTable);
		memento.putInteger(LEVELS_PER_TREE_KEY, nrLevelsPerTree);
		if (reportPosition != -1) {
			memento.putInteger(REPORT_POSITION_KEY, reportPosition);
		}

		
		// Only a parent-less config writes title, description, delimiter, type, orientation, page
		// size, header image and formats. When a child's memento is restored, these fields keep
		// their current values.
		if (getParent() == null) {
			memento.putString(TITLE_KEY, reportTitle);
			memento.putString(DESCRIPTION_KEY, reportDescription);
			// csvDelimiter may be null here, since initDefaults never sets it.
			memento.putString(CSV_DELIMITER_KEY, csvDelimiter);
			memento.putString(TYPE_KEY, reportType.toString());
			if (orientation != null) {
				memento.putString(ORIENTATION_KEY, orientation.toString());
			}

			if (pageSize != null) {
				memento.putString(PAGE_SIZE_KEY, pageSize.toString());
			}

			// With no image, no child is added, which restoreValidatedState turns into a null
			// image.
			if (headerImage != null) {
				mementoCache.addMementoChild(memento, new HeaderImage(headerImage));
			}
			
			// Every map entry is written, including the two defaults for PDF and HTML.
			for(ReportType type: reportFormat.keySet()) {
				memento.putString(FORMAT_KEY + type, reportFormat.get(type));
			}
		}
	}

	/**
	 * The change is compared by content with Arrays.equals. Setting an equal array, or null over
	 * null, fires no event.
	 */
	public void setHeaderImage(byte[] headerImage) {
		final byte[] oldHeaderImage = this.headerImage;
		this.headerImage = headerImage;
		
		if (!Arrays.equals(oldHeaderImage, this.headerImage)) {
			firePropertyChange(HEADER_IMAGE_KEY, oldHeaderImage, this.headerImage);
		}
	}

	public byte[] getHeaderImage() {
		return headerImage;
	}
	
	/**
	 * This getter has a side effect. When not overriding and a parent exists, it copies the
	 * parent's value through the setter, firing an event, and the call recurses up the parent
	 * chain. Example: the child holds true and the parent holds false, so the child's field
	 * becomes false and an event with true to false fires.
	 */
	public boolean isPrintImages() {
		if (!isOverrideDefaults() && getParent() != null) {
			setPrintImages(getParent().isPrintImages());
		}
		
		return printImages;
	}

	public void setPrintImages(boolean printImages) {
		final boolean oldPrintImages = this.printImages;
		this.printImages = printImages;

		firePropertyChange(PRINT_IMAGES_KEY, oldPrintImages, printImages);
	}

	/**
	 * Inherits from the parent the same way as isPrintImages: the parent's value is stored in this
	 * object before returning.
	 */
	public boolean isPrintLegends() {
		if (!isOverrideDefaults() && getParent() != null) {
			setPrintLegends(getParent().isPrintLegends());
		}

		return printLegends;
	}

	public void setPrintLegends(boolean printLegends) {
		final boolean oldPrintLegends = this.printLegends;
		this.printLegends = printLegends;

		firePropertyChange(PRINT_LEGENDS_KEY, oldPrintLegends, printLegends);
	}

	
	/**
	 * Inherits from the parent the same way as isPrintImages, so a child's own value is
	 * overwritten by the parent's on each read.
	 */
	public int getNrLinesPerTable() {
		if (!isOverrideDefaults() && getParent() != null) {
			setNrLinesPerTable(getParent().getNrLinesPerTable());
		}

		return nrLinesPerTable;
	}

	public void setNrLinesPerTable(int nrLinesPerTable) {
		final int oldNrLinesPerTable = this.nrLinesPerTable;
		this.nrLinesPerTable = nrLinesPerTable;

		firePropertyChange(LINES_PER_TABLE_KEY, oldNrLinesPerTable, this.nrLinesPerTable);
	}


	/**
	 * Same parent inheritance as the other counters. The stored value is replaced by the parent's
	 * whenever overrideDefaults is false.
	 */
	public int getNrLevelsPerTree() {
		if (!isOverrideDefaults() && getParent() != null) {
			setNrLevelsPerTree(getParent().getNrLevelsPerTree());
		}
		
		return nrLevelsPerTree;
	}

	public void setNrLevelsPerTree(int nrLevelsPerTree) {
		final int oldNrLevelsPerTree = this.nrLevelsPerTree;
		this.nrLevelsPerTree = nrLevelsPerTree;

		firePropertyChange(LEVELS_PER_TREE_KEY, oldNrLevelsPerTree, this.nrLevelsPerTree);
	}

	/**
	 * Title and description are not inherited from the parent. The child's own value is returned
	 * even when overrideDefaults is false.
	 */
	public String getReportTitle() {
		return reportTitle;
	}
	public void setReportTitle(String reportTitle) {
		final String oldReportTitle = this.reportTitle;
		this.reportTitle = reportTitle;

		firePropertyChange(TITLE_KEY, oldReportTitle, reportTitle);
	}

	public String getReportDescription() {
		return reportDescription;
	}
	public void setReportDescription(String reportDescription) {
		final String oldReportDescription = this.reportDescription;
		this.reportDescription = reportDescription;

		firePropertyChange(DESCRIPTION_KEY, oldReportDescription, reportDescription);
	}

	public void setOrientation(ReportDocumentOrientation orientation) {
        final ReportDocumentOrientation oldOrientation = this.orientation;
        this.orientation = orientation;

        firePropertyChange(ORIENTATION_KEY , oldOrientation, orientation);
	}
	public ReportDocumentOrientation getOrientation() {
		return orientation;
	}

	public void setPageSize(ReportPageSize pageSize) {
		final ReportPageSize oldPageSize = this.pageSize;
		this.pageSize = pageSize;

		firePropertyChange(PAGE_SIZE_KEY, oldPageSize, pageSize);
	}
	
	public ReportPageSize getPageSize() {
		return pageSize;
	}
	
	/**
	 * The event is skipped only when both the old and the new delimiter are null, which is the
	 * state after construction.
	 */
	public void setCsvDelimiter(String csvDelimiter) {
		final String oldCsvDelimiter = this.csvDelimiter;
		this.csvDelimiter = csvDelimiter;

		if (csvDelimiter != null || oldCsvDelimiter != null) {
			firePropertyChange(CSV_DELIMITER_KEY, oldCsvDelimiter, csvDelimiter);
		}
	}


	/**
	 * Inherits the parent's delimiter when not overriding, and may return null if no level in the
	 * chain has one.
	 */
	public String getCsvDelimiter() {
		if (!isOverrideDefaults() && getParent() != null) {
			setCsvDelimiter(getParent().getCsvDelimiter());
		}
		return csvDelimiter;
	}
	
	/**
	 * Returns a new instance with constructor defaults, not a copy of this one.
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new ReportConfig();
	}
	
    public boolean isOverrideDefaults() {
		return overrideDefaults;
	}
	public void setOverrideDefaults(boolean overrideDefaults) {
		final boolean oldOverrideDefaults = this.overrideDefaults;
		this.overrideDefaults = overrideDefaults;
		firePropertyChange(OVERRIDE_KEY, oldOverrideDefaults, overrideDefaults);
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		final boolean oldEnabled = this.enabled;
		this.enabled = enabled;
		firePropertyChange(ENABLED_KEY, oldEnabled, enabled);
	}
	  
	public ReportType getReportType() {
		return reportType;
	}

	public void setReportType(ReportType reportType) {
		ReportType oldReportType = this.reportType;
		this.reportType = reportType;
		firePropertyChange(TYPE_KEY, oldReportType, reportType);
	}

	public File getOutputFile() {
		return outputFile;
	}

	/**
	 * The output file fires no event and is annotated to be ignored by serializers, so it is never
	 * persisted.
	 */
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}
	
	public int getReportPosition() {
		return reportPosition;
	}

	public void setReportPosition(int reportPosition) {
		int oldReportPosition = this.reportPosition;
		this.reportPosition = reportPosition;
		
		firePropertyChange(REPORT_POSITION_KEY, oldReportPosition, reportPosition);
	}

	/**
	 * Wraps the header image bytes in a chunked byte array config. This lets the image be saved
	 * and restored as a child memento with type id "headerimage".
	 */
	private static final class HeaderImage extends ChunkedByteArrayDataConfig {
		public static final String MEMENTO_TYPE_ID = HEADER_IMAGE_KEY;

		public HeaderImage() {
		}

		public HeaderImage(byte[] data) {
			super(data);
		}

		@Override
		public String getMementoTypeId() {
			return MEMENTO_TYPE_ID;
		}
	}

	/**
	 * Returns null for a type without an entry. Only PDF and HTML have entries by default.
	 */
	public String getReportFormat(ReportType type) {
		return reportFormat.get(type);
	}

	/**
	 * The event is fired under the bare FORMAT_KEY, without the report type, so listeners cannot
	 * tell from the property name which type changed.
	 */
	public void setReportFormat(ReportType type, String format) {
		final String oldFormat = reportFormat.get(type);
		reportFormat.put(type, format);
        firePropertyChange(FORMAT_KEY , oldFormat, format);
	}
	
	/**
	 * The array is returned and stored as given. It fires no events and is annotated to be ignored
	 * by serializers.
	 */
	public String[] getRemovedDashlets() {
		return removedDashlets;
	}

	public void setRemovedDashlets(String[] removedDashlets) {
		this.removedDashlets = removedDashlets;
	}

	public String getReportOrigin() {
		return reportOrigin;
	}

	public void setReportOrigin(String reportOrigin) {
		this.reportOrigin = reportOrigin;
	}

	public String getReportDrillDown() {
		return reportDrillDown;
	}
	
	public void setReportDrillDown(String reportDrillDown) {
		this.reportDrillDown = reportDrillDown;
	}

	public Uri getReportDrillDownBase() {
		return reportDrillDownBase;
	}
	
	public void setReportDrillDownBase(Uri reportDrillDownBase) {
		this.reportDrillDownBase = reportDrillDownBase;
	}
	
	/**
	 * Returns null when the base URI is null or cannot be built. A build failure is also logged.
	 */
	public String getReportDrillDownBaseString() {
		return uriToString(reportDrillDownBase);
	}

	// returns null for a null uri or when the uri cannot be built
	private String uriToString(Uri inUri) {
		if (inUri != null) {
			try {
				return inUri.toUriString();
			} catch (UriBuildException buildException) {
				LOGGER.warning("Error while getting uri: " + buildException.getMessage());
			}
		}
		
		return null;
	}

	public Uri getReportDrillDownTemplate() {
		return reportDrillDownTemplate;
	}
	
	public String getReportDrillDownTemplateString() {
		return uriToString(reportDrillDownTemplate);
	}
	
	public void setReportDrillDownTemplate(Uri reportDrillDownTemplate) {
		this.reportDrillDownTemplate = reportDrillDownTemplate;
	}

	
	/**
	 * Gives each duplicated report position a new value above the highest first-seen one, keeping
	 * the first occurrence. Example: positions 2, 5, 2, -1, 5 give a maximum of 5, so the third
	 * becomes 6 and the fifth becomes 7. maxReportPosition starts at 0, so the unset positions -1,
	 * -1, -1 become -1, 1, 2.
	 */
	public static void sanitizeReportPosition(DashboardConfig config) {
		Set<Integer> reportPositionSet = new HashSet<Integer>();
		List<PortletConfig> portletsWithDuplicateReportPosition = new ArrayList<PortletConfig>();
		int maxReportPosition = 0;
		for (PortletConfig portletConfig : config.getPortletConfigs()) {
			int reportPosition = portletConfig.getReportConfig().getReportPosition();
			if (reportPositionSet.contains(reportPosition)) {
				portletsWithDuplicateReportPosition.add(portletConfig);
			} else {
				if (reportPosition > maxReportPosition) {
					maxReportPosition = reportPosition;
				}
				reportPositionSet.add(reportPosition);
			}
		}

		// The loop walks the duplicates in portlet order, so the later a duplicate appears, the
		// higher the new position it receives.
		for (PortletConfig config4Sanitization : portletsWithDuplicateReportPosition) {
			maxReportPosition += 1;
			config4Sanitization.getReportConfig().setReportPosition(maxReportPosition);
		}
	}
	
	/**
	 * Inherits the parent's column setting when not overriding, storing it in this object and
	 * firing an event through the setter.
	 */
	public boolean isOptimimizeEqualColumns() {
		if (!isOverrideDefaults() && getParent() != null) {
			setOptimizeEqualColumns(getParent().isOptimimizeEqualColumns());
		}
		return optimizeEqualColumns;
	}
	
	public void setOptimizeEqualColumns(boolean optimizeEqualColumns) {
		final boolean oldOptimizeEqualColumns = this.optimizeEqualColumns;
		this.optimizeEqualColumns = optimizeEqualColumns;

		firePropertyChange(OPTIMIZE_EQUAL_COLUMNS_KEY, oldOptimizeEqualColumns, optimizeEqualColumns);
	}

	
	/**
	 * Stored in removedEmptyDashlets, separate from removedDashlets. It fires no event, is not
	 * persisted and is null until set.
	 */
	public void setEmptyRemovedDashlets(String[] emptyDashlets) {
		this.removedEmptyDashlets = emptyDashlets;
	}
	
	public String[] getEmptyRemovedDashlets() {
		return removedEmptyDashlets;
	}
}
